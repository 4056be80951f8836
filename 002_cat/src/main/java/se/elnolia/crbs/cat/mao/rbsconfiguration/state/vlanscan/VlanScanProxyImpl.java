package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHCancelVlanScanInd;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceCfm;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceRej;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceReq;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScan2Req;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScanCfm;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScanReq;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverImpl;

/**
 * Scan server proxy for performing vlan scans.
 */
public class VlanScanProxyImpl extends OseSenderReceiverImpl implements VlanScanProxy {

    /** Logger for this class. */
    private static final Class THIS_CLASS = VlanScanProxyImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** Slogan used in exceptions and log messages for this class. */
    private static final String SLOGAN = "VlanScan";

    /** 1 second timeout */
    private static final int SECOND  = 1000;

    /** 1 minute in milliseconds */
    private static final int MINUTE  = 60000;

    /**
     * Long timeout time imposed in the signal receive loops to allow cancellation of ongoing
     * VLAN scan sessions.
     */
    private static final int TWO_SECONDS = 2000;

    /**
     * Time window in the receive loop to be cancelled due to another MAO
     * instance initiating vlan scan over the same interface.
     */
    private static final int ONE_MINUTE = 60000;
    
    /** OSE process of vlan scan server - IpetDhcpVlanSRH. */
    private OseProcess vlanScanProcess = null;
    /** Flag to indicate if VLAN scan is cancelled. */
    private boolean cancelled = false;
    
    /**
     * Hunt for the PID for VLAN Scan process.
     * 
     * @throws RbsConfigurationFailedException
     *             If no vlan scan process found
     */
    public void huntForVlanScanProcess() throws RbsConfigurationFailedException {
        // The hunt result replaces any earlier process, and is assigned before the null check.
        vlanScanProcess = OseProcess.hunt(VLAN_SCAN_PROCESS_NAME);
        if (vlanScanProcess == null) {
            throw new RbsConfigurationFailedException(SLOGAN,
                    "Failed to hunt down PID for process: " + VLAN_SCAN_PROCESS_NAME);
        }
    }


    /**
     * Initiates the service at the vlan scan server.
     * 
     * @return the protocol version selected by DhcpVlanSRH, or 0 if cancelled
     */
    private int initiateService(long initStartedAt, SignalHelperWrapper signalHelperWrapper, int timeout) throws RbsConfigurationFailedException {
        // Send the initiate service request to the vlan scan server.
        signalHelperWrapper.send(vlanScanProcess, new IpetDhcpVlanSRHInitiateServiceReq());
        // The vserver is multi instanced so we first expect a confirm.
        // - also a reject must ve taken care of!
        Signal initiateServiceCfm = null;
        Signal initiateServiceRej = null;
        int selectedPV = 0;
        // Each pass waits up to 1 s for a confirm and then up to 1 s for a reject, so one pass can
        // take about 2 s, and the overall timeout is checked only between passes.
        while ((!cancelled) && (initiateServiceCfm == null) && (initiateServiceRej == null) &&
                (System.currentTimeMillis() - initStartedAt < timeout)) {
            initiateServiceCfm = signalHelperWrapper.receive(IpetDhcpVlanSRHInitiateServiceCfm.class,  1 * SECOND);
            initiateServiceRej = signalHelperWrapper.receive(IpetDhcpVlanSRHInitiateServiceRej.class,  1 * SECOND);
        }
        // When cancelled, 0 is returned even if a confirm or reject has arrived.
        if (cancelled) {
            // Cancelled: no protocol version selected
        } else if (initiateServiceRej != null) {
            throw new RbsConfigurationFailedException(SLOGAN, "Reject received for initiate service request");
        } else if (initiateServiceCfm == null) {
            throw new RbsConfigurationFailedException(SLOGAN, "No confirm received for initiate service request");
        } else {
            // Confirmed
            selectedPV = ((IpetDhcpVlanSRHInitiateServiceCfm) initiateServiceCfm).getSelectedPV();
            logger.traceDebug(THIS_CLASS, "Protocol version is: " + selectedPV);
        }
        return selectedPV;
    }
    
    
    /**
     * Performs the vlan scan.
     * 
     * @param macAddress
     *            the MAC address used in vlan scan.
     * @param clientId
     *            the dhcp client identifier used in vlan scan.
     * @param timeout
     *            the total time in milliseconds to wait for the vlan scan.
     * @return int [] the found VLAN ids (may be none)
     * @throws RbsConfigurationFailedException
     *             On vlan scan failure or if process does not exist.
     * @pre vlanScanProcess is already set and unchanged up until this call.
     */
    public int[] performVlanScan(
            final int[] macAddress,
            final int[] clientId,
            final int timeout
            ) throws RbsConfigurationFailedException {
        
        logger.traceEnter(THIS_CLASS, "performVlanScan()");
        
        // Checked before the start time is taken, so a missing process fails without waiting.
        if (vlanScanProcess == null) {
            throw new RbsConfigurationFailedException (SLOGAN,
                    "No vlan scan process, must call huntForVlanScanProcess() before performVlanScan()");
        }

        // A new scan starts uncancelled
        cancelled = false;

        // Capture the time we started the initiate
        final long initStartedAt = System.currentTimeMillis();

        // Get signal helper wrapper.
        SignalHelperWrapper signalHelperWrapper = SignalHelperWrapperFactory.getSignalHelperWrapper();
        
        // Send the initiate service request to the vlan scan server.
        int selectedPV = initiateService(initStartedAt, signalHelperWrapper, timeout);
        
        // Try to send the perform scan request to the vlan scan server.
        // Important NOT to correct the format of the MAC address or the
        // dhcpClientId in any way.
        if (!cancelled && selectedPV == 1) {
            // This is old DhcpVlanSRH - this part is for compatibility reasons
            logger.traceError(THIS_CLASS, "Wrong protocol version, using VLAN scan without dhcpClientIdentifier");
            signalHelperWrapper.send(vlanScanProcess, new IpetDhcpVlanSRHPerformVlanScanReq (macAddress));
        } else if (!cancelled && selectedPV == 2) {
            // The client id length is taken from the array, so clientId must not be null for
            // protocol version 2.
            signalHelperWrapper.send(vlanScanProcess, new IpetDhcpVlanSRHPerformVlanScan2Req(macAddress,
                    clientId.length, clientId));
        }

        /**
         * Wait for the perform confirm, but not all of the time
         * - the signalHelperWrapper.receive loop must terminate due to timeout reasons
         *   and due to the fact that this is a multi-instance server.
         * - the trick is now to choose a higher timeout for this receive than for
         *   the subsequent ones to prevent one MAO instance to steal the confirmation
         *   from another.
         */
        long waitTimeForStartReceive = (timeout - (System.currentTimeMillis() - initStartedAt)) / 2L;
        // Capped at one minute; with the check that follows, the pre-wait is either exactly one
        // minute or nothing.
        waitTimeForStartReceive = Math.min(waitTimeForStartReceive, MINUTE);
        // If waiting time is too short - neglect it
        if (waitTimeForStartReceive < ONE_MINUTE) {
            // Example: with a 90000 ms timeout and 5000 ms already spent, (90000 - 5000) / 2 =
            // 42500 is below a minute, so no pre-wait happens; only timeouts leaving at least
            // 120000 ms get the one-minute wait.
            waitTimeForStartReceive = 0;
        }
        logger.traceDebug(THIS_CLASS, "timeout: " + timeout
                + ", waitTimeForStartReceive: " + waitTimeForStartReceive);
        if (waitTimeForStartReceive >= ONE_MINUTE) {
            // Sleep in slices so that a cancel request is noticed
            long waitStartedAt = System.currentTimeMillis();
            while ((!cancelled) && (System.currentTimeMillis() - waitStartedAt) < waitTimeForStartReceive) {
                try {
                    // With the one-minute wait this sleeps 1000 ms per slice, so a cancel is
                    // noticed within about a second.
                    Thread.sleep(waitTimeForStartReceive / 60);
                } catch (InterruptedException shouldNotHappen) {
                    logger.traceAbnormal(THIS_CLASS, "Interrupted while waiting for it's time to do a receive");
                }
            }
        }
        // Whatever remains of the total timeout; this can be zero or negative, in which case the
        // receive loop never runs and the method throws for a missing confirm unless cancelled.
        long timeoutForReceive = timeout - (System.currentTimeMillis() - initStartedAt);
        logger.traceDebug(THIS_CLASS, "timeout: " + timeout
                + ", timeoutForReceive: " + timeoutForReceive);

        // Now wait for the perform vlan scan confirm signal.
        // If other not yet blocked MAO instances start this vlan scan session
        // - MAOs may reject any incoming signals and give up!
        long scanStartedAt = System.currentTimeMillis();
        Signal vlanScanCfm = null;
        while ((!cancelled) && (vlanScanCfm == null) &&
                (System.currentTimeMillis() - scanStartedAt < timeoutForReceive)) {
            logger.traceDebug(THIS_CLASS, "signalHelperWrapper.receive()");
            // Each receive blocks at most 2 s, which bounds how long a cancel can go unnoticed and
            // how far the total timeout can be overrun.
            vlanScanCfm = signalHelperWrapper.receive(IpetDhcpVlanSRHPerformVlanScanCfm.class,  TWO_SECONDS);
        }

        int[] result = new int[]{};
        // A cancelled scan returns an empty array instead of throwing, even if a confirm has
        // arrived.
        if (cancelled) {
            result = new int[]{};
        } else if (vlanScanCfm == null) {
            throw new RbsConfigurationFailedException(SLOGAN,
                    "No confirm received for perform vlan scan request");
        } else {
            // Return the vlan ids from the received confirm. It may be that no
            // vlan ids are found
            // (but that is not an error)
            result = ((IpetDhcpVlanSRHPerformVlanScanCfm) vlanScanCfm).getVlanIds();
        }
        
        logger.traceReturn(THIS_CLASS, "performVlanScan() " + result.length + " vlanId's");
        return result;
    }


    /**
     * Cancels a potentially on-going VLAN scan - setting the
     * VlanScanProxyImpl#cancelled flag to true to ensure that any on-going
     * VLAN scan session in VlanScanProxyImpl#performVlanScan() interrupts
     * it's blocking Signal receive loop(s) and terminates.
     * 
     * @throws RbsConfigurationFailedException
     *             If process does not exist.
     * @pre vlanScanProcess is already set and unchanged up until this call.
     */
    public void cancelVlanScan() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "cancelVlanScan()");
        if (vlanScanProcess == null) {
            throw new RbsConfigurationFailedException(SLOGAN,
                    "No vlan scan process, must call huntForVlanScanProcess() before cancelVlanScan()");
        }
        // The flag is set before the indication is sent and stays set until the next scan on
        // this instance starts.
        cancelled = true; // NOSONAR
        
        // Send the CancelVlanScan indication to the vlan scan server.
        SignalHelperWrapper signalHelperWrapper = SignalHelperWrapperFactory.getSignalHelperWrapper();
        signalHelperWrapper.send(vlanScanProcess, new IpetDhcpVlanSRHCancelVlanScanInd());
        logger.traceReturn(THIS_CLASS, "cancelVlanScan()");
    }
}
