package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * The climatSystemData data class.
 * 
 */
public class ClimateSystemData {
    /**
     * climate Control Mode normal.
     */
    public static final String CLIMATE_CONTROL_MODE_NORMAL = "NORMAL";

    /**
     * climate Control Mode Battery Life Extension.
     */
    public static final String CLIMATE_CONTROL_MODE_BATTERY_LIFE_EXTENSION =
            "BATTERY_LIFE_EXTENSION";

    /**
     * climate system ID.
     */
    public final transient String climateSystemId;
    /**
     * climate control mode.
     */
    public final transient int climateControlMode;
    /**
     * control domain reference.
     */
    public final transient String controlDomainRef;

    /**
     * Creates a new ClimateSystemData.
     * @param climateSystemIdIn
     *            The id of the climate system
     * @param tmpClimateControlMode
     *            The mode to control the climate system
     * @param controlDomainRefIn
     *            The reference of this climate domain
     * @throws IOException .
     */
    public ClimateSystemData(final String climateSystemIdIn,
            final String tmpClimateControlMode, final String controlDomainRefIn)
            throws IOException {
        this.climateSystemId = climateSystemIdIn;
        // The mode is converted during construction, so an object only exists when the mode is
        // NORMAL or BATTERY_LIFE_EXTENSION.
        this.climateControlMode = convertClimateControlMode(tmpClimateControlMode);
        this.controlDomainRef = controlDomainRefIn;
    }

    /**
     * Translates the climateControlMode string into int.
     * @param tmpClimateControlMode
     *            The climate control mode as a String
     * @return The Integer value
     * @throws IOException .
     */
    protected final int convertClimateControlMode(final String tmpClimateControlMode)
            throws IOException {
        int retInt;
        // The constant is the receiver here, so a null argument falls through to IOException
        // instead of NullPointerException. Matching ignores case.
        if (CLIMATE_CONTROL_MODE_NORMAL.equalsIgnoreCase(tmpClimateControlMode)) {
            retInt = 0; // NORMAL
        } else if (CLIMATE_CONTROL_MODE_BATTERY_LIFE_EXTENSION.equalsIgnoreCase(
                tmpClimateControlMode)) {
            // BATTERY_LIFE_EXTENSION maps to 1 and NORMAL maps to 0. These numbers are what the
            // climateControlMode field holds.
            retInt = 1; // BATTERY_LIFE_EXTENSION
        } else {
            throw new IOException("Invalid format for climateControlMode: "
                    + tmpClimateControlMode);
        }
        return retInt;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "ClimateSystemData: " + newLine;
        str += "climateSystemId = " + climateSystemId + newLine;
        str += "climateControlMode = " + climateControlMode + newLine;
        str += "controlDomainRef = " + controlDomainRef + newLine;
        str += "~ClimateSystemData" + newLine;

        return str;
    }

}
