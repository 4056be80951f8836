/*
 * Base for PM signals: it adds a procedure reference and a connection reference, and brackets
 * subclass payload encoding between them and the OSE signal streams. initSend writes both
 * references as unsigned 32-bit values and then calls onInitSend; initReceive reads them back in
 * the same order and then calls onInitReceive, so the two sides must agree on that layout. It also
 * provides per-class logging, a description hook and equality based on the references.
 */
package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.logging.AbstractLogger;

public abstract class PmBaseSignal extends UnlinkedSignal {

	protected final Class THIS_CLASS;
	protected final AbstractLogger logger;

	public final String signalName;
	public final String signalIdentity;

	/**
	 * Read with readU32 into a long, so each holds 0 to 4294967295.
	 */
	public long procedureRef;
	public long connectionRef;

	/**
	 * The logger is keyed by the concrete class name passed in, so log lines name the subclass.
	 */
	protected PmBaseSignal(final Class clas, final String sigName, final int sigNo) {
		super(sigNo);
		THIS_CLASS = clas;
		logger = PmBase.getLogger(THIS_CLASS.getName());
		signalName = sigName;
		signalIdentity = "SignalNo = " + sigNo;
	}

	protected abstract boolean onInitReceive(SignalInputStream sis) throws IOException;

	protected abstract boolean onInitSend(SignalOutputStream sos) throws IOException;

	/**
	 * Does general uplifting from insignal stream
	 */
	public void initReceive() {

		enter("initReceive");

		general("Receiving signal: " + signalName);

		// get signal input stream
		final SignalInputStream sis = getSignalInputStream();

		try {

			// read common signal parts
			procedureRef = sis.readU32();
			connectionRef = sis.readU32();

			// do subclass methods
			onInitReceive(sis);

		} catch (final IOException e) {
			// On a read failure the error is logged and the fields keep any values already read.
			error("Failed to receive signal " + signalName + ": " + signalIdentity + e.getMessage());
		}

	}

	/**
	 * Does initial downlifting from outstream stream of signal
	 */
	public void initSend() {

		enter("initSend");

		// get signal output stream
		final SignalOutputStream sos = getSignalOutputStream();

		try {

			// write common signal parts
			sos.writeU32(procedureRef);
			// Same order as initReceive; changing one side breaks decoding on the other.
			sos.writeU32(connectionRef);

			// do subclass methods
			onInitSend(sos);

		} catch (final IOException e) {
			error("Exception: " + e);
		}

	}

	/*
	 *  LOGGING UTILITY
	 */
	public void info(final String msg) {
		logger.info(THIS_CLASS, msg);
	}

	public void debug(final String msg) {
		logger.traceDebug(THIS_CLASS, msg);
	}

	public void general(final String msg) {
		logger.traceGeneral(THIS_CLASS, msg);
	}

	public void error(final String msg) {
		logger.traceError(THIS_CLASS, msg);
	}

	public void abnormal(final String msg) {
		logger.traceAbnormal(THIS_CLASS, msg);
	}

	public void param(final String msg) {
		logger.traceParam(THIS_CLASS, msg);
	}

	public void enter(final String msg) {
		logger.traceEnter(THIS_CLASS, msg);
	}

	/*
	 * DESCRIPTIVE METHODS
	 */
	protected abstract String onGetSignalDescription();

	public String getSignalDescription() {
		return onGetSignalDescription();
	}

	public String getSignalIdentity() {
		return signalIdentity;
	}

	@Override
	public String toString() {
		return getSignalDescription();
	}

	@Override
	public boolean equals(final Object other) {

		// Two signals are equal when both references match and they hold the same signalName.
		if (other instanceof PmBaseSignal) {
			final PmBaseSignal o = (PmBaseSignal)other;
			return (this.procedureRef == o.procedureRef
					&& this.connectionRef == o.connectionRef
					&& this.signalName == o.signalName);
		} else
			return false;

	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (this.signalName == null ? 0 : this.signalName.hashCode());
		hash = 31 * hash + (this.signalIdentity == null ? 0 : this.signalIdentity.hashCode());
		// Folds the 64-bit value into an int by xoring its halves: 0x100000002 ^ 0x1 =
		// 0x100000003, which casts to 3.
		hash = 31 * hash + (int) (this.procedureRef ^ (this.procedureRef >>> 32));
		hash = 31 * hash + (int) (this.connectionRef ^ (this.connectionRef >>> 32));
		return hash;
	}
}
