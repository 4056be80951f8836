package se.elnolia.crbs.cat.pmproxy;

import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;
import se.elnolia.crbs.cat.pmproxy.signals.PmSignalDescriptor;

/**
 * Contract of the proxy; start() blocks the calling thread until stop().
 */
public interface PmProxyI {

	boolean isStarted();

	/**
	 * Registers the signal classes and the service name,<br>
	 * then runs the receive-loop until stop() is called.<br><br>
	 * <b>Pre-requisite:</b> listeners must be registered before this is called.
	 */
	void start();

	/**
	 * Stops pm proxy
	 */
	void stop();

	/**
	 * Register ListenerI class and signal numbers
	 * @param proxyListener
	 * @param signalDescriptors : can not be null
	 */
	void registerSignals(PmProxyListenerI proxyListener, PmSignalDescriptor[] signalDescriptors);


	/**
	 * Send signal to the process with the given PID
	 * @param signal : signal to send
	 * @param pid : receiving process pid
	 */
	void sendSignal(PmBaseSignal signal, int pid);

	/**
	 * Get PID of signal sender
	 * @param signal received
	 */
	int getSenderPid(PmBaseSignal signal);

	/**
	 * Get pid of the pm proxy process
	 */
	int getProxyPid();

	/**
	 * Get process id of service name
	 * @param serviceName
	 */
	int huntForServiceName(String serviceName);

}
