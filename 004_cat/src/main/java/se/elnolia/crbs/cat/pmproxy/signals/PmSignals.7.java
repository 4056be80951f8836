package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

/**
 * Holds the PM signal classes; each receive signal pairs a signal name and number with code that
 * reads and writes its fields from an OSE signal stream.
 */
public class PmSignals {
	
	/**
	 * Caches the Class object for PmcciConnToServerRej; it is null until the first constructor
	 * call fills it through PmSignals.class$, after which the cached value is reused.
	 */
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm;
	static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata;
	
	/**
	 * Groups the signals that arrive at the proxy; each one hands itself to a PmSignalReceiver
	 * through its own handle method.
	 */
	static public class Receive
	{
		/**
		 * Base class for all receive signals.
		 */
		static public abstract class PmReceiveSignal extends PmBaseSignal
		{
			/**
			 * Passes the concrete class, the readable signal name and the numeric signal number up
			 * to PmBaseSignal, which every subclass fills from its own constructor.
			 */
			protected PmReceiveSignal(Class cls, String sigName, int sigNo)
			{
				super(cls, sigName, sigNo);
			}
			
			/**
			 * Double dispatch: each subclass calls the handler method matching its own type, so
			 * adding a signal here also needs a matching method on PmSignalReceiver.
			 */
			abstract public void receiveSignal(PmSignalReceiver handler);
		}
	    
	    /*
	     * Signal name: PmcciConnToServerRej
	     * Signal number: RBS_IW_PMCCI_CONN_TO_SERVER_REJ
	     */
	    static public class PmcciConnToServerRej extends PmReceiveSignal {
	    	public long errorCode;
	    	public PmcciConnToServerRej()
	    	{
	    		// Looks up the Class once and stores it in the static field so later instances
	    		// skip the lookup; the number 24389634 is the value this class is identified by.
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciConnToServerRej")),
	    				"PmcciConnToServerRej", 24389634);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_CONN_TO_SERVER_REJ");
	    		signalReceiver.handlePmcciConnToServerRej(this);
	    	}

			/**
			 * The read order must match the sender's field layout exactly; here the only field is
			 * a 32-bit unsigned value, kept in a long so values above the int range stay positive.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				errorCode = PmSignals.readU32(sis);
				return true;
			}

			/**
			 * Writes fields in the same order onInitReceive reads them, so a signal sent and read
			 * back gives equal field values.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU32(sos, errorCode);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciConnToServerRej)
				{
					PmcciConnToServerRej sig = (PmcciConnToServerRej)obj;
					// Equal only if the base signal fields and errorCode both match; a subclass
					// instance also passes the instanceof test.
					return super.equals(obj) 
							&& PmSignals.isEqual(errorCode, sig.errorCode);
				}
				return false;
			}
			
			public int hashCode()
			{
				int hash = super.hashCode();
				// Combines with the usual 31 multiplier so that signals equal under equals also
				// get the same hash.
				hash = 31*hash + PmSignals.getHashCode(errorCode);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciConnToServerRej (RBS_IW_PMCCI_CONN_TO_SERVER_REJ)");
	    		// procedureRef and connectionRef come from the base class and are printed for
	    		// every signal before its own fields.
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  errorCode = ").append(errorCode);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciDeregisterMeasobjRreq
	     * Signal number: RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ
	     */
	    static public class PmcciDeregisterMeasobjRreq extends PmReceiveSignal {
	    	public PmcciMeasobjItem[] measobjItems;
	    	public PmcciDeregisterMeasobjRreq()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciDeregisterMeasobjRreq")),
	    				"PmcciDeregisterMeasobjRreq", 24389641);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ");
	    		signalReceiver.handlePmcciDeregisterMeasobjRreq(this);
	    	}

			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				// The array comes wholly from readPmcciMeasobjItems, so its length and content
				// follow from the stream, not from any earlier value of the field.
				measobjItems = PmSignals.readPmcciMeasobjItems(sis);
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writePmcciMeasobjItems(sos, measobjItems);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciDeregisterMeasobjRreq)
				{
					PmcciDeregisterMeasobjRreq sig = (PmcciDeregisterMeasobjRreq)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(measobjItems, sig.measobjItems);
				}
				return false;
			}
			
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(measobjItems);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciDeregisterMeasobjRreq (RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		// Appending an array prints its type and identity, not its elements.
	    		buf.append("\n  measobjItems = ").append(measobjItems);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersCfm
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM
	     */
	    static public class PmcciFetchFrozenCountersCfm extends PmReceiveSignal {
	    	/**
	    	 * Carries no fields of its own, so equals and hashCode come from the base class alone.
	    	 */
	    	public PmcciFetchFrozenCountersCfm()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersCfm")),
	    				"PmcciFetchFrozenCountersCfm", 24389649);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM");
	    		signalReceiver.handlePmcciFetchFrozenCountersCfm(this);
	    	}

			/**
			 * Reads nothing, since the signal has no body beyond what the base class handles.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				return true;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersCfm (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersRdata
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA
	     */
	    static public class PmcciFetchFrozenCountersRdata extends PmReceiveSignal {
	    	/**
	    	 * Read as a 16-bit unsigned value into an int so the full 0 to 65535 range fits.
	    	 */
	    	public int moreDataExists;
	    	public PmcciCounterCollectItem[] counterCollectItems;
	    	public PmcciFetchFrozenCountersRdata()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersRdata")),
	    				"PmcciFetchFrozenCountersRdata", 24389651);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA");
	    		signalReceiver.handlePmcciFetchFrozenCountersRdata(this);
	    	}

			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				// moreDataExists must be read before the item array, matching the order onInitSend
				// writes them.
				moreDataExists = PmSignals.readU16(sis);
				counterCollectItems = PmSignals.readPmcciCounterCollectItems(sis);
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moreDataExists);
				PmSignals.writePmcciCounterCollectItems(sos, counterCollectItems);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchFrozenCountersRdata)
				{
					PmcciFetchFrozenCountersRdata sig = (PmcciFetchFrozenCountersRdata)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(moreDataExists, sig.moreDataExists)
							&& PmSignals.isEqual(counterCollectItems, sig.counterCollectItems);
				}
				return false;
			}
			
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moreDataExists);
				hash = 31*hash + PmSignals.getHashCode(counterCollectItems);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersRdata (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moreDataExists = ").append(moreDataExists);
	    		// Appending the array prints its identity, not the counter items.
	    		buf.append("\n  counterCollectItems = ").append(counterCollectItems);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersRej
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ
	     */
	    static public class PmcciFetchFrozenCountersRej extends PmReceiveSignal {
	    	public PmErrorInfo errorItem;
	    	public PmcciFetchFrozenCountersRej()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchFrozenCountersRej")),
	    				"PmcciFetchFrozenCountersRej", 24389650);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ");
	    		signalReceiver.handlePmcciFetchFrozenCountersRej(this);
	    	}

			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				// The whole error record is read as one unit by readPmErrorInfo, so its inner
				// layout is kept in one place.
				errorItem = PmSignals.readPmErrorInfo(sis);
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writePmErrorInfo(sos, errorItem);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchFrozenCountersRej)
				{
					PmcciFetchFrozenCountersRej sig = (PmcciFetchFrozenCountersRej)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(errorItem, sig.errorItem);
				}
				return false;
			}
			
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(errorItem);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersRej (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  errorItem = ").append(errorItem);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchInstantCountersCfm
	     * Signal number: RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM
	     */
	    static public class PmcciFetchInstantCountersCfm extends PmReceiveSignal {
	    	/**
	    	 * moClassId is 16-bit unsigned and moInstanceId 32-bit unsigned, held in int and long
	    	 * so neither goes negative.
	    	 */
	    	public int moClassId;
	    	public long moInstanceId;
	    	public PmcciFetchInstantCountersCfm()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchInstantCountersCfm")),
	    				"PmcciFetchInstantCountersCfm", 24389654);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM");
	    		signalReceiver.handlePmcciFetchInstantCountersCfm(this);
	    	}

			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				// The class id comes before the instance id on the wire; swapping these reads
				// would misparse both fields.
				moClassId = PmSignals.readU16(sis);
				moInstanceId = PmSignals.readU32(sis);
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moClassId);
				PmSignals.writeU32(sos, moInstanceId);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchInstantCountersCfm)
				{
					PmcciFetchInstantCountersCfm sig = (PmcciFetchInstantCountersCfm)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(moClassId, sig.moClassId)
							&& PmSignals.isEqual(moInstanceId, sig.moInstanceId);
				}
				return false;
			}
			
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moClassId);
				hash = 31*hash + PmSignals.getHashCode(moInstanceId);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchInstantCountersCfm (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moClassId = ").append(moClassId);
	    		buf.append("\n  moInstanceId = ").append(moInstanceId);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchInstantCountersRdata
	     * Signal number: RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA
	     */
	    static public class PmcciFetchInstantCountersRdata extends PmReceiveSignal {
	    	/**
	    	 * Starts with the same two identifier fields as PmcciFetchInstantCountersCfm, followed
	    	 * by the more-data flag and the counter items.
	    	 */
	    	public int moClassId;
	    	public long moInstanceId;
	    	public int moreDataExists;
	    	public PmcciInstantCounterCollectItem[] instantCounterCollectItems;
	    	public PmcciFetchInstantCountersRdata()
	    	{
	    		super(PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata != null
	    				? PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata
	    				: (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata = PmSignals.class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals$Receive$PmcciFetchInstantCountersRdata")),
	    				"PmcciFetchInstantCountersRdata", 24389656);
	    	}
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA");
	    		signalReceiver.handlePmcciFetchInstantCountersRdata(this);
	    	}

			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				// Fixed order on the wire: class id (16 bits), instance id (32 bits), more-data
				// flag (16 bits), then the item array; onInitSend must keep the same order.
				moClassId = PmSignals.readU16(sis);
				moInstanceId = PmSignals.readU32(sis);
				moreDataExists = PmSignals.readU16(sis);
				instantCounterCollectItems = PmSignals.readPmcciInstantCounterCollectItems(sis);
				return true;
			}

			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moClassId);
				PmSignals.writeU32(sos, moInstanceId);
				PmSignals.writeU16(sos, moreDataExists);
				PmSignals.writePmcciInstantCounterCollectItems(sos, instantCounterCollectItems);
				return true;
			}
			
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchInstantCountersRdata)
				{
					PmcciFetchInstantCountersRdata sig = (PmcciFetchInstantCountersRdata)obj;
					// Compares all four fields after the base fields; the arrays are compared
					// through PmSignals.isEqual, not by reference alone.
					return super.equals(obj) 
							&& PmSignals.isEqual(moClassId, sig.moClassId)
							&& PmSignals.isEqual(moInstanceId, sig.moInstanceId)
							&& PmSignals.isEqual(moreDataExists, sig.moreDataExists)
							&& PmSignals.isEqual(instantCounterCollectItems, sig.instantCounterCollectItems);
				}
				return false;
			}
			
			public int hashCode()
			{
				// Folds in fields in the same order equals checks them, each step multiplying the
				// running hash by 31.
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moClassId);
				hash = 31*hash + PmSignals.getHashCode(moInstanceId);
				hash = 31*hash + PmSignals.getHashCode(moreDataExists);
				hash = 31*hash + PmSignals.getHashCode(instantCounterCollectItems);
				return hash;
			}

	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchInstantCountersRdata (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moClassId = ").append(moClassId);
	    		buf.append("\n  moInstanceId = ").append(moInstanceId);
	    		buf.append("\n  moreDataExists = ").append(moreDataExists);
	    		buf.append("\n  instantCounterCollectItems = ").append(instantCounterCollectItems);
				return buf.toString();
			}

	    }

	}
	
}
