package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

import se.elnolia.crbs.cat.mao.antennasystemconfiguration.AntennaSystemConfigurationFailedException;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.helper.AntennaSystemConfigurationHelper;

/**
 * 
 * <p>Class keeps the role of the elements contained in MulticastAntennaBranch moti
 * as object and data type.</p>
 * 
 */
public class MulticastAntennaBranchData {

    /**
     * transceiverRef holds the converted values, not the caller's array.
     */
    public final transient String multicastAntennaBranchId;
    public final transient String[] transceiverRef;

    /**
     * <p>Constructor for MulticastAntennaBranchData.</p>
     * 
     * @param inputMulticastAntennaBranchId
     * @param inputTransceiverRef
     */
    public MulticastAntennaBranchData(final String inputMulticastAntennaBranchId,
        final String[] inputTransceiverRef)
        throws AntennaSystemConfigurationFailedException {
        // The conversion to ldn form uses no repository, unlike the rfPortRef conversions; a
        // failure ends construction with AntennaSystemConfigurationFailedException.
        multicastAntennaBranchId = inputMulticastAntennaBranchId;
        transceiverRef = AntennaSystemConfigurationHelper.convertTransceiverRefToLdn(
            inputTransceiverRef);
    }

}
