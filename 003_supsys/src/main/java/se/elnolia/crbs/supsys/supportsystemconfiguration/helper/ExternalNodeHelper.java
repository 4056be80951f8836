package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

/**
 * Holds only static state and static methods; the cached supportSystemControl value is shared by
 * every caller in the process.
 */
public class ExternalNodeHelper {
    private static final Class THIS_CLASS = ExternalNodeHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String EXTERNAL_NODE = "ExternalNode";
    private static final String ATTRIBUTE_INFORMATION_ONLY = "informationOnly";
    private static final String EQUIPMENT = "Equipment";

    /**
     * Null means no change has been handled yet, so the first call with either value always acts
     * and returns true.
     */
    private static Boolean supportSystemControl = null;

    /*
     * Adjusts the ExternalNode MOs when the supportSystemControl information changes.
     * If supportSystemControl is switched to true, then deletes the EXTERNAL_NODE MOs whose
     * informationOnly attribute is true. If supportSystemControl is switched to false, then
     * deletes all EXTERNAL_NODE MOs in the MO model and creates a default number of
     * EXTERNAL_NODE MOs. Returns true if a change was handled.
     */
    public static boolean supportSystemControlChanged(boolean supportSystemControlDoc, GenericMaoContext context, Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "supportSystemControlChanged()");
        boolean ssChanged = false;
        if (supportSystemControlDoc) {
            // switch supportSystemControl from false to true
            if ((supportSystemControl == null || !supportSystemControl)) {
                // delete all EXTERNAL_NODE MOs with informationOnly set to true
                deleteAllExternalNodesWithInformationOnlyTrue(context, coordinator);
                // Returns true only when the cached value actually flips; a repeated call with the
                // same value does nothing and returns false.
                ssChanged = true;
                // set supportSystemControl to true
                supportSystemControl = Boolean.TRUE;
            }
        }
        else {
            // switch supportSystemControl from true to false
            if ((supportSystemControl == null || supportSystemControl)) {
                // delete all EXTERNAL_NODE MOs and
                // create default number of EXTERNAL_NODE MOs
                createDefaultNumberOfExternalNodes(context, coordinator);
                ssChanged = true;
                // set supportSystemControl to false
                supportSystemControl = Boolean.FALSE;
            }
        }
        logger.traceReturn(THIS_CLASS, "supportSystemControlChanged()");
        return ssChanged;
    }

    /*
     * Delete all EXTERNAL_NODE MOs from the MO model whose informationOnly attribute is set to true
     */
    private static void deleteAllExternalNodesWithInformationOnlyTrue(final GenericMaoContext context, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteAllExternalNodesWithInformationOnlyTrue()");
        MoIterator moIter = context.getMoRepositoryWrapper().lookupType(EXTERNAL_NODE);
        while (moIter != null && moIter.hasMoreElements()) {
            ManagedObject externalNode = moIter.nextMo();
            // The cast and unboxing assume informationOnly is always set; a null value would throw
            // NullPointerException at the if below.
            Boolean informationOnly = (Boolean) externalNode.getAttribute(ATTRIBUTE_INFORMATION_ONLY,
                    coordinator);
            if (informationOnly) {
                deleteExternalNode(externalNode, informationOnly, coordinator);
            } else {
                // This branch only runs when informationOnly is false, so the message always reads
                // "not deleted".
                logger.traceDebug(THIS_CLASS, "ExternalNode " + (informationOnly ? "" : "not") + " deleted"
                        + ", informationOnly:" + informationOnly
                        + ", ldn: " + externalNode.getLocalDistinguishedName());

            }
        }
        logger.traceReturn(THIS_CLASS, "deleteAllExternalNodesWithInformationOnlyTrue()");
    }

    /*
     * Delete all ExternalNode MOs from the MO model and creates a default number of ExternalNodes.
     * If a MO is deleted, then first all children of this MO is deleted.
     */
    private static void createDefaultNumberOfExternalNodes(final GenericMaoContext context,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createDefaultNumberOfExternalNodes()");
        MoIterator moIter = context.getMoRepositoryWrapper().lookupType(EXTERNAL_NODE);
        while (moIter != null && moIter.hasMoreElements()) {
            ManagedObject externalNode = moIter.nextMo();
            // Read before the delete so the value can still be logged afterwards.
            Boolean informationOnly = (Boolean) externalNode.getAttribute(ATTRIBUTE_INFORMATION_ONLY,
                    coordinator);
            // delete all EXTERNAL_NODE MO
            deleteExternalNode(externalNode, informationOnly, coordinator);

            // The LDN is read from an MO that has just been deleted.
            logger.traceDebug(THIS_CLASS, "ExternalNode deleted, informationOnly:" + informationOnly
                    + ",ldn: " + externalNode.getLocalDistinguishedName());
        }
        // the default number of ExternalNodes comes from the cabinet parameters
        final int defaultNumberExternalNodes = CabinetParametersHelper.getDefaultNumberExternalNodes(
                context, coordinator);
        logger.traceDebug(THIS_CLASS, "defaultNumberExternalNodes:" + defaultNumberExternalNodes);
        // create defaultNumberExternalNodes EXTERNAL_NODE MO, set informationOnly attribute to true
        final MoFactory moFactory = context.getMoFactoryMgrWrapper().lookup(EXTERNAL_NODE);
        // One attribute list is shared by every createMo call in the loop below.
        AttrListImpl attr = new AttrListImpl();
        attr.addElement(ATTRIBUTE_INFORMATION_ONLY, Boolean.TRUE);

        // Ids start at 1; a default of zero or less creates no ExternalNodes.
        for (int i = 1; i <= defaultNumberExternalNodes; i++) {
            // parent() looks up the Equipment MO again on every iteration and throws if it is
            // absent.
            moFactory.createMo(parent(context), attr, String.valueOf(i), null, coordinator);
            logger.traceDebug(THIS_CLASS, "ExternalNode created with informationOnly set to true");
        }
        logger.traceReturn(THIS_CLASS, "createDefaultNumberOfExternalNodes()");
    }

    /**
     * Only direct children are deleted before the node itself; an MO that refuses deletion because
     * of its own children raises MoHasChildrenException.
     */
    private static void deleteExternalNode(final ManagedObject externalNode, boolean informationOnly,
            final Coordinator coordinator) throws MoHasChildrenException, MoAccessException {
        // delete the children of the ManagedObject
        MoIterator moChildrenIter = externalNode.getChildren();
        while (moChildrenIter.hasMoreElements()) {
            final ManagedObject child = (ManagedObject) moChildrenIter.nextElement();
            child.delete(coordinator);
        }
        // delete the ManagedObject itself
        externalNode.delete(coordinator);
        logger.traceDebug(THIS_CLASS, "ExternalNode deleted, informationOnly:" + informationOnly
                + ",ldn: " + externalNode.getLocalDistinguishedName());
    }

    /**
     * Returns the first Equipment MO the repository yields; with several Equipment MOs, which one
     * is chosen depends on iteration order.
     */
    private static ManagedObject parent(GenericMaoContext context) throws MoAccessException {
        final MoIterator moIter = context.getMoRepositoryWrapper().lookupType(EQUIPMENT);
        if (moIter != null && moIter.hasMoreElements()) {
            return moIter.nextMo();
        } else {
            throw new SupportSystemConfigurationFailedException("Can't find MO " + EQUIPMENT);
        }
    }

    // Test helper only: resets the cached state and deletes all ExternalNode MOs.
    public static void _reset_onlyForTest(GenericMaoContext context, final Coordinator coordinator)
            throws MoAccessException {
        supportSystemControl = null;
        // Unlike the normal deletion path, children are not removed first.
        MoIterator moIter = context.getMoRepositoryWrapper().lookupType(EXTERNAL_NODE);
        while (moIter != null && moIter.hasMoreElements()) {
            ManagedObject externalNode = moIter.nextMo();
            externalNode.delete(coordinator);
        }
    }

}
