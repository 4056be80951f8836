package se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure.AuPortRefData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper methods class.
 *
 */
public class AntennaSystemConfigurationHelper {

    private static final Class THIS_CLASS = AntennaSystemConfigurationHelper.class;

    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    private AntennaSystemConfigurationHelper() {
    }

    /**
     * <p>Converts antennaSubUnitRef to an LDN fragment.</p>
     * <p>Converts antennaSubUnitRef to antennaSubUnit ldn by splitting the attribute on the dash sign.
     * The first is used as antennaUnitId and the last is used as antennaSubUnitId. Example of
     * antennaSubUnitRef is 2-1, which gives us antennaSubUnit ldn <br>
     * <br>
     * ,AntennaUnit=2,AntennaSubunit=1
     * </p>
     *
     * @param unseparatedAntennaSubUnitRef
     *            attribute to be converted.
     * @return ldn or null in case of null input.
     * @throws AntennaSystemConfigurationFailedException
     */
    public static String convertAntennaSubUnitRef(String unseparatedAntennaSubUnitRef) throws AntennaSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "convertAntennaSubUnitRef(), antennaSubUnitRef="
                + unseparatedAntennaSubUnitRef);
        // Stays null for null input, so null passes through rather than failing.
        String antennaSubUnitRefLdn = null;
        if (unseparatedAntennaSubUnitRef != null) {
            int delimiterPosition = unseparatedAntennaSubUnitRef.indexOf('-');
            // A second dash found by lastIndexOf beyond the first means three or more parts, e.g.
            // "2-1-3"; only one dash is allowed.
            if (unseparatedAntennaSubUnitRef.lastIndexOf('-') > delimiterPosition) {
                throw new AntennaSystemConfigurationFailedException(
                        "Reference failure",
                        "Unable to convert antennaSubUnitRef: "
                                + unseparatedAntennaSubUnitRef
                                + ". Too many delimiters.");
            }
            String antennaUnitId = null;
            String antennaSubunitId = null;
            try {
                // With no dash, indexOf gives -1 and substring(0, -1) throws, which is turned into
                // the checked failure below; "-1" gives an empty unit id instead, and "2-" an
                // empty subunit id.
                antennaUnitId = unseparatedAntennaSubUnitRef.substring(0, delimiterPosition);
                antennaSubunitId = unseparatedAntennaSubUnitRef.substring(delimiterPosition + 1,
                        unseparatedAntennaSubUnitRef.length());
            } catch (IndexOutOfBoundsException iobe) {
                throw new AntennaSystemConfigurationFailedException("Reference failure",
                        "Unable to convert antennaSubUnitRef: "
                                + unseparatedAntennaSubUnitRef);
            }
            // For "2-1" the result is ",AntennaUnit=2,AntennaSubunit=1", a leading-comma fragment
            // meant to be appended to a parent LDN.
            antennaSubUnitRefLdn = ",AntennaUnit="
                    + antennaUnitId + ","
                    + "AntennaSubunit"
                    + "=" + antennaSubunitId;
        }
        logger.traceReturn(THIS_CLASS, "convertAntennaSubUnitRef(), ldn=" + antennaSubUnitRefLdn);
        return antennaSubUnitRefLdn;
    }

    /**
     * <p>Converts AuPortRef data to LDN fragments.
     * Converts each auPortId <br>
     * <br>
     * From format:<br>
     * antennaUnitId-antennaSubUnitId-auPortId <br>
     * <br>
     * To format:<br>
     * ,AntennaUnit=1,AntennaSubunit=2,AuPort=3 <br>
     * The first is used as antennaUnitId, second is used as antennaSubUnitId and third is used as auPortId.
     * </p>
     *
     * @param auPortRefData
     *            array of attributes to be converted.
     * @return array of LDNs or null in case of null input.
     * @throws AntennaSystemConfigurationFailedException
     */
    public static String[] convertAuPortRefData(AuPortRefData[] auPortRefData) throws AntennaSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "convertAuPortRefData()");
        String[] auPortRefLdnStringArray = null;
        if (auPortRefData != null) {
            // Output keeps the input order and length, one LDN per element; an empty array gives
            // an empty array.
            auPortRefLdnStringArray = new String[auPortRefData.length];
            for (int i = 0; i < auPortRefData.length; i++) {
                // A null array element or a null auPortId throws NullPointerException, not the
                // checked failure.
                String unseparatedAuPortId = auPortRefData[i].auPortId;
                // The second position is searched from just past the first; with no dash at all
                // both are -1, and the search from index 0 returns -1 again.
                int[] delimiterPositions = {unseparatedAuPortId.indexOf('-'),
                                            unseparatedAuPortId.indexOf('-', unseparatedAuPortId.indexOf('-') + 1)};
                // Exactly two dashes are accepted; any dash after the second one fails here,
                // before parsing.
                if (unseparatedAuPortId.lastIndexOf('-') > delimiterPositions[1]) {
                    throw new AntennaSystemConfigurationFailedException("Reference failure", "Unable to convert AuPortRef: "
                            + unseparatedAuPortId + ". Too many delimiters.");
                }
                String antennaUnitId = null;
                String antennaSubunitId = null;
                String auPortId = null;
                try {
                    // With fewer than two dashes one of these substring calls gets a -1 or
                    // reversed bound and throws; e.g. "1-2" fails, while "1-2-3" gives
                    // ",AntennaUnit=1,AntennaSubunit=2,AuPort=3".
                    antennaUnitId = unseparatedAuPortId.substring(0, delimiterPositions[0]);
                    antennaSubunitId = unseparatedAuPortId.substring(delimiterPositions[0] + 1, delimiterPositions[1]);
                    auPortId = unseparatedAuPortId.substring(delimiterPositions[1] + 1, unseparatedAuPortId.length());
                } catch (IndexOutOfBoundsException iobe) {
                    throw new AntennaSystemConfigurationFailedException("Reference failure",
                            "Unable to convert AuPortRef: "
                                    + unseparatedAuPortId);
                }
                auPortRefLdnStringArray[i] = ",AntennaUnit=" + antennaUnitId + "," + "AntennaSubunit"
                        + "=" + antennaSubunitId + "," + "AuPort" + "=" + auPortId;
            }
        }
        logger.traceReturn(THIS_CLASS, "convertAuPortRefData()");
        return auPortRefLdnStringArray;
    }

    /**
     * <p> Convert RfPort reference to an RfPort LDN below the DeviceGroup of the referenced unit.</p>
     * <p> The expected format for the rf-port is for example RU-11-s0, where the part before the last dash
     * identifies the parent unit and the part after it is the radio port.</p>
     * <p> The parent unit is decoded with decodeRuToLdn, looked up in the MO repository, and its first
     * DeviceGroup child is used as parent of the RfPort:</p>
     * <p> &lt;DeviceGroup LDN&gt;,RfPort=p</p>
     *
     * @param ref
     *            the RfPort reference.
     * @param aMoRepository
     *            repository used to look up the parent unit.
     * @return rfPort ldn or null in case of null input.
     * @throws AntennaSystemConfigurationFailedException
     */
    public static String convertRfPortRefToLdn(String ref, MoRepositoryWrapper aMoRepository) throws AntennaSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "convertRfPortRefToLdn(), ref="
                + ref);
        String convertedRfPortLdn = null;
        if (ref != null) {
            final String delimiter = "-";
            // Splits on the last dash, so "RU-11-s0" gives parent "RU-11" and port "s0"; with no
            // dash substring(0, -1) throws and becomes the failure below.
            int lastIndexOfDelimiter = ref.lastIndexOf(delimiter.charAt(0));
            String parent = null;
            String rfport = null;
            try {
                parent = ref.substring(0, lastIndexOfDelimiter);
                rfport = ref.substring(lastIndexOfDelimiter + 1, ref.length());
            } catch (IndexOutOfBoundsException iobe) {
                throw new AntennaSystemConfigurationFailedException("Reference failure",
                        "Unable to convert rfPortRef: "
                                + ref);
            }
            // get decoded parent unit 
            final String decodedRuLdn = decodeRuToLdn(parent);
            // lookup decodedLdn to get decodedRuParentMo
            ManagedObject decodedRuParentMo = aMoRepository.lookup(decodedRuLdn);
            // An empty LDN from decodeRuToLdn for an unknown unit type is still looked up, and
            // this check then reports the failure if nothing is found.
            checkRuParent(ref, decodedRuParentMo);
            // find device group
            MoIterator decodedRuParentIterator = decodedRuParentMo.getChildren();
            ManagedObject deviceGroup = null;
            ManagedObject auxPlugInUnitChild = null;
            // Only the first child whose type matches "DeviceGroup", ignoring case, is used; later
            // ones are skipped.
            while (decodedRuParentIterator.hasMoreElements()) {
                auxPlugInUnitChild = decodedRuParentIterator.nextMo();
                if (auxPlugInUnitChild.getType().equalsIgnoreCase("DeviceGroup")) {
                    deviceGroup = auxPlugInUnitChild;
                    break;
                }
            }
            // Must run before getLocalDistinguishedName, since deviceGroup is null when no such
            // child exists.
            checkDeviceGroup(decodedRuParentMo, deviceGroup);
            // assemble ldn
            final String deviceGroupLdn = deviceGroup.getLocalDistinguishedName();
            convertedRfPortLdn = deviceGroupLdn + ","
                    + "RfPort" + "=" + rfport;
        }
        logger.traceReturn(THIS_CLASS, "convertRfPortRefToLdn(), ldn = "
                + convertedRfPortLdn);
        return convertedRfPortLdn;
    }

    /**
     * <p> Convert transceiver references to LDNs.</p>
     * <p> Each reference is taken as an AuxPlugInUnit id, e.g. RU-11.</p>
     * <p> The method builds ManagedElement=1,Equipment=1,AuxPlugInUnit=&lt;ref&gt;,DeviceGroup=rd,Transceiver=1
     * for each transceiver reference and returns the resulting list.</p>
     *
     * @param transceiverRefs
     * @return string array containing converted transceivers ref, or null in case of null input
     */
    public static String[] convertTransceiverRefToLdn(String[] transceiverRefs) {
        // return null if no transceiver references provided
        if (transceiverRefs == null) {
            logger.traceReturn(THIS_CLASS, "no input transceiver references");
            return null;
        }
        // Every reference gets Transceiver=1 under DeviceGroup=rd; the reference itself is
        // inserted unchecked, so a null element yields the text "null".
        final String default_transceiver_id = "1";
        String[] transceiverLdn = new String[transceiverRefs.length];
        for (int i = 0; i < transceiverRefs.length; i++) {
            transceiverLdn[i] = "ManagedElement=1,Equipment=1,AuxPlugInUnit="
                    + transceiverRefs[i] + ","
                    + "DeviceGroup=rd,Transceiver="
                    + default_transceiver_id;
        }
        return transceiverLdn;
    }

    /**
     * <p>check that the decoded RU parent MO exists</p>
     * @param ref
     * @param decodedRuParentMo
     * @throws AntennaSystemConfigurationFailedException thrown in case of null parameter.
     */
    private static void checkRuParent(String ref, ManagedObject decodedRuParentMo) 
            throws AntennaSystemConfigurationFailedException {
        if (decodedRuParentMo == null) {
            throw new AntennaSystemConfigurationFailedException("Reference failure",
                    "Unable to decode reference to rfPortRef: " + ref);
        }
    }
    
    /**
     * <p>check RuParent device group</p>
     * @param decodedRuParentMo
     * @param deviceGroup
     * @throws AntennaSystemConfigurationFailedException thrown in case of null parameter.
     */
    private static void checkDeviceGroup(ManagedObject decodedRuParentMo, ManagedObject deviceGroup) 
            throws AntennaSystemConfigurationFailedException {
        if (deviceGroup == null) {
            throw new AntennaSystemConfigurationFailedException("MO not found",
                    "Could not find " + "DeviceGroup"
                    + " MO under: " + decodedRuParentMo.getLocalDistinguishedName() + ".");
        }
    }

    /**
     * <p> Decode the RadioUnit rdn into an LDN.</p>
     * <p> For example, a RU-2-13 RDN is decoded into
     * ManagedElement=1,Equipment=1,RbsSubrack=2,RbsSlot=13,AuxPlugInUnit=RU-2-13, 
     * while RRU-4 is translated to ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-4</p>
     *
     * @param unitRdn
     *            RDN to be decoded.
     * @return the LDN corresponding to unitRdn, or an empty string for an unsupported unit type.
     * @throws AntennaSystemConfigurationFailedException thrown if the unit identifiers are invalid
     */
    private static String decodeRuToLdn(String unitRdn) throws AntennaSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "decodeRuToLdn()"
                + ", unitRDN=" + unitRdn);
        // Units matching neither prefix return an empty string rather than an error.
        String unitLDN = "";
        // RRU and Radio units sit directly under Equipment with no subrack or slot; these checks
        // must come before the "RU" check only in the sense that "RRU" does not start with "RU",
        // so order here does not change results.
        if (unitRdn.startsWith("RRU")
            || unitRdn.startsWith("Radio")) {
            unitLDN = "ManagedElement=1,Equipment=1,AuxPlugInUnit="
                    + unitRdn;
        } else if (unitRdn.startsWith("RU")
            || unitRdn.startsWith("IRU")) {
            // Separators are found left to right; "RU-2-13" gives subrack 2 and slot 13,
            // "RU-3-1-11" gives subrack 3 and slot 1, anything after a third dash is ignored for
            // the slot.
            int firstSeparator = unitRdn.indexOf('-');
            int secondSeparator = unitRdn.indexOf('-', firstSeparator + 1);
            int thirdSeparator = unitRdn.indexOf('-', secondSeparator + 1);
            String rbsSubrackId = null;
            String rbsSlotId = null;
            try {
                // A single-dash value such as "RU-2" has secondSeparator -1, so this substring
                // throws and is reported as a decode failure.
                rbsSubrackId = unitRdn.substring(firstSeparator + 1, secondSeparator);
                if (thirdSeparator == -1) {
                    // example RU-2-13
                    rbsSlotId = unitRdn.substring(secondSeparator + 1);
                } else {
                    // example RU-3-1-11
                    rbsSlotId = unitRdn.substring(secondSeparator + 1, thirdSeparator);
                }
                unitLDN = "ManagedElement=1,Equipment=1,RbsSubrack="
                        + rbsSubrackId + ","
                        + "RbsSlot"
                        + "=" + rbsSlotId + ","
                        + "AuxPlugInUnit"
                        + "=" + unitRdn;
            } catch (IndexOutOfBoundsException iobe) {
                // if indices are not valid
                throw new AntennaSystemConfigurationFailedException("Reference failure",
                        "Unable to decode RU: " + unitRdn);
            }
        }
        logger.traceReturn(THIS_CLASS, "decodeRuToLdn()"
                + ", unitLDN=" + unitLDN);
        return unitLDN;
    }

    /**
     * Converts a string containing numbers, seperated by comas. e.g: 1,0,2,1.
     * Spaces between the numbers the comas and/or before, after the expresion
     * is ignored
     * 
     * @param attributeName .
     *            the name of the attribute to be converted
     * @param stringValue .
     *            the attribute value
     * @return Integer[]
     */
    public static Integer[] stringToIntArray(final String attributeName, final String stringValue) {
        logger.traceEnter(THIS_CLASS, "stringToIntArray(" + attributeName + ")");
        List list = new ArrayList();
        // StringTokenizer drops empty fields, so "1,,2" gives two values and an empty string gives
        // an empty array; a null value throws NullPointerException.
        StringTokenizer st = new StringTokenizer(stringValue, ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken().trim());
        }
        Integer[] intarr = new Integer[list.size()];
        for (int i = 0; i < intarr.length; i++) {
            // Each trimmed token must be a decimal int; anything else, including out-of-range
            // numbers, throws an unchecked NumberFormatException.
            intarr[i] = new Integer((String) list.get(i));
        }
        logger.traceReturn(THIS_CLASS, "stringToIntArray(" + attributeName + ")");
        return intarr;
    }

}
