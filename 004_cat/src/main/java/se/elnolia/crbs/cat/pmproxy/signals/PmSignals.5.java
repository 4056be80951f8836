package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

public class PmSignals {

    // Lazily resolved Class objects of the signal classes below.
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm;

    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej;

    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq;

    // --------------------------------------------------------------------------

    public static class Send {

        /**
         * Double-dispatch target. Each PmSendSignal subclass calls exactly one handler here from
         * receiveSignal. Adding a signal type means adding a method here and implementing it in
         * every receiver.
         */
        public interface PmSignalReceiver {

            void handlePmariConnToServerCfm(PmariConnToServerCfm pmSignal);

            void handlePmariConnToServerRej(PmariConnToServerRej pmSignal);

            void handlePmariRegisterAgentCfm(PmariRegisterAgentCfm pmSignal);

            void handlePmcciConnToServerReq(PmcciConnToServerReq pmSignal);

            void handlePmcciDeregisterMeasobjRcfm(
                    PmcciDeregisterMeasobjRcfm pmSignal);

            void handlePmcciFetchFrozenCountersRack(
                    PmcciFetchFrozenCountersRack pmSignal);

            void handlePmcciFetchFrozenCountersReq(
                    PmcciFetchFrozenCountersReq pmSignal);

            void handlePmcciFetchInstantCountersRack(
                    PmcciFetchInstantCountersRack pmSignal);

            void handlePmcciFetchInstantCountersReq(
                    PmcciFetchInstantCountersReq pmSignal);

            void handlePmcciFreezeCountersReq(PmcciFreezeCountersReq pmSignal);

            void handlePmcciRegisterCountersRcfm(
                    PmcciRegisterCountersRcfm pmSignal);

            void handlePmcciRegisterCountersRrej(
                    PmcciRegisterCountersRrej pmSignal);

            void handlePmcciRegisterMeasobjRcfm(
                    PmcciRegisterMeasobjRcfm pmSignal);

            void handlePmcciRegisterMeasobjRrej(
                    PmcciRegisterMeasobjRrej pmSignal);

            void handlePmcciSetActiveCountersReq(
                    PmcciSetActiveCountersReq pmSignal);
        }

        // --------------------------------------------------

        // Base class for signals that are dispatched to a PmSignalReceiver.
        public static abstract class PmSendSignal extends PmBaseSignal {

            /**
             * clazz, name and primitiveId identify the signal to the base class. Each subclass
             * passes its own Class, its simple name and the fixed primitive id from the comment
             * above it.
             */
            protected PmSendSignal(Class clazz, String name, int primitiveId) {
                super(clazz, name, primitiveId);
            }

            /**
             * Implementations log and then hand this signal to the matching handler, so the
             * receiver sees the concrete type without casting.
             */
            public abstract void receiveSignal(PmSignalReceiver signalReceiver);
        }

        // RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM, id = 24389639
        public static class PmcciRegisterMeasobjRcfm extends PmSendSignal {

            public PmcciMeasobjMappingItem[] measobjItems;

            public PmcciRegisterMeasobjRcfm() {
                // The class-name string must match this nested class's binary name, with '$'
                // separating the nested levels. Otherwise resolution by name fails at
                // construction.
                super(
                        class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterMeasobjRcfm"))
                                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm,
                        "PmcciRegisterMeasobjRcfm", 24389639);
            }

            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM");
                signalReceiver.handlePmcciRegisterMeasobjRcfm(this);
            }

            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                // The payload is read in the same order and format that onInitSend writes it.
                // Changing one side without the other breaks round-trips of this signal.
                measobjItems = readPmcciMeasobjMappingItems(sis);
                // Returning true signals that initialisation from the stream succeeded. Read
                // failures surface as IOException instead.
                return true;
            }

            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                // This mirrors onInitReceive, so a sent signal can be read back into an equal
                // object.
                writePmcciMeasobjMappingItems(sos, measobjItems);
                return true;
            }

            /**
             * Equality covers the base-class state plus the payload array, compared with isEqual
             * rather than reference equality. The instanceof check makes any other type, including
             * null, unequal.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterMeasobjRcfm) {
                    PmcciRegisterMeasobjRcfm signal = (PmcciRegisterMeasobjRcfm) obj;
                    return super.equals(obj)
                            && isEqual(measobjItems, signal.measobjItems);
                }
                return false;
            }

            /**
             * Combines the base hash with the same field equals compares, using the usual
             * 31-multiplier scheme. This keeps equal signals hashing alike; for example, base hash
             * 7 and item hash 5 give 31*7+5 = 222.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31 * hash + getHashCode(measobjItems);
                return hash;
            }

            /**
             * Text for logging: the protocol name, the two reference fields inherited from the
             * base class, then the payload.
             */
            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciRegisterMeasobjRcfm (RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  measobjItems = ");
                buffer.append(measobjItems);
                return buffer.toString();
            }
        }

        // RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ, id = 24389640
        public static class PmcciRegisterMeasobjRrej extends PmSendSignal {

            public PmErrorInfo errorItem;

            /**
             * Reject counterpart of PmcciRegisterMeasobjRcfm. Its id 24389640 directly follows the
             * confirm's 24389639.
             */
            public PmcciRegisterMeasobjRrej() {
                super(
                        class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterMeasobjRrej"))
                                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej,
                        "PmcciRegisterMeasobjRrej", 24389640);
            }

            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ");
                signalReceiver.handlePmcciRegisterMeasobjRrej(this);
            }

            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                // A reject carries a single error record instead of an array. The read and write
                // helpers must stay paired with onInitSend.
                errorItem = readPmErrorInfo(sis);
                return true;
            }

            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                writePmErrorInfo(sos, errorItem);
                return true;
            }

            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterMeasobjRrej) {
                    PmcciRegisterMeasobjRrej signal = (PmcciRegisterMeasobjRrej) obj;
                    // The error record takes part in equality. Two rejects that differ only in
                    // error detail are therefore unequal.
                    return super.equals(obj)
                            && isEqual(errorItem, signal.errorItem);
                }
                return false;
            }

            public int hashCode() {
                int hash = super.hashCode();
                // The hash must include errorItem because equals does, otherwise equal signals
                // could land in different hash buckets.
                hash = 31 * hash + getHashCode(errorItem);
                return hash;
            }

            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciRegisterMeasobjRrej (RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  errorItem = ");
                buffer.append(errorItem);
                return buffer.toString();
            }
        }

        // RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ, id = 24389643
        public static class PmcciSetActiveCountersReq extends PmSendSignal {

            public PmcciActivateCounterItem[] counterItems;

            /**
             * Its primitive id 24389643 must match what the peer expects for
             * RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ. Signals are matched on this number, not on the
             * Java class.
             */
            public PmcciSetActiveCountersReq() {
                super(
                        class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciSetActiveCountersReq"))
                                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq,
                        "PmcciSetActiveCountersReq", 24389643);
            }

            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ");
                signalReceiver.handlePmcciSetActiveCountersReq(this);
            }

            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                // Replaces any previous counterItems with the items decoded from the stream.
                counterItems = readPmcciActivateCounterItems(sis);
                return true;
            }

            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                // Writes counterItems with the helper paired to readPmcciActivateCounterItems, so
                // the receiving side decodes the same item layout.
                writePmcciActivateCounterItems(sos, counterItems);
                return true;
            }

            public boolean equals(Object obj) {
                if (obj instanceof PmcciSetActiveCountersReq) {
                    PmcciSetActiveCountersReq signal = (PmcciSetActiveCountersReq) obj;
                    return super.equals(obj)
                            && isEqual(counterItems, signal.counterItems);
                }
                return false;
            }

            public int hashCode() {
                int hash = super.hashCode();
                // The array hash comes from getHashCode, which matches the isEqual comparison used
                // in equals.
                hash = 31 * hash + getHashCode(counterItems);
                return hash;
            }

            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciSetActiveCountersReq (RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  counterItems = ");
                buffer.append(counterItems);
                return buffer.toString();
            }
        }

    }

}
