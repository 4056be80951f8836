package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * This class should be extended by client applications that wants to do application specific steps in
 * the last edge traverse.
 *
 *
 */
@SuppressWarnings({ "unchecked", "boxing", "all" })
public abstract class AbstractLastCollectorEdge implements LastCollectorEdge
{
    // Fully qualified helper class name, resolved at runtime; renaming or moving
    // AbstractLastCollectorEdgeHelperImpl breaks construction of every subclass.
    private static final String ABSTRACT_LAST_COLLECTOR_EDGE_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdgeHelperImpl";

    private final AbstractLastCollectorEdgeHelper helper;

    // Must stay equal to the constant in AbstractLastCollectorEdgeHelperImpl, which the helper
    // uses as the to-revision and as the toVersion attribute.
    protected static final String THE_ABSOLUT_LAST_REVISION = "Z_99_99";

    static Class xmlHolderClass;

    /**
     * Constructor for this class.
     *
     * @param resetXmlHolder
     *            This is a holder for a reset xml file. This xml file can be used to reset the
     *            RBS back to a specific version before or after a specific collector edge has been
     *            traversed.
     */
    public AbstractLastCollectorEdge(XmlHolder resetXmlHolder)
    {
        // The XmlHolder Class is loaded once and cached in xmlHolderClass, then passed to
        // HelperClassUtil with the holder so the helper is created by class name through its
        // XmlHolder constructor.
        helper = (AbstractLastCollectorEdgeHelper) HelperClassUtil.getInstance(ABSTRACT_LAST_COLLECTOR_EDGE_HELPER_IMPL,xmlHolderClass == null?xmlHolderClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.XmlHolder"):xmlHolderClass,resetXmlHolder);
    }

    /**
     * @see se.elnolia.cello.aueframework.collector.CollectorEdge#traverse(CollectorContext)
     */
    public void traverse(final CollectorContext collectorContext)
                         throws CrbsAueException
    {
        // Passes this so the helper can call back aueSpecificTraverse after the common steps have
        // run.
        helper.traverse(collectorContext,this);
    }

    /**
     * @see se.elnolia.crbs.omf.aue.step1.LastCollectorEdge#getFromRevision()
     */
    public String getFromRevision()
    {
        return helper.getFromRevision();
    }

    /**
     * @see se.elnolia.crbs.omf.aue.step1.LastCollectorEdge#getToRevision()
     */
    public String getToRevision()
    {
        return helper.getToRevision();
    }

    /**
     * This value is always changed before the traverse of the
     * collector edge. This change is made due to the fact that
     * the same from revision must be available in all the AueX.
     */
    public void setFromRevision(final String fromRevision)
    {
        // Stored in the helper, not here; getFromRevision returns whatever was last set, or the
        // empty string if nothing was set.
        helper.setFromRevision(fromRevision);
    }

    /**
     * This method can be implemented by the client application to
     * do "application" specific steps in the last edge traverse.
     *
     * It can be used to create an initial file that is updated at
     * each AUE step to create the final resulting file. Example:
     * An ftx Supervise  file where each AUE step just adds ftxEntries
     * to the existing file.
     *
     * The creation of an initial file could be done either by providing
     * an xml file with initial "factory default" settings or directly
     * by calling the Converter class.
     *
     * The implementation has to be sure to call the setCollected() method on the RBS
     * to indicate whether the RBS has been change (true) or not (false).
     *
     *
     * @param collectorContext
     *            The interface to all the information the AUE application gives
     *            access to. For more information take a look at the documentation in
     *            the CollectorContext interface.
     * @throws CrbsAueException
     *             Whenever a fault occurs within the library, an exception of this type is thrown.
     *             The message of the exception should be logged in the application log.
     */
    public abstract void aueSpecificTraverse(final CollectorContext collectorContext)
                                             throws CrbsAueException;

  // A missing class becomes an Error rather than a checked exception, so construction fails hard;
  // only the message of the cause is kept.
  static Class loadClass(String className) {
     try {
      return Class.forName(className);
      } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
}

}
