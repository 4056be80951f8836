package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;

/**
 * 
 * <p>Class keeps the role of the element inside RetSubUnit moti as object
 * and data type.</p>
 * 
 */
public class RetSubUnitData {

    /**
     * antennaSubUnitRef is stored in converted form, so it is not the same string the caller
     * passed in.
     */
    public final transient String retSubUnitId;
    public final transient String antennaSubUnitRef;
    public final transient Integer electricalAntennaTilt;
    public final transient String antennaConfigurationFile;

    /**
     * <p>Constructor for RetSubUnitData.</p>
     * 
     * @param inputRetSubUnitId
     * @param inputAntennaSubUnitRef
     * @param inputElectricalAntennaTilt
     * @param inputAntennaConfigurationFile
     * @throws AntennaSystemConfigurationFailedException 
     */
    public RetSubUnitData(final String inputRetSubUnitId, final String inputAntennaSubUnitRef,
        final Integer inputElectricalAntennaTilt,
        final String inputAntennaConfigurationFile) throws AntennaSystemConfigurationFailedException {

        retSubUnitId = inputRetSubUnitId;
        // A failure in this conversion throws AntennaSystemConfigurationFailedException out of the
        // constructor, so no RetSubUnitData is created. The tilt and the configuration file name
        // are stored unchanged.
        antennaSubUnitRef = AntennaSystemConfigurationHelper.convertAntennaSubUnitRef(inputAntennaSubUnitRef);
        electricalAntennaTilt = inputElectricalAntennaTilt;
        antennaConfigurationFile = inputAntennaConfigurationFile;
    }

}
