/*
 * Shared constants for building access control list entries: action names paired with numeric
 * action values, protocol names, and port numbers and masks held as strings. Also holds the label
 * used when a failure is reported. CreateInitialAclEntries implements this interface so that it
 * can use the names without qualifying them.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol;

/**
 * 
 * <p>
 * Class AccessControl holds all constants related to Access Control
 *
 */
public interface AccessControl {


    public static final String OAM_PREPARE_IP_CONFIGURATION = "O&M Prepare IP Configuration";

    public static final String BYPASS_ACTION = "BYPASS";

    public static final String DROP_ACTION = "DROP";

    /**
     * Numeric counterpart of BYPASS_ACTION, turned into a string when an entry is built.
     */
    public static final Integer BYPASS_ACTION_VALUE = new Integer(0);

    public static final Integer DROP_ACTION_VALUE = new Integer(1);

    /**
     * Passed as the ICMP type of every entry that CreateInitialAclEntries builds.
     */
    public static final String ICMP_TYPE_IRRELEVANT = "256";

    public static final String IP_ADDRESS_IRRELEVANT = "0.0.0.0";

    public static final String IP_ADDRESS_MASK_32 = "32";

    public static final String IP_ADDRESS_MASK_0 = "0";

    public static final String PORT_IRRELEVANT = "0";

    public static final String PORT_17 = "17";

    public static final String PORT_SSH = "22";

    /**
     * Integer form of PORT_SSH, turned back into the string "22" for the bypass entry.
     */
    public static final Integer PORT_SSH_VALUE = new Integer("22");

    public static final String PORT_TELNET = "23";

    public static final String PORT_132 = "132";

    public static final String PORT_2512 = "2512";


    /**
     * Holds the string "false", from Boolean.toString.
     */
    public static final String PORT_FILTERING_FALSE = Boolean.FALSE.toString();


    public static final String PORT_FILTERING_TRUE = Boolean.TRUE.toString();


    public static final String PROTOCOL_TYPE_TCP = "TCP";


    public static final String PROTOCOL_TYPE_ANY = "ANY";


    public static final String PROTOCOL_TYPE_UDP = "UDP";


    public static final String PROTOCOL_TYPE_SCTP = "SCTP";

}
