/*
 * Turns rows of the RiPort table into RiLink instances, at most one link per row. convert walks
 * the ldn, remoteRiPortRef and froid columns and picks a second port reference for each row. It
 * stores the pair in AUE persistency and hands the link's attributes to createOneInstance. The
 * first link created also runs one AddAttributeAction per RiLink attribute, while every later link
 * carries those attributes inline as a childAttributes XML string. Both paths build port
 * references through createMoRef, which finds the port's froid in column arrays that convert keeps
 * in fields, so those helpers only work during or after convert.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

public class ConvertRiPortRefToRiLinkAction
        extends AbstractConversionAction {

    private static final Class                THIS_CLASS        = ConvertRiPortRefToRiLinkAction.class;

    /**
     * Set from the context on every convert call; it is static, so all instances share it, and
     * createMoRef reads it later.
     */
    private static TableHandler               tableHandler;
    private static final AbstractLogger       logger            = LoggingService.getLogger(THIS_CLASS
                                                                        .getName());
    private static final String               LDN_ATTR_NAME = "ldn";
    private static final String               REMOTE_RI_PORT_REF_ATTR_NAME = "remoteRiPortRef";
    private static final String               RI_PORT_MO_TYPE_NAME = "RiPort";
    private static final String               RI_LINK_MO_TYPE_NAME = "RiLink";
    /**
     * Sent as the frotype of every created RiLink and used as the owning type id of each attribute
     * descriptor.
     */
    private static final int                  RI_LINK_FRO_TYPE_ID = 16777236;
    /**
     * Written as the froType of every moref that createMoRef builds, so each reference points at
     * an RiPort.
     */
    private static final int                  RI_PORT_FRO_TYPE_ID = 16777219;
    private static final String               RI_LINK_TYPE_ATTR_NAME = "linkType";
    private static final String               RI_PORT_REF1_ATTR_NAME = "riPortRef1";
    private static final String               RI_PORT_REF2_ATTR_NAME = "riPortRef2";
    private static final String               RI_LINK_DATA = "riLinkData";
    private static final int                  DEFAULT_RI_LINK_TYPE = 1;
    private static final String               RI_LINK_PARENT_LDN = "ManagedElement=1,Equipment=1";
    /**
     * Port ids whose RiLink uses the port itself as both references; filled in the static block.
     */
    private static final List                 SPECIFIC_XMU_IDS = new ArrayList(2);
    /**
     * Port ids that get a link to their remote port, one link per pair; an id in neither list
     * produces no link.
     */
    private static final List                 ALLOWED_IDS = new ArrayList(14);
    private TableData                         riPortTableData;
    /**
     * Column arrays of the RiPort table, filled by convert and indexed by the same row;
     * getRefFroId matches an LDN in riPortsLDN and returns froIdColumnDatas at that row.
     */
    private Object[]                          riPortsLDN;
    private Object[]                          riPortsRemoteRefLDN;
    private Object[]                          froIdColumnDatas;

    /**
     * This class provides functionality for converting a table, located in
     * TableHandler, for RiPort into a table for RiLink.
     * Some of the columns of the old table will be used in as columns in the
     * new table.
     * This class also contains methods for calculating the values of the
     * new columns.
     * <p>
     */

    static {
        SPECIFIC_XMU_IDS.add("B1");
        SPECIFIC_XMU_IDS.add("B2");
        ALLOWED_IDS.add("A");
        ALLOWED_IDS.add("B");
        ALLOWED_IDS.add("C");
        ALLOWED_IDS.add("D");
        ALLOWED_IDS.add("E");
        ALLOWED_IDS.add("F");
        ALLOWED_IDS.add("C1");
        ALLOWED_IDS.add("C2");
        ALLOWED_IDS.add("C3");
        ALLOWED_IDS.add("C4");
        ALLOWED_IDS.add("C5");
        ALLOWED_IDS.add("C6");
        ALLOWED_IDS.add("DATA_1");
        ALLOWED_IDS.add("DATA_2");

    }

    @Override
    public void convert(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");

        // Counters for new links: identities start at 1 and froids at 0, and each rises by one per
        // link, so the first link is RiLink=1 with froid 0.
        int id = 1;
        int froId = 0;
        boolean firstInstance = true;
        // Reused for every row; each saved row overwrites all seven keys before the map is passed
        // on, so no value from an earlier row carries over.
        final Map riLinkAttrs = new HashMap();
        String riLinkData = "";

        // Kept in the static field because createMoRef reads the handler later.
        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

        try {
            riPortTableData = tableHandler.getTableData("RiPort");

            // An empty RiPort table creates no links and leaves the column fields as they were.
            if(riPortTableData.isNotEmpty()) {
                riPortsLDN = riPortTableData.getAttributeValues("ldn");
                riPortsRemoteRefLDN = riPortTableData.getAttributeValues("remoteRiPortRef");
                froIdColumnDatas = riPortTableData.getAttributeValues("froid");

                // Remote LDNs of links already made; when the remote port's own row comes up, its
                // LDN is found here and a second link for the same pair is skipped.
                final List alreadyConvertedLDN = new ArrayList();

                for (int i = 0; i < riPortsLDN.length; ++i) {
                    final String riPortRef1 = riPortsLDN[i].toString();
                    final String riPortRef2 = TableDataUtil.getLdnFromMoRef(riPortsRemoteRefLDN[i].toString());
                    // Text after the last '=' of the port LDN, e.g. "...,RiPort=C1" gives "C1"; an
                    // LDN with no '=' yields the whole string.
                    final String riPortRef1_id = riPortRef1.substring(riPortRef1.lastIndexOf('=') + 1);

                    // Rows with an empty own LDN or an empty remote LDN create nothing, even for
                    // the ids in SPECIFIC_XMU_IDS that never use the remote LDN.
                    if((riPortRef1.compareTo("") != 0) && (riPortRef2.compareTo("") != 0)) {
                        boolean alreadyConverted = checkIfAlreadyConverted(riPortRef1, alreadyConvertedLDN);
                        boolean toBeSavedAsAuePeristencyData = false;

                        String identity = "";
                        String froIdStr = "";
                        String ldn = "";
                        String riLinkType = "";

                        // These ids bypass the already-converted check and are never recorded, so
                        // every such row with both LDNs set yields a link with riLinkData like
                        // "X&X".
                        if(SPECIFIC_XMU_IDS.contains(riPortRef1_id)) {
                            riLinkAttrs.put(RI_PORT_REF2_ATTR_NAME, riPortRef1);
                            riLinkData = riPortRef1 + "&" + riPortRef1;
                            toBeSavedAsAuePeristencyData = true;
                        } else if(ALLOWED_IDS.contains(riPortRef1_id) && !alreadyConverted) {
                            riLinkAttrs.put(RI_PORT_REF2_ATTR_NAME, riPortRef2);
                            riLinkData = riPortRef1 + "&" + riPortRef2;
                            toBeSavedAsAuePeristencyData = true;
                            alreadyConvertedLDN.add(riPortRef2);
                        }

                        if(toBeSavedAsAuePeristencyData) {
                            try {
                                // Post-increment: each string takes the current value, so the
                                // second link gets froid "1" and identity "2".
                                froIdStr = Integer.toString(froId++);
                                identity = Integer.toString(id++);
                                ldn = new String("ManagedElement=1,Equipment=1,RiLink=" + identity);
                                riLinkType = Integer.toString(DEFAULT_RI_LINK_TYPE);

                                riLinkAttrs.put(LDN_ATTR_NAME, ldn);
                                riLinkAttrs.put("parentldn", RI_LINK_PARENT_LDN);
                                riLinkAttrs.put(RI_LINK_TYPE_ATTR_NAME, riLinkType);
                                riLinkAttrs.put(RI_PORT_REF1_ATTR_NAME, riPortRef1);
                                riLinkAttrs.put("froid", froIdStr);
                                riLinkAttrs.put("rdnValue", identity);

                                // One persistency entry per link, keyed riLinkData1, riLinkData2
                                // and so on, holding "ref1&ref2".
                                tableHandler.storeInAuePersistency("", RI_LINK_DATA + identity, riLinkData);

                                createOneInstance(firstInstance, riLinkAttrs, context);

                                // Only the first link created gets firstInstance true, whichever
                                // row it comes from.
                                firstInstance = false;
                            } catch(TableDataException tde) {
                                throw new CrbsAueException(tde.getMessage(), tde);
                            }
                        }
                    }
                }
            }
        } catch (TableDataException e) {
            // Reached for a TableDataException outside the inner try, such as one from reading the
            // RiPort table and its columns.
            throw new CrbsAueException("Failed to read/write TableData", e);
        }

        logger.traceReturn(THIS_CLASS, "convert() executed");
    }

    /**
     * Creates one RiLink through CreateOneInstanceAction from the rdnValue, parentldn, froid and
     * link attributes in values. On the first call it creates the instance and then runs
     * AddAttributeAction for each attribute, with this link's values as defaults. Later calls
     * instead put a childAttributes XML string into the arguments before creation, so the order of
     * these steps differs between the two cases.
     */
    private void createOneInstance(boolean firstInstance, Map values, final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createOneInstance() with froTypeName:"+RI_LINK_MO_TYPE_NAME);

        final Map paramMap = new HashMap();
        final FroAttributes[] froAttributes = getRiLinkFroAttributes();

        paramMap.put("name", RI_LINK_MO_TYPE_NAME);
        paramMap.put("frotype", Integer.toString(RI_LINK_FRO_TYPE_ID));
        paramMap.put("rdnValue", values.get("rdnValue"));
        paramMap.put("parentldn", values.get("parentldn"));
        paramMap.put("froid", values.get("froid"));
        paramMap.put(RI_LINK_TYPE_ATTR_NAME, values.get(RI_LINK_TYPE_ATTR_NAME));
        paramMap.put(RI_PORT_REF1_ATTR_NAME, values.get(RI_PORT_REF1_ATTR_NAME));
        paramMap.put(RI_PORT_REF2_ATTR_NAME, values.get(RI_PORT_REF2_ATTR_NAME));

        if(!firstInstance) {
            logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributesAsChildAttributes");
            addMoTypeSpecificAttributes(paramMap, froAttributes);
        }

        final CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
        createOneInstanceAction.setMoActionArgs(paramMap);
        createOneInstanceAction.convert(context);

        if(firstInstance) {
            logger.traceDebug(THIS_CLASS,"createOneInstance() addMoTypeSpecificAttributes");
            addMoTypeSpecificAttributes(paramMap, froAttributes, context);
        }

        logger.traceReturn(THIS_CLASS, "createOneInstance() executed");
    }

    /**
     * Describes the three RiLink attributes as (fro type, name, type) triples: linkType as S32 and
     * both port references as moRef; both addMoTypeSpecificAttributes overloads walk this array in
     * this order.
     */
    private FroAttributes[] getRiLinkFroAttributes() {
        logger.traceEnter(THIS_CLASS, "getRiLinkFroAttributes() invoked");

        final ArrayList result = new ArrayList();
        result.add(new FroAttributes(RI_LINK_FRO_TYPE_ID,RI_LINK_TYPE_ATTR_NAME,new String("S32")));
        result.add(new FroAttributes(RI_LINK_FRO_TYPE_ID,RI_PORT_REF1_ATTR_NAME,new String("moRef")));
        result.add(new FroAttributes(RI_LINK_FRO_TYPE_ID,RI_PORT_REF2_ATTR_NAME,new String("moRef")));

        final FroAttributes[] riLinkAttributes = (FroAttributes[]) result
                .toArray(new FroAttributes[result.size()]);
        logger.traceReturn(THIS_CLASS, "getRiLinkFroAttributes() executed");
        return riLinkAttributes;
    }

    /**
     * Linear scan comparing riLinkRef2 with each entry through compareTo; it keeps looping after a
     * match and returns true if any entry is equal. convert passes the row's own LDN and the
     * converted-LDN list, which hides the riPortsLDN field inside this method.
     */
    private boolean checkIfAlreadyConverted(String riLinkRef2, List riPortsLDN) {
        boolean alreadyConverted = false;

        for (int i = 0; i < riPortsLDN.size(); ++i) {
            if(((Comparable) riLinkRef2).compareTo(riPortsLDN.get(i)) == 0) {
                alreadyConverted = true;
            }
        }

        return alreadyConverted;
    }

    /**
     * Builds the inline form for later links: an <attributes> string with one attr element per
     * descriptor, e.g. <attr name="linkType" type="S32" value="1" />, and for each port reference
     * a nested moref string from createMoRef. Descriptors with other names add nothing. The result
     * goes into paramMap as childAttributes, which is why this runs before the instance is
     * created.
     */
    private void addMoTypeSpecificAttributes(Map paramMap, FroAttributes[] froAttributes) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");

        StringBuffer childAttributes = new StringBuffer("<attributes>");

        for (int a = 0; a < froAttributes.length; a++) {

            final String attrName = froAttributes[a].attrName;
            final int froTypeId = froAttributes[a].froTypeId;

            logger.traceDebug(THIS_CLASS, "New attribute"+attrName
                    + " added to fro with type "+froTypeId);

            if (attrName.equalsIgnoreCase(RI_LINK_TYPE_ATTR_NAME)) {
                childAttributes.append("<attr name=\"" + attrName + "\" type=\""
                        + froAttributes[a].attrType + "\" value=\""
                        + paramMap.get(attrName) + "\" />");
            } else if(attrName.equalsIgnoreCase(RI_PORT_REF1_ATTR_NAME) ||
                    attrName.equalsIgnoreCase(RI_PORT_REF2_ATTR_NAME)) {
                // Both references are set by convert before any link is created, so paramMap.get
                // is non-null here.
                childAttributes.append("<attr name=\"" + attrName + "\" type=\""
                        + froAttributes[a].attrType + "\" value=\""
                        + createMoRef(attrName, paramMap.get(attrName).toString()) + "\" />");
            }
        }
        childAttributes.append("</attributes>");

        paramMap.put("childAttributes", childAttributes.toString());
        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");
    }

    /**
     * Variant for the first link: for each descriptor it fills the argument map (Mo RiLink,
     * attribute name, type, defaultValue) and runs one AddAttributeAction, so three actions run
     * per call. Port references get a moref string as their default value and the link type gets
     * its plain value.
     */
    private void addMoTypeSpecificAttributes(Map oldParamMap, FroAttributes[] froAttributes, final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addMoTypeSpecificAttributes()");

        final Map paramMap = new HashMap();

        for (int a = 0; a < froAttributes.length; a++) {

            final String attrName = froAttributes[a].attrName;

            paramMap.put("Mo", RI_LINK_MO_TYPE_NAME);
            paramMap.put("name", attrName);
            paramMap.put("type", froAttributes[a].attrType);

            if (attrName.equalsIgnoreCase(RI_LINK_TYPE_ATTR_NAME)) {
                paramMap.put("defaultValue", oldParamMap.get(attrName));
            } else if(attrName.equalsIgnoreCase(RI_PORT_REF1_ATTR_NAME) ||
                    attrName.equalsIgnoreCase(RI_PORT_REF2_ATTR_NAME)) {
                paramMap.put("defaultValue", createMoRef(attrName, oldParamMap.get(attrName).toString()));
            }

            final AddAttributeAction addAttributeAction = new AddAttributeAction();
            addAttributeAction.setMoActionArgs(paramMap);
            addAttributeAction.convert(context);

            // Cleared after each action so that a descriptor matching neither branch would not
            // inherit the previous defaultValue.
            paramMap.clear();
        }
        logger.traceReturn(THIS_CLASS, "addMoTypeSpecificAttributes()");
    }

    /**
     * Returns a moref XML string for an RiPort, with ldn refLdn, froType RI_PORT_FRO_TYPE_ID, and
     * froId taken from the RiPort rows, or "1" when that table has no columns. Example: riPortRef1
     * for a port whose froid is 5 gives <moref name="riPortRef1"> holding ldn, froType and froId
     * "5". On a read failure only a fixed message is kept; the TableDataException is not chained.
     */
    private String createMoRef(String attrName, String refLdn) throws CrbsAueException {
        String refFroType = Integer.toString(RI_PORT_FRO_TYPE_ID);
        String refFroId = "1";

        try {
            final TableData refTableData = tableHandler.getTableData(RI_PORT_MO_TYPE_NAME);

            if(refTableData.hasColumns()) {
                refFroId = getRefFroId(refLdn);
            }
        } catch(TableDataException e) {
            throw new CrbsAueException("Error getting parent table data");
        }

        final String moRef = "<moref name=\""+attrName+"\">"+
                "<attr name=\"ldn\" type=\"STRING\" value=\""+refLdn+"\"/>" +
                "<attr name=\"froType\" type=\"S32\" value=\""+refFroType+"\"/>" +
                "<attr name=\"froId\" type=\"S32\" value=\""+refFroId+"\"/>" +
                "</moref>";

        return moRef;
    }

    /**
     * Case-insensitive search of the RiPort LDN column held in the fields; when several rows
     * match, the last one's froid wins. No match throws, so every referenced port, each remote
     * port included, needs its own row in the RiPort table.
     */
    private String getRefFroId(String refLdn) throws CrbsAueException, TableDataException {
        String froId = null;

        for(int row = 0; row < riPortsLDN.length; row++) {
            if (riPortsLDN[row].toString().equalsIgnoreCase(refLdn)) {
                froId = froIdColumnDatas[row].toString();
            }
        }

        if(froId == null) {
            throw new CrbsAueException("The froId for MO with LDN:  "+refLdn+" could not be found in the database");
        }

        return froId;
    }

    /**
     * Holds one attribute descriptor: the owning fro type id, the attribute name, and the type
     * string that goes into the XML or into the type argument.
     */
    private class FroAttributes {
        private final int froTypeId;
        private final String attrName;
        private final String attrType;

        private FroAttributes(final int froTypeId, final String attrName, final String attrType) {
            this.froTypeId = froTypeId;
            this.attrName = attrName;
            this.attrType = attrType;
        }
    }
}
