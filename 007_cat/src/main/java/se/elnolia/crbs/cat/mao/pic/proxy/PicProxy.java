package se.elnolia.crbs.cat.mao.pic.proxy;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.crbs.omf.common.proxy.SignalException;
import se.elnolia.crbs.omf.common.proxy.SignalHandler;
import se.elnolia.crbs.omf.common.proxy.SignalObject;

/**
 * Seam between PIC handlers and the OSE signalling layer, so handlers can be wired to a proxy
 * without touching OSE processes directly.
 */
public interface PicProxy {

  /**
   * Sends the requested signal to client.
   * @param sender the sender OS process. 
   * @param receiver the receiver OS process.
   * @param outputSignal the OSE signal to be sent.
   * @throws SignalException if a problem occur while attempting sending the signal.
   */
  public void sendSignal(OseProcess sender, OseProcess receiver, Signal outputSignal)
      throws SignalException;

  /**
   * Registers the requesting {@link SignalHandler} to the corresponding
   * {@link SignalObject}.
   * @param signalObject the signal object which the requesting handler want
   *            to listen to.
   * @param handler the handler which listens to the signal object.
   */
  public void addSignalHandler(SignalObject signalObject, SignalHandler handler);

}
