package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.util.StringTokenizer;

import se.elnolia.cello.iptransport.GigaBitEthernetMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.VlanIds;
import se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam.PbootParamProxyFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.SerialNumber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse.EgisStateMonitor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.CreateGigaBitEthernetMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.VlanScanProxy;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.VlanScanProxyFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RestartNodeTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetAutoConfigurationAllowedTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class VlanScanStateExecutor extends AbstractStateExecutor {
    /** Class name. */
    private static final Class THIS_CLASS = VlanScanStateExecutor.class;

    /** Logger. */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** Zero index will decide that Link one will be primary link and two secondary. */
    private static final int LINK_ONE_PRIMARY_LINK_TWO_SECONDARY = 0;

    /** Length of mac address. */
    private static final int MAC_ADDRESS_LENGTH = 6;

    /** One second in milliseconds. */
    private static final int SECOND = 1000;

    /** One minute in milliseconds. */
    private static final int MINUTE = 60 * SECOND;

    /** Keep track of milliseconds to sleep before attempt. */
    private static final int[] SLEEP_BEFORE_ATTEMPT = {0, 10000, 300000};

    /** Timeout in milliseconds for the VlanScan process. */
    private static final int TIMEOUT_FOR_VLAN_SCAN = 180000;

    /** Waiting before node restart in minutes if failure. */
    private static final int MINUTES_BEFORE_NODE_RESTART_IF_FAILURE = 5;

    /** Waiting before node restart in milliseconds if failure. */
    private static final int MILLISECS_BEFORE_NODE_RESTART_IF_FAILURE = MINUTES_BEFORE_NODE_RESTART_IF_FAILURE
            * MINUTE;

    /** Keep track of milliseconds to sleep before attempt. */
    private int[] sleepBeforeAttempt = SLEEP_BEFORE_ATTEMPT;

    /** Timeout in milliseconds for the VlanScan process. */
    private int timeoutForVlanScan = TIMEOUT_FOR_VLAN_SCAN;

    /** Waiting before node restart in milliseconds if failure. */
    private int waitBeforeNodeRestartIfFailure = MILLISECS_BEFORE_NODE_RESTART_IF_FAILURE;

    /** Set when the VLAN scan process is cancelled (e.g. for node restart). */
    private boolean cancelled;

    /**
     * Constructor. Set correct state executor id and rbsConfigurationMao object.
     * 
     * @param inRbsConfigurationMao
     *            RbsConfiguration MAO object.
     */
    public VlanScanStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, false, 10);
    }

    /**
     * Execute.
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // An IP parameter vlanId of -2 is the only value that asks for a scan. Any other value
        // means the id is already known, and the state moves on as a success to state 11.
        if (!doPerformVlanScan()) {
            updateProgressReportInformation(20, 2,
                    "VLAN scan skipped as vlanId is already known", true);
            stateHolder = new StateHolder(true, 11);
        } else if (isAIpHostLinkInstance()) {
            updateProgressReportInformation(
                    20,
                    2,
                    "VLAN scan skipped and AI stopped as there is a configured IP stack",
                    true);
            stateHolder = new StateHolder(false, 0);
        } else {

            int[] vlanIds = null;
            GigaBitEthernetMo gigaBitEthernetMo = null;
            int attempt = 0;
            // This retries with no attempt limit. The loop ends only when a scan returns at least
            // one VLAN id, when prepareNodeRestart sets cancelled, or when a MoAccessException
            // reaches the outer catch and breaks out.
            while ((vlanIds == null || vlanIds.length == 0) && !cancelled) {
                String macAddress = null;
                int[] macAddressIntArray = null;
                int progressReportAction;

                // Step 3 for first attempt as looking for
                // new vlan ids
                if (attempt == 0) {
                    progressReportAction = 3;
                } else {
                    // Step 4 for every attempt after first attempt
                    progressReportAction = 4;
                }

                updateProgressReportInformation(20,
                        progressReportAction, "Prepare VLAN scan", true);

                // Any MoAccessException that the inner handlers do not catch lands here. It ends
                // the state through restartNode, and no further attempts are made.
                try {
                    // Sleep in synchronized method will unlock the
                    // synchronized threads
                    sleepBeforeNextAttempt(attempt, progressReportAction);

                    if (!cancelled) {
                        try {
                            // The MO from the previous attempt is reused while it is still
                            // operational. If creation throws, the previous reference, possibly
                            // null, is kept and the scan is skipped for this attempt.
                            gigaBitEthernetMo = createGigaBitEthernetIfNotExistsOrNotOperational(
                                    gigaBitEthernetMo, progressReportAction);
                        } catch (MoAccessException mae) {
                            logger
                                    .traceDebug(THIS_CLASS,
                                            "MoAccessExeption thrown by createGigaBitEthernetIfNotExistsOrNotOperational");
                        }

                        String serialNumber = null;
                        if (gigaBitEthernetMo != null && !cancelled) {
                            try {
                                macAddress = getMacAddress(gigaBitEthernetMo);
                                // The MAC string is parsed into six integers. Groups that are
                                // missing stay 0.
                                macAddressIntArray = convertMacAddressToIntArray(macAddress);
                            } catch (MoAccessException mae) {
                                logger
                                        .traceDebug(THIS_CLASS,
                                                "MoAccessExeption thrown by getMacAddress(gigaBitEthernetMo)");
                            }

                            try {
                                // Pboot has information about serial number
                                // Try to get serial number from Pboot first
                                serialNumber = PbootParamProxyFactory.getPbootParamProxy()
                                        .getPbootParameter("fru_serialnumber");

                                if (serialNumber == null) {
                                    logger
                                            .traceDebug(
                                                    THIS_CLASS,
                                                    "fru_serialnumber not found in PBOOT parameters, trying to find serialnumber");

                                    serialNumber = PbootParamProxyFactory.getPbootParamProxy()
                                            .getPbootParameter("serialnumber");

                                    if (serialNumber == null) {
                                        logger
                                                .traceError(THIS_CLASS,
                                                        "serialnumber not found in PBOOT parameters also");

                                        // If serial number was still not found search for
                                        // it in the
                                        // MIM
                                        serialNumber = getSerialNumber();
                                    }
                                }

                                logger.traceDebug(THIS_CLASS, "HW serial number is: "
                                        + serialNumber);
                            } catch (MoAccessException mae) {
                                logger.traceDebug(THIS_CLASS,
                                        "MoAccessExeption thrown by getSerialNumber()");
                            }

                            if (!cancelled) {
                                logger.traceDebug(THIS_CLASS,
                                        "Attempting a VLAN scan, mac address: " + macAddress);

                                updateProgressReportInformation(
                                        20,
                                        progressReportAction,
                                        "Perform VLAN scan", true);

                                // The scan process is located again before every scan.
                                VlanScanProxyFactory.getVlanScanProxy().huntForVlanScanProcess();

                                try {
                                    vlanIds = VlanScanProxyFactory.getVlanScanProxy()
                                            .performVlanScan(macAddressIntArray,
                                                    convertSerialNumberToArray(serialNumber),
                                                    timeoutForVlanScan);

                                    // A cancel that arrives while the scan is running must not
                                    // store ids into the shared VlanIds instance.
                                    if (!cancelled) {
                                        setVlanIds(vlanIds, attempt);
                                    }
                                } catch (MoAccessException mae) {
                                    updateProgressReportInformation(
                                            20,
                                            0,
                                            "VLAN scan failed at attempt " + (attempt + 1) + ": "
                                                    + mae, true);

                                    logger
                                            .traceDebug(THIS_CLASS,
                                                    "Failed to perform VLAN scan at attempt: "
                                                            + (attempt + 1) + ", reason:" + mae);
                                }
                            }
                        }
                    }
                } catch (MoAccessException mae) {
                    restartNode(attempt, mae);
                    vlanIds = null;
                    break;
                }

                attempt++;
            }

            // A cancelled scan deletes the GigaBitEthernet MO it created and ends the state
            // without success.
            if (cancelled) {
                updateProgressReportInformation(20,
                        0, "VLAN scan was cancelled",
                        true);
                CreateGigaBitEthernetMo createGigaBitEthernetMo = new CreateGigaBitEthernetMo();
                createGigaBitEthernetMo
                        .deleteGigabitEthernetMoTraceExceptions(rbsConfigurationMao
                                .getRbsConfigurationContext().getGenericMaoContext());
                stateHolder = new StateHolder(false, 0);
            } else if (VlanIds.instance(rbsConfigurationMao).getVlanIds().length > 0) {
                updateProgressReportInformation(
                        20,
                        5,
                        "VLanIds: "
                                + convertVlanIdsToString(VlanIds.instance().getVlanIds()), true);
                stateHolder = new StateHolder(true, 11);
            }
        }

        // Auto configuration is allowed on every path, including both skip branches, the cancel
        // path and the restart path. A failure here only records a fault reason and does not
        // change stateHolder.
        final SetAutoConfigurationAllowedTp setAutoConfigurationAllowed =
                new SetAutoConfigurationAllowedTp(rbsConfigurationMao
                        .getRbsConfigurationContext().getGenericMaoContext(), true);

        try {
            TransactionHandler.run(setAutoConfigurationAllowed);
        } catch (final RbsConfigurationFailedException rcfe) {
            final String msg = "Could not activate autoConfiguration on Mo ManagedElementData.";

            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "Environment fault", msg);

            logger
                    .traceError(
                            THIS_CLASS,
                            "setAutoConfigurationAllowed():Could not activate autoConfiguration on Mo ManagedElementData. Original exception: "
                                    + rcfe.getVariablesAsString());
        }

        // The EGIS flags are reset so that a later EGIS step fetches its response again.
        EgisStateMonitor.getInstance().setIsEgisResponseFetched(false);
        EgisStateMonitor.getInstance().setEgisExecuted(false);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public boolean prepareNodeRestart() {
        logger.traceEnter(THIS_CLASS, "prepareNodeRestart()");

        // This shares the monitor with sleepBeforeNextAttempt. The wait there releases the
        // monitor, so this block can run during the retry delay, and notifyAll ends that delay
        // early.
        synchronized (this) {
            // Cancel the VLAN scan process and wake waiting threads
            cancelled = true;
            try {
                final VlanScanProxy vlanScanProxy = VlanScanProxyFactory.getVlanScanProxy();
                vlanScanProxy.huntForVlanScanProcess();
                // A failure to cancel is only logged. The cancelled flag stays set, so the loop in
                // execute still stops after its current step.
                vlanScanProxy.cancelVlanScan();
            } catch (RbsConfigurationFailedException rcfe) {
                logger.traceDebug(THIS_CLASS,
                        "Failed to cancel VLAN scan, reason:" + rcfe);
            }
            notifyAll();
        }

        boolean result = false;

        logger.traceReturn(THIS_CLASS, "prepareNodeRestart() " + result);
        // This always returns false.
        return result;
    }

    /**
     * Sleep before next attempt.
     * 
     * @param attempt
     *            Number of VLAN scan attempt
     * @param progressReportAction
     *            Step number of progress report
     */
    private synchronized void sleepBeforeNextAttempt(final int attempt,
            final int progressReportAction) {
        logger.traceEnter(THIS_CLASS, "sleepBeforeNextAttempt() attempt:" + attempt);

        final long startAt = System.currentTimeMillis();

        synchronized (this) {
            // A cancel before this point skips the wait entirely.
            if (!cancelled) {
                // Attempts past the end of the table reuse its last entry. With the defaults,
                // attempt 0 waits 0 ms, attempt 1 waits 10 s, and attempt 2 and every later
                // attempt wait 5 min. The table must hold at least one element.
                final int milliSeconds =
                        attempt < sleepBeforeAttempt.length ? sleepBeforeAttempt[attempt]
                                : sleepBeforeAttempt[sleepBeforeAttempt.length - 1];
                logger.traceDebug(THIS_CLASS, "sleepBeforeAttempt() " + milliSeconds + "ms");
                // A zero delay skips both the progress report and the wait.
                if (milliSeconds > 0) {
                    // For example, 300000 ms gives "5 minute(s)" and 10000 ms gives "10
                    // seconds(s)". Division truncates, so 90000 ms shows as "1 minute(s)".
                    final String timeStr =
                            milliSeconds >= MINUTE ? milliSeconds / MINUTE + " minute(s)"
                                    : milliSeconds >= SECOND ? milliSeconds / SECOND + " seconds(s)"
                                            : milliSeconds + " ms";
                    final String msg = "Retrying VLAN scan in " + timeStr;
                    logger.traceDebug(THIS_CLASS, "sleepBeforeAttempt() " + msg);
                    updateProgressReportInformation(20,
                            progressReportAction, "Retry VLAN scan in " + timeStr, true);

                    try {
                        // The synchronized block preventing this execution thread from executing
                        // will be unlocked in the wait() statement.
                        wait(milliSeconds);
                    } catch (InterruptedException ie) {
                        logger.traceDebug(THIS_CLASS,
                                "Interrupted while waiting: " + ie.getMessage());
                    }
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "sleepBeforeNextAttempt() "
                + (System.currentTimeMillis() - startAt) + "ms");
    }

    /**
     * Create GigaBitEthernet if it does not exist.
     * 
     * If it already exist but not operational also create a new GigaBitEthernet.
     * 
     * @param gigaBitEthernetMo
     *            Current GigaBitEthernetMo instance, or null
     * @param progressReportAction
     *            Step number of progress report
     * @return created GigaBitEthernetMo instance
     * @throws MoAccessException
     *             Thrown if not able to create GigaBitEthernet
     */
    private GigaBitEthernetMo createGigaBitEthernetIfNotExistsOrNotOperational(
            GigaBitEthernetMo gigaBitEthernetMo, final int progressReportAction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createGigaBitEthernetIfNotExistsOrNotOperational()");

        // Any operational state other than 1 counts as not operational and leads to a new MO being
        // created.
        if (gigaBitEthernetMo == null
                || gigaBitEthernetMo.getOperationalState(null) != 1) {
            updateProgressReportInformation(20,
                    progressReportAction, "Create GigaBitEthernet MO", true);
            gigaBitEthernetMo =
                    new CreateGigaBitEthernetMo()
                            .createNewGigabitEthernetMoInstance(rbsConfigurationMao
                                    .getRbsConfigurationContext().getGenericMaoContext());
        }

        logger.traceReturn(THIS_CLASS, "createGigaBitEthernetIfNotExistsOrNotOperational()");
        return gigaBitEthernetMo;
    }

    /**
     * Get and return MAC address from GigaBitEthernetMo.
     * 
     * If first link is primary (value 0) then MacAddressLink1 will be used.
     * 
     * @param gigaBitEthernetMo
     *            GigaBitEthernetMO instance
     * @return Mac address
     * @throws MoAccessException
     *             Thrown if not able to get MAC address
     */
    final String getMacAddress(GigaBitEthernetMo gigaBitEthernetMo) throws MoAccessException {
        // A primary link value of 0 selects link 1. Every other value selects link 2.
        return LINK_ONE_PRIMARY_LINK_TWO_SECONDARY == gigaBitEthernetMo.getPrimaryLink(null) ?
                gigaBitEthernetMo.getMacAddressLink1(null) : gigaBitEthernetMo
                        .getMacAddressLink2(null);
    }

    /**
     * Restart node if failure occurred.
     * 
     * @param attempt
     *            VLAN scan attempt
     * @param mae
     *            Exception arrived
     */
    private void restartNode(final int attempt, final MoAccessException mae) {
        final String msg =
                "Node will restart in " + MINUTES_BEFORE_NODE_RESTART_IF_FAILURE
                        + " minutes, VLAN scan failed and terminated at attempt " + (attempt + 1)
                        + ", reason: " + mae;
        updateProgressReportInformation(20, 0, msg, true);

        logger.traceDebug(THIS_CLASS, msg);

        // Terminate this state
        stateHolder = new StateHolder(false, 0);

        try {
            logger.traceDebug(THIS_CLASS, "Sleep for " + waitBeforeNodeRestartIfFailure
                    + " millisecs");
            // With the defaults this waits 5 * 60 * 1000 = 300000 ms before the restart. An
            // interrupt cuts the wait short, and the restart still follows.
            Thread.sleep(waitBeforeNodeRestartIfFailure);
            logger.traceDebug(THIS_CLASS, "Done sleeping");
        } catch (InterruptedException ie) {
            logger.traceDebug(THIS_CLASS,
                    "Interrupted while sleeping " + MILLISECS_BEFORE_NODE_RESTART_IF_FAILURE + ": "
                            + ie.getMessage());
        }

        // Restart node
        TransactionHandler.runWithLoopWithoutException(new RestartNodeTp(rbsConfigurationMao,
                "VLAN scan failed", "Node restart due to VLAN scan failure"));
    }

    /**
     * Set found VLAN IDs and log the action.
     * 
     * @param vlanIds
     *            Found VLAN IDs
     * @param attempt
     *            VLAN scan attempt
     */
    private void setVlanIds(final int[] vlanIds, final int attempt) {
        // This stores the ids in the shared instance, and execute later reads them back from it to
        // decide on success.
        VlanIds.instance(rbsConfigurationMao).setVlanIds(vlanIds);

        // Log VLAN scan action
        final String[] logNames = {"macAddress", "attempt", "vlanIds"};
        final String[] logValues =
                {"macAddress", Integer.toString(attempt + 1), convertVlanIdsToString(vlanIds)};
        ConfigurationReportLoggerFactory.getLogger().logAction("GigaBitEthernet", "VLAN scan",
                logNames, logValues);
    }

    /**
     * Check if VLAN scan is to be performed (vlanId = -2) or not.
     * 
     * @return true if VLAN scan is to be performed, otherwise false
     */
    private boolean doPerformVlanScan() {
        final int vlanId = IpParameters.instance(rbsConfigurationMao).getVlanId();

        return vlanId == -2;
    }

    /**
     * Returns true if at least one MO of type IpHostLink exist, otherwise false.
     * 
     * @return True if at least one MO of type IpHostLink exist, otherwise false.
     */
    private boolean isAIpHostLinkInstance() {
        final MoIterator moIt =
                rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext()
                        .getMoRepositoryWrapper()
                        .lookupType("IpHostLink");
        // A null iterator is treated the same as no IpHostLink MO.
        return moIt != null && moIt.hasMoreElements();
    }

    /**
     * Set milliseconds to sleep before next attempt.
     * 
     * @param sleepBeforeAttemptIn
     *            Milliseconds to sleep before next attempt
     */
    public void setSleepBeforeAttempt(final int[] sleepBeforeAttemptIn) {
        // The array is stored as given, not copied. It must not be empty, because the delay lookup
        // falls back to its last element.
        sleepBeforeAttempt = sleepBeforeAttemptIn;
    }

    /**
     * Set timeout in milliseconds for the VlanScan process.
     * 
     * @param timeoutForVlanScanIn
     *            Timeout in milliseconds for the VlanScan process
     */
    public void setTimeoutForVlanScan(final int timeoutForVlanScanIn) {
        // This value is passed to performVlanScan on every attempt.
        timeoutForVlanScan = timeoutForVlanScanIn;
    }

    /**
     * Set milliseconds to wait before node restart due to VLan scan failure.
     * 
     * @param waitBeforeNodeRestartIfFailureIn
     *            Milliseconds to wait before node restart
     */
    public void setWaitBeforeNodeRestartIfFailure(final int waitBeforeNodeRestartIfFailureIn) {
        // This value controls only the sleep. The restart message still states the fixed minute
        // count.
        waitBeforeNodeRestartIfFailure = waitBeforeNodeRestartIfFailureIn;
    }

    /**
     * Convert a colon separated hexadecimal string into an int array. Example String
     * abc:4eb:e2e:3:24d:656 is converted to {2748, 1259, 3630, 3, 589, 1622}. The array always
     * has MAC_ADDRESS_LENGTH elements.
     * 
     * @param macAddress
     *            String representation of mac address
     * @return Integer representation of MAC address
     */
    private int[] convertMacAddressToIntArray(final String macAddress) {
        int[] intArray = new int[MAC_ADDRESS_LENGTH];
        final StringTokenizer st = new StringTokenizer(macAddress, ":");
        // Extra colon-separated groups beyond six are ignored. Each group is read as hexadecimal,
        // so a group that is not hex throws NumberFormatException.
        for (int i = 0; i < MAC_ADDRESS_LENGTH && st.hasMoreElements(); i++) {
            intArray[i] = Integer.parseInt((String) st.nextElement(), 16);
        }

        return intArray;
    }

    /**
     * Get serial number from MO in MIM.
     * 
     * @return Serial number from MO in MIM
     * @throws MoAccessException
     *             Thrown if not able to access MO
     */
    final String getSerialNumber() throws MoAccessException {
        final SerialNumber serialNumber = new SerialNumber();
        return serialNumber.getSerialNumber(moRepositoryWrapper, null);
    }

    /**
     * Convert serial number string into corresponding int array using string length and characters.
     * 
     * @param serialNumber
     *            String representation of serial number
     * @return int array of serial number using string length and characters
     */
    final int[] convertSerialNumberToArray(final String serialNumber) throws MoAccessException {
        // The bytes come from the platform default charset, one element per character. Bytes are
        // signed, so characters outside ASCII can give negative values, and a multi-byte encoding
        // would not line up with the character count.
        final byte[] serialNumberBytes = serialNumber.getBytes();
        final int[] serialNumberInt = new int[serialNumber.length()];

        for (int i = 0; i < serialNumber.length(); i++) {
            serialNumberInt[i] = serialNumberBytes[i];
        }

        return serialNumberInt;
    }

    /**
     * Convert vlan id int array into a single comma separated string, e.g. 4000,4001
     * 
     * @param inVlanIds
     *            VLAN IDs
     * @return Single string of VLAN IDs
     */
    private String convertVlanIdsToString(final int[] inVlanIds) {

        StringBuffer result = new StringBuffer();

        if (inVlanIds != null) {
            // A null or empty array gives an empty string. For example, {4000, 4001} gives
            // "4000,4001".
            for (int i = 0; (inVlanIds != null && i < inVlanIds.length); i++) {
                result.append((i > 0 ? "," : "") + inVlanIds[i]);
            }
        }

        return result.toString();
    }
}
