/*
 * Waits for an IP security configuration thread to finish and then hands over to the next state.
 * If no thread was supplied and the state handler allows it, a thread is taken from
 * IpSecThreadFactory and started here. It then blocks until that thread is no longer alive. The
 * next state is set the same way whether or not a thread ever ran.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.AbstractIpSecThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.IpSecThreadFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <pre>
 *
 * The class {@link WaitForIpSecurityThreadStateExecutor} is the state executor that waits for the IP security configuration thread to finish.
 * </pre>
 */
public class WaitForIpSecurityThreadStateExecutor extends AbstractStateExecutor {

    private static final Class THIS_CLASS = WaitForIpSecurityThreadStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private AbstractIpSecThread ipSecConfigThread;

    public WaitForIpSecurityThreadStateExecutor(RbsConfigurationMao inRbsConfigurationMao, AbstractIpSecThread inIpSecConfigThread) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 70);
        ipSecConfigThread = inIpSecConfigThread;
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Check if null (means the JVM was restarted!)
        if (ipSecConfigThread == null && stateHandler.checkOkToStartIpSecThread()) {
            logger.traceDebug(THIS_CLASS, "IP Security config thread was null meaning the JVM restarted...");
            // Create a new Thread and start it. The thread will handle the status.
            ipSecConfigThread = IpSecThreadFactory.getInstance().getIpSecThread(rbsConfigurationMao);
            logger.traceDebug(THIS_CLASS, "NEW IP Security config thread is " + ipSecConfigThread);
            ipSecConfigThread.start();
        }

        // Still null when the handler refused to start a thread. Waiting is skipped, but the next
        // state is set anyway.
        if (ipSecConfigThread == null) {
            logger.traceDebug(THIS_CLASS, "ipSecConfigThread is somehow still null");
        } else {
            waitForIpSecThread();
        }

        // Set unconditionally, so a missing or failed IP security thread does not change the next
        // state.
        stateHolder = new StateHolder(true, 72);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Waits for the ipsec thread to stop.
     */
    private void waitForIpSecThread() {
        logger.traceEnter(THIS_CLASS, "waitForIpSecThread()");

        // Joins in 2500 ms slices and logs each round until the thread dies. The method never
        // returns while the thread is alive.
        while (ipSecConfigThread.isAlive()) {
            try {
                logger.traceGeneral(THIS_CLASS, "Waiting for IP Sec. preparation thread to terminate...");
                ipSecConfigThread.join(2500L);
            } catch (InterruptedException e1) {
                // The interruption is only logged and the loop carries on, so an interrupt cannot
                // end the wait early.
                logger.traceAbnormal(THIS_CLASS, "Main thread interrupted.  " + e1.getStackTrace() + "\n Resuming waiting.");
            }
        }
        logger.traceGeneral(THIS_CLASS, "IpSec thread terminated");
        logger.traceReturn(THIS_CLASS, "waitForIpSecThread()");
    }
}
