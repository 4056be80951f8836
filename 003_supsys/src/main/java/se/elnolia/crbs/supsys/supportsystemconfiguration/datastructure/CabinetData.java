package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * The CabinetData data class.
 * 
 */
public class CabinetData {
    /**
     * climate Regulation System not applicable.
     */
    public static final String CLIMATE_REGULATION_SYSTEM_NOT_APPLICABLE = "NOT_APPLICABLE";
    /**
     * climate Regulation System DAC.
     */
    public static final String CLIMATE_REGULATION_SYSTEM_DAC = "DAC";
    /**
     * climate Regulation System TS.
     */
    public static final String CLIMATE_REGULATION_SYSTEM_TS = "TS";
    /**
     * climate Regulation System HEX.
     */
    public static final String CLIMATE_REGULATION_SYSTEM_HEX = "HEX";
    /**
     * climate System standard.
     */
    public static final String CLIMATE_SYSTEM_STANDARD = "STANDARD";
    /**
     * climate System extended.
     */
    public static final String CLIMATE_SYSTEM_EXTENDED = "EXTENDED";

    /**
     * cabinet ID.
     */
    public final transient String cabinetId;
    /**
     * climate System.
     */
    public final transient int climateSystem;
    /**
     * climate Regulation System.
     */
    public final transient int climateRegulationSystem;
    /**
     * smoke detector state.
     */
    public final transient boolean smokeDetector;
    /**
     * user label.
     */
    public final transient String userLabel;
    /**
     * shared Cabinet Identifier.
     */
    public final transient String sharedCabinetIdentifier;

    /**
     * Creates a new CabinetData.
     * @param cabinetIdIn
     *            Cabinet id
     * @param climateSystemIn
     *            Climate system configured
     * @param climateRegIn
     *            Climate regulation system configured
     * @param smokeIn
     *            If there is a smoke detector
     * @param userLabelIn
     *            Cabinet label
     * @param sharedCabIdIn
     *            Shared cabinet Identifier
     * @throws IOException .
     */
    public CabinetData(final String cabinetIdIn, final String climateSystemIn, final String climateRegIn,
            final boolean smokeIn, final String userLabelIn, final String sharedCabIdIn)
            throws IOException {
        this.cabinetId = cabinetIdIn;
        // Both climate strings are converted during construction. A bad value aborts the object
        // with IOException, so the int fields only ever hold the codes listed below.
        this.climateSystem = convertClimateSystem(climateSystemIn);
        this.climateRegulationSystem = convertClimateRegulationSystem(climateRegIn);
        this.smokeDetector = smokeIn;
        this.userLabel = userLabelIn;
        this.sharedCabinetIdentifier = sharedCabIdIn;
    }

    // Translates the climatRegulationSystem string into int
    protected final int convertClimateRegulationSystem(final String tmpClimatRegulationSystem)
            throws IOException {
        int retInt;
        // The constant is the receiver here, so a null argument matches nothing and ends in
        // IOException rather than NullPointerException. Matching ignores case.
        if (CLIMATE_REGULATION_SYSTEM_NOT_APPLICABLE.equalsIgnoreCase(tmpClimatRegulationSystem)) {
            // The codes run from 0 for NOT_APPLICABLE up to 3 for HEX. Reordering these branches
            // or the numbers changes the stored meaning of climateRegulationSystem.
            retInt = 0; // NOT_APPLICABLE
        } else if (CLIMATE_REGULATION_SYSTEM_DAC.equalsIgnoreCase(tmpClimatRegulationSystem)) {
            retInt = 1; // DAC
        } else if (CLIMATE_REGULATION_SYSTEM_TS.equalsIgnoreCase(tmpClimatRegulationSystem)) {
            retInt = 2; // TS
        } else if (CLIMATE_REGULATION_SYSTEM_HEX.equalsIgnoreCase(tmpClimatRegulationSystem)) {
            retInt = 3; // HEX
        } else {
            throw new IOException("Invalid format for climateRegulationSystem: "
                    + tmpClimatRegulationSystem);
        }
        return retInt;
    }

    // Translates the climateSystem string into int
    protected final int convertClimateSystem(final String tmpClimateSystem) throws IOException {
        int retInt;
        // STANDARD maps to 0 and EXTENDED maps to 1, ignoring case. Any other value, including
        // null, throws IOException.
        if (CLIMATE_SYSTEM_STANDARD.equalsIgnoreCase(tmpClimateSystem)) {
            retInt = 0; // STANDARD;
        } else if (CLIMATE_SYSTEM_EXTENDED.equalsIgnoreCase(tmpClimateSystem)) {
            retInt = 1; // EXTENDED;
        } else {
            throw new IOException("Invalid format for climateSystem: " + tmpClimateSystem);
        }
        return retInt;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "CabinetData: " + newLine;
        str += "cabinetId = " + cabinetId + newLine;
        // The numeric codes are printed here, not the original strings. For example, "extended"
        // shows as climateSystem = 1.
        str += "climateSystem = " + climateSystem + newLine;
        str += "climateRegulationSystem = " + climateRegulationSystem + newLine;
        str += "smokeDetector = " + smokeDetector + newLine;
        str += "userLabel = " + userLabel + newLine;
        str += "sharedCabinetIdentifier = " + sharedCabinetIdentifier + newLine;
        str += "~CabinetData" + newLine;

        return str;
    }

}
