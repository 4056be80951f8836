package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Helper implementation behind AbstractLastCollectorEdge that performs the
 * common steps of the last edge traverse.
 * 
 */
@SuppressWarnings( { "unchecked", "boxing", "all" })
public class AbstractLastCollectorEdgeHelperImpl implements
        LastCollectorEdge, AbstractLastCollectorEdgeHelper {
    private final XmlHolder resetXmlHolder;

    protected static final String THE_ABSOLUT_LAST_REVISION = "Z_99_99";

    // Starts empty, so getFromRevision returns "" until setFromRevision is called.
    private String fromRevision = "";

    static Class abstractLastCollectorEdgeClass;

    // Resolves to AbstractLastCollectorEdge, not this class, so trace output is attributed to the
    // abstract edge.
    private static final Class THIS_CLASS = abstractLastCollectorEdgeClass == null? 
            abstractLastCollectorEdgeClass = loadClass("se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdge")
            : abstractLastCollectorEdgeClass;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * Constructor for this class.
     * 
     * @param resetXmlHolder
     *            This is a holder for a reset xml file. This xml file can be
     *            used to reset the RBS back to a specific version before or
     *            after a specific collector edge has been traversed.
     */
    public AbstractLastCollectorEdgeHelperImpl(final XmlHolder resetXmlHolder) {
        this.resetXmlHolder = resetXmlHolder;
    }

    /**
     * @see se.elnolia.cello.aueframework.collector.CollectorEdge#traverse(CollectorContext)
     */
    public void traverse(final CollectorContext collectorContext)
            throws CrbsAueException {
        // Called directly as a LastCollectorEdge, there is no client edge, so only the common
        // steps run.
        traverse(collectorContext, null);
    }

    public void traverse(final CollectorContext collectorContext,
            AbstractLastCollectorEdge aueSpecificTraverseLastCollectorEdge)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "traverse()");

        logger.traceGeneral(THIS_CLASS, "Setting \"to version\" to: "
                + THE_ABSOLUT_LAST_REVISION);
        // The toVersion attribute is set before the reset file and client step run, so both
        // already see the last revision.
        collectorContext.setAttribute("toVersion", THE_ABSOLUT_LAST_REVISION);

        // A null reset holder skips the reset; the client step still runs.
        if (resetXmlHolder != null) {
            // The last edge resets the RBS back to a version before (or after)
            // this last collector edge has been traversed.
            final Step1ResetXmlExecutor resetXmlExecutor = new Step1ResetXmlExecutor(
                    resetXmlHolder);
            resetXmlExecutor.parseResetXmlFile(collectorContext);
        }

        logger.traceDebug(THIS_CLASS, "Calling the aue specific last collector");
        // The client step runs last, after any reset, so it works on the state the reset produced.
        if (aueSpecificTraverseLastCollectorEdge != null) {
            aueSpecificTraverseLastCollectorEdge.aueSpecificTraverse(collectorContext);
        }

        logger.traceReturn(THIS_CLASS, "traverse()");
    }

    /**
     * @see se.elnolia.crbs.omf.aue.step1.LastCollectorEdge#getFromRevision()
     */
    public String getFromRevision() {
        return fromRevision;
    }

    /**
     * @see se.elnolia.crbs.omf.aue.step1.LastCollectorEdge#getToRevision()
     */
    public String getToRevision() {
        // The to-revision is fixed and does not depend on any input.
        return THE_ABSOLUT_LAST_REVISION;
    }

    /**
     * This value is always changed before the traverse of the collector edge.
     * This change is made due to the fact that the same from revision must be
     * available in all the AueX.
     */
    public void setFromRevision(final String fromRevision) {
        this.fromRevision = fromRevision;
    }

   static Class loadClass(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe)
      {
        // Keeps the ClassNotFoundException as the cause, unlike the message-only variant in
        // AbstractLastCollectorEdge.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
      }
    }

}
