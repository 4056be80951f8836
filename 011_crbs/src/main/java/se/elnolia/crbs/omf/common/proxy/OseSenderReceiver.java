package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;
import enea.ose.system.SignalRegistry;

/**
 * <class> <code>OseSenderReceiver</code> describes a class, which has the following responsibilities:
 * <ul>
 * <li> send a OSE signal
 * <li> receive a OSE signal
 * </ul>
 * 
 */
public interface OseSenderReceiver {

    /**
     * Sends the given OSE signal from the sender process to the receiver process.
     * 
     * @param sender
     * @param receiver
     * @param signal
     * @throws SignalException
     */
    public void sendSignal(OseProcess sender, OseProcess receiver, Signal signal) throws SignalException;

    /**
     * Receive a signal for the process invoking this method (as long as it is in the signal registry).
     * 
     * @param sigReg
     * @param tmo
     * @return
     */
    public InSignal receiveSignal(final SignalRegistry sigReg, int tmo);

    /**
     * Get this process
     * 
     * @return
     */
    public OseProcess getThisProcess();

    /**
     * Get the sender of a specific signal
     * 
     * @param inSignal
     * @return
     */
    public OseProcess getSender(final InSignal inSignal);
    
    /**
     * Add a service to the OSE Name Sever
     * 
     * @param serviceName
     */
    public void addServiceToOseNameServer(final String serviceName);

    /**
     * Remove a service from the OSE Name Sever
     * 
     * @param serviceName
     */
    public void removeServiceFromOseNameServer(final String serviceName);
}
