/*
 * Holds one set of external TMA settings as immutable public fields, filled once by the
 * constructor. Every value is stored as given except the RF port reference, which is first passed
 * with the repository wrapper through AntennaSystemConfigurationHelper.convertRfPortRefToLdn. If
 * that call throws AntennaSystemConfigurationFailedException, construction stops and no object
 * exists.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * 
 * <p>Class keeps the role of the elements parameter inside the ExternalTma moti
 * as object and data type.</p>
 * 
 */
public class ExternalTmaData {

    /**
     * The caller's array is kept by reference, not copied, so later changes the caller makes to
     * its elements show through this field.
     */
    public final transient ExtTmaConnectorData[] extTmaConnectorData;
    public final transient String externalTmaId;
    public final transient String rfPortRef;
    /**
     * Boxed, so these flags may be null; unboxing a null one throws NullPointerException.
     */
    public final transient Boolean internalPower;
    public final transient Boolean tmaDegradedSupported;
    public final transient Boolean powerSupervisionSupported;

    /**
     * <p>Constructor for ExternalTmaData.</p>
     * 
     * @param inputExtTmaConnectorData
     * @param inputExternalTmaId
     * @param inputRfPortRef
     * @param inputInternalPower
     * @param inputTmaDegradedSupported
     * @param inputPowerSupervisionSupported
     */
    public ExternalTmaData(final MoRepositoryWrapper aMoRepository, final ExtTmaConnectorData[] inputExtTmaConnectorData,
        final String inputExternalTmaId, final String inputRfPortRef,
        final Boolean inputInternalPower, final Boolean inputTmaDegradedSupported,
        final Boolean inputPowerSupervisionSupported) throws AntennaSystemConfigurationFailedException{
        extTmaConnectorData = inputExtTmaConnectorData;
        externalTmaId = inputExternalTmaId;
        // This is the only assignment that can throw the declared checked exception.
        rfPortRef = AntennaSystemConfigurationHelper.convertRfPortRefToLdn(inputRfPortRef,aMoRepository);
        internalPower = inputInternalPower;
        tmaDegradedSupported = inputTmaDegradedSupported;
        powerSupervisionSupported = inputPowerSupervisionSupported;
    }

}
