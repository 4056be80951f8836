package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.managedelement.NtpServerMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.actions.ClientTimeSetter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecGwAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.WebServerAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReleaseDhcpIfTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.ConfiguratorHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CleanIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.FetchDhcpDataTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetDefaultNtpServerTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class is responsible for making all the necessary preparations
 * prior to sending EGIS request to fetch initial configuration data.
 */
public class EgisConfigurator {

    private static final Class THIS_CLASS = EgisConfigurator.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Set only when an EGIS response is parsed; both stay null until then.
     */
    private List aiws = null;
    private List secGws = null;

    private final RbsConfigurationMao rbsConfigurationMao;
    private final GenericMaoContext genericMaoContext;
    private final RbsConfigurationHelper helper;
    private final MoRepositoryWrapper moRepositoryWrapper;

    // We have three different scenarios for the fetched EGIS response data:
    public static final int EGIS_OK_RESPONSE = 0; // EGIS response downloaded.
    public static final int EGIS_INVALID_RESPONSE = 1; // EGIS response downloaded but it was parsed incorrect.
    public static final int EGIS_NO_RESPONSE = 2; // No EGIS response downloaded.

    public static final String EGIS_OK_RESPONSE_NAME = "EGIS_OK_RESPONSE";
    public static final String EGIS_INVALID_RESPONSE_NAME = "EGIS_INVALID_RESPONSE";
    public static final String EGIS_NO_RESPONSE_NAME = "EGIS_NO_RESPONSE";

    /**
     * The wait per NTP try is 100 ms when the system property UNIT_TEST is "true" (case ignored)
     * and 3000 ms otherwise; it is fixed once when the class loads.
     */
    public static final int NTP_WAITING_TIME = ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST", "false")) ? 100 : 3000);



    public EgisConfigurator(final RbsConfigurationMao rbsConfigurationMaoIn, final RbsConfigurationHelper helperIn,
            final MoRepositoryWrapper moRepositoryWrapperIn) {

        this.rbsConfigurationMao = rbsConfigurationMaoIn;
        this.genericMaoContext = rbsConfigurationMaoIn.getRbsConfigurationContext().getGenericMaoContext();
        this.helper = helperIn;
        this.moRepositoryWrapper = moRepositoryWrapperIn;
    }

    /**
     * Prepares a temporary IP configuration, synchronizes the node time through NTP if needed,
     * fetches the EGIS response and finally cleans up the temporary configuration.
     */
    public void applyConfiguration() {

        logger.traceEnter(THIS_CLASS, "applyConfiguration()");

        // Default EGIS fetch procedure response status is EGIS_OK_RESPONSE (0):
        int egisResponseStatus = EGIS_OK_RESPONSE;

        // Default EGIS response name value:
        String responseName = EGIS_OK_RESPONSE_NAME;

        updateProgressReportInformation(95, 3, "Fetching data from the EGIS server", true);
        try {
            // First clean the ip configuration:
            TransactionHandler.run(new CleanIpConfigurationTp(this.genericMaoContext, false, true));

            // Check and create the Gigabitethernet mo if needed:
            @SuppressWarnings({ "rawtypes" })
            final MoIterator moIter = this.moRepositoryWrapper.lookupType("GigaBitEthernet");
            // The GigaBitEthernet MO is created only when the type lookup returns null.
            if (moIter == null) {
                ConfiguratorHelper.createGigabitEthernetMo(this.genericMaoContext, ConfiguratorHelper.RETRY_SLEEP_TIME, this.helper);
            }

            ConfiguratorHelper.applyTemporaryIpConfiguration(this.genericMaoContext, this.rbsConfigurationMao);

            // Wait until IP stack is ready, relying on getting first state
            final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) this.moRepositoryWrapper.lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
            int i = 0;
            int IP_HOST_LINK_TRY_COUNT = 10;

            // Polls while the operational state is 0, at most 10 times with 250 ms sleeps, so
            // roughly 2500 ms in total; after that the procedure continues whatever the state is.
            while (ipHostLinkMo.getOperationalState(null) == 0 && i < IP_HOST_LINK_TRY_COUNT) {
                try {
                    Thread.sleep(250);
                    logger.traceDebug(THIS_CLASS, "Waiting for IpHostLink to become available");
                    i++;
                } catch (final InterruptedException ie) {
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append("Thread interrupted while sleeping. ").append(ie).toString());
                }
            }

            // Fetch DHCP data, including the NTP server address (option 42):
            final int[] dhcpOptions = new int[] { 1, 3, 6, 42 };
            TransactionHandler.run(new FetchDhcpDataTp(this.genericMaoContext, this.rbsConfigurationMao, dhcpOptions, false));

            // Clean the ip configuration again before applying the trusted network configuration:
            TransactionHandler.run(new CleanIpConfigurationTp(this.genericMaoContext, false, false));
            // Apply temporary IP configuration for contacting EGIS based on trusted network data:
            ConfiguratorHelper.applyTrustedNetworkConfiguration(this.genericMaoContext, this.rbsConfigurationMao, true);

            // Synchronize the node time through NTP unless already done:
            if (!this.helper.isFirstNodeTimeReceivedFromNtp()) {
                logger.traceDebug(THIS_CLASS, "Node time not yet set. Starting NTP synchronization procedure.");
                getFirstNodeTimeFromNtp();
            } else {
                logger.traceDebug(THIS_CLASS, "Node time already set through NTP. Skipping new NTP synchronization procedure.");
            }

            egisResponseStatus = fetchAndParseEgisResponse();

            // The status is 1 when the response contains invalid data:
            if (egisResponseStatus == EGIS_INVALID_RESPONSE) {
                responseName = EGIS_INVALID_RESPONSE_NAME;
            // The status is 2 when no EGIS response was received:
            } else if (egisResponseStatus == EGIS_NO_RESPONSE) {
                responseName = EGIS_NO_RESPONSE_NAME;
            // The status is 0 when the response contains valid data:
            } else {
                // Set the flag to indicate egis is completed successfully
                EgisStateMonitor.getInstance().setIsEgisResponseFetched(true);
            }

            ConfigurationReportLoggerFactory.getLogger().logInformation("EGIS response received", responseName);
        }
        catch (final Exception e) {
            logger.traceDebug(THIS_CLASS, e.toString());
            ConfigurationReportLoggerFactory.getLogger().logInformation("Failure during fetching EGIS response", e.getMessage());
            // Continue on just as if first fetch of EGIS response failed.
        } finally {
            updateProgressReportInformation(95, 5, "Finished fetching data from the EGIS server", true);
            // Clean up in case any setting was turned on:
            try {
                // The DHCP release runs before the IP configuration is cleaned, and both run on
                // every exit path, success or failure.
                TransactionHandler.run(new ReleaseDhcpIfTp(this.genericMaoContext));
                TransactionHandler.run(new CleanIpConfigurationTp(this.genericMaoContext, true, true));

                // Keep the initial security gateway address and FQDN across the deletion of the IP parameters:
                final String initialSecGwIpAddress = IpParameters.instance(this.rbsConfigurationMao).getOuterIpConfigurationData().getInitialSecGwIpAdd();
                final String initialSecGwIpFqdn = IpParameters.instance(this.rbsConfigurationMao).getOuterIpConfigurationData().getInitialSecGwFqdn();
                IpParameters.instance(this.rbsConfigurationMao).delete();
                // Restore the initial security gateway address and FQDN.
                IpParameters.instance(this.rbsConfigurationMao).getOuterIpConfigurationData().setInitialSecGwIpAdd(initialSecGwIpAddress);
                IpParameters.instance(this.rbsConfigurationMao).getOuterIpConfigurationData().setInitialSecGwFqdn(initialSecGwIpFqdn);
                FileParameters.instance(this.rbsConfigurationMao).delete(false);
            } catch (final RbsConfigurationFailedException e) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("Failure in EGIS step cleanup: ").append(e.getMessage()).toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "applyConfiguration()");
    }

    /**
     * Gets first node time from the NTP servers and waits until the "rtctime" file
     * shows that the time has been updated, or until the maximum number of tries is reached.
     * Any failure is logged and the procedure continues.
     */
    private void getFirstNodeTimeFromNtp() {
        logger.traceEnter(THIS_CLASS, "getFirstNodeTimeFromNtp()");

        try {
            // Set Ntp Service with first Ntp server ("pool.ntp.org") and
            //        with second Ntp Server Address retrieved by DHCP:
            TransactionHandler.run(new SetDefaultNtpServerTp(this.genericMaoContext, "pool.ntp.org",
                    IpParameters.instance(this.rbsConfigurationMao).getNtpServerAddress()));

            final NtpServerMo ntpServerMo = (NtpServerMo) this.genericMaoContext.getMoRepositoryWrapper().lookup("ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1");

            if (!ntpServerMo.getServerAddress(null).equals("169.254.0.10")) {
                int totalSleepTimeUntilNtpReply = 0;
                // Reset the "rtctime" update cycle by forcing a new time now:
                resetRtcTimeFileUpdateCycle();

                // The "rtctime" file might not be created at all at this stage so must
                // surround with try/catch a way to read the file before an NTP reply
                // has been received.
                String initialRtcTime = "";
                // If the first read fails, both values stay "", so any later successful read that
                // returns a non-empty line counts as a change and marks the time as received.
                String latestRtcTime = initialRtcTime;
                try {
                    // The initial value is read only after resetRtcTimeFileUpdateCycle, so the
                    // comparison measures changes made after the forced time set, not before it.
                    initialRtcTime = readRtcTimeFile();
                    latestRtcTime = initialRtcTime;
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append("Initial time read from rtctime file before NTP sync: ").append(initialRtcTime).toString());
                } catch (final IOException e) {
                    logger.traceDebug(THIS_CLASS, "Initial time could not be read from rtctime file.");
                }
                // Poll the "rtctime" file until its content changes or the tries run out.
                final int MAX_NTP_TRIES = 10;
                // The loop stops as soon as the file content differs from the first read, or after
                // MAX_NTP_TRIES sleeps; with the default 3000 ms wait that is at most 10 x 3000 =
                // 30000 ms, and 10 x 100 = 1000 ms when UNIT_TEST is "true".
                for (int ntpTryCount = 0; ntpTryCount < MAX_NTP_TRIES && latestRtcTime.equals(initialRtcTime); ntpTryCount++) {
                    Thread.sleep(NTP_WAITING_TIME);
                    totalSleepTimeUntilNtpReply = totalSleepTimeUntilNtpReply + NTP_WAITING_TIME;
                    try {
                        latestRtcTime = readRtcTimeFile();
                        if (!latestRtcTime.equals(initialRtcTime)) {
                            // The flag is set only on an observed change of the file; if all tries
                            // run out it stays false, so a later call to applyConfiguration runs
                            // the NTP procedure again.
                            this.helper.setIsFirstNodeTimeReceivedFromNtp(true);
                            logger.traceDebug(THIS_CLASS, new StringBuffer().append("NTP sync has updated time in rtctime file to ").append(latestRtcTime).toString());
                        } else {
                            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Attempt ").append(ntpTryCount).append(", still awaiting NTP reply, ").append(
                                    "rtctime file unchanged. Current NtpServerMo service status = ").append(
                                    getNtpServiceStatusValueDefinition(ntpServerMo.getServiceStatus(null))).toString());
                        }
                    } catch (final IOException e) {
                        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Attempt ").append(ntpTryCount).append(", still awaiting NTP reply, ").append(
                                "rtctime file not yet created or is unreadable. Current NtpServerMo service status = ").append(
                                getNtpServiceStatusValueDefinition(ntpServerMo.getServiceStatus(null))).toString());
                    }
                }
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("NtpServerMo service status = ").append(
                        getNtpServiceStatusValueDefinition(ntpServerMo.getServiceStatus(null))).append(", The wait for NTP server reply took in total ").append(
                        totalSleepTimeUntilNtpReply).append(" milliseconds").toString());
            } else {
                logger.traceDebug(THIS_CLASS, "NTP sync not attempted due to NTP server IP address not set.");
            }
        } catch (final Exception e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Unable to find NTP Service. ").append(e.getMessage()).toString());
        }

        logger.traceReturn(THIS_CLASS, "getFirstNodeTimeFromNtp()");
    }

    /**
     * Resets the "rtctime" file update cycle by setting the node time to the current time.
     */
    private void resetRtcTimeFileUpdateCycle() {
        logger.traceEnter(THIS_CLASS, "resetRtcTimeFileUpdateCycle()");

        // A failure to set the time is only traced, so polling goes ahead against an update cycle
        // that was not reset.
        final ClientTimeSetter clientTimeSetter = new ClientTimeSetter(this.moRepositoryWrapper, this.helper);
        final long currentTime = System.currentTimeMillis();
        try {
            clientTimeSetter.setTime(currentTime);
        } catch (final MoAccessException e1) {
            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append(
                    "Failed to set time on the node for resetting RTC time file update cycle: ").append(e1.getMessage()).toString());
        }

        logger.traceReturn(THIS_CLASS, "resetRtcTimeFileUpdateCycle()");
    }

    /**
     * Reads the first line of the "rtctime" file.
     *
     * @return String The first line of the "rtctime" file.
     *
     * @throws IOException Signals that an I/O error has occurred when reading the file "rtctime".
     *
     */
    private String readRtcTimeFile() throws IOException {
        logger.traceEnter(THIS_CLASS, "readRtcTimeFile()");

        String result = "";
        final String rtcFilePath = new StringBuffer().append(this.helper.getRtcDirPath()).append("rtctime").toString();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new FileReader(rtcFilePath));
            // Returns null for an empty file; the callers then call equals on null, which throws
            // NullPointerException and ends the NTP procedure through its outer catch.
            result = bufReader.readLine();
        } catch (final IOException e) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(rtcFilePath).append(" file not yet created or is unreadable.").toString());
            // The exception is rethrown after tracing so callers can tell a missing file from an
            // unchanged one.
            throw e;
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (final IOException ex) {
                logger.traceDebug(THIS_CLASS, "I/O error when closing rtctime file.");
            }
        }

        logger.traceReturn(THIS_CLASS, "readRtcTimeFile()");
        return result;
    }

    /**
     * Fetches and parses the EGIS response and stores the received security gateway
     * and AI web server addresses.
     *
     * @return int egisResponseStatus is a return status indicating the result of the EGIS response fetching procedure:
     *               - 0 egisResponseStatus: EGIS response fetched and contains at least one security gateway
     *                                       and at least one AI web server address.
     *               - 1 egisResponseStatus: EGIS response fetched but lacks security gateways or AI web servers.
     *               - 2 egisResponseStatus: No EGIS response fetched.
     *
     * @throws RbsConfigurationFailedException If the fetching or storing fails.
     */
    private int fetchAndParseEgisResponse() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "fetchAndParseEgisResponse()");

        // Default status egisResponseStatus return value is EGIS_NO_RESPONSE (2):
        int egisResponseStatus = EgisConfigurator.EGIS_NO_RESPONSE;

        // Fetch initial response for retrieving security gateway and AI web server addresses:
        final FetchEgisResponseTp fetchEgisResponseTp = new FetchEgisResponseTp();
        TransactionHandler.runWithLoop(fetchEgisResponseTp);
        final String egisResponse = fetchEgisResponseTp.getEgisResponse();
        // A null response from the fetch leaves the status at EGIS_NO_RESPONSE and keeps all
        // stored addresses untouched.
        if (egisResponse != null) {
            // EGIS response received, invalid until proven otherwise:
            egisResponseStatus = EgisConfigurator.EGIS_INVALID_RESPONSE;

            // Stored gateway and web server data is cleared as soon as any response arrives, so an
            // invalid response leaves nothing from an earlier run in place.
            IpParameters.instance().getOuterIpConfigurationData().setInitialSecGwFqdn("");
            IpParameters.instance().getOuterIpConfigurationData().setInitialSecGwIpAdd("");
            final SecGwAddresses secGwAddresses = SecGwAddresses.instance(this.rbsConfigurationMao);
            secGwAddresses.setSecGwAddresses((FqdnIpAddressPair[]) null);
            final WebServerAddresses webServerAddresses = WebServerAddresses.instance(this.rbsConfigurationMao);
            webServerAddresses.setWebServerAddresses((FqdnOrIpAddress[]) null);

            final EgisResponseParser parser = new EgisResponseParser(egisResponse);
            parser.parse();
            this.aiws = parser.getAiWebServers();
            this.secGws = parser.getSecurityGateWays();

            // Empty response to egis request
            if (this.secGws.isEmpty() && this.aiws.isEmpty()) {
                logger.traceDebug(THIS_CLASS, "Empty response received from EGIS");
            }
            // If no secgw received from egis response, don't store any information
            else if (this.secGws.isEmpty()) {
                logger.traceDebug(THIS_CLASS, "No security gateways in response from EGIS");
            }
            // If no aiws received from egis response, don't store any information
            else if (this.aiws.isEmpty()) {
                logger.traceDebug(THIS_CLASS, "No AIWS in response from EGIS");
            } else {
                secGwAddresses.setSecGwAddresses((FqdnIpAddressPair[]) this.secGws.toArray(new FqdnIpAddressPair[this.secGws.size()]));
                // The next security gateway index starts at 0, the first entry of the newly stored
                // list.
                secGwAddresses.setNextSecGwAddress(0);

                webServerAddresses.setWebServerAddresses((FqdnOrIpAddress[]) this.aiws.toArray(new FqdnOrIpAddress[this.aiws.size()]));
                // EGIS response parsed and it is valid for proceeding to the next integration step:
                egisResponseStatus = EgisConfigurator.EGIS_OK_RESPONSE;
            }
        }

        logger.traceReturn(THIS_CLASS, "fetchAndParseEgisResponse()");
        return egisResponseStatus;
    }

    /**
     * Updates the node integration progress report.
     *
     * @param integrationStepNumber
     *              The node integration step number.
     * @param status
     *              The integration step current status.
     * @param detailedInformation
     *              The integration step detailed information.
     * @param updateProgressReport
     *              Whether the progress report shall be updated.
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation, final boolean updateProgressReport) {
        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }

    /**
     * Generate a trace exposing the name of the given NTP service status value.
     *
     * @param ntpServiceStatus
     */
    protected void traceNtpServiceStatus(final int ntpServiceStatus) {
        switch (ntpServiceStatus) {
        case 0:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is REJECTED").toString());
            break;
        case 1:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is FALSESTICK").toString());
            break;
        case 2:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is EXCESS").toString());
            break;
        case 3:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is OUTLYER").toString());
            break;
        case 4:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is CANDIDATE").toString());
            break;
        case 5:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is SELECTED").toString());
            break;
        case 6:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is SYSPEER").toString());
            break;
        case 7:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is PROSPPEER").toString());
            break;
        case 8:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is PENDING").toString());
            break;
        case 9:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" ntpServiceStatus ").append(ntpServiceStatus).append(" is INACTIVE").toString());
            break;
        default:
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("ntpServiceStatus ").append(ntpServiceStatus).append(" is Status_Not_Available_Nothing_returned").toString());
            break;
        }
    }

    /**
     * Returns a text describing the given NTP service status value.
     *
     * @param ntpServiceStatus
     */
    protected String getNtpServiceStatusValueDefinition(final int ntpServiceStatus) {
        String result = null;
        switch (ntpServiceStatus) {
        case 0:
            result = " is REJECTED";
            break;
        case 1:
            result = " is FALSESTICK";
            break;
        case 2:
            result = " is EXCESS";
            break;
        case 3:
            result = " is OUTLYER";
            break;
        case 4:
            result = " is CANDIDATE";
            break;
        case 5:
            result = " is SELECTED";
            break;
        case 6:
            result = " is SYSPEER";
            break;
        case 7:
            result = " is PROSPPEER";
            break;
        case 8:
            result = " is PENDING";
            break;
        case 9:
            result = " is INACTIVE";
            break;
        default:
            result = " Status Value Not Recognized ";
            break;
        }
        return (result != null ? result : "");
    }
}
