package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class PmSignals
{
    public static class Receive
    {

        /**
         * Dispatches a signal to the receiver only if it is one of the receivable types. Returns
         * false for any other PmBaseSignal, leaving it unhandled and without calling the receiver,
         * so the caller can treat it in some other way.
         */
        public static boolean receiveSignal(PmSignalReceiver signalReceiver, PmBaseSignal signal)
        {
            if(signal instanceof PmReceiveSignal)
            {
                ((PmReceiveSignal)signal).receiveSignal(signalReceiver);
                return true;
            } else
            {
                return false;
            }
        }

        /**
         * Base for signals this side accepts. Each subclass routes itself to its own handler
         * method on the receiver, so adding a signal type needs both a subclass and a matching
         * handler.
         */
        public static abstract class PmReceiveSignal extends PmBaseSignal
        {

            public abstract void receiveSignal(PmSignalReceiver pmsignalreceiver);

            /**
             * Takes the concrete class, the short signal name and the numeric signal id, passing
             * them unchanged to the base signal.
             */
            protected PmReceiveSignal(Class c, String s, int i)
            {
                super(c, s, i);
            }
        }

        public static class PmariConnToServerReq extends PmReceiveSignal
        {

            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMARI_CONN_TO_SERVER_REQ");
                signalReceiver.handlePmariConnToServerReq(this);
            }

            /**
             * Reads the body in wire order. The list of revisions is the only field, so reading
             * and writing must use the same array encoding to stay symmetric.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                supportedProtocolRevisionsList = PmSignals.readU32Array(sis);
                return true;
            }

            /**
             * Writes exactly what onInitReceive reads, so a sent signal can be read back as an
             * equal one.
             */
            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeU32Array(sos, supportedProtocolRevisionsList);
                return true;
            }

            /**
             * Equality adds the revision list to the base comparison. The instanceof check makes
             * any other type, and null, unequal.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmariConnToServerReq)
                {
                    PmariConnToServerReq o = (PmariConnToServerReq)other;
                    return super.equals(other) && PmSignals.isEqual(supportedProtocolRevisionsList, o.supportedProtocolRevisionsList);
                } else
                {
                    return false;
                }
            }

            /**
             * Mixes the same fields that equals compares, using the usual 31 multiplier, so equal
             * signals give equal hashes. With a base hash of h and a list hash of k, the result is
             * 31*h + k.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(supportedProtocolRevisionsList);
                return hash;
            }

            /**
             * Builds a readable dump of the references and the body for logging. Arrays.toString
             * prints "null" when the list was never set.
             */
            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmariConnToServerReq (RBS_IW_PMARI_CONN_TO_SERVER_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  supportedProtocolRevisionsList = ");
                buffer.append(Arrays.toString(supportedProtocolRevisionsList));
                return buffer.toString();
            }

            /**
             * Revisions are held in longs because the wire values are unsigned 32-bit and may not
             * fit in an int.
             */
            public long supportedProtocolRevisionsList[];

            public PmariConnToServerReq()
            {
                // The class is looked up and cached on first construction. The id 24389376 must
                // equal the one given for this signal in SignalDescriptors.
                super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq == null ? (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmariConnToServerReq")) : PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq, "PmariConnToServerReq", 24389376);
            }
        }

        public static class PmariRegisterAgentReq extends PmReceiveSignal
        {

            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMARI_REGISTER_AGENT_REQ");
                signalReceiver.handlePmariRegisterAgentReq(this);
            }

            /**
             * The server instance name is the whole body, read as one string.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                serverInstanceName = PmSignals.readString(sis);
                return true;
            }

            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeString(sos, serverInstanceName);
                return true;
            }

            /**
             * Compares the instance name through isEqual on top of the base fields, so two signals
             * with different names are never equal.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmariRegisterAgentReq)
                {
                    PmariRegisterAgentReq o = (PmariRegisterAgentReq)other;
                    return super.equals(other) && PmSignals.isEqual(serverInstanceName, o.serverInstanceName);
                } else
                {
                    return false;
                }
            }

            /**
             * Kept in step with equals: the same name field is folded in with the 31 multiplier.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(serverInstanceName);
                return hash;
            }

            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmariRegisterAgentReq (RBS_IW_PMARI_REGISTER_AGENT_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  serverInstanceName = ");
                buffer.append(serverInstanceName);
                return buffer.toString();
            }

            public String serverInstanceName;

            public PmariRegisterAgentReq()
            {
                // The id 24389379 must equal the one given for this signal in SignalDescriptors.
                super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq == null ? (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmariRegisterAgentReq")) : PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq, "PmariRegisterAgentReq", 24389379);
            }
        }

        public static class PmcciConnToServerCfm extends PmReceiveSignal
        {

            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_CONN_TO_SERVER_CFM");
                signalReceiver.handlePmcciConnToServerCfm(this);
            }

            /**
             * The body is a single unsigned 32-bit revision, widened to long.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                selectedProtocolRevision = PmSignals.readU32(sis);
                return true;
            }

            /**
             * Mirrors onInitReceive so a written confirm reads back unchanged.
             */
            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeU32(sos, selectedProtocolRevision);
                return true;
            }

            /**
             * The selected revision takes part in equality together with the base fields.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmcciConnToServerCfm)
                {
                    PmcciConnToServerCfm o = (PmcciConnToServerCfm)other;
                    return super.equals(other) && PmSignals.isEqual(selectedProtocolRevision, o.selectedProtocolRevision);
                } else
                {
                    return false;
                }
            }

            /**
             * Uses the same field as equals so hash-based collections stay consistent.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(selectedProtocolRevision);
                return hash;
            }

            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmcciConnToServerCfm (RBS_IW_PMCCI_CONN_TO_SERVER_CFM)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  selectedProtocolRevision = ");
                buffer.append(selectedProtocolRevision);
                return buffer.toString();
            }

            /**
             * Held in a long so that unsigned 32-bit values above the int range keep their value.
             */
            public long selectedProtocolRevision;

            public PmcciConnToServerCfm()
            {
                // The id 24389633 must equal the one given for this signal in SignalDescriptors.
                super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm == null ? (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciConnToServerCfm")) : PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm, "PmcciConnToServerCfm", 24389633);
            }
        }

        /**
         * Table of every receivable signal, each pairing a numeric signal id with its short name,
         * its protocol name and its class. The ids here must match the ids passed to each class's
         * constructor, or a signal would be described under one number and built under another.
         * Entries are not in numeric id order (for example 24389658 comes before 24389638), so a
         * lookup over this array cannot assume it is sorted. The class for each entry is resolved
         * by name on first use and cached in the matching static field below.
         */
        public static final PmSignalDescriptor SignalDescriptors[] = {
            new PmSignalDescriptor(24389376, "PmariConnToServerReq", "RBS_IW_PMARI_CONN_TO_SERVER_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmariConnToServerReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq), new PmSignalDescriptor(24389379, "PmariRegisterAgentReq", "RBS_IW_PMARI_REGISTER_AGENT_REQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmariRegisterAgentReq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq), new PmSignalDescriptor(24389633, "PmcciConnToServerCfm", "RBS_IW_PMCCI_CONN_TO_SERVER_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciConnToServerCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm), new PmSignalDescriptor(24389634, "PmcciConnToServerRej", "RBS_IW_PMCCI_CONN_TO_SERVER_REJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciConnToServerRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej), new PmSignalDescriptor(24389641, "PmcciDeregisterMeasobjRreq", "RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciDeregisterMeasobjRreq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq), new PmSignalDescriptor(24389649, "PmcciFetchFrozenCountersCfm", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm), new PmSignalDescriptor(24389651, "PmcciFetchFrozenCountersRdata", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersRdata")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata), new PmSignalDescriptor(24389650, "PmcciFetchFrozenCountersRej", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej), new PmSignalDescriptor(24389654, "PmcciFetchInstantCountersCfm", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchInstantCountersCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm), new PmSignalDescriptor(24389656, "PmcciFetchInstantCountersRdata", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchInstantCountersRdata")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata), new PmSignalDescriptor(24389655, "PmcciFetchInstantCountersRej", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchInstantCountersRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRej), new PmSignalDescriptor(24389647, "PmcciFreezeCountersCfm", "RBS_IW_PMCCI_FREEZE_COUNTERS_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFreezeCountersCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFreezeCountersCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFreezeCountersCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFreezeCountersCfm), new PmSignalDescriptor(24389658, "PmcciRegisterCountersRreq2", "RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterCountersRreq2 == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterCountersRreq2 = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciRegisterCountersRreq2")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterCountersRreq2), new PmSignalDescriptor(24389638, "PmcciRegisterMeasobjRreq", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterMeasobjRreq == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterMeasobjRreq = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciRegisterMeasobjRreq")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterMeasobjRreq), new PmSignalDescriptor(24389644, "PmcciSetActiveCountersCfm", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersCfm == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersCfm = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciSetActiveCountersCfm")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersCfm), new PmSignalDescriptor(24389645, "PmcciSetActiveCountersRej", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ", class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersRej == null ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersRej = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciSetActiveCountersRej")) : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersRej)
        };
    }

    /**
     * Each of these fields caches the Class object for one signal type. It stays null until first
     * needed, is then filled by looking the class up by its binary name (with '$' separating
     * nested classes), and is reused after that. Renaming or moving a signal class means updating
     * the name string at every place that fills the field.
     */
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFreezeCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterCountersRreq2;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterMeasobjRreq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersRej;
}
