package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps the antenna unit parameter as object and data types. </p>
 * 
 */
public class AntennaUnitData {
    
    /**
     * No conversion or check is done here; the sub unit array and the tilt are stored as given and
     * may be null.
     */
    public final transient AntennaSubUnitData[] antennaSubUnitData;
    public final transient String antennaUnitId;
    public final transient Integer mechanicalAntennaTilt;

    /**
     * <p>Constructor AntennaUnitData.</p>
     * 
     * @param inputAntennaSubUnitData
     * @param inputAntennaUnitId
     * @param inputMechanicalAntennaTilt
     */
    public AntennaUnitData(final AntennaSubUnitData[] inputAntennaSubUnitData, 
        final String inputAntennaUnitId, final Integer inputMechanicalAntennaTilt){
        antennaSubUnitData = inputAntennaSubUnitData;
        antennaUnitId = inputAntennaUnitId;
        mechanicalAntennaTilt = inputMechanicalAntennaTilt;
    }

}
