/*
 * Turns a node group sync member into an attribute list. The constructor stores the id, parses the
 * priority string into an Integer, and converts each SyncRiPort into a StructImpl of duNumber and
 * a numeric port taken from duRiPortMap. createNodeGroupSyncMemberAttrList then puts the id, the
 * priority and that StructImpl array into a new AttrListImpl. The struct array is built once
 * during construction, and every later attribute list reuses it.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class NodeGroupSyncMemberData {

    private static final Class THIS_CLASS = NodeGroupSyncMemberData.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private transient String nodeGroupSyncMemberId;
    private transient Integer syncNodePriority;
    private transient StructImpl[] syncRiPortCandidateStruct;

    /**
     * A public, static and mutable map shared by all instances. It maps port names RI_PORT_A to
     * RI_PORT_F to the Integers 1 to 6.
     */
    public static final Map duRiPortMap;

    static {

        duRiPortMap = new HashMap();

        duRiPortMap.put("RI_PORT_A", new Integer(1));
        duRiPortMap.put("RI_PORT_B", new Integer(2));
        duRiPortMap.put("RI_PORT_C", new Integer(3));
        duRiPortMap.put("RI_PORT_D", new Integer(4));
        duRiPortMap.put("RI_PORT_E", new Integer(5));
        duRiPortMap.put("RI_PORT_F", new Integer(6));
    }

    /**
     * A null inSyncRiPortCandidateData makes the length read inside
     * createSyncRiPortCandidateStruct throw a NullPointerException.
     */
    public NodeGroupSyncMemberData(final String inNodeGroupSyncMemberId, final String inSyncNodePriority,
            final SyncRiPort[] inSyncRiPortCandidateData) throws IOException {

        this.syncRiPortCandidateStruct = null;

        this.nodeGroupSyncMemberId = inNodeGroupSyncMemberId;
        // The priority string is parsed under the name "syncNodePriority", which is one source of
        // the declared IOException.
        this.syncNodePriority =
                ParserHelper.convertIntegerAttribute("syncNodePriority", inSyncNodePriority);
        this.syncRiPortCandidateStruct = createSyncRiPortCandidateStruct(inSyncRiPortCandidateData);
    }

    private StructImpl[] createSyncRiPortCandidateStruct(final SyncRiPort[] inSyncRiPortCandidateData) {
        logger.traceEnter(THIS_CLASS, "createSyncRiPortCandidateStruct()");

        // All structs share this one names array, and its order must match the order of the values
        // array: duNumber first, then duRiPort.
        String[] attributes = { "duNumber", "duRiPort" };

        // The output keeps the input's length and order, so an empty input yields an empty array.
        StructImpl[] syncRiPortCandidateStructArray = new StructImpl[inSyncRiPortCandidateData.length];

        for (int i = 0; i < inSyncRiPortCandidateData.length; i++) {

            Object[] syncRiPortCandidateStructValues = new Object[2];

            SyncRiPort syncRiPort = inSyncRiPortCandidateData[i];

            syncRiPortCandidateStructValues[0] = syncRiPort.getDuNumber();
            // The HashMap lookup is exact and case-sensitive. "RI_PORT_C" becomes 3, while
            // "ri_port_c" or "RI_PORT_G" become null in the struct.
            syncRiPortCandidateStructValues[1] = duRiPortMap.get(syncRiPort.getDuRiPort());

            syncRiPortCandidateStructArray[i] =
                    new StructImpl(attributes, syncRiPortCandidateStructValues);
        }

        logger.traceReturn(THIS_CLASS, "createSyncRiPortCandidateStruct()");

        return syncRiPortCandidateStructArray;
    }

    public AttrListImpl createNodeGroupSyncMemberAttrList() {
        logger.traceEnter(THIS_CLASS, "createNodeGroupSyncMemberAttrList()");

        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("NodeGroupSyncMemberId", nodeGroupSyncMemberId,
                attrList);
        AttrListHelpers.addElementCheckNull("syncNodePriority", syncNodePriority, attrList);
        AttrListHelpers.addElementCheckNull("syncRiPortCandidate", syncRiPortCandidateStruct,
                attrList);

        logger.traceReturn(THIS_CLASS, "createNodeGroupSyncMemberAttrList()");
        return attrList;
    }

    /**
     * @return the nodeGroupSyncMemberId
     */
    public String getNodeGroupSyncMemberId() {
        return nodeGroupSyncMemberId;
    }

    /**
     * @return the syncNodePriority
     */
    public Integer getSyncNodePriority() {
        return syncNodePriority;
    }

    /**
     * @return the syncRiPortCandidateStruct
     */
    public StructImpl[] getSyncRiPortCandidate() {
        return syncRiPortCandidateStruct;
    }

}
