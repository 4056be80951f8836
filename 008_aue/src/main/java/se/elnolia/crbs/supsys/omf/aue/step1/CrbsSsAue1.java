/*
 * Step-one collector for the SupSysAue upgrade. The constructor hands a shared CrbsSsMetaData to
 * the base class. collect runs the base collection only when CrbsSsDbUtil finds the FRO versions
 * table. getLastCollectorEdge supplies a CrbsSsLastCollectorEdge, whose traversal applies the
 * cabinet-parameter action.
 */
package se.elnolia.crbs.supsys.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdge;
import se.elnolia.crbs.omf.aue.step1.AbstractRbsAueStep1;
import se.elnolia.crbs.supsys.omf.aue.common.CrbsSsMetaData;
import se.elnolia.crbs.supsys.omf.aue.common.util.CrbsSsDbUtil;

public class CrbsSsAue1 extends AbstractRbsAueStep1 {
    private static final Class THIS_CLASS = CrbsSsAue1.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * One static instance, created at class load, serves every CrbsSsAue1 and is what the base
     * class receives.
     */
    public static final RbsAueMetaData rbsAueMetaData = new CrbsSsMetaData();

    public CrbsSsAue1() throws CrbsAueException {
        super(rbsAueMetaData);
        logger.traceEnter(THIS_CLASS, "CbsSsAue1()");
        logger.traceDebug(THIS_CLASS, "started aue " + rbsAueMetaData.getAueName());
        logger.traceReturn(THIS_CLASS, "CbsSsAue1()");
    }

    /**
     * When the check finds no table, the method returns normally having collected nothing. A
     * database failure in the check throws CrbsAueException before any collection starts.
     */
    public void collect(CollectorContext cc, Integer jnlVersion) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "collect()");

        // Only collect when the APC FRO versions table exists
        if (CrbsSsDbUtil.apcFroVersionsTableExist(1)) {
            super.collect(cc, jnlVersion);
        }

        logger.traceReturn(THIS_CLASS, "collect()");
    }

    @Override
    public AbstractLastCollectorEdge getLastCollectorEdge(XmlHolder xmlHolderVersion) {
        return new CrbsSsLastCollectorEdge(xmlHolderVersion);
    }
}
