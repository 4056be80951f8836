package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps the antenna sub unit parameters as object and data types.</p>
 *
 */
public class AntennaSubUnitData {

    /**
     * The fields hold the arguments as passed; nothing is checked here, so any of them may be
     * null, including the port array.
     */
    public final transient AuPortData[] auPortData;
    public final transient String antennaSubUnitId;
    /**
     * The two tilt bounds are stored without any check that minTotalTilt is no greater than
     * maxTotalTilt.
     */
    public final transient Integer minTotalTilt;
    public final transient Integer maxTotalTilt;

    /**
     * <p>Constructor for AntennaSubUnitData.</p>
     * 
     * @param inputAuPortData
     * @param inputAntennaSubUnitId
     * @param inputMinTotalTilt
     * @param inputMaxTotalTilt
     */
    public AntennaSubUnitData(final AuPortData[] inputAuPortData, final String inputAntennaSubUnitId
        , final Integer inputMinTotalTilt, final Integer inputMaxTotalTilt) {
        auPortData = inputAuPortData;
        antennaSubUnitId = inputAntennaSubUnitId;
        minTotalTilt = inputMinTotalTilt;
        maxTotalTilt = inputMaxTotalTilt;
    }
}
