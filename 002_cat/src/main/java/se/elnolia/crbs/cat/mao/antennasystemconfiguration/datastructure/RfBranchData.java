/*
 * Holds one RF branch's settings as immutable public fields set once in the constructor. Two
 * inputs are transformed on the way in. AntennaSystemConfigurationHelper.convertAuPortRefData
 * turns the AuPortRefData array into a String array. convertRfPortRefToLdn converts the RF port
 * reference using the repository wrapper. Either call can raise
 * AntennaSystemConfigurationFailedException, which stops construction. Everything else is stored
 * as passed.
 */
package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * 
 * <p>Class keeps the role of the elements inside the RfBranch moti as object
 * and data types.</p>
 * 
 */
public class RfBranchData {

    /**
     * Comes from the helper rather than from the caller's array, so its length and content depend
     * on convertAuPortRefData.
     */
    public final transient String[] auPortRef;
    public final transient String rfBranchId;
    public final transient String rfPortRef;
    /**
     * The four Integer arrays are the caller's arrays kept by reference. Nothing here checks that
     * they are non-null or of matching lengths.
     */
    public final transient Integer[] dlAttenuation;
    public final transient Integer[] ulAttenuation;
    public final transient Integer[] dlTrafficDelay;
    public final transient Integer[] ulTrafficDelay;
    public final transient Boolean vswrSupervisionActive;
    public final transient Integer vswrSupervisionSensitivity;

    /**
     * <p>Constructor for RfBranchData.</p>
     * 
     * @param auPortRefData
     * @param inputRfBranchId
     * @param inputRfPortRef
     * @param inputDlAttenuation
     * @param inputUlAttenuation
     * @param inputDlTrafficDelay
     * @param inputUlTrafficDelay
     * @param inputVswrSupervisionActive
     * @param inputVswrSupervisionSensitivity
     */
    public RfBranchData(final MoRepositoryWrapper aMoRepository, 
        final AuPortRefData[] auPortRefData,
        final String inputRfBranchId, final String inputRfPortRef,
        final Integer[] inputDlAttenuation, final Integer[] inputUlAttenuation,
        final Integer[] inputDlTrafficDelay, final Integer[] inputUlTrafficDelay,
        final Boolean inputVswrSupervisionActive,
        final Integer inputVswrSupervisionSensitivity) throws AntennaSystemConfigurationFailedException{
        // Runs first, so a failure here ends construction before the RF port conversion is
        // attempted.
        auPortRef = AntennaSystemConfigurationHelper.convertAuPortRefData(auPortRefData);
        rfBranchId = inputRfBranchId;
        rfPortRef = AntennaSystemConfigurationHelper.convertRfPortRefToLdn(inputRfPortRef,aMoRepository);
        dlAttenuation = inputDlAttenuation;
        ulAttenuation = inputUlAttenuation;
        dlTrafficDelay = inputDlTrafficDelay;
        ulTrafficDelay = inputUlTrafficDelay;
        vswrSupervisionActive = inputVswrSupervisionActive;
        vswrSupervisionSensitivity = inputVswrSupervisionSensitivity;
    }
}
