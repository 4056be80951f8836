package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol.AccessControl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/**
 * One entry of an AccessControlList: the aclEntries struct of the MO, converted from the text
 * values of the Site Basic file or of the integration's own entries. Entries sort by priority.
 */
public class AclEntriesData implements Comparable {

    /**
     * The members of the aclEntries struct, in the order of the values.
     */
    private static final String[] ACL_ENTRY_MEMBERS = {
        "aclAction", "icmpType", "aclPriority", "localIpAddress", "localIpAddressMask", "localPort",
        "localPortFiltering", "protocol", "remoteIpAddress", "remoteIpAddressMask", "remotePort",
        "remotePortFiltering"
    };

    /**
     * The lookup upper-cases the input, so only keys in upper case can ever match. Adding a
     * mixed-case key would make it unreachable.
     */
    private static final Map ACL_ACTIONS = new HashMap();

    private static final Map PROTOCOLS = new HashMap();

    static {
        ACL_ACTIONS.put(AccessControl.BYPASS_ACTION, AccessControl.BYPASS_ACTION_VALUE);
        ACL_ACTIONS.put(AccessControl.DROP_ACTION, AccessControl.DROP_ACTION_VALUE);
        // ICMP, TCP, UDP and SCTP map to their IP protocol numbers 1, 6, 17 and 132. ANY maps to 0
        // and RAWIP to 255.
        PROTOCOLS.put(AccessControl.PROTOCOL_TYPE_ANY, new Integer(0));
        PROTOCOLS.put("ICMP", new Integer(1));
        PROTOCOLS.put(AccessControl.PROTOCOL_TYPE_TCP, new Integer(6));
        PROTOCOLS.put(AccessControl.PROTOCOL_TYPE_UDP, new Integer(17));
        PROTOCOLS.put(AccessControl.PROTOCOL_TYPE_SCTP, new Integer(132));
        PROTOCOLS.put("RAWIP", new Integer(255));
    }

    /**
     * The priority is kept separately so compareTo need not know its index in values.
     */
    private final transient Integer aclPriority;

    private final transient Object[] values;

    /**
     * @throws IOException if a value cannot be converted to its member type, or the action or
     *             protocol is unknown
     */
    public AclEntriesData(final String inAclAction, final String inIcmpType, final String inAclPriority,
            final String inLocalIpAddress, final String inLocalIpAddressMask, final String inLocalPort,
            final String inLocalPortFiltering, final String inProtocol, final String inRemoteIpAddress,
            final String inRemoteIpAddressMask, final String inRemotePort, final String inRemotePortFiltering)
            throws IOException {
        // The priority is converted once, and the same Integer goes into values, so the sort order
        // and the struct always agree.
        aclPriority = ParserHelper.convertIntegerAttribute("aclPriority", inAclPriority);
        // The order of these values must match ACL_ENTRY_MEMBERS, because value i fills member i.
        // The IP addresses stay as text.
        values = new Object[] {
            convertName("aclAction", inAclAction, ACL_ACTIONS),
            ParserHelper.convertIntegerAttribute("icmpType", inIcmpType), aclPriority, inLocalIpAddress,
            ParserHelper.convertIntegerAttribute("localIpAddressMask", inLocalIpAddressMask),
            ParserHelper.convertIntegerAttribute("localPort", inLocalPort),
            ParserHelper.convertOptionBoolean("localPortFiltering", inLocalPortFiltering),
            convertName("protocol", inProtocol, PROTOCOLS), inRemoteIpAddress,
            ParserHelper.convertIntegerAttribute("remoteIpAddressMask", inRemoteIpAddressMask),
            ParserHelper.convertIntegerAttribute("remotePort", inRemotePort),
            ParserHelper.convertOptionBoolean("remotePortFiltering", inRemotePortFiltering)
        };
    }

    private static Integer convertName(final String attributeName, final String value, final Map names) throws IOException {
        // An absent action or protocol becomes a null member and is not an error.
        if (value == null) {
            return null;
        }
        // The lookup ignores case: for example, "tcp" and "Tcp" both give 6.
        final Integer result = (Integer) names.get(value.toUpperCase(Locale.getDefault()));
        if (result == null) {
            // The message lists the accepted names.
            throw new IOException(new StringBuffer("Invalid XML file: ").append(attributeName).append(" ").append(value)
                    .append(" is not one of ").append(names.keySet()).toString());
        }
        return result;
    }

    /**
     * @return the entry as a member of the aclEntries attribute
     */
    public StructImpl getAclEntry() {
        // The clone gives the struct its own array, so changing the struct's array leaves this
        // entry unchanged.
        return new StructImpl(ACL_ENTRY_MEMBERS, (Object[]) values.clone());
    }

    /**
     * Orders the entries by ascending priority; an entry without priority comes first.
     */
    public int compareTo(final Object otherObject) {
        final Integer otherPriority = ((AclEntriesData) otherObject).aclPriority;
        // A missing priority counts as Integer.MIN_VALUE and sorts first. Two missing priorities
        // compare equal, as does a missing one against an explicit MIN_VALUE.
        final int own = (aclPriority == null) ? Integer.MIN_VALUE : aclPriority.intValue();
        final int other = (otherPriority == null) ? Integer.MIN_VALUE : otherPriority.intValue();
        // This compares the values instead of subtracting them, because subtraction could
        // overflow. For example, MIN_VALUE minus 1 wraps to MAX_VALUE.
        return (own < other) ? -1 : ((own == other) ? 0 : 1);
    }
}
