/*
 * Builds the ordered array of initial ACL entries from the two addresses given to the constructor.
 * When an SMRS address is present, the first entry is a BYPASS entry for TCP port 22 that uses the
 * outer IP and SMRS addresses with mask 32. Five DROP entries always follow: ANY on port 22, UDP
 * on 17, SCTP on 132, SCTP on 2512 and TCP on 23. Each entry is built with
 * AclEntriesData.getAclEntry, and an IOException from any of them is rethrown as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol;

import java.io.IOException;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AclEntriesData;

/**
 * 
 * <p>
 * Class CreateInitialAclEntries creates a struct array from Struct.<br>
 *
 */
public class CreateInitialAclEntries implements AccessControl {

    /**
     * Used only in the bypass entry; it is set once in the constructor.
     */
    final String outerIpAddress;
    final String smrsAddress;

    /**
     * Checks neither argument; whether an SMRS address is present is decided later, in
     * createInitialAclEntries.
     */
    public CreateInitialAclEntries(String outerIpAddressIn, String smrsAddressIn) {
        outerIpAddress = outerIpAddressIn;
        smrsAddress = smrsAddressIn;
    }


    /**
     * This Method is used to Create ACL Entries
     * 
     * @return the initial ACL entries, with an extra SSH bypass entry first when an SMRS address is set
     * @throws RbsConfigurationFailedException if an ACL entry cannot be created
     */

    public Struct[] createInitialAclEntries() throws RbsConfigurationFailedException {
        // The array size must match the number of assignments below, so adding or removing an
        // entry means changing both the 6 and the 5.
        final Struct[] aclEntriesData = new Struct[RbsConfigurationHelper.existsAndNotEmpty(smrsAddress) ? 6 : 5];

        try {
            // Shifts the drop entries by one slot when the bypass entry is present: with an SMRS
            // address they fill indexes 1 to 5, and without one they fill 0 to 4.
            int counter = 0;
            // Runs the same check as the array sizing above, so the array has exactly one slot for
            // the optional entry.
            if (RbsConfigurationHelper.existsAndNotEmpty(smrsAddress)) {
                aclEntriesData[counter] =
                        new AclEntriesData(BYPASS_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(BYPASS_ACTION_VALUE), outerIpAddress,
                                IP_ADDRESS_MASK_32, IP_ADDRESS_MASK_0, PORT_FILTERING_FALSE, PROTOCOL_TYPE_TCP, smrsAddress,
                                IP_ADDRESS_MASK_32, PORT_SSH_VALUE.toString(), PORT_FILTERING_TRUE).getAclEntry();
                counter++;
            }

            aclEntriesData[counter] =
                    new AclEntriesData(DROP_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(DROP_ACTION_VALUE), IP_ADDRESS_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_IRRELEVANT, PORT_FILTERING_FALSE, PROTOCOL_TYPE_ANY, IP_ADDRESS_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_SSH, PORT_FILTERING_TRUE).getAclEntry();

            counter++;
            aclEntriesData[counter] =
                    new AclEntriesData(DROP_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(2), IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_FILTERING_FALSE, PROTOCOL_TYPE_UDP, IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT, PORT_17,
                            PORT_FILTERING_TRUE).getAclEntry();

            counter++;
            aclEntriesData[counter] =
                    new AclEntriesData(DROP_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(3), IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_FILTERING_FALSE, PROTOCOL_TYPE_SCTP, IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT, PORT_132,
                            PORT_FILTERING_TRUE).getAclEntry();
            counter++;
            aclEntriesData[counter] =
                    new AclEntriesData(DROP_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(4), IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_FILTERING_FALSE, PROTOCOL_TYPE_SCTP, IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT, PORT_2512,
                            PORT_FILTERING_TRUE).getAclEntry();
            counter++;
            aclEntriesData[counter] =
                    new AclEntriesData(DROP_ACTION, ICMP_TYPE_IRRELEVANT, Integer.toString(4), IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT,
                            PORT_IRRELEVANT, PORT_FILTERING_FALSE, PROTOCOL_TYPE_TCP, IP_ADDRESS_IRRELEVANT, PORT_IRRELEVANT, PORT_TELNET,
                            PORT_FILTERING_TRUE).getAclEntry();

            // Every slot is filled at this point, because the index reaches the last position in
            // both cases.
            return aclEntriesData;

        } catch (final IOException ioe) {
            // No partial array is returned; a failure on any entry discards the whole list.
            throw new RbsConfigurationFailedException(OAM_PREPARE_IP_CONFIGURATION, "Unable to create ACL Entries", ioe);
        }
    }

}
