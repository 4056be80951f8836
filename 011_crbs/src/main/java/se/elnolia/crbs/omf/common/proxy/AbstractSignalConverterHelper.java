/*
 * Lists what AbstractSignalConverter forwards to its helper: the SignalConverter and Runnable
 * contract, plus queue peeking and sender lookup for a received signal.
 */
package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

public interface AbstractSignalConverterHelper extends
		SignalConverter, Runnable {

	public SignalHandler[] getSignalHandlers(SignalObject signalObject);

	public SignalHandler[] getAllSignalHandlers();

	public void startService();

	public void stopService(int milliSecond);

	public boolean isServiceRunning();

	public void sendSignal(OseProcess senderProc, OseProcess receiverProc,
			Signal sig) throws SignalException;
	
	public InSignal peekSignalQueue();
	
	public OseProcess getSender(InSignal signal);
}
