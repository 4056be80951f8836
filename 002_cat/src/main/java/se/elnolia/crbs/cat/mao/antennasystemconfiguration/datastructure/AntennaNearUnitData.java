package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * 
 * <p>Class keeps the antenna near unit as object and data types.</p>
 * 
 */
public class AntennaNearUnitData {

    /**
     * Each field is public and final and set once in the constructor, so the object cannot be
     * changed after it is built; the arrays are stored as passed and no copy is made.
     */
    public final transient TmaSubUnitData[] tmaSubUnitData;
    public final transient RetSubUnitData[] retSubUnitData;
    public final transient String antennaNearUnitId;
    public final transient String rfPortRef;
    public final transient Integer anuType;
    public final transient Integer iuantDeviceType;
    public final transient String uniqueId;

    /**
     * <p>Construct AntennaNearUnitData object. The ldn type shall be converted
     * here.</p>
     * 
     * @param inputTmaSubUnitData
     * @param inputRetSubUnitData
     * @param inputAntennaNearUnitId
     * @param inputRfPortRef
     * @param inputAnuType
     * @param inputIuantDeviceType
     * @param inputUniqueId
     */
    public AntennaNearUnitData(final MoRepositoryWrapper aMoRepository,
        final TmaSubUnitData[] inputTmaSubUnitData,
        final RetSubUnitData[] inputRetSubUnitData,
        final String inputAntennaNearUnitId, final String inputRfPortRef,
        final Integer inputAnuType, final Integer inputIuantDeviceType,
        final String inputUniqueId) throws AntennaSystemConfigurationFailedException{
        tmaSubUnitData = inputTmaSubUnitData;
        retSubUnitData = inputRetSubUnitData;
        antennaNearUnitId = inputAntennaNearUnitId;
        // Only rfPortRef is converted, into an ldn, with the repository; a failure here ends
        // construction with AntennaSystemConfigurationFailedException and no object is returned.
        // The other arguments are stored as given.
        rfPortRef = AntennaSystemConfigurationHelper.convertRfPortRefToLdn(inputRfPortRef,aMoRepository);
        anuType = inputAnuType;
        iuantDeviceType = inputIuantDeviceType;
        uniqueId = inputUniqueId;
    }

}
