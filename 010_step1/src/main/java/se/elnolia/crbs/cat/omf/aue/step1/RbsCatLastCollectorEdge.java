/*
 * Last collector edge for the CAT upgrade. It passes the reset XML holder to
 * AbstractLastCollectorEdge and adds nothing to traversal, so all of its behaviour comes from the
 * abstract edge.
 */
package se.elnolia.crbs.cat.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdge;

public class RbsCatLastCollectorEdge extends AbstractLastCollectorEdge {

	private static final Class THIS_CLASS = RbsCatLastCollectorEdge.class; // NOPMD
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    public RbsCatLastCollectorEdge(XmlHolder resetXmlHolder) {
        super (resetXmlHolder);
        logger.traceDebug(THIS_CLASS, "RbsCatLastCollectorEdge(): super() invoked");
    }
    
    /**
     * Empty body: no CAT-specific objects are visited at this edge.
     */
    @Override
    public void aueSpecificTraverse(CollectorContext collectorContext) throws CrbsAueException {    
    }
}
