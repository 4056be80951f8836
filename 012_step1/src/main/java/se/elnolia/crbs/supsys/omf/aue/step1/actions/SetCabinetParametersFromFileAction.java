/*
 * Sets the cabinetParameters attribute on each record of the current node's Cabinet table. It
 * takes a standard profile, and an extended profile if one exists, from CabinetParametersHelper. A
 * record whose climateSystem value is 1 gets the extended profile when that profile exists, and
 * every other record gets the standard one. The chosen comma-separated string is padded to 100
 * values and written back as an S32 array. Both profiles are also stored in AUE persistency under
 * the record's ldn.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

/**
 * Determines for each cabinet record which cabinet parameter profile to use
 * and sets it in the cabinet table of the current node.
 * The standard profile, and the extended profile when present, are stored in the AUE persistency.
 */
public class SetCabinetParametersFromFileAction extends AbstractConversionAction {

    private static final String CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";
    private static final String CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";
    private static final String CABINET_PARAMETERS_ATTRIBUTE_NAME = "cabinetParameters";
    private static final String CLIMATE_SYSTEM = "climateSystem";
    private static final String CABINET = "Cabinet";
    /**
     * Each profile string is padded with ",0" entries until it holds at least this many values.
     */
    private static final int PARAMETERS_ARRAY_LENGHT = 100;

    private static final Class<?> THIS_CLASS = SetCabinetParametersFromFileAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    @Override
    public void convert(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        // Precondition: the context must hold a TableHandler under this key.
        final TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

        // The helper is created fresh on each call. The first getter parses the cabinet parameters
        // file, and the second getter reuses that parse because the cabinet type and climate
        // regulation system are unchanged.
        final CabinetParametersHelper cabinetParametersHelper = new CabinetParametersHelper();

        try {
            final TableData cabinetTableData = tableHandler.getTableData(CABINET);

            // An empty Cabinet table leaves the table and the persistency untouched.
            if (cabinetTableData.isNotEmpty()) {
                final String cabinetParametersStandardProfile = cabinetParametersHelper
                        .getStandardParameters(context);
                final String cabinetParametersExtendProfile = cabinetParametersHelper.getExtendedParameters(context);

                // Without a standard profile, no record is updated or stored, even when an
                // extended profile exists.
                if (cabinetParametersStandardProfile == null) {
                    logger.traceAbnormal(THIS_CLASS, "Unexpected contents in file. Expected to find cabinet "
                            + "standard parameters in cabinet xml-file but they "
                            + "were not found. Cabinet parameters will not be updated");
                } else {
                    int i;

                    for (i = 0; i < cabinetTableData.getNumberOfRecords(); ++i) {
                        final String cabinetParametersSelectedProfile;

                        // A record gets the extended profile only when its climateSystem is 1 and
                        // an extended profile exists. For example, climateSystem 1 with no
                        // extended profile still gets the standard profile.
                        if (this.isStandardProfile(i, cabinetTableData) || cabinetParametersExtendProfile == null) {
                            cabinetParametersSelectedProfile = cabinetParametersStandardProfile;
                        } else {
                            cabinetParametersSelectedProfile = cabinetParametersExtendProfile;
                        }

                        this.setCabinetParameters(i, cabinetParametersSelectedProfile, cabinetTableData);
                        // Both profiles are stored for each record, whichever one was selected.
                        this.storeCabinetParametersProfileToAuePersistency(cabinetParametersStandardProfile,
                                cabinetParametersExtendProfile, this.getCabinetMoLdn(i, cabinetTableData), tableHandler);
                    }
                }
            }

        } catch (final TableDataException e) {
            // Table access failures reach the caller as CrbsAueException, with the original
            // exception as the cause.
            throw new CrbsAueException("Caught TableDataException in " + THIS_CLASS.getName(), e);
        }

        logger.traceReturn(THIS_CLASS, "convert()");
    }

    private String getCabinetMoLdn(final int cabinetRecordNbr, final TableData cabinetTableData)
            throws TableDataException, CrbsAueException {
        // The ldn values are indexed by record number, in the same order as the climateSystem
        // values.
        final Object[] mos = cabinetTableData.getAttributeValues("ldn");

        return mos[cabinetRecordNbr].toString();
    }

    private boolean isStandardProfile(final int cabinetRecordNbr, final TableData cabinetTableData)
            throws TableDataException {
        final boolean isStandardProfile = true;
        final Object[] climateSystemValues = cabinetTableData.getAttributeValues(CLIMATE_SYSTEM);

        // The value is parsed from its string form. A non-numeric value throws
        // NumberFormatException, which the catch in convert does not handle.
        final int climateSystem = (Integer.valueOf(climateSystemValues[cabinetRecordNbr].toString())).intValue();

        // Any value other than 1, such as 0 or 2, selects the standard profile.
        if (climateSystem == ClimateSystemEnum.EXTENDED_VALUE) {
            return false;
        } else {
            return isStandardProfile;
        }
    }

    private class ClimateSystemEnum {
        public static final int EXTENDED_VALUE = 1;
    }

    private void storeCabinetParametersProfileToAuePersistency(final String cabinetParametersStandartProfile,
            final String cabinetParametersExtendProfile, final String cabinetMoLdn, final TableHandler tableHandler)
            throws TableDataException {
        tableHandler.storeInAuePersistency(cabinetMoLdn, CABINET_PARAMETERS_PROFILE_STANDARD,
                cabinetParametersStandartProfile);

        // The standard key is always written, and the extended key only when that profile exists.
        if (cabinetParametersExtendProfile != null) {
            tableHandler.storeInAuePersistency(cabinetMoLdn, CABINET_PARAMETERS_PROFILE_EXTENDED,
                    cabinetParametersExtendProfile);
        }
    }

    /*
     * Set the standard or extended cabinet parameter in the current node's table.
     */
    private void setCabinetParameters(final int cabinetRecordNbr, final String cabinetParameters,
            final TableData cabinetTableData) throws TableDataException {
        final StringTokenizer st = new StringTokenizer(cabinetParameters, ",");
        // StringTokenizer skips empty tokens, so "1,,2" counts as 2 parameters even though the
        // string itself is kept unchanged.
        final int numberOfParameters = st.countTokens();
        String parameters = cabinetParameters;

        // Example: "5,7,9" has 3 tokens, so 97 ",0" entries are appended, giving 100 values. A
        // string with 100 or more values is left as it is.
        for (int i = numberOfParameters; i < PARAMETERS_ARRAY_LENGHT; ++i) {
            parameters += ",0";
        }

        // The padded list is converted into an array XML string of type S32 and replaces the
        // record's cabinetParameters value.
        cabinetTableData.setAttributeValue(cabinetRecordNbr, CABINET_PARAMETERS_ATTRIBUTE_NAME,
                TableDataUtil.createArrayXmlString(CABINET_PARAMETERS_ATTRIBUTE_NAME, "S32", parameters, ","));
    }

}
