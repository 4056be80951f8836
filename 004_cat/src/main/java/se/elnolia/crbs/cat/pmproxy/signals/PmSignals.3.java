package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

public class PmSignals
{

        /**
         * These fields cache the Class objects for the nested signal types. Each one starts null
         * and is filled the first time the class$ helper is called for that name; every later use
         * reads the cached value.
         */
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej;
        static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq;

        // Static nested class Send.
        public static class Send

        {
                /**
                 * Each descriptor ties a signal number to a short name, a protocol constant name
                 * and the class that models it. The numbers are not in ascending order here
                 * (24389652 comes before 24389648), so any lookup over this array cannot assume it
                 * is sorted. Adding a new signal class means adding an entry here as well, with
                 * the same number that its constructor passes to super.
                 */
                public static final PmSignalDescriptor SignalDescriptors[] = {new PmSignalDescriptor(24389377, "PmariConnToServerCfm", "RBS_IW_PMARI_CONN_TO_SERVER_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariConnToServerCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm), new PmSignalDescriptor(24389378, "PmariConnToServerRej", "RBS_IW_PMARI_CONN_TO_SERVER_REJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariConnToServerRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej), new PmSignalDescriptor(24389380, "PmariRegisterAgentCfm", "RBS_IW_PMARI_REGISTER_AGENT_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariRegisterAgentCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm), new PmSignalDescriptor(24389632, "PmcciConnToServerReq", "RBS_IW_PMCCI_CONN_TO_SERVER_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciConnToServerReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq), new PmSignalDescriptor(24389642, "PmcciDeregisterMeasobjRcfm", "RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciDeregisterMeasobjRcfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm), new PmSignalDescriptor(24389652, "PmcciFetchFrozenCountersRack", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciFetchFrozenCountersRack")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack), new PmSignalDescriptor(24389648, "PmcciFetchFrozenCountersReq", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciFetchFrozenCountersReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq), new PmSignalDescriptor(24389657, "PmcciFetchInstantCountersRack", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciFetchInstantCountersRack")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack), new PmSignalDescriptor(24389653, "PmcciFetchInstantCountersReq", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciFetchInstantCountersReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq), new PmSignalDescriptor(24389646, "PmcciFreezeCountersReq", "RBS_IW_PMCCI_FREEZE_COUNTERS_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciFreezeCountersReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq), new PmSignalDescriptor(24389636, "PmcciRegisterCountersRcfm", "RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterCountersRcfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm), new PmSignalDescriptor(24389637, "PmcciRegisterCountersRrej", "RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterCountersRrej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej), new PmSignalDescriptor(24389639, "PmcciRegisterMeasobjRcfm", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterMeasobjRcfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm), new PmSignalDescriptor(24389640, "PmcciRegisterMeasobjRrej", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciRegisterMeasobjRrej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej), new PmSignalDescriptor(24389643, "PmcciSetActiveCountersReq", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmcciSetActiveCountersReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq)};

                /**
                 * Dispatches a signal to the handler method on the receiver that matches its type.
                 * It returns true only when the signal belongs to this Send group and has been
                 * handed on. Any other PmBaseSignal, including null, is left alone and the method
                 * returns false, so the caller can try a different group.
                 */
                public static boolean receiveSignal(PmSignalReceiver signalReceiver, PmBaseSignal signal)
                {
                        if (signal instanceof PmSendSignal)
                        {
                                ((PmSendSignal) signal).receiveSignal(signalReceiver);
                                return true;
                        }
                        return false;
                }

                /**
                 * This is the common base for every signal in the Send group. Each subclass has to
                 * route itself to exactly one handler on PmSignalReceiver, and that routing is
                 * what makes the instanceof dispatch above work.
                 */
                public abstract static class PmSendSignal extends PmBaseSignal
                {
                        /**
                         * The class, name and number passed in here must match the descriptor
                         * entry for the same signal in SignalDescriptors.
                         */
                        protected PmSendSignal(Class cls, String sigName, int sigNo)
                        {
                                super(cls, sigName, sigNo);
                        }

                        abstract public void receiveSignal(PmSignalReceiver signalReceiver);
                }

                /**
                 * This signal carries the protocol revision chosen in reply to a connect-to-server
                 * request. Its number, 24389377, must stay in line with its SignalDescriptors
                 * entry.
                 */
                public static class PmariConnToServerCfm extends PmSendSignal
                {
                        /**
                         * Held in a long so that the full unsigned 32-bit range fits. The wire
                         * format is U32, so values outside 0 to 4294967295 cannot be carried
                         * faithfully.
                         */
                        public long selectedProtocolRevision;

                        public PmariConnToServerCfm()
                        {
                                super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariConnToServerCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm, "PmariConnToServerCfm", 24389377);
                        }

                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_CONN_TO_SERVER_CFM");
                                signalReceiver.handlePmariConnToServerCfm(this);
                        }

                        /**
                         * Reads the payload fields in wire order. This signal has a single U32
                         * field. Returning true reports that the signal was built from the stream.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                selectedProtocolRevision = PmSignals.readU32(sis);
                                return true;
                        }

                        /**
                         * Must write fields in the same order and with the same widths that
                         * onInitReceive reads them. Otherwise a round trip through the stream
                         * would misalign the fields.
                         */
                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                PmSignals.writeU32(sos, selectedProtocolRevision);
                                return true;
                        }

                        /**
                         * Two signals are equal only when they have the same concrete type, the
                         * base-class state matches and the revision values match. A subclass or
                         * any other type never compares equal.
                         */
                        public boolean equals(Object other)
                        {
                                if (other instanceof PmariConnToServerCfm)
                                {
                                        PmariConnToServerCfm o = (PmariConnToServerCfm) other;
                                        return super.equals(other) && PmSignals.isEqual(selectedProtocolRevision, o.selectedProtocolRevision);
                                }
                                return false;
                        }

                        /**
                         * Must stay consistent with equals. It starts from the base hash and folds
                         * in every field that equals compares, using the usual 31 multiplier.
                         */
                        public int hashCode()
                        {
                                int hash = super.hashCode();
                                hash = 31 * hash + PmSignals.getHashCode(selectedProtocolRevision);
                                return hash;
                        }

                        /**
                         * Builds a multi-line, human-readable dump for logs. The first line gives
                         * the short name and the protocol constant. After it come the inherited
                         * references and then each payload field, one per line.
                         */
                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariConnToServerCfm (RBS_IW_PMARI_CONN_TO_SERVER_CFM)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                buffer.append("\n  selectedProtocolRevision = ");
                                buffer.append(selectedProtocolRevision);
                                return buffer.toString();
                        }
                }

                /**
                 * Rejection reply to a connect-to-server request. Its only payload is an error
                 * code, and its number is 24389378.
                 */
                public static class PmariConnToServerRej extends PmSendSignal
                {
                        /**
                         * Unsigned 32-bit on the wire, stored in a long for the same reason as
                         * selectedProtocolRevision.
                         */
                        public long errorCode;

                        public PmariConnToServerRej()
                        {
                                super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariConnToServerRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej, "PmariConnToServerRej", 24389378);
                        }

                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_CONN_TO_SERVER_REJ");
                                signalReceiver.handlePmariConnToServerRej(this);
                        }

                        /**
                         * A single U32 error code. The read order must mirror onInitSend.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                errorCode = PmSignals.readU32(sis);
                                return true;
                        }

                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                PmSignals.writeU32(sos, errorCode);
                                return true;
                        }

                        /**
                         * Compares the base state plus errorCode, and only against the exact same
                         * signal type.
                         */
                        public boolean equals(Object other)
                        {
                                if (other instanceof PmariConnToServerRej)
                                {
                                        PmariConnToServerRej o = (PmariConnToServerRej) other;
                                        return super.equals(other) && PmSignals.isEqual(errorCode, o.errorCode);
                                }
                                return false;
                        }

                        /**
                         * Combines the base hash with errorCode so that it agrees with equals.
                         */
                        public int hashCode()
                        {
                                int hash = super.hashCode();
                                hash = 31 * hash + PmSignals.getHashCode(errorCode);
                                return hash;
                        }

                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariConnToServerRej (RBS_IW_PMARI_CONN_TO_SERVER_REJ)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                buffer.append("\n  errorCode = ");
                                buffer.append(errorCode);
                                return buffer.toString();
                        }
                }

                /**
                 * Confirmation that carries no payload of its own. Its number, 24389380, skips
                 * 24389379 in this group. It defines no equals or hashCode, so comparisons rely
                 * only on what PmBaseSignal provides.
                 */
                public static class PmariRegisterAgentCfm extends PmSendSignal
                {

                        public PmariRegisterAgentCfm()
                        {
                                super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Send$PmariRegisterAgentCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm, "PmariRegisterAgentCfm", 24389380);
                        }

                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_REGISTER_AGENT_CFM");
                                signalReceiver.handlePmariRegisterAgentCfm(this);
                        }

                        /**
                         * There is no payload to read. It still returns true so that an empty
                         * signal counts as received successfully.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                return true;
                        }

                        /**
                         * There is no payload to write. The receive side likewise expects zero
                         * payload bytes.
                         */
                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                return true;
                        }

                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariRegisterAgentCfm (RBS_IW_PMARI_REGISTER_AGENT_CFM)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                return buffer.toString();
                        }
                }

        }

}// class PmSignals
