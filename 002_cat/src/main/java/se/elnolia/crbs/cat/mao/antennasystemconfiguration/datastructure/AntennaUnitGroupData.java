package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps all the role of the elements that are in AntennaUnitGroupData element,
 * and also make the validation of unique id for RfBranch and AntennaUnit.</p>
 * 
 */
public class AntennaUnitGroupData {

    /**
     * Every field is stored as passed. The two uniqueness checks below read rfBranchData and
     * antennaUnitData, so these arrays must not be null when those checks are called.
     */
    public final transient AntennaUnitData[] antennaUnitData;
    public final transient RfBranchData[] rfBranchData;
    public final transient AntennaNearUnitData[] antennaNearUnitData;
    public final transient ExternalTmaData[] externalTmaData;
    public final transient MulticastAntennaBranchData[] multicastAntennaBranchData;
    public final transient TmfConfigurationData[] tmfConfigurationData;
    public final transient String antennaUnitGroupId;

    /**
     * <p>Constructor for AntennaUnitGroupData.</p>
     * 
     * @param inputAntennaUnitData
     * @param inputRfBranchData
     * @param inputAntennaNearUnitData
     * @param inputExternalTmaData
     * @param inputMulticastAntennaBranchData
     * @param inputTmfConfigurationData
     * @param inputAntennaUnitGroupId
     */
    public AntennaUnitGroupData(final AntennaUnitData[] inputAntennaUnitData, 
        final RfBranchData[] inputRfBranchData, 
        final AntennaNearUnitData[] inputAntennaNearUnitData,
        final ExternalTmaData[] inputExternalTmaData,
        final MulticastAntennaBranchData[] inputMulticastAntennaBranchData,
        final TmfConfigurationData[] inputTmfConfigurationData,
        final String inputAntennaUnitGroupId) {
        antennaUnitData = inputAntennaUnitData;
        rfBranchData = inputRfBranchData;
        antennaNearUnitData = inputAntennaNearUnitData;
        externalTmaData = inputExternalTmaData;
        multicastAntennaBranchData = inputMulticastAntennaBranchData;
        tmfConfigurationData = inputTmfConfigurationData;
        antennaUnitGroupId = inputAntennaUnitGroupId;
    }

    /**
     * <p>Check whether the RfBranch Id is unique or not.</p>
     * 
     * @return boolean
     */
    public boolean checkIfRfBranchIdIsUnique(){
        
        // Compares every pair once, i.e. n*(n-1)/2 comparisons; 4 branches give 6. Ids are matched
        // ignoring case, so "A" and "a" count as the same. An empty or one-element array returns
        // true. A null rfBranchId in position i throws NullPointerException.
        for (int i = 0; i < rfBranchData.length; i++) {
            for (int j = i+1; j< rfBranchData.length;j++) {
                if (rfBranchData[i].rfBranchId.equalsIgnoreCase(rfBranchData[j].rfBranchId)){
                    //Same rfBranchId was found in the list
                    return false;
                }
            }
        }
        //No duplicates found
        return true;
    }

    /**
     * <p>Check whether the AntennaUnit Id is unique or not.</p>
     * 
     * @return boolean
     */
    public boolean checkIfAntennaUnitIdIsUnique(){
        
        // Same pairwise check as for RfBranch: ids that differ only in case are duplicates, and
        // fewer than two units always return true. A null antennaUnitId in position i throws
        // NullPointerException.
        for (int i = 0; i < antennaUnitData.length; i++) {
            for (int j = i+1; j< antennaUnitData.length;j++) {
                if (antennaUnitData[i].antennaUnitId.equalsIgnoreCase(antennaUnitData[j].antennaUnitId)){
                    //Same antennaUnitId was found in the list
                    return false;
                }
            }
        }
        //No duplicates found
        return true;
    }

}
