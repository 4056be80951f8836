package se.elnolia.cello.aueframework.collector;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.common.RealLogger;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactoryImpl;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/*
 * Stand-in of the node platform: the upgrade framework's step 1 (collect), as the node's upgrade
 * request starts it. The node starts the framework's collector Mopplets (DataCollectorMopplet) as
 * it starts any LM; at an upgrade the framework makes each of them anew, then the upgrade's step-1
 * Mopplet (which subscribes to them in its init), and has every collector collect from the old
 * MO tree on the CONVERT trigger. Before the step-1 Mopplet starts, the node's FRO data are in
 * the database under the prefix of the tables that the Mopplet updates (<prefix>fro_versions), and
 * in the node's own family without prefix; after it, the FROs are what its converted tables hold.
 */
public final class CollectorFramework {

    public static final String CONVERT = "CONVERT";

    private static final String FRO_VERSIONS = "fro_versions";

    /** Classes of the collector Mopplets the node started, in start order. */
    private static final List collectorClasses = new ArrayList();

    private CollectorFramework() {
    }

    static synchronized void register(DataCollectorMopplet collector) {
        if (!collectorClasses.contains(collector.getClass())) {
            collectorClasses.add(collector.getClass());
        }
    }

    /**
     * Runs step 1 of an upgrade with the given step-1 Mopplet class and gives the rows of its FRO
     * tables as step 1 left them; an exception of a collector ends it and is thrown on.
     */
    public static String collect(String step1MoppletClass) throws Exception {
        final List collectors = new ArrayList();
        final Class[] classes;
        synchronized (CollectorFramework.class) {
            classes = (Class[]) collectorClasses.toArray(new Class[collectorClasses.size()]);
        }
        for (int i = 0; i < classes.length; i++) {
            final DataCollectorMopplet collector = (DataCollectorMopplet) classes[i].newInstance();
            collector.init();
            collector.start();
            collectors.add(collector);
        }
        final Mopplet step1 = (Mopplet) Class.forName(step1MoppletClass).newInstance();
        final String[] tables = (String[]) step1.getClass().getMethod("getTablesToUpdate").invoke(step1);
        // The node's own FRO family, without prefix (fro_versions, ...), beside the Mopplet's.
        FroDataTables.store("");
        String prefix = null;
        for (int i = 0; i < tables.length; i++) {
            if (tables[i].endsWith(FRO_VERSIONS)) {
                prefix = tables[i].substring(0, tables[i].length() - FRO_VERSIONS.length());
                FroDataTables.store(prefix);
            }
        }
        step1.init();
        step1.start();
        for (int i = 0; i < collectors.size(); i++) {
            final CollectorContextImpl context = new CollectorContextImpl();
            context.setCurrentTrigger(new UpgradeTrigger(CONVERT));
            context.setMoAccessor(new RealMoAccessor());
            context.setLogger(RealLogger.instance());
            context.setTransactionWrapperFactory(
                    new TransactionWrapperFactoryImpl(TransactionServiceImpl.instance(), context));
            ((DataCollectorMopplet) collectors.get(i)).getCollectorHandler(context).collect(context);
        }
        if (prefix == null) {
            return "";
        }
        // The node's new software starts its FROs from the converted tables.
        FroDataTables.restore(prefix);
        return FroDataTables.text(prefix);
    }
}
