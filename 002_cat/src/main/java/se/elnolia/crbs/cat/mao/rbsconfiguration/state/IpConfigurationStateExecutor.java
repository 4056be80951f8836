package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.net.UnknownHostException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.InnerIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.OuterIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecGwAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.VlanIds;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.WebServerAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.ConfiguratorHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.DhcpConfigurator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.IpStackConfigurator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse.EgisConfigurator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse.EgisStateMonitor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetDefaultNtpServerTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This {@code StateExecutor}-implementation is responsible for performing the auto integration step 3.
 * <p>The logic is as follows:</p>
 * <ol><li>Fetch DHCP data, if available</li>
 * <li>Clear IP Stack</li>
 * <li>Set Gigabit Ethernet properties</li>
 * <li>Set IP Stack settings according to DHCP settings and inner tunnel data, if available</li>
 * <li>Set new Progress Report happening</li>
 * <li>Send new Progress Report</li>
 * <li>If failed:
 *          Check if configured VLAN-IDs exist and if any has not yet been tried out:
 *                                Yes:  Retry step 1-5 with a valid VLAN-ID not yet used</br>
 *                                No:   Delete IP MO and its children if DHCP is used and wait for MOs to be regenerated</br>
 *                                               and repeat auto integration</li>
 * <li>If success: Continue with auto integration</li>
 * </ol>
 */
public class IpConfigurationStateExecutor extends AbstractStateExecutor {

    private static final Class THIS_CLASS = IpConfigurationStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor.
     * <p>
     * Sets the preconditions for entering this state.
     * </p>
     */
    public IpConfigurationStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        // Registers this executor as state 11; execute() picks 20 on success, 11 again while
        // untried VLAN-IDs remain, and 10 otherwise.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 11);
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        logger.info(THIS_CLASS, "Running auto integration step 3!");
        // Saved before the EGIS loop overwrites the VLAN-ID with each configured value, so the IP
        // Stack is later configured with the value that was set on entry.
        final int initialVlanId = IpParameters.instance(rbsConfigurationMao).getVlanId();

        // If EGIS response has not yet been fetched and we're using DHCP signaling, lets fetch it!
        if (doFetchDhcpData() && EgisStateMonitor.getInstance().isEgisExecuted() == false) {
            // Start by fetching the EGIS response using the initially set VLAN-IDs
            final int[] vlans = VlanIds.instance(rbsConfigurationMao).getVlanIds();
            // Runs once before the VLAN loop so every EGIS attempt starts with the NTP server
            // reset and the first-time-received flag cleared.
            resetNtpSyncDetails();
            for (int i = 0; i < vlans.length; i++) {
                // Configure the IP Stack with the VLAN-ID
                IpParameters.instance(rbsConfigurationMao).setVlanId(vlans[i]);
                // Configure the EGIS and fetch response from console
                final EgisConfigurator egisConfigurator = new EgisConfigurator(rbsConfigurationMao, helper, moRepositoryWrapper);
                // Runs once per configured VLAN-ID, with no break on success; an empty VLAN list
                // runs no EGIS attempt but still marks EGIS as executed.
                egisConfigurator.applyConfiguration();
            }
            // Set after the loop, so a re-entry of state 11 through the VLAN retry path skips EGIS
            // fetching.
            EgisStateMonitor.getInstance().setEgisExecuted(true);
        }

        // *** Proceed with NODE Network Configuration and fetching IP address, subnet mask and default router ***

        // Configure VLAN for default gateway
        IpParameters.instance(rbsConfigurationMao).setVlanId(initialVlanId);

        // Configure the IP Stack
        if (configureIpStack()) {
            // The configuration was successful continue with auto integration
            this.stateHolder = new StateHolder(true, 20);
        } else {
            // Checking if we are configured with other VLAN-IDs to start auto integration with
            if (VlanIds.instance(rbsConfigurationMao).hasNextVlanId()) {
                // Start AI again with Step 3
                this.stateHolder = new StateHolder(true, 11);
            } else {
                // The auto integration has been IP config/gateway has failed
                // Go back to Initial signaling
                this.stateHolder = new StateHolder(true, 10);
            }
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    private boolean configureIpStack() {
        logger.traceEnter(THIS_CLASS, "configureIpStack()");
        logger.traceDebug(THIS_CLASS,
                new StringBuffer().append("configureIpStack() VlanId: ").append(IpParameters.instance(rbsConfigurationMao).getVlanId()).append(", ")
                        .append(VlanIds.instance(rbsConfigurationMao).toString()).toString());
        // Keeps track if the configuration went as expected
        boolean configuredSuccessfully = false;
        // Constructors for all needed configurers
        final DhcpConfigurator dhcpConfigurator = new DhcpConfigurator(rbsConfigurationMao);
        final IpStackConfigurator ipStackConfigurator = new IpStackConfigurator(rbsConfigurationMao);
        // Cleaning out the IP Stack except for the Gigabit Ethernet
        cleanIpStackButLeaveGigabitEthernet(dhcpConfigurator);
        // With no VLAN list configured, the current VLAN-ID becomes a one-element list so the DHCP
        // loop has one value to try; -2 is left out of that.
        if (IpParameters.instance(rbsConfigurationMao).getVlanId() != -2 && VlanIds.instance(rbsConfigurationMao).getVlanIds().length == 0) {
            VlanIds.instance(rbsConfigurationMao).setVlanIds(new int[] { IpParameters.instance().getVlanId() });
        }
        // Check if node is using DHCP signaling
        if (doFetchDhcpData()) {
            // configuredSuccessfully is still false here, so the helper starts from false and
            // returns true only when DHCP and IP Stack configuration both succeed.
            if (vlanOrDhcpConfiguration(configuredSuccessfully, dhcpConfigurator, ipStackConfigurator)) {
                configuredSuccessfully = true;
            } else {
                // Either the DHCP configuration has failed, VLAN-ID does not exist or default gateway has not been applied properly
                // Fallback and try again
                configuredSuccessfully = false;
                // Cleans with true, unlike the per-attempt cleanups that pass false, before the
                // caller picks the next state.
                dhcpConfigurator.cleanIpStack(true);
            }
        } else {
            // Node is not using DHCP signaling, skip fetching IP info via DHCP and configure IP Stack using pre-configured IP data
            try {
                updateProgressReportInformation(100, 2, "Skipped fetching basic IP configuration via DHCP", false);
                ProgressReportHandler.getInstance().setCurrentIpAddress(IpParameters.instance(rbsConfigurationMao).getIpAddress(), false);
                // apply IP settings
                configuredSuccessfully = ipStackConfigurator.applyConfiguration(true);
            } catch (RbsConfigurationFailedException rcfe) {
                // The message is matched exactly after trimming, so other wording of the same
                // fault takes the generic fault path below.
                if (rcfe.getLocalizedMessage().trim().equals("Security gateways exhausted")) {
                    IpParameters.instance(rbsConfigurationMao).delete();
                    OuterIpConfigurationData.instance(rbsConfigurationMao).delete();
                    InnerIpConfigurationData.instance(rbsConfigurationMao).delete();
                    SecGwAddresses.instance().delete();
                    WebServerAddresses.instance().delete();
                    // Returns before traceReturn, and skips the fault reason and the retry wait;
                    // with no untried VLAN-ID left, execute() then moves to state 10 with these
                    // parameters deleted.
                    return false;
                }
                final String errorMsg = new StringBuffer().append("Unable to configure IP settings, original message: ").append(
                        rcfe.getLocalizedMessage()).toString();
                updateProgressReportInformation(100, 4, errorMsg, false);
                // Reported twice, first under 100 and then under 200 with the last argument true;
                // both carry the same text.
                updateProgressReportInformation(200, 4, errorMsg, true);
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "IP configuration fault", errorMsg);
                // Blocks until a retry is requested, then returns false so execute() chooses the
                // next state.
                helper.waitForRetry("IP configuration");
            } catch (UnknownHostException uhe) {
                final String errorMsg = new StringBuffer().append("Unable to configure IP settings, original message: ").append(
                        uhe.getLocalizedMessage()).toString();
                updateProgressReportInformation(100, 4, errorMsg, false);
                updateProgressReportInformation(200, 4, errorMsg, true);
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "IP configuration fault", errorMsg);
                helper.waitForRetry("IP configuration");
            }
        }
        logger.traceReturn(THIS_CLASS, "configureIpStack()");
        return configuredSuccessfully;
    }

    private boolean vlanOrDhcpConfiguration(boolean inConfiguredSuccessfully, final DhcpConfigurator inDhcpConfigurator,
                                            final IpStackConfigurator inIpStackConfigurator) {
        logger.traceEnter(THIS_CLASS, "vlanOrDhcpConfiguration()");

        // Placeholder only seen in the debug logs if getNextVlanId() itself throws before
        // assigning.
        int tempVlanId = -22;
        // Each call to getNextVlanId() uses up one VLAN-ID, so an ID that fails is not tried again
        // on the next entry into this state.
        while (VlanIds.instance(rbsConfigurationMao).hasNextVlanId()) {
            try {
                tempVlanId = VlanIds.instance(rbsConfigurationMao).getNextVlanId();
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Trying with: ").append(tempVlanId).toString());
                IpParameters.instance(rbsConfigurationMao).setVlanId(tempVlanId);
                // Perform configuration of IP stack using attributes fetch from DHCP server
                if (inDhcpConfigurator.applyConfiguration()) {
                    // clean the Vlans MOs that were created
                    inIpStackConfigurator.cleanIpStack(false);
                    // Success is taken from the IP Stack result alone; the loop breaks even when
                    // that result is false, leaving any remaining VLAN-IDs for a later pass.
                    inConfiguredSuccessfully =
                            inIpStackConfigurator.applyConfiguration(RbsConfigurationHelper.existsAndNotEmpty(NodeParameters.instance(rbsConfigurationMao)
                                    .getDhcpClientIdentifier()));
                    // DHCP configuration succeeded, no further VLAN-IDs are tried
                    break;
                }
            } catch (MoAccessException mae) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Received exception when configuring with: ").append(tempVlanId).toString());
                logger.traceError(THIS_CLASS, mae.getLocalizedMessage());
                // A failed attempt deletes the IP parameters and clears the partial IP Stack
                // before the next VLAN-ID is tried.
                IpParameters.instance(rbsConfigurationMao).delete();
                inDhcpConfigurator.cleanIpStack(false);
                // Switch to next iteration
                continue;
            } catch (UnknownHostException uhe) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Received exception when configuring with: ").append(tempVlanId).toString());
                logger.traceError(THIS_CLASS, uhe.getLocalizedMessage());
                IpParameters.instance(rbsConfigurationMao).delete();
                inDhcpConfigurator.cleanIpStack(false);
                // Switch to next iteration
                continue;
            }
        }
        logger.traceReturn(THIS_CLASS, "vlanOrDhcpConfiguration()");
        return inConfiguredSuccessfully;
    }

    private void cleanIpStackButLeaveGigabitEthernet(final DhcpConfigurator dhcpConfigurator) {
        logger.traceEnter(THIS_CLASS, "cleanIpStackButLeaveGigabitEthernet()");
        // remove all the base configuration accept for the physical ethernet interface and vlan nodes not required
        dhcpConfigurator.cleanIpStack(false);
        // Check if Gigabit Ethernet exists and if not create a new one to avoid being without a Gigabit Ethernet interface
        final MoIterator moIter = moRepositoryWrapper.lookupType("GigaBitEthernet");
        // A null iterator is taken to mean no GigaBitEthernet MO exists, so one is created after
        // the cleanup.
        if (moIter == null) {
            ConfiguratorHelper.createGigabitEthernetMo(rbsConfigurationContext.getGenericMaoContext(), ConfiguratorHelper.RETRY_SLEEP_TIME, helper);
        }
        logger.traceReturn(THIS_CLASS, "cleanIpStackButLeaveGigabitEthernet()");
    }

    /**
     * Checks if the IP address,the subnet mask and the default router is already present in the IP MO.
     * If yes we accept it and skip Dhcp configuration and ip stack configuration.
     * If no we start with fetching data from dhcp server
     * 
     * @return true if the IP data has to be fetched via DHCP
     */
    private boolean doFetchDhcpData() {
        logger.traceEnter(THIS_CLASS, "doFetchDhcpData()");
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        // DHCP is used only when the plain IP data is incomplete and the outer data is incomplete
        // too. For the plain data, either a subnet mask or a prefix length is enough. For the
        // outer data, either a security gateway FQDN or an IP address is enough.
        final boolean result =
                (!RbsConfigurationHelper.existsAndNotEmpty(ip.getIpAddress())
                        || (!RbsConfigurationHelper.existsAndNotEmpty(ip.getSubnetMask()) && !RbsConfigurationHelper.existsAndNotEmpty(ip
                                .getNetworkPrefixLength())) || !RbsConfigurationHelper.existsAndNotEmpty(ip.getDefaultRouter()))
                        && (!RbsConfigurationHelper.existsAndNotEmpty(ip.getOuterIpConfigurationData().getOuterIpAddress())
                                || !RbsConfigurationHelper.existsAndNotEmpty(ip.getOuterIpConfigurationData().getOuterSubnetMask())
                                || !RbsConfigurationHelper.existsAndNotEmpty(ip.getOuterIpConfigurationData().getOuterDefaultRouterZero()) || (!RbsConfigurationHelper
                                .existsAndNotEmpty(ip.getOuterIpConfigurationData().getInitialSecGwFqdn()) && !RbsConfigurationHelper
                                .existsAndNotEmpty(ip.getOuterIpConfigurationData().getInitialSecGwIpAdd())));

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("doFetchDhcpData() ").append(result).toString());
        return result;
    }

    private void resetNtpSyncDetails() {
        logger.traceEnter(THIS_CLASS, "resetNtpSyncDetails()");
        try {
            // Failure is logged and ignored; the NTP flag below is reset either way.
            TransactionHandler.run(new SetDefaultNtpServerTp(rbsConfigurationContext.getGenericMaoContext(), "", "169.254.0.10"));
        } catch (RbsConfigurationFailedException e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Unable to reset NTP server MO. ").append(e.getMessage()).toString());
        }
        helper.setIsFirstNodeTimeReceivedFromNtp(false);
        logger.traceReturn(THIS_CLASS, "resetNtpSyncDetails()");
    }
}
