/*
 * Builds a plain-text dump of one UpgradePackageMo. It opens with a 100-character '=' banner
 * around the centered LDN, then writes one line per attribute read through the given coordinator,
 * and closes with the banner. Each attribute passes through createLineString, which pads the name
 * so every value starts at column 50. Arrays, structs and load modules are first turned into text
 * by the private formatters, which decide whether a value spans several lines and whether it
 * already ends its own line. Only the static method can be used, because the constructor is
 * private.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.common.StringHelper;

/**
 * This class contains all helper methods needed on the UpgradePackage MO.
 * 
 */
public class UpgradePackageHelper {
    /**
     * Column where values start: a five-character name such as "state" gets 45 pad characters, so
     * its value begins at index 50.
     */
    private static final int VALUE_COLUMN_INDEX = 50;
    private static final char INDENT_CHAR = ' ';

    /**
     * A private constructor.
     */
    private UpgradePackageHelper() {

    }

    /**
     * This method will dump the content of an UpgradePackageMo.
     * 
     * @param upgradePackageMo
     * @param coordinator
     */
    public static String getUpgradePackageInfo(UpgradePackageMo upgradePackageMo,
            Coordinator coordinator) throws MoAccessException {
        // header: separator line, centered LDN, separator line
        final int defaultStringWidth = 100;
        String separatorString = StringHelper.createFilledString('=', defaultStringWidth);

        // 5000 is only the starting capacity; the buffer grows as needed.
        StringBuffer result = new StringBuffer(5000);

        String ldn = upgradePackageMo.getLocalDistinguishedName();
        // Centers the LDN within the banner width: a 20-character LDN gets (100 - 20) / 2 = 40
        // leading spaces, and an odd remainder rounds down.
        String headeIndent = StringHelper
                .createFilledString(' ', (defaultStringWidth - ldn.length()) / 2);
        result.append(separatorString);
        result.append('\n');
        result.append(headeIndent);
        result.append(ldn);
        result.append('\n');
        result.append(separatorString);
        result.append('\n');

        // Every getter takes the coordinator, and an MoAccessException from any of them ends the
        // dump and propagates; attributes are appended in this fixed order.
        result.append(createLineString("UpgradePackageId", upgradePackageMo
                .getUpgradePackageId(coordinator)));
        result.append(createLineString("actionResult", getStructArrayAsString(upgradePackageMo
                .getActionResult(coordinator))));
        result.append(createLineString("actualTypeOfUP", Integer.toString(upgradePackageMo
                .getActualTypeOfUP(coordinator))));
        result.append(createLineString("administrativeData", getStructAsString(upgradePackageMo
                .getAdministrativeData(coordinator))));
        result.append(createLineString("basedOnUpgradePackages",
                getStructArrayAsString(
                        upgradePackageMo.getBasedOnUpgradePackages(coordinator))));
        result.append(createLineString("confirmationDeadline", upgradePackageMo
                .getConfirmationDeadline(coordinator)));
        result.append(createLineString("cppUpVersion", getStructAsString(upgradePackageMo
                .getCppUpVersion(coordinator))));
        result.append(createLineString("deletePreventingCVs", getStringArrayAsString(upgradePackageMo
                .getDeletePreventingCVs(coordinator))));
        result.append(createLineString("ftpServerIpAddress", upgradePackageMo
                .getFtpServerIpAddress(coordinator)));
        result.append(createLineString("isDeletable", Boolean.toString(upgradePackageMo
                .getIsDeletable(coordinator))));
        result.append(createLineString("loadModuleList", getLoadModuleListAsString(upgradePackageMo
                .getLoadModuleList(coordinator))));
        result.append(createLineString("otherReferringCVs", getStringArrayAsString(upgradePackageMo
                .getOtherReferringCVs(coordinator))));
        result.append(createLineString("progressCount", Integer.toString(upgradePackageMo
                .getProgressCount(coordinator))));
        result.append(createLineString("progressHeader", Integer.toString(upgradePackageMo
                .getProgressHeader(coordinator))));
        result.append(createLineString(
                "progressHeaderAddInfo",
                getStringArrayAsString(
                        upgradePackageMo.getProgressHeaderAddInfo(coordinator))));
        result.append(createLineString("progressTotal", Integer.toString(upgradePackageMo
                .getProgressTotal(coordinator))));
        result.append(createLineString("requestedTypeOfUP", Integer.toString(upgradePackageMo
                .getRequestedTypeOfUP(coordinator))));
        result.append(createLineString("state",
                Integer.toString(upgradePackageMo.getState(coordinator))));
        result.append(createLineString("typeOfUP",
                Integer.toString(upgradePackageMo.getTypeOfUP(coordinator))));
        result.append(createLineString("upCompatibilityIndex", upgradePackageMo
                .getUpCompatibilityIndex(coordinator)));
        result.append(createLineString("upFilePathOnFtpServer", upgradePackageMo
                .getUpFilePathOnFtpServer(coordinator)));
        result.append(createLineString("upgradeControlFilePath", upgradePackageMo
                .getUpgradeControlFilePath(coordinator)));
        result.append(createLineString("upgradePackageDocumentId", upgradePackageMo
                .getUpgradePackageDocumentId(coordinator)));
        result.append(createLineString("user", upgradePackageMo.getUser(coordinator)));
        result.append(createLineString("userLabel", upgradePackageMo.getUserLabel(coordinator)));
        // The closing separator has no trailing newline.
        result.append(separatorString);

        return result.toString();
    }

    /**
     * Writes a count header "[n]=" and then one line per module LDN. For two modules the output is
     * the header followed by two " >>> loadModuleList = " lines. The text ends with a newline, so
     * createLineString adds none.
     */
    private static Object getLoadModuleListAsString(ManagedObject[] managedObjectArray) {
        StringBuffer result = new StringBuffer(1000);
        result.append('[');
        result.append(Integer.toString(managedObjectArray.length));
        result.append("]=\n");

        for (int i = 0; i < managedObjectArray.length; i++) {
            result.append(" >>> loadModuleList = ");
            result.append(managedObjectArray[i].getLocalDistinguishedName());
            result.append('\n');
        }
        return result.toString();
    }

    /**
     * Starts with a newline so the list begins below the name, numbering items from 1; an empty
     * array gives just a newline, which still ends the line.
     */
    private static Object getStringArrayAsString(String[] stringArray) {
        StringBuffer result = new StringBuffer(500);
        result.append('\n');

        for (int i = 0; i < stringArray.length; i++) {
            result.append(' ');
            result.append(Integer.toString(i + 1));
            result.append(". ");
            result.append(stringArray[i]);
            result.append('\n');
        }

        return result.toString();
    }

    /**
     * Writes "Struct{n}" and then one numbered " >>> i.name = value" line per member, in getNames
     * order, ending with a newline.
     */
    private static String getStructAsString(Struct struct) throws MoAccessException {
        StringBuffer result = new StringBuffer(50);
        String[] structNames = struct.getNames();

        result.append("Struct{");
        result.append(Integer.toString(structNames.length));
        result.append("}\n");

        for (int i = 0; i < structNames.length; i++) {
            result.append(" >>> ");
            result.append(Integer.toString(i + 1));
            result.append('.');
            result.append(getNameAndValue(
                    structNames[i], struct.getValue(structNames[i])));
            result.append('\n');
        }

        return result.toString();
    }

    /**
     * Each struct gets a header line that starts with a newline, with structs indexed from 0 and
     * members numbered from 1. The header count comes from size(), while the listed members come
     * from getNames(). No newline follows the last member, so createLineString ends the line. An
     * empty array yields "", which also gets that single newline.
     */
    private static String getStructArrayAsString(Struct[] structArray) throws MoAccessException {
        StringBuffer result = new StringBuffer(50);

        for (int i = 0; i < structArray.length; i++) {
            result.append("\n >>> Struct[");
            result.append(Integer.toString(i));
            result.append("] has ");
            result.append(Integer.toString(structArray[i].size()));
            result.append(" members\n");
            Struct struct = structArray[i];
            String[] structNames = struct.getNames();
            for (int j = 0; j < structNames.length; j++) {
                result.append(" >>> ");
                result.append(Integer.toString(j + 1));
                result.append('.');
                result.append(getNameAndValue(structNames[j], struct.getValue(structNames[j])));
                // only add a new line if more lines will be added after this
                // one.
                if (j < structNames.length - 1) {
                    result.append('\n');
                }

            }

        }

        return result.toString();
    }

    /**
     * Joins the pair as "name = value"; value must be non-null, since its toString is called.
     */
    private static String getNameAndValue(String name, Object value) {
        StringBuffer result = new StringBuffer(50);

        result.append(name);
        result.append(" = ");
        result.append(value.toString());

        return result.toString();
    }

    /**
     * Pads the name with INDENT_CHAR up to VALUE_COLUMN_INDEX, then appends the value and a
     * newline unless the value already ends with one. This lets the multi-line formatters control
     * their own final line end.
     */
    private static StringBuffer createLineString(String name, Object value) {
        StringBuffer result = new StringBuffer(100);

        result.append(name);
        result.append(StringHelper.createFilledString(INDENT_CHAR, VALUE_COLUMN_INDEX
                - name.length()));
        result.append(value.toString());
        if (!value.toString().endsWith("\n")) {
            result.append('\n');
        }

        return result;
    }
}
