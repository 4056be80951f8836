package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: PmsPortalImpl, the node's PM service.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The PM service. It starts after the load modules: the state listeners register their counter
 * types, the counter aggregator connects to the PM application, then the listeners are started and
 * one active scanner observes every registered counter type. At the end of each granularity period
 * the scanners report, and the pushed data are kept and printed.
 */
public class PmsPortalImpl implements PmsPortal, DataConsumer {

    private static final PmsPortalImpl PORTAL = new PmsPortalImpl();

    private final List<PmStateListener> listeners = new ArrayList<PmStateListener>();
    /** MO class name to { String[] counter names, int[] multiplicities, BasicScannerFactory }. */
    private final Map<String, Object[]> counterTypes = new LinkedHashMap<String, Object[]>();
    private final List<BasicScanner> scanners = new ArrayList<BasicScanner>();
    private final Map<Integer, MeasuredData[]> reports = new HashMap<Integer, MeasuredData[]>();
    private PmCounterAggregator aggregator;
    private Timer ropTimer;

    public static PmsPortal getPortal() {
        return PORTAL;
    }

    public synchronized void addPmStateListener(PmStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void registerCounterTypes(String moClassName, String[] counterNames, int[] multiplicities,
                                                  BasicScannerFactory scannerFactory) {
        if (counterNames.length != multiplicities.length) {
            throw new IllegalArgumentException("Counter names and multiplicities differ in length for " + moClassName);
        }
        counterTypes.put(moClassName, new Object[] { counterNames, multiplicities, scannerFactory });
    }

    /**
     * Starts the PM service once the load modules have started; does nothing when no PM
     * application added a state listener, or when already started.
     */
    public static void startService() {
        PORTAL.start();
    }

    private void start() {
        PmStateListener[] started;
        synchronized (this) {
            if (aggregator != null || listeners.isEmpty()) {
                return;
            }
            started = listeners.toArray(new PmStateListener[listeners.size()]);
            for (int i = 0; i < started.length; i++) {
                started[i].init();
            }
            aggregator = new PmCounterAggregator(new LinkedHashMap<String, Object[]>(counterTypes));
        }
        aggregator.start();
        for (int i = 0; i < started.length; i++) {
            started[i].start();
        }
        createScanners();
        ropTimer = new Timer("PMS granularity period", true);
        long period = GranularityPeriod.FIFTEEN_MIN.getSeconds() * 1000L;
        ropTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                endOfGranularityPeriod();
            }
        }, period, period);
    }

    /** One active scanner per scanner factory, observing all counters registered with it. */
    private synchronized void createScanners() {
        Map<BasicScannerFactory, List<ObservationClass>> byFactory =
            new LinkedHashMap<BasicScannerFactory, List<ObservationClass>>();
        for (Map.Entry<String, Object[]> type : counterTypes.entrySet()) {
            BasicScannerFactory factory = (BasicScannerFactory) type.getValue()[2];
            if (!byFactory.containsKey(factory)) {
                byFactory.put(factory, new ArrayList<ObservationClass>());
            }
            byFactory.get(factory).add(new ObservationClass(type.getKey(), (String[]) type.getValue()[0]));
        }
        for (Map.Entry<BasicScannerFactory, List<ObservationClass>> entry : byFactory.entrySet()) {
            List<ObservationClass> classes = entry.getValue();
            try {
                scanners.add(entry.getKey().create(classes.toArray(new ObservationClass[classes.size()]),
                    new ObservationObject[0], GranularityPeriod.FIFTEEN_MIN, PerformanceMonitoringState.ACTIVE, this,
                    "PMS", null));
            } catch (Exception e) {
                System.out.println("PMS: scanner refused: " + e);
            }
        }
    }

    /** Ends the current granularity period of every scanner. */
    public void endOfGranularityPeriod() {
        BasicScanner[] current;
        synchronized (this) {
            current = scanners.toArray(new BasicScanner[scanners.size()]);
        }
        for (int i = 0; i < current.length; i++) {
            current[i].endOfGranularityPeriod();
        }
    }

    public void push(MeasuredData[] data, int seqNo) {
        synchronized (reports) {
            reports.put(Integer.valueOf(seqNo), data);
            reports.notifyAll();
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String[] mos = data[i].getMoInstanceIds();
            for (int m = 0; m < mos.length; m++) {
                text.append("PMS: period ").append(seqNo).append(' ').append(mos[m]);
                if (data[i].isSuspect(mos[m])) {
                    text.append(" (suspect)");
                }
                String[] scalarNames = data[i].getScalarCounterNames();
                long[] scalarValues = data[i].getScalarCounterValues(mos[m]);
                for (int c = 0; c < scalarNames.length; c++) {
                    text.append(' ').append(scalarNames[c]).append('=').append(scalarValues[c]);
                }
                String[] pdfNames = data[i].getPdfCounterNames();
                Object[] pdfValues = data[i].getPdfCounterValues(mos[m]);
                for (int c = 0; c < pdfNames.length; c++) {
                    text.append(' ').append(pdfNames[c]).append('=')
                        .append(java.util.Arrays.toString((long[]) pdfValues[c]));
                }
                text.append('\n');
            }
        }
        System.out.print(text);
    }

    /**
     * The data pushed for a granularity period, waiting at most timeoutMs for them; null when
     * none came.
     */
    public MeasuredData[] getReport(int seqNo, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (reports) {
            while (!reports.containsKey(Integer.valueOf(seqNo))) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    reports.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return reports.get(Integer.valueOf(seqNo));
        }
    }
}
