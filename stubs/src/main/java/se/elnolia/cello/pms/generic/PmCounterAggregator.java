package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: the PM counter aggregator, the node process that holds the PM
 * counters of the MOs and offers them to the PM application over PMARI and PMCCI signals.
 */

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.OseProcess;
import enea.ose.system.SignalRegistry;
import enea.ose.system.ThisProcess;
import enea.ose.system.UnlinkedSignal;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.moframework.csnotifications.CSNotificationSubscriberMgrFactory;
import se.elnolia.cello.moframework.csnotifications.SubscriptionFilter;
import se.elnolia.cello.moframework.csnotifications.TopologyAndAVCSubscriber;
import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.cello.support.sigutil.SignalHelper;

/**
 * Registers with the PM application the counter types that were registered with the PM service,
 * and as measurement objects the MOs of those classes in the MO tree, each as the MO tree tells
 * that it is made or taken away (its create or delete notification waits for the PM application's
 * confirmation); then
 * answers the application's session: counter activation, freeze, and fetch of frozen and instant
 * counter values. This stand-in measures nothing, so every counter of every measurement object
 * keeps the initial value that its registration gives.
 */
public class PmCounterAggregator implements Runnable, TopologyAndAVCSubscriber {

    static final String SERVICE_NAME = "PMS_PM_COUNTER_AGGREGATOR";
    private static final String PM_APPLICATION_SERVICE_NAME = "CAT_PM_APPLICATION_SERVICE_NAME";
    private static final long WAIT_MS = 10000;
    /** How long a receive waits while connecting. */
    private static final int SCAN_MS = 100;
    private static final int MAX_MO_INSTANCES = 8192;
    /** The initial value of every counter, as registered. */
    private static final long INITIAL_VALUE = 0;

    // PMARI and PMCCI signal numbers.
    static final int PMARI_CONN_TO_SERVER_REQ = 24389376;
    static final int PMARI_CONN_TO_SERVER_CFM = 24389377;
    static final int PMARI_CONN_TO_SERVER_REJ = 24389378;
    static final int PMARI_REGISTER_AGENT_REQ = 24389379;
    static final int PMARI_REGISTER_AGENT_CFM = 24389380;
    static final int PMCCI_CONN_TO_SERVER_REQ = 24389632;
    static final int PMCCI_CONN_TO_SERVER_CFM = 24389633;
    static final int PMCCI_REGISTER_COUNTERS_RCFM = 24389636;
    static final int PMCCI_REGISTER_COUNTERS_RREJ = 24389637;
    static final int PMCCI_REGISTER_MEASOBJ_RREQ = 24389638;
    static final int PMCCI_REGISTER_MEASOBJ_RCFM = 24389639;
    static final int PMCCI_REGISTER_MEASOBJ_RREJ = 24389640;
    static final int PMCCI_DEREGISTER_MEASOBJ_RREQ = 24389641;
    static final int PMCCI_DEREGISTER_MEASOBJ_RCFM = 24389642;
    static final int PMCCI_SET_ACTIVE_COUNTERS_REQ = 24389643;
    static final int PMCCI_SET_ACTIVE_COUNTERS_CFM = 24389644;
    static final int PMCCI_FREEZE_COUNTERS_REQ = 24389646;
    static final int PMCCI_FREEZE_COUNTERS_CFM = 24389647;
    static final int PMCCI_FETCH_FROZEN_COUNTERS_REQ = 24389648;
    static final int PMCCI_FETCH_FROZEN_COUNTERS_CFM = 24389649;
    static final int PMCCI_FETCH_FROZEN_COUNTERS_RDATA = 24389651;
    static final int PMCCI_FETCH_FROZEN_COUNTERS_RACK = 24389652;
    static final int PMCCI_FETCH_INSTANT_COUNTERS_REQ = 24389653;
    static final int PMCCI_FETCH_INSTANT_COUNTERS_CFM = 24389654;
    static final int PMCCI_FETCH_INSTANT_COUNTERS_REJ = 24389655;
    static final int PMCCI_FETCH_INSTANT_COUNTERS_RDATA = 24389656;
    static final int PMCCI_FETCH_INSTANT_COUNTERS_RACK = 24389657;
    static final int PMCCI_REGISTER_COUNTERS_RREQ2 = 24389658;

    /** MO class name to { String[] counter names, int[] multiplicities, ... }, in class id order. */
    private final Map<String, Object[]> counterTypes;
    private final String[] classNames;
    /** Per class id: the counter id of each counter; a counter of multiplicity m takes m ids. */
    private final int[][] counterIds;
    private final SignalRegistry registry = new SignalRegistry();

    /** Per class id: LDN to MO instance id, of the registered measurement objects. */
    private final List<Map<String, Long>> measurementObjects = new ArrayList<Map<String, Long>>();
    /** Active counters, as class id * 65536 + counter id. */
    private final Set<Integer> activeCounters = new HashSet<Integer>();
    /** The values frozen by the last freeze: { class id, counter id, instance id, value }. */
    private final List<long[]> frozen = new ArrayList<long[]>();

    private OseProcess application;
    private OseProcess self;
    private long connectionRef;
    private long procedureRef;
    /** The last procedure of this aggregator that the PM application confirmed. */
    private long confirmedRef;
    private boolean running;
    private String failure;

    PmCounterAggregator(Map<String, Object[]> counterTypes) {
        this.counterTypes = counterTypes;
        classNames = counterTypes.keySet().toArray(new String[counterTypes.size()]);
        counterIds = new int[classNames.length][];
        for (int c = 0; c < classNames.length; c++) {
            int[] multiplicities = (int[]) counterTypes.get(classNames[c])[1];
            counterIds[c] = new int[multiplicities.length];
            int next = 0;
            for (int i = 0; i < multiplicities.length; i++) {
                counterIds[c][i] = next;
                next += multiplicities[i];
            }
            measurementObjects.add(new LinkedHashMap<String, Long>());
        }
        Class[] received = { PmariConnToServerCfm.class, PmariConnToServerRej.class, PmariRegisterAgentCfm.class,
            PmcciConnToServerReq.class, PmcciRegisterCountersRcfm.class, PmcciRegisterCountersRrej.class,
            PmcciRegisterMeasobjRcfm.class, PmcciRegisterMeasobjRrej.class, PmcciDeregisterMeasobjRcfm.class,
            PmcciSetActiveCountersReq.class, PmcciFreezeCountersReq.class, PmcciFetchFrozenCountersReq.class,
            PmcciFetchFrozenCountersRack.class, PmcciFetchInstantCountersReq.class, PmcciFetchInstantCountersRack.class };
        for (int i = 0; i < received.length; i++) {
            registry.add(received[i]);
        }
    }

    /**
     * Starts the aggregator's process and waits until its counters are registered with the PM
     * application and the first activation is confirmed. Does nothing without counter types.
     */
    void start() {
        if (classNames.length == 0) {
            return;
        }
        Thread thread = new Thread(this, "PmCounterAggregator");
        thread.setDaemon(true);
        thread.start();
        synchronized (this) {
            long end = System.currentTimeMillis() + WAIT_MS;
            while (!running && failure == null && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (!running) {
            System.out.println("PMS: counter aggregator not running: " + (failure == null ? "no answer" : failure));
        }
    }

    private synchronized void setRunning(boolean isRunning, String reason) {
        running = isRunning;
        failure = reason;
        notifyAll();
    }

    public void run() {
        try {
            self = ThisProcess.getThisProcess();
            OseNameServer.addService(SERVICE_NAME);
            application = OseNameServer.lookup(PM_APPLICATION_SERVICE_NAME);
            if (application == null) {
                setRunning(false, "no " + PM_APPLICATION_SERVICE_NAME);
                return;
            }
            if (!connect()) {
                return;
            }
            while (true) {
                handle((ReceivedSignal) ThisProcess.receive(registry));
            }
        } catch (IOException e) {
            setRunning(false, e.toString());
        }
    }

    /** PMARI: connects to the PM application and registers this aggregator's PMCCI service. */
    private boolean connect() throws IOException {
        SignalOutputStream out = header(1, 0);
        out.align(4);
        out.writeU32(1);
        out.writeU32(1);
        send(PMARI_CONN_TO_SERVER_REQ, out);
        ReceivedSignal cfm = await(PMARI_CONN_TO_SERVER_CFM, PMARI_CONN_TO_SERVER_REJ);
        if (cfm == null || cfm.getSigNo() != PMARI_CONN_TO_SERVER_CFM) {
            setRunning(false, "PMARI connection refused");
            return false;
        }
        out = header(2, cfm.connectionRef);
        writeString(out, SERVICE_NAME);
        send(PMARI_REGISTER_AGENT_REQ, out);
        return await(PMARI_REGISTER_AGENT_CFM, PMARI_REGISTER_AGENT_CFM) != null;
    }

    /** Receives the first of two signals, handling any other signal that comes first. */
    private ReceivedSignal await(int sigNo, int otherSigNo) throws IOException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            ReceivedSignal signal = (ReceivedSignal) ThisProcess.receive(registry, SCAN_MS);
            if (signal == null) {
                continue;
            }
            if (signal.getSigNo() == sigNo || signal.getSigNo() == otherSigNo) {
                return signal;
            }
            handle(signal);
        }
        setRunning(false, "no answer to signal " + sigNo);
        return null;
    }

    private synchronized void handle(ReceivedSignal signal) throws IOException {
        SignalInputStream in = signal.in();
        switch (signal.getSigNo()) {
        case PMCCI_CONN_TO_SERVER_REQ:
            connectionRef = signal.connectionRef;
            send(PMCCI_CONN_TO_SERVER_CFM, withU32(header(signal.procedureRef, connectionRef), 2));
            registerCounters();
            break;
        case PMCCI_REGISTER_COUNTERS_RREJ:
        case PMCCI_REGISTER_MEASOBJ_RREJ:
            in.align(4);
            setRunning(false, "registration rejected: " + readString(in));
            break;
        case PMCCI_REGISTER_COUNTERS_RCFM:
        case PMCCI_REGISTER_MEASOBJ_RCFM:
        case PMCCI_DEREGISTER_MEASOBJ_RCFM:
            confirmedRef = signal.procedureRef;
            notifyAll();
            break;
        case PMCCI_SET_ACTIVE_COUNTERS_REQ:
            activeCounters.clear();
            in.align(2);
            int items = in.readU16();
            for (int i = 0; i < items; i++) {
                in.align(4);
                int classId = readU16(in);
                int counterId = readU16(in);
                activeCounters.add(Integer.valueOf(classId * 65536 + counterId));
            }
            send(PMCCI_SET_ACTIVE_COUNTERS_CFM, header(signal.procedureRef, connectionRef));
            if (!running) {
                SubscriptionFilter filter = new SubscriptionFilter();
                filter.setMoTypes(classNames);
                CSNotificationSubscriberMgrFactory.createCSNotificationSubscriberMgr().register(this, filter);
                updateMeasurementObjects();
                setRunning(true, null);
            }
            break;
        case PMCCI_FREEZE_COUNTERS_REQ:
            freeze();
            send(PMCCI_FREEZE_COUNTERS_CFM, header(signal.procedureRef, connectionRef));
            break;
        case PMCCI_FETCH_FROZEN_COUNTERS_REQ:
            sendFrozen(signal.procedureRef);
            break;
        case PMCCI_FETCH_INSTANT_COUNTERS_REQ:
            sendInstant(signal.procedureRef, in);
            break;
        default:
            // Confirmations and acknowledgements need no answer.
            break;
        }
    }

    private void registerCounters() throws IOException {
        SignalOutputStream out = header(++procedureRef, connectionRef);
        writeU16(out, 0);
        writeU16(out, classNames.length);
        for (int c = 0; c < classNames.length; c++) {
            String[] names = (String[]) counterTypes.get(classNames[c])[0];
            int[] multiplicities = (int[]) counterTypes.get(classNames[c])[1];
            out.align(4);
            writeU16(out, c);
            writeFixedString(out, classNames[c], 60);
            out.align(4);
            out.writeU32(MAX_MO_INSTANCES);
            writeU16(out, names.length);
            for (int i = 0; i < names.length; i++) {
                out.align(4);
                writeU16(out, counterIds[c][i]);
                writeU16(out, 1); // collection method
                writeU16(out, 1); // aggregation type
                writeU16(out, multiplicities[i]);
                writeU16(out, 0); // compressed format supported
                writeU16(out, 8); // size
                writeU16(out, 0); // internal counter
                writeU16(out, 1); // reset at end of ROP
                writeFixedString(out, names[i], 50);
                writeValue(out, INITIAL_VALUE);
            }
        }
        send(PMCCI_REGISTER_COUNTERS_RREQ2, out);
    }

    /** Registers the MOs of the counters' classes that are new, and deregisters those gone. */
    private void updateMeasurementObjects() throws IOException {
        List<Object[]> added = new ArrayList<Object[]>();
        List<Object[]> removed = new ArrayList<Object[]>();
        for (int c = 0; c < classNames.length; c++) {
            Map<String, Long> registered = measurementObjects.get(c);
            List<String> present = listMos(classNames[c]);
            for (Iterator<Map.Entry<String, Long>> it = registered.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Long> mo = it.next();
                if (!present.contains(mo.getKey())) {
                    removed.add(new Object[] { Integer.valueOf(c), mo.getValue(), mo.getKey() });
                    it.remove();
                }
            }
            for (String ldn : present) {
                if (!registered.containsKey(ldn)) {
                    long instanceId = 1;
                    while (registered.containsValue(Long.valueOf(instanceId))) {
                        instanceId++;
                    }
                    registered.put(ldn, Long.valueOf(instanceId));
                    added.add(new Object[] { Integer.valueOf(c), Long.valueOf(instanceId), ldn });
                }
            }
        }
        if (!removed.isEmpty()) {
            SignalOutputStream out = header(++procedureRef, connectionRef);
            writeMeasurementObjects(out, removed);
            send(PMCCI_DEREGISTER_MEASOBJ_RREQ, out);
        }
        if (!added.isEmpty()) {
            SignalOutputStream out = header(++procedureRef, connectionRef);
            writeU16(out, 0);
            writeMeasurementObjects(out, added);
            send(PMCCI_REGISTER_MEASOBJ_RREQ, out);
        }
    }

    public void moCreated(String ldn) {
        updateNow();
    }

    public void moDeleted(String ldn) {
        updateNow();
    }

    public void moChanged(String ldn, List attributeNameValueList) {
    }

    public void queueOverflow() {
    }

    /** Registers the MOs made and deregisters those taken away, and waits until the PM application confirms. */
    private synchronized void updateNow() {
        if (!running) {
            return;
        }
        try {
            updateMeasurementObjects();
        } catch (IOException e) {
            setRunning(false, e.toString());
        }
        long end = System.currentTimeMillis() + WAIT_MS;
        while (running && confirmedRef < procedureRef && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void writeMeasurementObjects(SignalOutputStream out, List<Object[]> mos) throws IOException {
        writeU16(out, mos.size());
        for (Object[] mo : mos) {
            out.align(4);
            writeU16(out, ((Integer) mo[0]).intValue());
            out.align(4);
            out.writeU32(((Long) mo[1]).longValue());
            writeFixedString(out, (String) mo[2], 128);
        }
    }

    /** Keeps the present values of the active counters of every measurement object. */
    private void freeze() {
        frozen.clear();
        for (int c = 0; c < classNames.length; c++) {
            String[] names = (String[]) counterTypes.get(classNames[c])[0];
            int[] multiplicities = (int[]) counterTypes.get(classNames[c])[1];
            for (Map.Entry<String, Long> mo : measurementObjects.get(c).entrySet()) {
                for (int i = 0; i < names.length; i++) {
                    if (!activeCounters.contains(Integer.valueOf(c * 65536 + counterIds[c][i]))) {
                        continue;
                    }
                    for (int v = 0; v < multiplicities[i]; v++) {
                        frozen.add(new long[] { c, counterIds[c][i] + v, mo.getValue().longValue(), INITIAL_VALUE });
                    }
                }
            }
        }
    }

    private void sendFrozen(long procedure) throws IOException {
        send(PMCCI_FETCH_FROZEN_COUNTERS_CFM, header(procedure, connectionRef));
        SignalOutputStream out = header(procedure, connectionRef);
        writeU16(out, 0);
        writeU16(out, frozen.size());
        for (long[] item : frozen) {
            out.align(4);
            writeU16(out, (int) item[0]);
            writeU16(out, (int) item[1]);
            out.align(4);
            out.writeU32(item[2]);
            writeValue(out, item[3]);
        }
        send(PMCCI_FETCH_FROZEN_COUNTERS_RDATA, out);
    }

    private void sendInstant(long procedure, SignalInputStream in) throws IOException {
        int classId = readU16(in);
        in.align(4);
        long instanceId = in.readU32();
        in.align(2);
        int count = in.readU16();
        in.align(4);
        int[] requested = in.readU16Array(count);
        String ldn = null;
        if (classId < classNames.length) {
            for (Map.Entry<String, Long> mo : measurementObjects.get(classId).entrySet()) {
                if (mo.getValue().longValue() == instanceId) {
                    ldn = mo.getKey();
                }
            }
        }
        List<long[]> items = new ArrayList<long[]>();
        for (int r = 0; ldn != null && r < requested.length; r++) {
            int index = indexOfCounter(classId, requested[r]);
            if (index < 0) {
                ldn = null;
                break;
            }
            int multiplicity = ((int[]) counterTypes.get(classNames[classId])[1])[index];
            for (int v = 0; v < multiplicity; v++) {
                items.add(new long[] { requested[r] + v, INITIAL_VALUE });
            }
        }
        SignalOutputStream out = header(procedure, connectionRef);
        writeU16(out, classId);
        out.align(4);
        out.writeU32(instanceId);
        if (ldn == null) {
            out.align(4);
            writeString(out, "Unknown measurement object or counter");
            send(PMCCI_FETCH_INSTANT_COUNTERS_REJ, out);
            return;
        }
        send(PMCCI_FETCH_INSTANT_COUNTERS_CFM, out);
        out = header(procedure, connectionRef);
        writeU16(out, classId);
        out.align(4);
        out.writeU32(instanceId);
        writeU16(out, 0);
        writeU16(out, items.size());
        for (long[] item : items) {
            out.align(4);
            writeU16(out, (int) item[0]);
            writeValue(out, item[1]);
        }
        send(PMCCI_FETCH_INSTANT_COUNTERS_RDATA, out);
    }

    /** The LDNs of the MOs of a class in the MO tree. */
    private static List<String> listMos(String moClass) {
        List<String> ldns = new ArrayList<String>();
        MoIterator mos = MoRepository.instance().lookupType(moClass);
        while (mos.hasMoreElements()) {
            ManagedObject mo = mos.nextMo();
            if (!mo.isRemoved()) {
                ldns.add(mo.getLocalDistinguishedName());
            }
        }
        return ldns;
    }

    private int indexOfCounter(int classId, int counterId) {
        for (int i = 0; i < counterIds[classId].length; i++) {
            if (counterIds[classId][i] == counterId) {
                return i;
            }
        }
        return -1;
    }

    // ---- signal layout: each value aligned to its own size, lists counted by a U16 ----

    private static SignalOutputStream header(long procedure, long connection) throws IOException {
        SignalOutputStream out = new SignalOutputStream();
        out.writeU32(procedure);
        out.writeU32(connection);
        return out;
    }

    private static SignalOutputStream withU32(SignalOutputStream out, long value) throws IOException {
        out.align(4);
        out.writeU32(value);
        return out;
    }

    private static void writeU16(SignalOutputStream out, int value) throws IOException {
        out.align(2);
        out.writeU16(value);
    }

    private static int readU16(SignalInputStream in) throws IOException {
        in.align(2);
        return in.readU16();
    }

    /** A 64-bit value as a signed high word and an unsigned low word. */
    private static void writeValue(SignalOutputStream out, long value) throws IOException {
        out.align(4);
        out.writeS32((int) (value >> 32));
        out.writeU32(value & 0xffffffffL);
    }

    private static void writeString(SignalOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes();
        out.align(4);
        out.writeU32(bytes.length);
        out.writeS8Array(bytes);
    }

    private static String readString(SignalInputStream in) throws IOException {
        in.align(4);
        return new String(in.readS8Array((int) in.readU32())).trim();
    }

    private static void writeFixedString(SignalOutputStream out, String value, int size) throws IOException {
        byte[] bytes = value.getBytes();
        byte[] field = new byte[size];
        System.arraycopy(bytes, 0, field, 0, Math.min(size, bytes.length));
        out.align(4);
        out.writeS8Array(field);
    }

    private void send(int sigNo, SignalOutputStream payload) {
        SignalHelper.sendWithSender(self, application, new SentSignal(sigNo, payload.toByteArray()));
    }

    /** A signal to the PM application, with its payload already laid out. */
    static class SentSignal extends UnlinkedSignal {
        private final byte[] payload;

        SentSignal(int sigNo, byte[] payload) {
            super(sigNo);
            this.payload = payload;
        }

        protected void initSend() {
            try {
                getSignalOutputStream().writeS8Array(payload);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A signal from the PM application: its header is read, the rest stays in in(). */
    public static class ReceivedSignal extends UnlinkedSignal {
        long procedureRef;
        long connectionRef;

        protected ReceivedSignal(int sigNo) {
            super(sigNo);
        }

        SignalInputStream in() {
            return getSignalInputStream();
        }

        protected void initReceive() {
            try {
                procedureRef = getSignalInputStream().readU32();
                connectionRef = getSignalInputStream().readU32();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // The signals received, one class a signal number as the signal registry needs.
    public static class PmariConnToServerCfm extends ReceivedSignal { public PmariConnToServerCfm() { super(PMARI_CONN_TO_SERVER_CFM); } }
    public static class PmariConnToServerRej extends ReceivedSignal { public PmariConnToServerRej() { super(PMARI_CONN_TO_SERVER_REJ); } }
    public static class PmariRegisterAgentCfm extends ReceivedSignal { public PmariRegisterAgentCfm() { super(PMARI_REGISTER_AGENT_CFM); } }
    public static class PmcciConnToServerReq extends ReceivedSignal { public PmcciConnToServerReq() { super(PMCCI_CONN_TO_SERVER_REQ); } }
    public static class PmcciRegisterCountersRcfm extends ReceivedSignal { public PmcciRegisterCountersRcfm() { super(PMCCI_REGISTER_COUNTERS_RCFM); } }
    public static class PmcciRegisterCountersRrej extends ReceivedSignal { public PmcciRegisterCountersRrej() { super(PMCCI_REGISTER_COUNTERS_RREJ); } }
    public static class PmcciRegisterMeasobjRcfm extends ReceivedSignal { public PmcciRegisterMeasobjRcfm() { super(PMCCI_REGISTER_MEASOBJ_RCFM); } }
    public static class PmcciRegisterMeasobjRrej extends ReceivedSignal { public PmcciRegisterMeasobjRrej() { super(PMCCI_REGISTER_MEASOBJ_RREJ); } }
    public static class PmcciDeregisterMeasobjRcfm extends ReceivedSignal { public PmcciDeregisterMeasobjRcfm() { super(PMCCI_DEREGISTER_MEASOBJ_RCFM); } }
    public static class PmcciSetActiveCountersReq extends ReceivedSignal { public PmcciSetActiveCountersReq() { super(PMCCI_SET_ACTIVE_COUNTERS_REQ); } }
    public static class PmcciFreezeCountersReq extends ReceivedSignal { public PmcciFreezeCountersReq() { super(PMCCI_FREEZE_COUNTERS_REQ); } }
    public static class PmcciFetchFrozenCountersReq extends ReceivedSignal { public PmcciFetchFrozenCountersReq() { super(PMCCI_FETCH_FROZEN_COUNTERS_REQ); } }
    public static class PmcciFetchFrozenCountersRack extends ReceivedSignal { public PmcciFetchFrozenCountersRack() { super(PMCCI_FETCH_FROZEN_COUNTERS_RACK); } }
    public static class PmcciFetchInstantCountersReq extends ReceivedSignal { public PmcciFetchInstantCountersReq() { super(PMCCI_FETCH_INSTANT_COUNTERS_REQ); } }
    public static class PmcciFetchInstantCountersRack extends ReceivedSignal { public PmcciFetchInstantCountersRack() { super(PMCCI_FETCH_INSTANT_COUNTERS_RACK); } }
}
