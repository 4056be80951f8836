/*
 * Holds the values of one AntennaFeederCable element from a SiteEquipment file. The branch and
 * supervision values are stored as passed, while the four attenuation and delay attributes arrive
 * as comma separated strings and are each turned into an int array through ArrayHelper. A value
 * that fails to parse does not stop construction: the problem is logged as parser information and
 * that array field is left null.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import se.elnolia.crbs.cat.common.ArrayHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;

/**
 * Class to hold AntennaFeederCable values from a SiteEquipment XML file.  
 */
public class AntennaFeederCableData {
    /** ID of the object */
    public final transient String branch;
    /**
     * The four array fields below each come from one comma separated attribute and can be null
     * when that attribute could not be parsed.
     */
    public final transient int antennaSupervision;
    public final transient int[] dlAttenuation;
    public final transient int[] ulAttenuation;
    public final transient int[] electricalDlDelay;
    public final transient int[] electricalUlDelay;

    /**
     * Initialise members. The attenuation and delay values are given as comma separated
     * strings and are converted to arrays of integer.
     */
    public AntennaFeederCableData(String branchIn, int antennaSupervisionIn,
            String dlAttenuationStringIn, String ulAttenuationStringIn,
            String electricalDlDelayStringIn, String electricalUlDelayStringIn) {
        branch = branchIn;
        antennaSupervision = antennaSupervisionIn;
        // The first argument is only the attribute name used in the log text, so it must match the
        // field being filled.
        dlAttenuation = stringToIntArray("dlAttenuation", dlAttenuationStringIn);
        ulAttenuation = stringToIntArray("ulAttenuation", ulAttenuationStringIn);
        electricalDlDelay = stringToIntArray("electricalDlDelay", electricalDlDelayStringIn);
        electricalUlDelay = stringToIntArray("electricalUlDelay", electricalUlDelayStringIn);
    }

    /**
     * Returns the parsed array, or null when ArrayHelper throws a NumberFormatException.
     */
    private int[] stringToIntArray(final String attributeName, final String stringValue) {
        int[] intarr = null;
        try {
            intarr = ArrayHelper.stringToIntArray(stringValue, ",");
        } catch (NumberFormatException nfe) {
            // The parse failure is reported and swallowed here, so users of the arrays must handle
            // null.
            ConfigurationReportLoggerFactory.getLogger().logInformation("Parser Information",
                    new StringBuffer().append("Not possible to parse AntennaFeederCable:").append(
                            attributeName).append(" from a string to an int array: ").append(
                            stringValue).append(" Reason: ").append(nfe.getMessage()).toString());
        }
        return intarr;
    }
}
