package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class kips the list of AntennaUnitGroupData.</p> 
 * 
 */
public class AntennaSystemData {

    /**
     * The array is kept as passed, so a change the caller makes to it later is seen through this
     * field.
     */
    public final transient AntennaUnitGroupData[] antennaUnitGroupData;
    
    /**
     * <p>Constructor for AntennaSystemData.</p>
     * 
     * @param inputAntennaUnitGroupData
     */
    public AntennaSystemData(final AntennaUnitGroupData[] inputAntennaUnitGroupData) {
        antennaUnitGroupData = inputAntennaUnitGroupData;
    }
}
