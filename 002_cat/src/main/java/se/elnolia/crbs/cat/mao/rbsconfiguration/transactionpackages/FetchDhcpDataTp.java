/*
 * Fetches the node's network settings over DHCP and spreads the reply across the shared
 * IpParameters, FileParameters, WebServerAddresses and SecGwAddresses holders. It does this as one
 * retryable step in a transaction. execute first looks up the Dhcp MO and works out a hardware
 * serial number. It then runs the GetDhcpData action and converts the reply's integer addresses
 * into dotted strings. Whether the reply overrides file paths and server addresses depends on the
 * EgisStateMonitor singleton and on whether a site installation file path is already set.
 * Validation of IP and SMRS data runs last and raises RbsConfigurationFailedException when
 * mandatory values are absent.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.DhcpMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationDhcpHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecGwAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.WebServerAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam.PbootParamProxyFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.SerialNumber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse.EgisStateMonitor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Each instance is bound to one RbsConfigurationMao and one requested option list, and reads and
 * writes parameter holders keyed on that MAO.
 */
public class FetchDhcpDataTp implements LoopableTransactionPackage {

    private static final Class THIS_CLASS = FetchDhcpDataTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper moRepositoryWrapper;
    private final RbsConfigurationMao rbsConfigurationMao;

    /**
     * Both constructors replace this empty default with the caller's array; its contents decide
     * which options GetDhcpData asks for and which address branches execute takes.
     */
    private int dhcpOptions [] = new int [] {};
    private final Object MUTEX = new Object();
    private final RbsConfigurationHelper helper;

    /**
     * When false, the SMRS check after the DHCP call is skipped even if no web server or SecGw
     * option was requested.
     */
    private final boolean validateSmrsData;

    public static final String DHCP_CLIENT_IDENTIFIER = "dhcpClientIdentifier";
    public static final String DHCP_TYPE = "Dhcp";
    public static final String DHCP_LDN = "ManagedElement=1,IpOam=1,Dhcp=1";

    /**
     * Convenience form that always enables SMRS validation; otherwise identical to the
     * four-argument constructor.
     */
    public FetchDhcpDataTp(final GenericMaoContext genericMaoContextIn,
                           final RbsConfigurationMao rbsConfigurationMaoIn,
                           final int [] dhcpOptionsIn) {
        logger.traceEnter(THIS_CLASS, "FetchDhcpDataTp() dhcpClientIdentifier = " +
                                      NodeParameters.instance(rbsConfigurationMaoIn).getDhcpClientIdentifier());
        moRepositoryWrapper = genericMaoContextIn.getMoRepositoryWrapper();
        rbsConfigurationMao = rbsConfigurationMaoIn;
        dhcpOptions = dhcpOptionsIn;
        helper = (RbsConfigurationHelper) rbsConfigurationMaoIn
        .getRbsConfigurationContext().getHelper(
                        RbsConfigurationHelper.class);
        validateSmrsData = true;
        logger.traceReturn(THIS_CLASS, "FetchDhcpDataTp()");

    }

    /**
     * The helper is fetched from the MAO's configuration context here and is used only by loop to
     * wait between retries.
     */
    public FetchDhcpDataTp(
                           final GenericMaoContext genericMaoContextIn,
                           final RbsConfigurationMao rbsConfigurationMaoIn,
                           final int [] dhcpOptionsIn,
                           final boolean validateSmrsDataIn) {

        logger.traceEnter(THIS_CLASS, "FetchDhcpDataTp() dhcpClientIdentifier = " +
                NodeParameters.instance(rbsConfigurationMaoIn).getDhcpClientIdentifier());
        this.moRepositoryWrapper = genericMaoContextIn.getMoRepositoryWrapper();
        this.rbsConfigurationMao = rbsConfigurationMaoIn;
        this.dhcpOptions = dhcpOptionsIn;
        helper = (RbsConfigurationHelper) rbsConfigurationMaoIn
        .getRbsConfigurationContext().getHelper(
                        RbsConfigurationHelper.class);
        this.validateSmrsData = validateSmrsDataIn;
        logger.traceReturn(THIS_CLASS, "FetchDhcpDataTp()");

    }


    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");

        // A missing Dhcp MO fails at once, outside the try block, so it is not wrapped as a DHCP
        // failure.
        final DhcpMo dhcp = (DhcpMo) this.moRepositoryWrapper.lookup(DHCP_LDN);
        if (dhcp == null) {
            throw new RbsConfigurationFailedException(
                                     "MO not found",
                                     "Could not find the Dhcp MO.");
        }

        try {

            // The serial number is tried from three sources in order: the fru_serialnumber boot
            // parameter, then the serialnumber boot parameter, then the SerialNumber lookup
            // against the MO repository.
            String serialNumber = null;
            serialNumber = PbootParamProxyFactory.getPbootParamProxy().getPbootParameter("fru_serialnumber");

            if (null == serialNumber) {

                logger.traceDebug(THIS_CLASS,"fru_serialnumber not found in PBOOT parameters, trying to find serialnumber");
                serialNumber = PbootParamProxyFactory.getPbootParamProxy().getPbootParameter("serialnumber");

                // Only when both boot parameters are absent does the code touch the MO repository;
                // that lookup may itself throw MoAccessException, which the catch below wraps.
                if (null == serialNumber) {
                    logger.traceError(THIS_CLASS,"serialnumber not found in PBOOT parameters also");
                    serialNumber = getSerialNumber(coordinator);
                }
            }

            logger.traceDebug(THIS_CLASS,"dhcpOptions.length:"+dhcpOptions.length+" HW serial number: "+serialNumber);
            Struct dhcpResult;
            // An identifier of zero or one character counts as unset, so "A" falls back to the
            // serial number just like an empty one; anything of two or more characters is sent as
            // it is.
            if (NodeParameters.instance(rbsConfigurationMao).getDhcpClientIdentifier().length() < 2) {
                dhcpResult = dhcp.actionGetDhcpData(dhcpOptions.length, dhcpOptions,
                                                    serialNumber,
                                                    "lh0",
                                                    coordinator);
                // Storing the serial number as the client identifier means the next run sees a
                // length of at least two and takes the else branch with the same value, provided
                // the serial number was found.
                rbsConfigurationMao.setReadOnlyAttribute(DHCP_CLIENT_IDENTIFIER, serialNumber);
                logger.traceDebug(THIS_CLASS, "GetDhcpData was sent with DhcpClientIdentifier: " + serialNumber);
            } else {
                dhcpResult = dhcp.actionGetDhcpData(dhcpOptions.length, dhcpOptions,
                        NodeParameters.instance(rbsConfigurationMao).getDhcpClientIdentifier(),
                        "lh0",
                        coordinator);
            }
            // The reply struct is read through this helper; address fields come back as flat int
            // arrays that convertDhcpReply groups in fours.
            final RbsConfigurationDhcpHelper dhcpHelper = new RbsConfigurationDhcpHelper(dhcpResult);
            // Only the first NTP address is kept; an empty or null reply leaves the stored NTP
            // server untouched.
            final String ntpAddresses[] = convertDhcpReply(dhcpHelper.getNtpIpAddress());
            final IpParameters ip = IpParameters.instance(rbsConfigurationMao);

            // IP address, mask, router and DNS are always overwritten from the reply, unlike the
            // domain and file values below, which depend on the EGIS and site installation state.
            ip.setIpAddress(dhcpHelper.getIpAddress());
            ip.setSubnetMask(dhcpHelper.getSubnetMask());
            ip.setDefaultRouter(dhcpHelper.getDefaultGateway());
            ip.setDnsServerAddress(dhcpHelper.getDnsIpAddress());

            if ((ntpAddresses != null) && (ntpAddresses.length > 0)) {
                ip.setNtpServerAddress(ntpAddresses[0]);
            }

            // DHCP values win only when neither an EGIS response has been fetched nor a site
            // installation file path is set; a set site installation path instead pushes the SecGw
            // from its outer IP data, and an EGIS response with no such path changes nothing here.
            final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
            // Test if EgisMonitorHasResponse or SiteInstallation have been set and if not set file paths to dhcp values

            if(!EgisStateMonitor.getInstance().getIsEgisResponseFetched() && !RbsConfigurationHelper.existsAndNotEmpty(fp.getSiteInstallationFilePath())) {
                ip.setDefaultDomainName(dhcpHelper.getDefaultDomainName());
                ip.setDomainName(dhcpHelper.getDomainName());
                fp.setSmrsAddress(dhcpHelper.getSmrsIpAddress());
                fp.setSmrsSummaryFilePath(dhcpHelper.getSummaryAbsolutePathname());
                final WebServerAddresses webServerAddresses = WebServerAddresses.instance(rbsConfigurationMao);
                final SecGwAddresses secGwAddresses = SecGwAddresses.instance(rbsConfigurationMao);
                // A web server address is preferred: SecGw addresses are stored only when the web
                // server option was not requested or returned no addresses. For example, with
                // options {72, 241} and both present, only web server addresses are set.
                if(dhcpOptionsHasWebServerOption() && dhcpHelper.getWebServerAddress().length > 0) {
                        webServerAddresses.setWebServerAddresses(dhcpHelper.getWebServerAddress());
                        logger.traceDebug(THIS_CLASS, "Get Web Server from DHCP");
                        logger.traceDebug(THIS_CLASS, webServerAddresses.toString());
                } else if(dhcpOptionsHasSecGwOption() && dhcpHelper.getSecGwAddress().length > 0) {
                     secGwAddresses.setSecGwAddresses(dhcpHelper.getSecGwAddress());
                }
                // Logged values for the web server and SecGw come straight from the reply, not
                // from the holders, so they appear even when the branch above did not store them.
                ConfigurationReportLoggerFactory.getLogger().logAttributes(
                        "Dhcp response",
                        new String[] { "ipAddress", "subnetMask", "defaulRouter0",
                                "dnsServerAddresses", "ntpServerAddresses",
                                "defDomainName", "DomainName",
                                "smrsAddress", "smrsSummaryFilePath",
                                "webServerAddresses","SecGw Addresses" },
                        new Object[] {
                                ip.getIpAddress(), ip.getSubnetMask(), ip.getDefaultRouter(),
                                ip.getDnsServerAddress(), ip.getNtpServerAddress(),
                                ip.getDefaultDomainName(), ip.getDomainName(),
                                fp.getSmrsAddress(), fp.getSmrsSummaryFilePath(),
                                convertDhcpReply(dhcpHelper.getWebServerAddress()),convertDhcpReply(dhcpHelper.getSecGwAddress())});
            } else if(RbsConfigurationHelper.existsAndNotEmpty(fp.getSiteInstallationFilePath())) {
                // Uses the initial SecGw address and FQDN from the outer IP configuration data,
                // pairing them as one entry added to the SecGw holder.
                SecGwAddresses.instance(rbsConfigurationMao).pushSecGwAddress(new FqdnIpAddressPair(ip.getOuterIpConfigurationData().getInitialSecGwIpAdd(), ip.getOuterIpConfigurationData().getInitialSecGwFqdn()));
                logger.traceDebug(THIS_CLASS, "SecGw from SiteInstalltion will be used for Ip Configuration: "+ip.getOuterIpConfigurationData().getInitialSecGwIpAdd());
            }

            // Validation is skipped entirely once an EGIS response exists; the SMRS check further
            // needs that neither the web server nor the SecGw option was requested.
            if(!EgisStateMonitor.getInstance().getIsEgisResponseFetched()) {
                validateIpData();
                if (!dhcpOptionsHasWebServerOption() && !dhcpOptionsHasSecGwOption() && validateSmrsData) {
                    validateSmrsData();
                }
            }

        } catch(final MoAccessException mae) {
            // Only MoAccessException is wrapped here; RbsConfigurationFailedException thrown by
            // the validators propagates unchanged.
            throw new RbsConfigurationFailedException(
                    "DHCP failure",
                    "Failure at retrieve of dhcp data.", mae);
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Linear scan of the requested options for the value 72; an empty option array gives false.
     */
    private boolean dhcpOptionsHasWebServerOption() {
        boolean webServerOption = false;
        for (int k = 0; k < dhcpOptions.length; k++) {
            if(dhcpOptions[k]==72) {
                webServerOption = true;
                break;
            }
        }
        return webServerOption;
    }

    /**
     * Same scan as above but for the value 241; it gates SecGw handling and suppresses SMRS
     * validation.
     */
    private boolean dhcpOptionsHasSecGwOption() {
        boolean secGwServerOption = false;
        for (int k = 0; k < dhcpOptions.length; k++) {
            if(dhcpOptions[k]==241) {
                secGwServerOption = true;
                break;
            }
        }
        return secGwServerOption;
    }

    /**
     * Converts the DHCP reply (a list of integers) to an array of IP addresses.
     *
     * @param addresses
     * @return Array of IP addresses.
     */
    public String [] convertDhcpReply(int [] addresses) {

        // A null array is treated as empty, giving a zero-length result rather than null.
        if (addresses == null) {
            addresses = new int [] {};
        }
        // Integer division drops any trailing values that do not make a full group of four: an
        // input of length 6 yields one address, and the last two values are ignored.
        final int NO_OF_ADDRESSES = (addresses.length / 4);
        String [] newAddresses;
        synchronized (MUTEX) {
            newAddresses = new String[NO_OF_ADDRESSES];
            for (int addressNumber = 0; addressNumber < NO_OF_ADDRESSES; addressNumber++) {
                final StringBuffer ab = new StringBuffer();
                for (int i = 0; i < 4; i++) {
                    ab.append(i == 0 ? "" : ".").append(addresses[(addressNumber * 4) + i]);
                }
                newAddresses[addressNumber] = ab.toString();
            }
        }
        return newAddresses;
    }

    /**
     * Any execution error is rethrown as a configuration failure with the cause attached, so
     * nothing is retried from here.
     */
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException(
                                 "DHCP failed",
                                 "Unable to retrieve DHCP data.", exception);
    }

    /**
     * Transaction errors are likewise wrapped and rethrown with their cause.
     */
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException(
                                 "Transaction exception",
                                 "Caught a transaction exception", exception);
    }

    /**
     * Blocks in the helper's retry wait, then returns true on every call regardless of noOfLoops.
     */
    public boolean loop(final int noOfLoops) {
        helper.waitForRetry(THIS_CLASS.getName());
        return true;
    }

    /**
     * Validates that mandatory IP configuration data are set.
     *
     * @throws RbsConfigurationFailedException
     *             Thrown in case of invalid data.
     */
    private void validateIpData() throws RbsConfigurationFailedException {

        // All three of address, mask and default router must be present and non-empty; any one
        // missing fails the whole configuration.
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        if (!RbsConfigurationHelper.existsAndNotEmpty(ip.getIpAddress()) ||
            !RbsConfigurationHelper.existsAndNotEmpty(ip.getSubnetMask()) ||
            !RbsConfigurationHelper.existsAndNotEmpty(ip.getDefaultRouter()) ) {

                throw new RbsConfigurationFailedException("IP Configuration",
                                     "Mandatory attribute for IP configuration is missing in DHCP respons.");
        }
    }

    /**
     * Validates that mandatory SMRS data have been set, if they are not already set earlier.
     *
     * @throws RbsConfigurationFailedException
     *             Thrown in case of invalid data.
     */
    private void validateSmrsData() throws RbsConfigurationFailedException {

        // SMRS data is demanded only when some required file path is still unknown; otherwise its
        // absence is accepted.
        final FileParameters fp = FileParameters.instance(rbsConfigurationMao);

        if (isSmrsInfoNeeded()) {
            if( !isSmrsInfoAvailable(fp.getSmrsAddress(), fp.getSmrsSummaryFilePath())) {
                throw new RbsConfigurationFailedException(
                                     "Mandatory attribute for connection to SMRS is missing in DHCP respons!");
            }
        }
    }

    /**
     * True if any one of the site basic, site equipment, upgrade package or license key file paths
     * is missing or empty.
     */
    private boolean isSmrsInfoNeeded() {
        final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
        final UpgradeParameters up = UpgradeParameters.instance(rbsConfigurationMao);
        return (!attributeExistsAndIsNotEmpty(fp.getSiteBasicFilePath())
                || !attributeExistsAndIsNotEmpty(fp.getSiteEquipmentFilePath())
                || !attributeExistsAndIsNotEmpty(up.getUpgradePackageFilePath())
                || !attributeExistsAndIsNotEmpty(fp.getLicenseKeyFilePath()));
    }

    /**
     * Both the address and the summary path must each be present, either in the given value or in
     * the value already stored in FileParameters; either source satisfies its half.
     */
    private boolean isSmrsInfoAvailable(final String dhcpSmrsIpAddress, final String dhcpSmrsSummaryFilePath) {
        return (RbsConfigurationHelper.existsAndNotEmpty(dhcpSmrsIpAddress)
                || attributeExistsAndIsNotEmpty(FileParameters.instance().getSmrsAddress()))
                && (RbsConfigurationHelper.existsAndNotEmpty(dhcpSmrsSummaryFilePath)
                        || attributeExistsAndIsNotEmpty(FileParameters.instance().getSmrsSummaryFilePath()));
    }

    /**
     * A thin wrapper around RbsConfigurationHelper.existsAndNotEmpty, used for values that were
     * set before this DHCP step.
     */
    private boolean attributeExistsAndIsNotEmpty (final String attributeName) {
        return RbsConfigurationHelper.existsAndNotEmpty(attributeName);
    }

    /**
     * Gets the RBS serial number.
     */
    final String getSerialNumber(Coordinator coordinator) throws MoAccessException {

        // The last fallback for the serial number; it queries the MO repository under the current
        // transaction coordinator.
        SerialNumber serialNo = new SerialNumber();
        return serialNo.getSerialNumber(this.moRepositoryWrapper, coordinator);
    }
}
