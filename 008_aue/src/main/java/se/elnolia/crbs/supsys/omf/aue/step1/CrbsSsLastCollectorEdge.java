/*
 * Final collector edge for this upgrade, built by CrbsSsAue1 from a version holder. Its
 * upgrade-specific traversal creates a SetCabinetParametersFromFileAction and runs its convert on
 * the collector context passed in.
 */
package se.elnolia.crbs.supsys.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdge;
import se.elnolia.crbs.supsys.omf.aue.step1.actions.SetCabinetParametersFromFileAction;

public class CrbsSsLastCollectorEdge extends AbstractLastCollectorEdge {

    private static final Class THIS_CLASS = CrbsSsLastCollectorEdge.class;
    
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    public CrbsSsLastCollectorEdge(XmlHolder xmlHolderVersion) {
        super(xmlHolderVersion);
        logger.traceEnter(THIS_CLASS, "CrbsSsLastCollectorEdge()");
        logger.traceReturn(THIS_CLASS, "CrbsSsLastCollectorEdge()");
    }

    @Override
    public void aueSpecificTraverse(final CollectorContext stackContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "aueSpecificTraverse()");
        
        // A fresh action is made on every traversal, so nothing carries over between calls. A
        // CrbsAueException from convert propagates and skips the return trace.
        SetCabinetParametersFromFileAction setCabinetParametersFromFileAction = 
            new SetCabinetParametersFromFileAction();
        setCabinetParametersFromFileAction.convert(stackContext);
        logger.traceReturn(THIS_CLASS, "aueSpecificTraverse()");
    }
}
