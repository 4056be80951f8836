package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorEdge;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.ModificationXmlExecutor;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;

/**
 * This class has the "normal" implementation of the collector edge. The only
 * thing is does is the actual xml file execution. Other implementations of
 * the CollectorEdge interface can be created by client applications.
 *
 */
public class CollectorEdgeImpl extends ModificationXmlExecutor implements CollectorEdge
{
    /**
     * @param fromMomInfo This is the original source MOM version.
     * @param toMomInfo This is the destination MOM version. Beware of the fact that
     * this is also the version the edge is hopping from so the
     * toVersion will be the fromVersion next hop.
     * @param rbsAueXmlHolder This is a holder for a jar file containing the xml and dtd files.
     */
    public CollectorEdgeImpl(final String fromMomInfo,
                             final String toMomInfo,
                             final XmlHolder rbsAueXmlHolder)
    {
		// All state lives in ModificationXmlExecutor; this class only adds the CollectorEdge entry
		// point.
		super(fromMomInfo,toMomInfo,rbsAueXmlHolder);
    }

    /**
     * @see se.elnolia.cello.aueframework.collector.CollectorEdge#traverse(CollectorContext)
     */
    public void traverse(final CollectorContext collectorContext)
                         throws CrbsAueException
    {
      // The whole traversal is the execution of the modification XML against the context;
      // exceptions from parsing pass straight through.
      parseModificationXmlFile(collectorContext);
    }
}
