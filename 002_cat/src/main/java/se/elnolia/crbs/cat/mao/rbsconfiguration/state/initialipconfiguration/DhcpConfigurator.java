package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.FetchDhcpDataTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class encapsulates the common parts to be executed when fetching IP configuration via DHCP.
 */
public class DhcpConfigurator extends IpConfigurator {

    /**
     * Gives this subclass its own logger name, separate from the base class logger.
     */
    private static final Class THIS_CLASS = DhcpConfigurator.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    // DHCP option codes requested when no Client Identifier is present
    private int[] dhcpOptionsWithWebServerAndSecGw = { 1, 3, 6, 15, 62, 72, 241 };
    
    // DHCP option codes requested in the Legacy mode
    private int[] dhcpOptionsWithSmrsServer = { 1, 3, 6, 66, 67 };

    /**
     * Constructor that will trigger construction of the IpConfiguration base class.
     * 
     * @param inRbsConfigurationMao GetRbsConfigurationMao
     */
    public DhcpConfigurator(final RbsConfigurationMao inRbsConfigurationMao) {
        // The base constructor resolves helper and genericMaoContext from the MAO context, and
        // these are used here without further checks.
        super(inRbsConfigurationMao);
        logger.traceGeneral(THIS_CLASS, "constructor()");
    }

    /**
     * Applies the temporary IP configuration and fetches the IP configuration via DHCP.
     * 
     * @return true if the mandatory IP parameters were received from DHCP
     * @throws MoAccessException Error accessing Mo
     */
    public boolean applyConfiguration() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "applyConfiguration()");

        boolean successfulConfiguration = false;

        // This call will make sure that rbsDhcp traffic is possible
        ConfiguratorHelper.applyTemporaryIpConfiguration(genericMaoContext, rbsConfigurationMao);

        // Check whether the DHCP Client Identifier parameter is present
        if (RbsConfigurationHelper.existsAndNotEmpty(NodeParameters.instance(rbsConfigurationMao).getDhcpClientIdentifier())) {
            // If Client Identifier is present continue with the Legacy Mode
            updateProgressReportInformation(100, 3, "Legacy: Fetching basic IP configuration via DHCP",true);
            // With a Client Identifier present, the legacy DHCP fetch retries forever until one
            // run succeeds. Each failure first deletes the stored IP parameters so that stale
            // values cannot survive.
            boolean dhcpFetchSuccessful = false;
            // Loop procedure to handle the IP retry
            while(dhcpFetchSuccessful == false){
                try{
                    TransactionHandler.runWithLoop( new FetchDhcpDataTp(genericMaoContext, rbsConfigurationMao, dhcpOptionsWithSmrsServer));
                    dhcpFetchSuccessful = true;
                } catch (RbsConfigurationFailedException rcfe) {
                    logger.traceGeneral(THIS_CLASS, ("Received exception when configuring DHCP with Client Identifier (Legacy): " +
                            NodeParameters.instance(rbsConfigurationMao).getDhcpClientIdentifier()));
                    logger.traceError(THIS_CLASS, rcfe.getLocalizedMessage());
                    // Clean the data for the specific Client Identifier
                    IpParameters.instance(rbsConfigurationMao).delete();
                    updateProgressReportInformation(100, 4, "Legacy: Fetching basic IP configuration via DHCP",true);
                    // Delay before retry
                    helper.waitForRetry("DHCP configuration not available");
                }
            }
        }
        else {
            // Client Identifier is not present continue with the default Mode
            updateProgressReportInformation(100, 3, "Fetching basic IP configuration via DHCP in without laptop case",true);
            // Without a Client Identifier the fetch runs once. A failure is not caught here and
            // propagates to the caller.
            TransactionHandler.run( new FetchDhcpDataTp(genericMaoContext, rbsConfigurationMao, dhcpOptionsWithWebServerAndSecGw));
        }
        // Validate all the mandatory Ip parameters returned from Dhcp
        if(validateIpDataReceivedFromDhcp()){
            // sucessful DHCP request apply successful configuration flag
            successfulConfiguration = true;
            // Reached only when address, subnet mask and default router are all present. Otherwise
            // false is returned and no completion step is reported.
            updateProgressReportInformation(100, 5, "Finished fetching basic IP configuration via DHCP",false);
        }
        logger.traceReturn(THIS_CLASS, "applyConfiguration()");
        
        return successfulConfiguration;
    }

    /**
     * The method is used to validate the mandatory Ip parameters returned from the Dhcp.
     * @return true or false depending on if the Ip parameters are valid or not
     */
    private boolean validateIpDataReceivedFromDhcp() {
        IpParameters ipParameters = IpParameters.instance(rbsConfigurationMao);
        // Requires address, mask and router to be present and non-empty. A DHCP reply missing any
        // one of them makes the configuration count as failed.
        return RbsConfigurationHelper.existsAndNotEmpty(ipParameters.getIpAddress())
               && RbsConfigurationHelper.existsAndNotEmpty(ipParameters.getSubnetMask())
               && RbsConfigurationHelper.existsAndNotEmpty(ipParameters.getDefaultRouter());
    }
}
