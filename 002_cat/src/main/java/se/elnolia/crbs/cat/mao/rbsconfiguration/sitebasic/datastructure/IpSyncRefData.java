/*
 * Holds the three string values of a sync reference that is keyed by an NTP server address, and
 * turns them into an attribute list. The constructor only stores its arguments, and all three
 * fields are final. createIpSyncRefAttrList puts only the NTP server address into the list, under
 * the key "ntpServerIpAddress". The id and the user label are reachable only through their
 * getters.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpSyncRefData {
    private static final Class THIS_CLASS = IpSyncRefData.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final transient String ipSyncRefId;
    private final transient String ntpServerIpAddress;
    private final transient String userLabel;

    /**
     * Constructor saves data into fields of instance
     *
     * @param inIpSyncRefId
     * @param inNtpServerAIpddress
     * @param inUserLabel
     */
    public IpSyncRefData(final String inIpSyncRefId, final String inNtpServerAIpddress,
            final String inUserLabel) {

        this.ipSyncRefId = inIpSyncRefId;
        this.ntpServerIpAddress = inNtpServerAIpddress;
        this.userLabel = inUserLabel;
    }

    /**
     * Builds a new AttrListImpl on each call. It reads the address through its getter, and the
     * traceEnter and traceReturn calls bracket the work.
     */
    public AttrListImpl createIpSyncRefAttrList() {
        logger.traceEnter(THIS_CLASS, "createIpSyncRefAttrList()");
        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("ntpServerIpAddress", getNtpServerIpAddress(),
                attrList);
        logger.traceReturn(THIS_CLASS, "createIpSyncRefAttrList()");
        return attrList;
    }

    /**
     * @return the ipSyncRefId
     */
    public String getIpSyncRefId() {
        return ipSyncRefId;
    }

    /**
     * @return the ntpServerIpAddress
     */
    public String getNtpServerIpAddress() {
        return ntpServerIpAddress;
    }

    /**
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }
}
