/*
 * Forwards each call unchanged to the static SignalHelper method of the same name, so callers can
 * use the SignalHelperWrapper interface instead of the static helper.
 */
package se.elnolia.crbs.omf.common.sigutil;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.cello.support.sigutil.SignalHelper;

public class SignalHelperWrapperImpl implements SignalHelperWrapper {

    public void send(OseProcess to, Signal sig) {
        SignalHelper.send(to, sig);
    }

    public void sendWithSender(OseProcess from, OseProcess to, Signal sig) {
        SignalHelper.sendWithSender(from, to, sig);
    }

    public Signal receive(Class<?> signalClass, int timeout) {
        return SignalHelper.receive(signalClass, timeout);
    }
}
