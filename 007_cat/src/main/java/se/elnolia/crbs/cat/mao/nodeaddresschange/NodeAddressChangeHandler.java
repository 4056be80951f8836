package se.elnolia.crbs.cat.mao.nodeaddresschange;

import java.util.Timer;
import java.util.TimerTask;

import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChange;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChangeInformer;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * @see This class periodically asks the MoRepository if the ip address of the
 * RBS has changed. If it has, it sends the new address to the OSS.
 *
 */
public class NodeAddressChangeHandler extends TimerTask implements Runnable, 
        NodeAddressChange {

    /**
     * @see Current class for trace log.
     */
    private static final Class THIS_CLASS = NodeAddressChangeHandler.class;
    /**
     * The timer task's own trace category, which the helper class shares.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * @see The polling time in millies.
     */
    private static final int POLLING_TIME = 10000;
    
    /**
     * @see Timer used to schedule the periodic poll.
     */
    private Timer timer = new Timer();

    /**
    * @see Flag indicating a started timer.
    */
    private boolean timerStarted = false;

    /**
     * @see Reference to the MoRepository for clients to look up and modify MOs and MO attributes.
     */
    private MoRepositoryWrapper moRepository;
    
    /**
     * @see The object implementing the NodeAddressChangeInformer interface. Should be 
     * instance of RbsConfiguration.
     */
    private NodeAddressChangeInformer addressChangeInformer;

    /**
     * @see The parameters needed to update the OSS.
     */
    private NodeAddressChangeParams nodeAddressChangeParams;

    
    /**
     *  Constructor.
     */
    public NodeAddressChangeHandler(MoRepositoryWrapper moRepositoryIn) {
        logger.traceEnter(THIS_CLASS, "NodeAddressChangeHandler constructor");

        moRepository = moRepositoryIn;

        logger.traceReturn(THIS_CLASS, "NodeAddressChangeHandler constructor");
    }

    
    /*
     * Sets the parameters needed to update the OSS.
     */
    public void setParameters(NodeAddressChangeParams paramsIn) {
        logger.traceEnter(THIS_CLASS, "setParameters()");
        nodeAddressChangeParams = paramsIn;
        logger.traceReturn(THIS_CLASS, "setParameters()");
    }
    
    /* 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        logger.traceEnter(THIS_CLASS, "run()");
        boolean continueExecution = true;
        
        // Without parameters there is no stored address to compare against, so the whole poll is
        // skipped.
        if (nodeAddressChangeParams == null) {
            continueExecution = false;
            logger.traceDebug(THIS_CLASS, "nodeAddressChangeParams is null.");
        }
        
        // Get the addresses for the IpMo in the database.
        String[] ipAddresses = null;
        if (continueExecution) {
            ipAddresses = MoRepositoryHelper.getIpMoAddresses(moRepository);
            // If the Ip MO gives no usable address, nothing can be matched against the host links.
            if (ipAddresses.length == 0) {
                continueExecution = false;
                logger.traceAbnormal(THIS_CLASS, "No IpMo addresses found");
            }
        }

        // Check if ip addresses from IpMo match ip addresses in IpHostLinkMos that 
        // are associated with a VpnInterfaceMo with configuration mode IKE, or
        // otherwise with an IpInterfaceMo with configuration mode DHCP.
        String[] hostLinkDynamicModeIpAddresses = null;
        if (continueExecution) {
            hostLinkDynamicModeIpAddresses = MoRepositoryHelper
                .getCheckForHostLinkDynamicIpAddresses(moRepository, ipAddresses,
                        MoRepositoryHelper.DYNAMIC_CONFIGURATION_TYPE_IKE);
            // IKE is checked first. More than one matching address is ambiguous, so this poll
            // stops. Exactly one goes on, and DHCP is then never consulted.
            if (hostLinkDynamicModeIpAddresses.length > 1) {
                continueExecution = false;
                logger.traceDebug(THIS_CLASS, 
                        new StringBuffer().append("Found ")
                            .append(hostLinkDynamicModeIpAddresses.length)
                            .append(" hostLinkIKEModeIpAddresses.").toString());
            } else if (hostLinkDynamicModeIpAddresses.length < 1) {
                // Falls back to DHCP only when IKE matched nothing. Here exactly one match is
                // needed to continue.
                hostLinkDynamicModeIpAddresses = MoRepositoryHelper
                    .getCheckForHostLinkDynamicIpAddresses(moRepository, ipAddresses,
                            MoRepositoryHelper.DYNAMIC_CONFIGURATION_TYPE_DHCP);
                if (hostLinkDynamicModeIpAddresses.length != 1) {
                    continueExecution = false;
                    logger.traceDebug(THIS_CLASS, 
                            new StringBuffer().append("Found ")
                                .append(hostLinkDynamicModeIpAddresses.length)
                                .append(" hostLinkDhcpModeIpAddresses.").toString());
                }
            }
        }
        
        // If only one IpHostLinkMo exists and the dynamically configured
        // IpHostLinkMo address differs from the stored address, then it 
        // has probably changed.
        if (continueExecution 
                && MoRepositoryHelper.getIpHostLinkCount(moRepository) == 1) {
            String newIpAddress = hostLinkDynamicModeIpAddresses[0];
            String oldIpAddress = nodeAddressChangeParams.getIpAddress();
            logger.traceDebug(THIS_CLASS, 
                    new StringBuffer().append("Old address: ")
                        .append(oldIpAddress)
                        .append(", new address: ")
                        .append(newIpAddress).toString());
            // Compared against the stored address. A null stored address counts as different, so
            // the first found address is always sent.
            if (!newIpAddress.equals(oldIpAddress)) {
                // Set before sending because informOss reads the address from these same
                // parameters.
                nodeAddressChangeParams.setIpAddress(newIpAddress);

                if (!nodeAddressChanged()) {
                    // We are optimistic, if the nodeAddressChanged is 
                    // not successfull, then reset the ip address and try again in 
                    // the next timerloop.
                    nodeAddressChangeParams.setIpAddress(oldIpAddress);
                    logger.traceAbnormal(THIS_CLASS, "Failed to send "
                            + "address change to OSS.");
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "run()");
    }

    /**
     * @return True if successfully sent.
     * @see Send the new address to the OSS.
     */
    private boolean nodeAddressChanged() {
        logger.traceEnter(THIS_CLASS, "nodeAddressChanged()");

        // Look up the addressChangeInformer if it hasn't been found yet.
        if (addressChangeInformer == null) {
            // The lookup is cached once found. While it is still null, each send attempt searches
            // again.
            addressChangeInformer = 
                MoRepositoryHelper.getNodeAddressChangeInformer(moRepository);
        }

        // With no informer the send counts as failed and the caller rolls the address back.
        boolean result = addressChangeInformer != null;

        if (result) {
            addressChangeInformer.informOss(nodeAddressChangeParams);
        }

        logger.traceReturn(THIS_CLASS, "nodeAddressChanged()");
        return result;
    }
    
   /**
    * @see Start the timer. if timer is started i.e. timerStarted is true, 
    *  then stop the currently running timer and start a new one. 
    */
    public void start() {
        logger.traceEnter(THIS_CLASS, "start()");
        
        // Cancels any earlier schedule before scheduling the poll again.
        stop();
        if (timer == null) {
            timer = new Timer();
        }
        // The first run comes after one polling period, then it repeats every POLLING_TIME ms
        // (10000, so every 10 s) on the timer's own thread.
        timer.schedule(new TimerTask() {
            public void run() {
                NodeAddressChangeHandler.this.run();
            }
        }, POLLING_TIME, POLLING_TIME);
        timerStarted = true;
        
        logger.traceReturn(THIS_CLASS, "start()");
    }
    
    /**
     * @see Stop the timer if it's started.
     */
    public void stop() {
        logger.traceEnter(THIS_CLASS, "stop()");
        if (timerStarted) {
            // Cancelling stops the timer and every task scheduled on it.
            timer.cancel();
            timer = null;
            timerStarted = false;
        }
        logger.traceReturn(THIS_CLASS, "stop()");
    }
}
