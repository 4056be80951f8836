/*
 * Holds one TMF configuration as eleven immutable public values: an id, five Integer settings and
 * five Boolean flags. The constructor copies each argument straight into the same-named field with
 * no conversion, range check or null check. Whatever the caller passes, including null, is what
 * readers of the fields see.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps the role of the element inside TmfConfiguration moti as object
 * and data types.</p>
 * 
 */
public class TmfConfigurationData {

    /**
     * Fields are final, so they cannot be reassigned after construction, and transient, so Java
     * serialization skips them.
     */
    public final transient String tmfConfigurationId;
    /**
     * Boxed Integer values may be null; code that unboxes one to an int must handle null or get a
     * NullPointerException.
     */
    public final transient Integer operatingBand;
    public final transient Integer operatingMode;
    public final transient Integer channelNumber1;
    public final transient Integer channelNumber2;
    public final transient Integer frequencyDistance;
    /**
     * The same rule holds for the Boolean flags from here on: using a null flag in an if test
     * throws NullPointerException.
     */
    public final transient Boolean antBtoRbsB;
    public final transient Boolean dcMonitoringRbsA;
    public final transient Boolean dcToRetBlocked;
    public final transient Boolean dcMonitoringAntA;
    public final transient Boolean dcMonitoringAntB;

    /**
     * <p>Constructor for TmfConfigurationData.</p>
     * 
     * @param inputTmfConfigurationId
     * @param inputOperatingBand
     * @param inputOperatingMode
     * @param inputChannelNumber1
     * @param inputChannelNumber2
     * @param inputFrequencyDistance
     * @param inputAntBtoRbsB
     * @param inputDcMonitoringRbsA
     * @param inputDcToRetBlocked
     * @param inputDcMonitoringAntA
     * @param inputDcMonitoringAntB
     */
    public TmfConfigurationData(final String inputTmfConfigurationId, final Integer inputOperatingBand,
        final Integer inputOperatingMode, final Integer inputChannelNumber1,
        final Integer inputChannelNumber2, final Integer inputFrequencyDistance,
        final Boolean inputAntBtoRbsB, final Boolean inputDcMonitoringRbsA,
        final Boolean inputDcToRetBlocked, final Boolean inputDcMonitoringAntA,
        final Boolean inputDcMonitoringAntB) {

        tmfConfigurationId = inputTmfConfigurationId;
        operatingBand = inputOperatingBand;
        operatingMode = inputOperatingMode;
        channelNumber1 = inputChannelNumber1;
        channelNumber2 = inputChannelNumber2;
        frequencyDistance = inputFrequencyDistance;
        antBtoRbsB = inputAntBtoRbsB;
        dcMonitoringRbsA = inputDcMonitoringRbsA;
        dcToRetBlocked = inputDcToRetBlocked;
        dcMonitoringAntA = inputDcMonitoringAntA;
        dcMonitoringAntB = inputDcMonitoringAntB;
    }

}
