/*
 * Contract for the object that AbstractRbsAueStep1 creates by class name and forwards every call
 * to, so the abstract step itself holds no logic.
 */
package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorGraph;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.step1.common.RbsDataCollector;

public interface AbstractRbsAueStep1Helper {
    /**
     * The second argument is the abstract step that forwards the call, which gives the
     * implementation access to the client subclass.
     */
    public RbsDataCollector getRbsDataCollector(final WriteableCollectorContext collectorContext,
            AbstractRbsAueStep1 abstractRbsAueStep1);
    
    public Integer[] getWantedRbsSequenceNumbers();
    
    public void collect(final CollectorContext collectorContext,
            final Integer rbsSequenceNumber)
                         throws CrbsAueException;
    public String[] getTablesToUpdate();
    
    public String getConverterName();
    
    /**
     * Builds one graph from the per-version XML holders plus the last edge, which
     * AbstractRbsAueStep1 documents as the edge traversed last.
     */
    public CollectorGraph getCollectorGraph(final XmlHolder[] rbsAueXmlHolderArray,final LastCollectorEdge lastCollectorEdge);
}
