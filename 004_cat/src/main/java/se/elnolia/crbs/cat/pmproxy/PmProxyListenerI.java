/*
 * Callback that PmProxy's loop invokes for each registered signal number.
 */
package se.elnolia.crbs.cat.pmproxy;

import se.elnolia.crbs.cat.pmproxy.signals.PmBaseSignal;

public interface PmProxyListenerI {

	void receiveSignal(PmBaseSignal signal);

}
