package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.ipsec.IpSecTunnelMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.GigaBitEthernetMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.sync.SynchronizationMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.IpHostLinkAddressSubscriber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ResetHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.DnsResolverData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ENodeBFunctionData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsOutSyncLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.HptsiSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpRoutingTableData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSystemData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6Data;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.Ipv6InterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.NodeGroupSyncMemberData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.PacketFrequencySyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.PacketTimeSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.RbsConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SiteBasicData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.StaticRoutesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.SynchronizationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TimingUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TuSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.VpnInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.WantedPositionData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReleaseDhcpIfTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.CreateGigaBitEthernetMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.DisableTuOutTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RemoveOriginalIpConfigurationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RemoveTemporaryTunnelTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockHptsiTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockPacketFrequencyTp;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

/**
 * Parses the SiteBasic.xml and updates all necessary MO for configuration.
 */
public class RbsConfigurationSiteBasicImpl implements RbsConfigurationSiteBasic {

    /**
     * Slot name that selects the Slot=2,PlugInUnit=2 branch in getIpInterfaceMo; it is compared
     * with equalsIgnoreCase, so "du-2" also matches.
     */
    private static final String DU_2 = "DU-2";

    /**
     * Slot name for the Slot=1,PlugInUnit=1 branch in getIpInterfaceMo, also matched without
     * regard to letter case.
     */
    private static final String DU_1 = "DU-1";

    /**
     * An IpInterface with this id always maps to IpInterface=1 under Slot=1, whatever slot its
     * data names, because getIpInterfaceMo checks the id before it checks the slot.
     */
    private static final String IPINTERFACE_ID1 = "1";

    /**
     * Id given to the single Ipv6 MO created under IpSystem=1, both when it is built from file
     * data and when IPv6 is only implied by the VPN interfaces.
     */
    private static final String IPV6_ID = "1";

    /**
     * Milliseconds that restartNodeIfNeededAndNotNpc sleeps after requesting a restart (10
     * seconds), unless the static block shortens it.
     */
    private static final int DEFAULT_MAX_WAITING_TIME = 10000;

    /**
     * Assigned once in the static block: DEFAULT_MAX_WAITING_TIME normally, or 500 ms when the
     * UNIT_TEST system property is "true" in any letter case.
     */
    private static final int MAX_WAITING_TIME;

    /**
     * Class used as the trace source in every logger call of this class.
     */
    private static final Class THIS_CLASS = RbsConfigurationSiteBasicImpl.class;

    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * Factory wrapper passed to every createMoWithLogging call and to each helper that creates
     * child MOs.
     */
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    /**
     * Set by handleExecutionException when a remote path is configured; loop then fetches the file
     * again before the next attempt.
     */
    private boolean getNewFile = false;

    /**
     * Shared configuration helper, used here for retry waiting, fault reasons and setting the
     * configuration level at the end of phase 2.
     */
    private final RbsConfigurationHelper helper;

    private final RbsConfigurationMao rbsConfiguration;

    private final RbsConfigurationContext rbsConfigurationContext;

    /**
     * Wraps attribute sets and MO creation with report logging and rollback bookkeeping; each
     * instance builds its own over aMoRepository.
     */
    private final RbsConfigurationSiteBasicHelper rbsConfigurationSiteBasicHelper;

    /**
     * Remote location of the Site Basic file, captured once in the constructor. If it is absent or
     * empty, handleExecutionException cannot offer a refetch and asks for the local file to be
     * replaced instead.
     */
    private final String remoteFilePath;

    /**
     * Passed to the parser to decide whether the XML is validated while it is parsed.
     */
    private final boolean validateXml;

    private final GenericMaoContext genericMaoContext;
    private final MoRepositoryWrapper aMoRepository;

    /**
     * Slogan used in fault reasons and report entries for ENodeBFunction references, the OSS name
     * server, wanted position and initial ACL deletion.
     */
    private static final String SITE_BASIC_FAULT = "Fault when activating Site Basic";
    /**
     * Lower-case marker looked for in the lower-cased IpInterface reference LDN to recognise a
     * VpnInterface reference; for example "...,IpSystem=1,VpnInterface=1" matches.
     */
    private static final String VPN = "vpn";
    /**
     * Null unless the four-argument constructor is used; handed to ResetHelper when the node is
     * restarted after a failure.
     */
    private ExpressSecurityActivation esa =  null;

    /**
     * Lock handed together with esa to ResetHelper; null with the two-argument constructor.
     */
    private Object esaLock = null;

    /**
     * True only for instances built with the two-argument constructor; such instances never
     * restart the node after a failure.
     */
    private boolean isNpc = false;

    /**
     * False while parsing runs and true once the parser returns, so a failure while parsing a bad
     * file does not restart the node, while a later failure can.
     */
    private boolean finishedParsing = false;

    /**
     * Result of parsing in phase 0. Every later step and phases 1 and 2 read it, so all phases
     * must run on the same instance.
     */
    private SiteBasicData siteBasicData = null;

    /**
     * Recorded by tearDownTemporaryTunnelIfExists before it removes the tunnel and read afterwards
     * by prepareForOamIpSecIfUsed, so the teardown must run first.
     */
    private boolean isTempTunnel=false;

    /**
     * Step counter for execute: 0 parse and create, 1 address wait and sync references, 2 unlock
     * and finish, 3 done. A call with any other value does nothing.
     */
    int phase = 0;

    static {

        //Default the maximum waiting time, for unit testing it will be much shorter
        int maxWaitingTime = DEFAULT_MAX_WAITING_TIME;

        // Only the literal "true" in any case enables the short wait; a missing property gives
        // null, which equalsIgnoreCase treats as not equal.
        if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
            //Reduced timeout for unit tests;
            maxWaitingTime = 500;
        }

        // The final static field is assigned exactly once here, after the choice above.
        MAX_WAITING_TIME = maxWaitingTime;
    }

    /**
     * Creates a mao which executes tasks for RbsConfiguration. Part of this is
     * parsing the SiteBasic xml file and to prepare node for rollout.
     *
     * @param inRbsConfiguration
     *            Reference to RbsConfiguration class.
     * @param inValidateXml
     *            Flag set in AI to determine whether xml should be validated
     *            when parsed.
     */
    public RbsConfigurationSiteBasicImpl(
            final RbsConfigurationMao inRbsConfiguration,
            final boolean inValidateXml) {

        // All context objects come from the RbsConfigurationMao once, here. The repository and
        // factory wrappers are taken from the same GenericMaoContext, so later lookups and
        // creations work on the same context.
        rbsConfiguration = inRbsConfiguration;
        rbsConfigurationContext = rbsConfiguration
                .getRbsConfigurationContext();
        genericMaoContext = rbsConfigurationContext.getGenericMaoContext();
        aMoRepository = genericMaoContext.getMoRepositoryWrapper();
        aFactoryMgr = genericMaoContext.getMoFactoryMgrWrapper();
        this.helper = (RbsConfigurationHelper) rbsConfigurationContext
                .getHelper(RbsConfigurationHelper.class);
        // The remote path is read from FileParameters at construction and kept in a final field
        // for the failure handler and getSiteBasicFile.
        remoteFilePath = FileParameters.instance(inRbsConfiguration).getSiteBasicRemotePath();
        validateXml = inValidateXml;
        rbsConfigurationSiteBasicHelper = new RbsConfigurationSiteBasicHelper(rbsConfiguration, aMoRepository);

        // Marks this instance so that restartNodeIfNeededAndNotNpc never restarts the node; esa
        // and esaLock stay null here.
        isNpc = true;

    }

    /**
     * Creates a mao which executes tasks for RbsConfiguration. Part of this is
     * parsing the SiteBasic xml file and to prepare node for rollout.
     *
     * @param inRbsConfigurationMao
     *            Reference to RbsConfiguration class.
     * @param inValidateXml
     *            Flag set in AI to determine whether xml should be validated
     *            when parsed.
     * @param aEsa
     *            the Express Security Activation which exit status is checked
     *            upon failure
     * @param aEsaLock
     *            the lock which does the synchronization for the ESA flow
     */
    public RbsConfigurationSiteBasicImpl(
            final RbsConfigurationMao inRbsConfigurationMao,
            final boolean inValidateXml,
            final ExpressSecurityActivation aEsa,
            final Object aEsaLock) {

        // Same wiring as the two-argument constructor plus the security activation objects; isNpc
        // keeps its default false, so a failure after parsing can restart the node.
        this.rbsConfiguration = inRbsConfigurationMao;
        this.rbsConfigurationContext = this.rbsConfiguration
                .getRbsConfigurationContext();
        genericMaoContext = rbsConfigurationContext.getGenericMaoContext();
        this.aMoRepository = genericMaoContext.getMoRepositoryWrapper();
        this.aFactoryMgr = genericMaoContext.getMoFactoryMgrWrapper();

        this.helper = (RbsConfigurationHelper) this.rbsConfigurationContext
                .getHelper(RbsConfigurationHelper.class);
        remoteFilePath = FileParameters.instance(inRbsConfigurationMao).getSiteBasicRemotePath();
        validateXml = inValidateXml;
        rbsConfigurationSiteBasicHelper = new RbsConfigurationSiteBasicHelper(rbsConfiguration, aMoRepository);
        this.esa = aEsa;
        this.esaLock = aEsaLock;
    }

    /**
     * Executes the Site Basic activation, one phase per call.
     *
     * @param coordinator
     *            Transaction coordinator.
     * @throws MoAccessException
     *             when the processing of the activation fails
     * @throws InactiveTransactionException
     *             when the transaction is inactive
     */
    @Override
    public void execute(final Coordinator coordinator)
            throws MoAccessException, InactiveTransactionException {
        
        // Only phases 0, 1 and 2 do work. Once phase 2 sets phase to 3, further calls fall through
        // every branch and return without action.
        if (phase == 0) {

            //Parse file
            finishedParsing = false;
            //Will throw exceptions if failure
            parseSiteBasicFile();
            // Set only after the parser returns normally, so an exception from parsing leaves it
            // false and blocks the restart in the failure handlers.
            finishedParsing = true;

            // GigaBitEthernet=1 under Slot=1 is created when absent, because later steps look up
            // IpInterface MOs and the packet time sync port beneath that fixed LDN.
            if (gigabitEthernetExists() == false) {
                new CreateGigaBitEthernetMo().createNewGigabitEthernetMoInstance(
                        rbsConfiguration.getRbsConfigurationContext().
                        getGenericMaoContext());
            }

            // DHCP release is attempted only when the file configures an IpHostLink; a failed
            // release is traced and ignored because there may be no lease to release.
            if (siteBasicData != null
                    && siteBasicData.getIpData() != null
                    && siteBasicData.getIpData().getIpHostLinkData() != null) {
                try {
                    TransactionHandler.run(new ReleaseDhcpIfTp(genericMaoContext));
                } catch (RbsConfigurationFailedException e) {
                    logger.traceDebug(THIS_CLASS, "Unable to release DHCP lease, it might not " +
                            "have existed in the first place");
                }
            }

            // If IPSEC is activated, verify the license is installed
            if (siteBasicData != null) {
                if (siteBasicData.getIpSystemData() != null) {
                    if (siteBasicData.getIpSystemData().getIpsecData() != null) {
                        // Nested checks guard each level of the data; the licence is verified only
                        // when the IPsec feature state, compared as an int, equals ACTIVATED.
                        if ((siteBasicData.getIpSystemData().getIpsecData().getFeatureState() != null)
                                && (siteBasicData.getIpSystemData().getIpsecData().getFeatureState()
                                .intValue() == RbsConfigurationDefinitions.ACTIVATED
                                .intValue())) {
                            verifySufficientLicenseInstalled();
                        }
                    }
                }
            }


            //Check for upgrade and wait for HSI to complete
            waitForHsiToComplete();
            // Must run before runSiteBasicConfiguration because it sets isTempTunnel, which
            // decides whether the original O&M IP configuration is removed.
            tearDownTemporaryTunnelIfExists();
            // phase changes only after this returns, so an exception leaves phase at 0 and a later
            // call starts again from parsing.
            runSiteBasicConfiguration(coordinator);
            phase = 1;
        } else if (phase == 1) {

            // This phase assumes phase 0 has run on this instance. If siteBasicData is null, this
            // line throws a NullPointerException.
            waitForIpHostLinkAddress(siteBasicData.getIpData(), coordinator);
            // Sync references are added only now, after phase 0 created every sync source MO;
            // configureSynchronization fails if any referenced source is missing.
            runSiteBasicConfiguration_2(coordinator);
            phase = 2;
        } else if (phase == 2) {
            //Unlock HPTSI and PacketFreqSyncRef
            TransactionHandler.run(new UnlockHptsiTp(aMoRepository, "administrativeState"));
            TransactionHandler.run(new UnlockPacketFrequencyTp(aMoRepository, "administrativeState"));

            ProgressReportHandler.getInstance().updateProgressReportInformation(
                    1700,
                    5, "Successfully activated Site Basic configuration", true);

            // We are done with the configuration
            helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_SITE_BASIC);
            // Reached only when both unlocks and the level update have succeeded; from here on
            // execute returns without doing anything.
            phase = 3;
        }
    }

    /**
     * True when the fixed GigaBitEthernet=1 LDN under Slot=1 resolves in the repository.
     */
    private boolean gigabitEthernetExists() {

        MoRepositoryWrapper moWrapper = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        GigaBitEthernetMo gigabitEthernetMo = (GigaBitEthernetMo) moWrapper.lookup(
                "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
        return gigabitEthernetMo != null;
    }

    /**
     * Will parse the SiteBasic file.
     *
     * @throws NoSuchAttributeException
     *             throws if file does not exist
     * @throws MoAccessException
     *             throws is MO access fails
     *
     * @return Returns a SiteBasicData object which is the parsed SiteBasic.xml
     *         data.
     */
    private SiteBasicData parseSiteBasicFile()
            throws NoSuchAttributeException, MoAccessException {

        // Local path of the file; getSiteBasicFile writes a refetched copy to this same path, so a
        // retry parses the new copy.
        String siteBasicFilePath = FileParameters.instance(rbsConfiguration).getSiteBasicFilePath();
        try {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    3, "Parsing Site Basic file: " + StringHelper.doubleQuote(siteBasicFilePath), true);
            RbsConfigurationSiteBasicParser parser = new RbsConfigurationSiteBasicParser(genericMaoContext);
            // The result is stored in the siteBasicData field as well as returned; execute ignores
            // the return value and works from the field.
            siteBasicData = parser.parseSiteBasicFile(
                    siteBasicFilePath,
                    validateXml);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    5, "Successfully parsed Site Basic file: " + StringHelper.doubleQuote(siteBasicFilePath), true);
        } catch (IOException ioe) {
            // Read errors become a RbsConfigurationFailedException with the slogan "IO Fault",
            // keeping the IOException as cause.
            final String slogan = "IO Fault";
            final String faultMsg = "Could not parse files needed for Site Basic.";
            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    4,
                    "Exception caught: " + ioe.getMessage(), true);

            throw new RbsConfigurationFailedException(slogan, faultMsg, ioe);
        } catch (RbsConfigurationFailedException rcfe) {
            // Parser failures are reported with their reason appended and then rethrown unchanged.
            final String faultMsg = ExceptionHelper.appendReason("Could not parse files needed for Site Basic.", rcfe);
            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    4,
                     faultMsg, true);
            throw rcfe;
        } catch (NoClassDefFoundError exc) {
            // set the error message accordingly

            final String errorMsg = "Faulty SiteBasicFile.";

            logger.traceGeneral(THIS_CLASS, "NoClassDefFoundError "
                    + exc.getMessage());

            // A NoClassDefFoundError whose message is exactly java.sql.SQLException (any case) is
            // treated as an unsupported file revision and turned into an ErroneousInput failure
            // with a fault reason; any other such error is rethrown as is.
            if (exc.getMessage().equalsIgnoreCase("java.sql.SQLException")) {

                logger.traceGeneral(THIS_CLASS,
                        "Unsupported revision of SiteBasic XML file.");

                helper.setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                        "ErroneousInput", errorMsg);

                throw new RbsConfigurationFailedException("ErroneousInput", errorMsg);

            } else {

                throw exc;
            }
        }

        return siteBasicData;
    }

    private void runSiteBasicConfiguration(final Coordinator coordinator) throws InactiveTransactionException,
            MoHasChildrenException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "runSiteBasicConfiguration()");
        ProgressReportHandler.getInstance().updateProgressReportInformation(1700,
                3, "Activating Site Basic configuration", true);

        try {
            // With no parsed data nothing is configured and the method returns normally. MOs are
            // created before the references that point at them, and alternative access and the DNS
            // auto-config reference come last.
            if (siteBasicData != null) {
                prepareForOamIpSecIfUsed();
                createSiteBasicMos(coordinator);
                createSiteBasicRefs(coordinator);
                configureAlternativeAccess(siteBasicData.getIpData(), coordinator);
                configureDnsAutoConfigInterfaceRef(coordinator);
            }
        } catch (RbsConfigurationFailedException rcfe) {
            // Only RbsConfigurationFailedException is reported here; other MO or transaction
            // exceptions pass through without a progress report.
            ProgressReportHandler.getInstance().updateProgressReportInformation(1700,
                    4, rcfe.getMessage(), true);
            throw rcfe;
        }
        logger.traceReturn(THIS_CLASS, "runSiteBasicConfiguration()");
    }

    /**
     * Relies on siteBasicData from phase 0; configureSynchronization itself returns early when the
     * file has no synchronization data.
     */
    private void runSiteBasicConfiguration_2(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "runSiteBasicConfiguration_2()");
        configureSynchronization(siteBasicData.getSynchronizationData(), coordinator);
        logger.traceReturn(THIS_CLASS, "runSiteBasicConfiguration_2()");
    }

    /**
     * Looks for IpSecTunnel=1 under IpSec=1; that fixed LDN is what this class treats as the
     * temporary tunnel.
     */
    private boolean isTempTunnelExisting() {
        logger.traceEnter(THIS_CLASS, "isTempTunnelExisting()");

        Boolean ipSecTunnelExists = Boolean.FALSE;

        MoRepositoryWrapper moWrapper = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        IpSecTunnelMo ipSecTunnelMo = (IpSecTunnelMo) moWrapper.lookup(
                "ManagedElement=1,IpSystem=1,IpSec=1,IpSecTunnel=1");
        if (ipSecTunnelMo != null) {
            ipSecTunnelExists = Boolean.TRUE;
        }

        logger.traceReturn(THIS_CLASS, "isTempTunnelExisting()");

        return ipSecTunnelExists;
    }

    private boolean usedUpgrade() {

        // An upgrade is assumed when either the local or the remote upgrade package path exists
        // and is not empty; for example, only a remote path set still gives true.
        UpgradeParameters up = UpgradeParameters.instance(rbsConfiguration);
        String localUpFilePath = up.getUpgradePackageFilePath();
        String remoteUpFilePath = up.getUpgradePackageRemotePath();

        boolean upgrade;
        if (RbsConfigurationHelper.existsAndNotEmpty(localUpFilePath)
                || RbsConfigurationHelper.existsAndNotEmpty(remoteUpFilePath)) {

            upgrade = true;

        } else {

            upgrade = false;
        }

        logger.traceDebug(THIS_CLASS, "usedUpgrade() " + upgrade);

        return upgrade;
    }

    /**
     * An interruption is traced and swallowed, and the interrupted status stays cleared; the
     * caller carries on as if the full time had elapsed.
     */
    private void threadSleep(int milisec) {
        try {
            Thread.sleep(milisec);
        } catch (InterruptedException e) {
            logger.traceDebug(THIS_CLASS, "Thread interrupted while sleeping. "
                    + e);
        }

    }

    private void waitForHsiToComplete() {
        logger.traceEnter(THIS_CLASS, "waitForHsiToComplete()");

        // Counts idle 3-second rounds: the wait gives up once waitCounter exceeds 100, that is
        // after 101 rounds, about 303 seconds, in which no unit finished.
        final int MAX_WAITING_RADIO = 100;
        final int SLEEP_TIME = 3 * 1000;


        // Without an upgrade package the method returns at once and no unit is waited for.
        if (usedUpgrade()) {

            List configuredAuxMoList = new ArrayList();

            // ******add all auxpluginUnit into list******
            int waitCounter = 0;
            MoIterator auxMoIter = genericMaoContext.getMoRepositoryWrapper()
                    .lookupType("AuxPlugInUnit");
            // A null iterator leaves the list empty, so the wait loop below never runs.
            if (null != auxMoIter) {
                while (auxMoIter.hasMoreElements()) {
                    configuredAuxMoList.add(auxMoIter.nextMo());

                }
            }

            // *****wait for all auxpluginUnit list to be executed*****
            while (!configuredAuxMoList.isEmpty()) {

                // Units that are neither unsupported, completed nor triggered from node control
                // stay in the list, so for them the loop ends only through this timeout.
                if (waitCounter > MAX_WAITING_RADIO) {

                    logger.traceDebug(THIS_CLASS,
                            "Time out. "
                            + configuredAuxMoList.size()
                            + " AuxPlugInUnit(s) did not execute Hardware Sensitive Install.");
                    break;
                }

                // Removal goes through the iterator so the list can shrink while it is walked.
                Iterator auxIter = configuredAuxMoList.iterator();

                while (auxIter.hasNext()) {

                    AuxPlugInUnitMao auxPiu = ((AuxPlugInUnitMao) auxIter.next());
                    // **** check if HSI is supported********
                    if (hsiNotSupported(auxPiu)) {
                        // Units whose piuType carries the marker checked in hsiNotSupported are
                        // dropped without waiting.
                        auxIter.remove();
                    } else {

                        if (hsiCompleted(auxPiu)) {
                            auxIter.remove();
                            // Each completion resets the idle count, so the 303-second limit
                            // measures time since the last progress rather than total time.
                            waitCounter = 0;
                            logger.traceDebug(THIS_CLASS,
                                    "Hardware Sensitive Install completed for AuxPlugInUnit="
                                    + auxPiu);
                        } else if ((auxPiu != null)
                                && (auxPiu.isTriggeredFromNodeControl())) {

                            // A unit triggered from node control is waited for on its own, for up
                            // to about an hour, and the other units are not checked meanwhile.
                            waitForInstall(auxPiu);
                            auxIter.remove();
                            waitCounter = 0;
                        }
                    }
                }

                // One sleep per pass, even when the pass just emptied the list.
                threadSleep(SLEEP_TIME);
                waitCounter++;
            }

        }

        logger.traceReturn(THIS_CLASS, "waitForHsiToComplete()");
    }

    
    /**
     * Returns false for a null unit or when the piuType cannot be read. It is true only when the
     * piuType's local LDN contains the literal text "INITIALRBSRD_*", asterisk included, since
     * indexOf matches no pattern.
     */
    private boolean hsiNotSupported(AuxPlugInUnitMao auxPiu) {
        boolean hsiNotSupported=false;
        if (auxPiu!=null){
            try {
                PiuTypeMoSU_Access piuTypeMo=(PiuTypeMoSU_Access)auxPiu.getAttribute("piuType", null);
                hsiNotSupported = piuTypeMo.getLocalDistinguishedName().indexOf(
                        "INITIALRBSRD_*") > -1;
            }  catch (NoSuchAttributeException nsae) {
                logger.traceAbnormal(THIS_CLASS, "Couldn't fetch piuType for AuxPlugInUnit="+ auxPiu + ". "+ nsae);
              } catch (MoAccessException mae) {
                  logger.traceAbnormal(THIS_CLASS, "Couldn't access AuxPlugInUnit="+ auxPiu + ". "+ mae);
              }
        }
        return hsiNotSupported;
    }

    private void waitForInstall(AuxPlugInUnitMao auxPiu) {

        // Up to 720 rounds of 5 seconds: the loop breaks once waitCounter exceeds 720, so after
        // 721 sleeps, about 3605 seconds.
        final int MAX_WAITING_INSTALL = 12 * 60;
        final int SLEEP_TIME = 5 * 1000;

        int waitCounter = 0;

        // The wait also ends as soon as the unit is no longer triggered from node control.
        while ((!hsiCompleted(auxPiu))
                && (auxPiu.isTriggeredFromNodeControl())) {
            if (waitCounter > MAX_WAITING_INSTALL) {

                logger.traceError(THIS_CLASS,
                        "Timeout during wait for Hardware Sensitive Install to complete for AuxPlugInUnit="
                        + auxPiu);
                break;
            }
            threadSleep(SLEEP_TIME);
            waitCounter++;
        }

        // Checked again after the loop so the trace tells a finished install apart from a timeout
        // or a dropped trigger; in both cases the caller removes the unit.
        if (hsiCompleted(auxPiu)) {
            logger.traceDebug(THIS_CLASS,
                    "Hardware Sensitive Install completed for AuxPlugInUnit="
                    + auxPiu);
        } else {
            logger.traceDebug(THIS_CLASS,
                    "Hardware Sensitive Install failed for AuxPlugInUnit="
                    + auxPiu);
        }
    }

    private boolean hsiCompleted(AuxPlugInUnitMao auxMo) {

        boolean hsiCompleted = false;
        if (auxMo != null) {
            try {
                PiuTypeMoSU_Access piuTypeMo = (PiuTypeMoSU_Access) auxMo.getAttribute("piuType",
                        null);
                // Complete means the load module is in installed state for the piuType and the
                // piuType LDN no longer contains "INITIAL"; an access failure counts as not
                // complete.
                hsiCompleted = auxMo.isLmInInstalledState(piuTypeMo, null)
                        && piuTypeMo.getLocalDistinguishedName().indexOf(
                        "INITIAL") == -1;

            } catch (MoAccessException mae) {
                logger.traceDebug(THIS_CLASS,
                        "Failed to access auxMo=" + auxMo + "." + mae);
            }

        }
        return hsiCompleted;
    }

    private void tearDownTemporaryTunnelIfExists() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "tearDownTemporaryTunnelIfExists");
        // The result is kept in isTempTunnel for prepareForOamIpSecIfUsed even when the removal
        // below fails.
        isTempTunnel=isTempTunnelExisting();
        if (isTempTunnel) {
            ProgressReportHandler.getInstance().updateProgressReportInformation(1650,
                    3, "Tearing down the temporary IpSec tunnel", true);
            try {

                // Runs in its own transaction package, apart from the coordinator given to
                // execute, with the boolean flag false.
                TransactionHandler.run(new RemoveTemporaryTunnelTp(
                        rbsConfigurationContext.getGenericMaoContext(),
                        Boolean.FALSE.booleanValue()));

                ProgressReportHandler.getInstance().updateProgressReportInformation(1650,
                        5, "Finished tearing down the temporary IpSec tunnel", true);
            } catch (RbsConfigurationFailedException e) {
                ConfigurationReportLoggerFactory.getLogger()
                        .logFailure(
                        "tearDownTemporaryTunnelIfExists",
                        "Failure in temporary tunnel teardown");
                ProgressReportHandler.getInstance().updateProgressReportInformation(1650,
                        0, "Failed in tearing down the temporary IpSec tunnel", true);

                // The failure is logged to the configuration report and rethrown with its cause,
                // ending phase 0 before any MO is created.
                throw new RbsConfigurationFailedException(
                        "Tear down temporary tunnel",
                        "Failure to remove original oam ip config" , e);
            }

        } else {

            // With no IpSecTunnel=1 the node is reported as on a trusted network and nothing is
            // removed.
            ProgressReportHandler.getInstance().updateProgressReportInformation(1650,
                    2, "On trusted network - skipping tear down of the temporary tunnel", true);

        }

        logger.traceReturn(THIS_CLASS, "tearDownTemporaryTunnelIfExists");
    }

    private void prepareForOamIpSecIfUsed() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "prepareForOamIpSecIfUsed()");
        // The original O&M IP configuration is removed only when no temporary tunnel was found and
        // the file configures an IpHostLink.
        if (!isTempTunnel) {
            if (siteBasicData.getIpData() != null && siteBasicData.getIpData().getIpHostLinkData() != null) {

                //Remove current ip oam and prepare for new one
                try {
                    // Runs as a separate transaction package before createSiteBasicMos, so the new
                    // IpHostLink is created after this package has run.
                    TransactionHandler.run(new RemoveOriginalIpConfigurationTp(siteBasicData,
                            rbsConfigurationContext.getGenericMaoContext()));
                } catch (RbsConfigurationFailedException e) {
                    ConfigurationReportLoggerFactory.getLogger()
                    .logFailure(
                            "removeCurrentOamIpIfIpsec",
                            "Failure in remove original ip oam setup");
                    throw new RbsConfigurationFailedException(
                            "Remove default Oam",
                            "Failure to remove original oam ip config" , e);     
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "prepareForOamIpSecIfUsed()");
    }

    /**
     * Verify that an IPSEC license is installed.
     * @throws RbsConfigurationFailedException when the license verification fails
     */
    private void verifySufficientLicenseInstalled() throws RbsConfigurationFailedException {

        // Any verification failure surfaces as RbsConfigurationFailedException and stops phase 0
        // before tunnel teardown and MO creation.
        VerifyIpSecLicenseInstalled verifyIpSecLicenseInstalled = new VerifyIpSecLicenseInstalled(rbsConfiguration
                , aMoRepository, helper);
        verifyIpSecLicenseInstalled.verifyLicense();
    }


    private void createSiteBasicRefs(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createSiteBasicRefs()");

        // Runs after createSiteBasicMos because the references set here point at MOs created
        // there, such as IpAccessHostEt, AccessControlList and Ipv6Interface.
        if (siteBasicData.geteNodeBFunctionData() != null ) {

            createENodeBFunctionRefs(siteBasicData.geteNodeBFunctionData(),coordinator);
        }
        if (siteBasicData.getIpInterfaceData() != null){

            createIpInterfaceRefs(siteBasicData.getIpInterfaceData(),coordinator);
        }
        if (siteBasicData.getIpSystemData() != null &&
                siteBasicData.getIpSystemData().getIpv6InterfaceData() != null){

            createIpv6InterfaceRefs(siteBasicData.getIpSystemData().getIpv6InterfaceData(), coordinator);
        }

        logger.traceReturn(THIS_CLASS, "createSiteBasicRefs()");
    }


    private void configureDnsAutoConfigInterfaceRef(Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureDnsAutoConfigInterfaceRef()");

        final int IKE_MODE = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE;
        final int DHCP_MODE = RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_DHCP;

        // Only when the file names no DNS server at all, all three being null, is an
        // auto-configured interface chosen as DNS source.
        if ((siteBasicData.getIpData() != null) &&
                (siteBasicData.getIpData().getDnsServer1() == null && siteBasicData.getIpData().getDnsServer2()
                        == null && siteBasicData.getIpData().getDnsServer3() == null)) {

            IpMo ipMo = (IpMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");

            IpHostLinkMo ipHostLink = null;

            ManagedObject ipHostLinkRef = null;

            MoIterator ipHostLinks = aMoRepository
                    .lookupType("IpHostLink");

            // Every IpHostLink in the repository is checked. Each one whose interface is a
            // VpnInterface in IKE mode or an IpInterface in DHCP mode has that interface set as
            // the Ip MO's DNS auto-config reference, once per match in iteration order.
            while (ipHostLinks.hasMoreElements()) {
                ipHostLink = (IpHostLinkMo) ipHostLinks.nextMo();
                ipHostLinkRef = ipHostLink.getIpInterfaceMoRef(coordinator);

                if (ipHostLink != null && ipHostLinkRef != null) {
                    if ((ipHostLinkRef instanceof VpnInterfaceMo && ((VpnInterfaceMo) ipHostLinkRef)
                            .getConfigurationMode(coordinator) == IKE_MODE)
                            || (ipHostLinkRef instanceof IpInterfaceMo && ((IpInterfaceMo) ipHostLinkRef)
                                    .getConfigurationMode(coordinator) == DHCP_MODE)) {

                        ipMo.setDnsAutoConfigInterfaceRef(ipHostLinkRef, coordinator);

                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configureDnsAutoConfigInterfaceRef()");
    }

    /**
     * Sets the AccessControlList references on the IpInterface MOs.
     *
     * @param ipInterfaceData
     * @param coordinator
     * @throws MoAccessException
     */
    protected void createIpInterfaceRefs(final IpInterfaceData[] ipInterfaceData, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createIpInterfaceRefs()");

        ManagedObject ipInterfaceMo = null;

        for (int i = 0; i < ipInterfaceData.length; i++) {
            ipInterfaceMo = getIpInterfaceMo(ipInterfaceData[i]);

            // Interfaces without an ACL LDN are left as they are. The interface MO is still
            // resolved first, so an unknown slot throws even when no reference is set.
            if (ipInterfaceData[i].getAccessControlListRefLdn() != null) {

                final ManagedObject referencedAccessControlListMo = aMoRepository
                        .lookup(ipInterfaceData[i].getAccessControlListRefLdn());

                // A missing ACL fails the configuration and names the interface, since the
                // reference cannot point at an MO that does not exist.
                if (referencedAccessControlListMo == null) {
                    throw new RbsConfigurationFailedException("AccessControlList MO refered by "
                                + ipInterfaceMo.getRelativeDistinguishedName()
                                + " does not exist.");
                }

                rbsConfigurationSiteBasicHelper
                        .setAttributeWithLogging(ipInterfaceMo, "accessControlListRef",
                                referencedAccessControlListMo, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "createIpInterfaceRefs()");
    }


    protected void createIpv6InterfaceRefs(final Ipv6InterfaceData[] ipv6InterfaceData, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createIpv6InterfaceRefs()");

        ManagedObject ipv6InterfaceMo = null;

        // Same flow as createIpInterfaceRefs, except that the interface is resolved under
        // IpSystem=1 by its Ipv6Interface id.
        for (int i = 0; i < ipv6InterfaceData.length; i++) {
            ipv6InterfaceMo = getIpv6InterfaceMo(ipv6InterfaceData[i]);

            if (ipv6InterfaceData[i].getAccessControlListRefLdn() != null) {

                final ManagedObject referencedAccessControlListMo = aMoRepository
                        .lookup(ipv6InterfaceData[i].getAccessControlListRefLdn());

                if (referencedAccessControlListMo == null) {
                    throw new RbsConfigurationFailedException("AccessControlList MO refered by "
                                + ipv6InterfaceMo.getRelativeDistinguishedName()
                                + " does not exist.");
                }

                rbsConfigurationSiteBasicHelper
                        .setAttributeWithLogging(ipv6InterfaceMo, "accessControlListRef",
                                referencedAccessControlListMo, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "createIpv6InterfaceRefs()");
    }


    /**
     * Returns the specific Mo based on the interface type either be the IPBB port
     * or DU-1 or DU-2 which is specified in the IPInterface
     * @param ipInterfaceData the IpInterface data
     */
    private ManagedObject getIpInterfaceMo(final IpInterfaceData ipInterfaceData)
            throws RbsConfigurationFailedException {

        ManagedObject ipInterfaceMo = null;
        // Branch order matters: id "1" wins whatever the slot, so id "1" with slot DU-2 still
        // resolves under Slot=1. Otherwise id "3" with slot "du-2" resolves to
        // ...,Slot=2,PlugInUnit=2,...,GigaBitEthernet=1,IpInterface=3.
        if ((ipInterfaceData != null) && ipInterfaceData.getIpInterfaceId().equals(IPINTERFACE_ID1)) {
            final String ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1" +
                    ",GigaBitEthernet=1,IpInterface=1";
            ipInterfaceMo = aMoRepository.lookup(ipInterFaceLdn);
        } else if ((ipInterfaceData != null) && ipInterfaceData.getIpInterFaceSlot().equalsIgnoreCase(DU_1)) {
            final String ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1" +
                    ",GigaBitEthernet=1,IpInterface=" + ipInterfaceData.getIpInterfaceId();
            ipInterfaceMo = aMoRepository.lookup(ipInterFaceLdn);
        } else if ((ipInterfaceData != null) && ipInterfaceData.getIpInterFaceSlot().equalsIgnoreCase(DU_2)) {
            final String ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,ExchangeTerminalIp=1" +
                    ",GigaBitEthernet=1,IpInterface=" + ipInterfaceData.getIpInterfaceId();
            ipInterfaceMo = aMoRepository.lookup(ipInterFaceLdn);
        } else {

            // Reached for null data, or for a slot other than DU-1 or DU-2 when the id is not "1".
            throw new RbsConfigurationFailedException(
            "The attribute: syncSlot must have the value " + DU_1 + " or " + DU_2 + ".");
        }

        // A lookup that finds nothing makes this method return null rather than throw.
        return ipInterfaceMo;
    }

    
    private ManagedObject getIpv6InterfaceMo(final Ipv6InterfaceData ipv6InterfaceData) 
            throws RbsConfigurationFailedException {

        ManagedObject ipv6InterfaceMo = null;
        // Null data throws. Otherwise the LDN is built from the id, e.g. id "2" gives
        // ManagedElement=1,IpSystem=1,Ipv6Interface=2, and a missing MO comes back as null.
        if(ipv6InterfaceData != null){
            final String ipv6InterFaceLdn = "ManagedElement=1,IpSystem=1,Ipv6Interface="
                    + ipv6InterfaceData.getIpv6InterfaceId();
            ipv6InterfaceMo = aMoRepository.lookup(ipv6InterFaceLdn);
           
        }else{
        	throw new RbsConfigurationFailedException("The ipv6Interface data is null");
        }
        return ipv6InterfaceMo;
    }

    
    /**Create the neighbouring reference in ENodeBFunction
     * 
     * @param eNodeBFunctionData
     * @param coordinator
     * @throws MoAccessException
     */
    protected void createENodeBFunctionRefs(ENodeBFunctionData eNodeBFunctionData, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createENodeBFunctionRefs()");

        // Nothing is set unless an upIpAddressRef LDN is given; a dnsSelectionS1X2Ref on its own
        // is ignored.
        if (eNodeBFunctionData.getUpIpAddressRef() != null) {

            ManagedObject eNodeBFunctionMo = aMoRepository.lookup("ManagedElement=1,ENodeBFunction=1");
            ManagedObject upIpAddressRef = aMoRepository.lookup(eNodeBFunctionData.getUpIpAddressRef());
            ManagedObject dnsSelectionS1X2Ref = aMoRepository.lookup(eNodeBFunctionData.getDnsSelectionS1X2Ref());

            // Once named, the payload address reference must resolve, so a dangling LDN fails the
            // configuration.
            if (upIpAddressRef == null) {
                throw new RbsConfigurationFailedException(
                        SITE_BASIC_FAULT, "Faulty SiteBasic file. Referenced IpAccessHostEt with LDN "
                                + eNodeBFunctionData.getUpIpAddressRef()
                                + " to be used for PayLoad traffic does not exist."
                                + " Could not set reference ENodeBFunction.upIpAddressRef.");
            }

            //Set reference upIpAddressRef in ENodeBFunction
            rbsConfigurationSiteBasicHelper
            .setAttributeWithLogging(eNodeBFunctionMo, "upIpAddressRef", upIpAddressRef, coordinator);

            // The DNS selection reference is optional: if it does not resolve, it is left unset
            // without an error.
            if (dnsSelectionS1X2Ref != null) {
                //Set reference dnsSelectionS1X2Ref in ENodeBFunction
                rbsConfigurationSiteBasicHelper
                .setAttributeWithLogging(eNodeBFunctionMo, "dnsSelectionS1X2Ref", dnsSelectionS1X2Ref, coordinator);
            }

        }

        logger.traceReturn(THIS_CLASS, "createENodeBFunctionRefs()");
    }

    protected void createSiteBasicMos(final Coordinator coordinator) throws MoAccessException,
            InactiveTransactionException {
        logger.traceEnter(THIS_CLASS, "createSiteBasicMos()");
        // IpInterfaces come first because IpAccessHostEt creation in configureIpSystem looks them
        // up and throws when a non-VPN reference is missing.
        configureIpInterface(siteBasicData.getIpInterfaceData(), coordinator);
        configureIp(siteBasicData.getIpData(), coordinator);
        configureENodeBFunction(siteBasicData.geteNodeBFunctionData(), coordinator);
        configureENodeBFunctionTimePhase(siteBasicData.geteNodeBFunctionData(), coordinator);


        // ManagedElementData and NTP server settings are applied in their own transaction packages
        // rather than through the coordinator.
        TransactionHandler.run(new ManagedElementDataConfigHandler(rbsConfigurationSiteBasicHelper,
                SiteBasicConfigurationHelper.findManagedElementDataMo(aMoRepository),
                siteBasicData.getManagedElementDataData()));


        TransactionHandler.run(new NtpServerConfigHandler(genericMaoContext, rbsConfigurationSiteBasicHelper,
                siteBasicData.getManagedElementDataData()));

        // IpSystem children are created before the IpHostLink, whose attribute list is built from
        // the repository, and before the routing table.
        configureIpSystem(siteBasicData.getIpSystemData(), siteBasicData.getSynchronizationData(), coordinator);
        configureIpHostLink(siteBasicData.getIpData(), coordinator);
        configureIpRoutingTable(siteBasicData.getIpData(), coordinator);
        // Timing unit sync references are created before the Synchronization settings below.
        configureGpsAndHptsiAndTuSyncRef(siteBasicData.getTimingUnitData(),
                siteBasicData.getTuSyncRefData(), siteBasicData.getGpsSyncRefData(), siteBasicData.getGpsOutSyncLinkData(),
                siteBasicData.getHptsiSyncRefData(), coordinator);

        SynchronizationMo synchMo = (SynchronizationMo) aMoRepository
                .lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");

        //If data exists
        if (siteBasicData.getSynchronizationData() != null) {

            synchMo.setAttribute("telecomStandard", siteBasicData.getSynchronizationData().getTelecomStandard(),
                    coordinator);

            // minQualityLevel is written only when given; telecomStandard and selectionProcessMode
            // are written as parsed.
            if (siteBasicData.getSynchronizationData().getMinQualityLevel() != null) {

                synchMo.setAttribute(
                        "minQualityLevel",
                        siteBasicData.getSynchronizationData()
                        .getMinQualityLevel(), coordinator);
            }

            synchMo.setAttribute("selectionProcessMode", siteBasicData.getSynchronizationData()
                    .getSelectionProcessMode(), coordinator);

            // Each packet feature state follows the presence of its data: with refs they are
            // created and the feature is set ACTIVATED, without them it is set DEACTIVATED, so a
            // file without PacketTimeSyncRef switches that feature off.
            if (siteBasicData.getSynchronizationData().getPacketFrequencySyncRefData() != null) {

                configurePacketFrequencySyncRef(
                        siteBasicData.getSynchronizationData().getPacketFrequencySyncRefData(), coordinator);
                synchMo.setAttribute("ptpFreqFeatureState", RbsConfigurationDefinitions.ACTIVATED, coordinator);
            } else {
                synchMo.setAttribute("ptpFreqFeatureState", RbsConfigurationDefinitions.DEACTIVATED, coordinator);
            }

            if (siteBasicData.getSynchronizationData().getPacketTimeSyncRefData() != null) {

                configurePacketTimeSyncRef(
                        siteBasicData.getSynchronizationData().getPacketTimeSyncRefData(), coordinator);
                synchMo.setAttribute("ptpTimeFeatureState", RbsConfigurationDefinitions.ACTIVATED, coordinator);
            } else {
                synchMo.setAttribute("ptpTimeFeatureState", RbsConfigurationDefinitions.DEACTIVATED, coordinator);
            }

            // The NodeGroupSyncMember is created only when its data is present; there is no
            // matching feature state.
            if (siteBasicData.getSynchronizationData().getNodeGroupSyncMemberData() != null) {

                configureNodeGroupSyncMember(
                        siteBasicData.getSynchronizationData().getNodeGroupSyncMemberData(), coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "createSiteBasicMos()");
    }


    /**
     * Activates the alternative O&M access when it is both requested and provided.
     *
     * @param ipData Reference to IpData which has the IPaddress info
     * @param coordinator
     */
    private void configureAlternativeAccess(final IpData ipData,
            final Coordinator coordinator) throws RbsConfigurationFailedException {

        // Requested means the flag is explicitly TRUE; a null flag counts as not requested.
        final boolean configurationRequested = ipData != null
                && ipData.getOaMAlternativeAccess() != null
                && ipData.getOaMAlternativeAccess().booleanValue() == true;
        final boolean configurationDataProvided = ipData != null
                && ipData.getOaMAlternativeAccessSourceData() != null
                && ipData.getOaMAlternativeAccessSourceData().length > 0;

        // Both present activates the access. With exactly one present, the second condition (an
        // exclusive or) logs a failure and skips the access without throwing. With neither,
        // nothing happens.
        if (configurationRequested && configurationDataProvided) {
            final OaMAlternativeAccessHelper oaMAlternativeAccessHelper = new OaMAlternativeAccessHelper();
            oaMAlternativeAccessHelper.activateOaMAlternativeAccess(ipData,
                    rbsConfigurationSiteBasicHelper, aMoRepository, aFactoryMgr,
                    coordinator);
        } else if ((configurationRequested || configurationDataProvided)
                && (!configurationRequested || !configurationDataProvided)) {
            ConfigurationReportLoggerFactory
                    .getLogger()
                    .logFailure(
                            "O&M Alternative access",
                            "Incomplete configuration for alternative O&M connection provided, "
                                    + "alternative access will not be configured");
        }
    }

    /**
     * Creates the IpHostLink according the data in ipData
     * @param ipData
     * @param coordinator
     */
    protected void configureIpHostLink(final IpData ipData , final Coordinator coordinator) throws
            RbsConfigurationFailedException {

        // Creates a link only when the file has IpHostLink data; no check for an existing link is
        // made here.
        if ((ipData != null) && (ipData.getIpHostLinkData() != null)) {

            createNewIpHostLink(ipData, coordinator);
        }
    }


    /**
     * Wait for IpHostLink address to be received from DHCP server or VPN secure
     * gateway.
     *
     * Mainly for invoking the address subscriber after createIpInterfaceRefs(..)
     *  + configureAlternativeAccess(..)
     *
     * @param ipData The Ip data.
     * @param coordinator The coordinator for transactional support
     */
    private void waitForIpHostLinkAddress(final IpData ipData, final Coordinator coordinator) {

        if ((ipData != null) && (ipData.getIpHostLinkData() != null)) {

            // get the MO reference pointed to by the Ip Host Link.
            // Depending on the configuration mode this will either be an Ip interface or a VpnInterface.
            ManagedObject refMo = aMoRepository
                    .lookup(ipData.getIpHostLinkData().getIpInterfaceLdn());

            // get the reference to the Ip MO

            ManagedObject ipMo = aMoRepository
                    .lookup("ManagedElement=1,IpOam=1,Ip=1");

            final int IKE_MODE = RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE;
            final int DHCP_MODE = RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_DHCP;

            try {
                if ((refMo != null)
                        && ((refMo instanceof VpnInterfaceMo && ((VpnInterfaceMo) refMo)
                                .getConfigurationMode(coordinator) == IKE_MODE)
                                || (refMo instanceof IpInterfaceMo && ((IpInterfaceMo) refMo)
                                        .getConfigurationMode(coordinator) == DHCP_MODE))) {
                    // must have VPN interface or IP interface with DHCP config.
                    // must set the reference pointed to by the IpHostLink to be the DNS auto config interface.
                    // otherwise the IpHostLink address AVC won't be received.
                    ((IpMo) ipMo).setDnsAutoConfigInterfaceRef(refMo, coordinator);

                    // set the subscriber that waits for address to be received by the supervision service/AVC.
                    final IpHostLinkAddressSubscriber subscriber = new IpHostLinkAddressSubscriber(rbsConfiguration);
                    subscriber.subscribe();

                    // The wait needs the subscriber's monitor; it returns when that object is
                    // notified, after 420000 ms, or on interruption, and unsubscribe runs in every
                    // case.
                    synchronized (subscriber) {
                        // must wait for address to be received from DHCP or VPN secure gateway
                        try {
                            // wait for at most 7 minutes
                            subscriber.wait(420000L);

                        } catch (InterruptedException ie) {
                            logger.traceDebug(THIS_CLASS, "Interrupted while waiting. " + ie);
                        } finally {

                            subscriber.unsubscribe();
                        }
                    }

                    // check address in the IpHostLink
                    if (subscriber.getIpAddress().equals("")) {
                        // An empty address is only traced as an error; phase 1 still goes on to
                        // the sync references.
                        logger.traceError(THIS_CLASS, "Unable to get IP address for IpHostLink="
                                + ipData.getIpHostLinkData().getIpHostLinkId());

                    }
                }
            } catch (MoAccessException e) {
                // MO access errors around the wait are traced and swallowed, so execute still
                // moves on to the synchronization step.
                logger.traceError(THIS_CLASS, "Error while trying to wait for IpHostLink AVC");
            }

        }
    }

    /**
     *
     * @param ipData,
     *            the ip data
     * @param coordinator
     */
    private void createNewIpHostLink(final IpData ipData, final Coordinator coordinator)
            throws RbsConfigurationFailedException {

        ManagedObject ipMo = aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");

        try {
            // The link id is stored persistently before the MO is created, so it is kept even if
            // the creation then fails.
            rbsConfiguration.storePersistently("ipHostLinkRdnValue", ipData
                    .getIpHostLinkData().getIpHostLinkId());

            rbsConfigurationSiteBasicHelper.createMoWithLogging(
                    ipMo, (AttrListImpl) ipData.getIpHostLinkData()
                            .getAttrList(aMoRepository, coordinator), ipData
                            .getIpHostLinkData().getIpHostLinkId(), "IpHostLink",
                    aFactoryMgr, coordinator);

        } catch (MoAccessException mae) {
            // Creation failures are wrapped with the link id for the fault report.
            throw new RbsConfigurationFailedException(
                    "SiteBasic fault",
                    "Unable to create IpHostLink= "
                            + ipData.getIpHostLinkData().
                            getIpHostLinkId(), mae);
        }
    }

    private void configureIp(final IpData ipData,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureIp()");

        if (ipData != null) {
            ManagedObject ipMo = aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");

            // A missing Ip MO stops the configuration with an anonymous MoAccessException
            // subclass.
            if (ipMo == null) {
                throw new MoAccessException("The MO: Ip"
                        + "was not found.") {
                };
            }

            // Writes the attribute list built from ipData onto Ip=1.
            rbsConfigurationSiteBasicHelper.setAttrFromAttrList(ipMo, ipData
                    .createIpAttrList(), coordinator);
        }

        logger.traceReturn(THIS_CLASS, "configureIp()");
    }

    private void configureIpRoutingTable(final IpData ipData,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureIpRoutingTable()");

        if ((ipData != null) && (ipData.getIpRoutingTableData() != null)) {
            final IpRoutingTableData ipRoutingTableData = ipData.getIpRoutingTableData();

            final IpRoutingTableMo ipRoutingTableMo = (IpRoutingTableMo) aMoRepository
                    .lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");

            if (ipRoutingTableMo == null) {
                throw new RbsConfigurationFailedException(
                "The IpRoutingTable MO is missing.");
            }
            // The current staticRoutes value is pushed for rollback before any route is added, so
            // a rolled-back transaction can restore the table as it was.
            rbsConfigurationSiteBasicHelper.pushSetForRollback(ipRoutingTableMo, "staticRoutes", coordinator);
            if (ipRoutingTableData != null) {

                // Each route is added by one action call, in file order.
                for (int i = 0; i < ipRoutingTableData.getStaticRoutes().length; i++) {
                    final StaticRoutesData staticRoute = ipRoutingTableData.
                            getStaticRoutes()[i];
                    ipRoutingTableMo.actionAddStaticRoute(
                            staticRoute.getIpAddress(),
                            staticRoute.getNetworkMask(),
                            staticRoute.getNextHopIpAddr(),
                            staticRoute.getRouteMetric(),
                            staticRoute.getRedistribute(),
                            coordinator);
                }

                // userLabel is written only when the file gives one.
                if (ipRoutingTableData.getUserLabel() != null) {

                    rbsConfigurationSiteBasicHelper
                    .setAttributeWithLogging(
                            ipRoutingTableMo, "userLabel",
                            ipRoutingTableData.getUserLabel(), coordinator);
                }

            }
        }
        logger.traceReturn(THIS_CLASS, "configureIpRoutingTable()");
    }

    //SynchronizationData
    private void configureSynchronization(final SynchronizationData synchronizationData,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureSynchronization()");
        if (synchronizationData != null) {

            // All three maps are keyed by sync priority: the first gives each source's LDN and the
            // other two give QL settings for the same priority. After each successful add, a
            // remove action for that reference is pushed for rollback.
            Map synchronizationDataRefMap = synchronizationData.getSyncPriorityRefMap();
            Map useReceiverQlDataMap = synchronizationData.getUseReceiverQlData();
            Map adminQualityDataMap = synchronizationData.getAdminQualityData();

            Iterator synchronizationIterator = synchronizationDataRefMap.entrySet().iterator();

            Integer syncPriority = null;

            while (synchronizationIterator.hasNext()) {
                Map.Entry mapOutPutEntry = (Map.Entry) synchronizationIterator.next();
                String syncRefLdn = (String) mapOutPutEntry.getValue();
                ManagedObject syncRefMo = aMoRepository.lookup(syncRefLdn);

                // Every sync source must already exist from phase 0; a missing one fails phase 1.
                if (syncRefMo == null) {

                    throw new RbsConfigurationFailedException("Sync source "
                            + syncRefLdn + " has not been created.");
                }
                //Priority key will be used to get right data from right map
                syncPriority = (Integer) mapOutPutEntry.getKey();

                // Looked up again for each entry.
                SynchronizationMo synchMo = (SynchronizationMo) aMoRepository
                        .lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");

                // use actionAddSyncRefResourceQl for GigaBitEthernet and PacketFrequencySyncRef sync references
                if ((!syncRefLdn.startsWith(
                        "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet="))
                        &&
                        (!syncRefLdn.startsWith(
                                "ManagedElement=1,TransportNetwork=1,Synchronization=1,PacketFrequencySyncRef="))) {

                    // Sources outside GigaBitEthernet and PacketFrequencySyncRef, for example a
                    // TuSyncRef, are added by priority alone.
                    logger.traceDebug(THIS_CLASS,
                            "ActionAddSyncfRef:" + syncRefMo.getFullDistinguishedName() + " prio:" + syncPriority);
                    try {
                        synchMo.actionAddSyncRefResource(syncRefMo, syncPriority, coordinator);
                    } catch (MoAccessException e) {
                        logger.traceError(THIS_CLASS,
                                "Problem with synchronization MO actionAddSyncRefResource");
                        throw e;
                    }

                } else {
                    //Will use the priority for this sync ref within any of the maps.
                    Integer useReceivedQl = ((Integer) (useReceiverQlDataMap).get(syncPriority));
                    // QL values come from the two maps with the same key, e.g. priority 2 on
                    // GigaBitEthernet=1 reads entry 2 of each; the trace calls intValue on both,
                    // so both entries must exist.
                    Integer adminQualityData = ((Integer) (adminQualityDataMap).get(syncPriority));

                    logger.traceDebug(THIS_CLASS,
                            "ActionAddSyncfRef:" + syncRefMo.getFullDistinguishedName() + " prio:" + syncPriority
                            + " useReceivedQl:" + useReceivedQl.intValue() + " adminQualityData:"
                            + adminQualityData.intValue());
                    try {
                        synchMo.actionAddSyncRefResourceQl(syncRefMo, syncPriority, useReceivedQl,
                                adminQualityData, coordinator);
                    } catch (MoAccessException e) {
                        logger.traceError(THIS_CLASS,
                                "Problem with synchronization MO actionAddSyncRefResource");
                        throw e;
                    }
                }

                //Set action rollback
                rbsConfigurationSiteBasicHelper.pushActionForRollback(synchMo,
                        "actionRemoveSyncRefResource",
                        new String[] {"syncReference"},
                        new Object[] {syncRefMo}, coordinator);

            }
        }
        logger.traceReturn(THIS_CLASS, "configureSynchronization()");
    }

    private void configurePacketFrequencySyncRef(final
            PacketFrequencySyncRefData[] packetFrequencySyncRefDataArray,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configurePacketFrequencySyncRef()");

        if (packetFrequencySyncRefDataArray != null) {
            ManagedObject synchronizationMo = aMoRepository.lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");

            for (int i = 0; i < packetFrequencySyncRefDataArray.length; i++) {
                if (packetFrequencySyncRefDataArray[i] != null) {

                    // The IpAccessHostEt is looked up by the id in the data, so it must have been
                    // created earlier in configureIpSystem; an existing PacketFrequencySyncRef is
                    // left untouched.
                    ManagedObject ipAccessHostEtRefMo = aMoRepository.lookup(
                            "ManagedElement=1,IpSystem=1,IpAccessHostEt="
                            + packetFrequencySyncRefDataArray[i].getIpAccessHostEtRef());
                    ManagedObject packetFrequencySyncRefMo = aMoRepository.lookup(
                            "ManagedElement=1,TransportNetwork=1,Synchronization=1,PacketFrequencySyncRef="
                            + packetFrequencySyncRefDataArray[i].getPacketFrequencySyncRefId());
                    if (packetFrequencySyncRefMo == null) {

                        rbsConfigurationSiteBasicHelper.createMoWithLogging(synchronizationMo,
                                packetFrequencySyncRefDataArray[i].createpacketFrequencySyncRefAttrList(ipAccessHostEtRefMo),
                                packetFrequencySyncRefDataArray[i].getPacketFrequencySyncRefId(),
                                "PacketFrequencySyncRef", aFactoryMgr, coordinator);
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configurePacketFrequencySyncRef()");
    }

    private void configurePacketTimeSyncRef(final
            PacketTimeSyncRefData[] packetTimeSyncRefDataArray, final Coordinator coordinator)
    throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configurePacketTimeSyncRef()");

        if (packetTimeSyncRefDataArray != null) {
            ManagedObject synchronizationMo = aMoRepository.lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");
            for (int i = 0; i < packetTimeSyncRefDataArray.length; i++) {
                if (packetTimeSyncRefDataArray[i] != null) {

                    // Every PacketTimeSyncRef is tied to the fixed GigaBitEthernet=1 under Slot=1,
                    // which phase 0 creates when absent; existing refs are not changed.
                    ManagedObject gigaBitEthernetMo = aMoRepository.lookup(
                            "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
                    ManagedObject packetTimeSyncRefMo = aMoRepository.lookup(
                            "ManagedElement=1,TransportNetwork=1,Synchronization=1,PacketTimeSyncRef="
                            + packetTimeSyncRefDataArray[i].getPacketTimeSyncRefId());
                    if (packetTimeSyncRefMo == null) {

                        rbsConfigurationSiteBasicHelper.createMoWithLogging(synchronizationMo,
                                packetTimeSyncRefDataArray[i].createpacketTimeSyncRefAttrList(gigaBitEthernetMo),
                                packetTimeSyncRefDataArray[i].getPacketTimeSyncRefId(),
                                "PacketTimeSyncRef", aFactoryMgr, coordinator);
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configurePacketTimeSyncRef()");
    }

    private void configureNodeGroupSyncMember(final NodeGroupSyncMemberData nodeGroupSyncMemberData,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureNodeGroupSyncMember()");

        if (nodeGroupSyncMemberData != null) {
            ManagedObject synchronizationMo = aMoRepository.lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");
            ManagedObject nodeGroupSyncMemberMo = aMoRepository.lookup(
                    "ManagedElement=1,TransportNetwork=1,Synchronization=1,NodeGroupSyncMember="
                    + nodeGroupSyncMemberData.getNodeGroupSyncMemberId());
            // Created only when absent; an existing member keeps its attributes.
            if (nodeGroupSyncMemberMo == null) {

                rbsConfigurationSiteBasicHelper.createMoWithLogging(synchronizationMo,
                        nodeGroupSyncMemberData.createNodeGroupSyncMemberAttrList(),
                        nodeGroupSyncMemberData.getNodeGroupSyncMemberId(),
                        "NodeGroupSyncMember", aFactoryMgr, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "configureNodeGroupSyncMember()");
    }

    private void configureGpsAndHptsiAndTuSyncRef(final TimingUnitData timingUnitData,
            final TuSyncRefData[] tuSyncRefData, final GpsSyncRefData[] gpsSyncRefData,
            final GpsOutSyncLinkData[] gpsOutSyncLinkData, final HptsiSyncRefData[] hptsiSyncRefData,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureGpsAndHptsiAndTuSyncRef()");
        // Nothing is done without timing unit data, even when sync ref arrays are given.
        if (timingUnitData != null) {


            logger.traceDebug(THIS_CLASS, "Attributes to be set on TU : gpsOutEnabled:"
                    + timingUnitData.getGpsOutEnabled() +
                    " hptsiOutEnabled:" + timingUnitData.getHptsiOutEnabled());

            // If either output is enabled both attributes are set on every TimingUnit, e.g. GPS on
            // and HPTSI off gives TRUE and FALSE; if both are off, each is disabled through its
            // own DisableTuOutTp package.
            if (timingUnitData.getGpsOutEnabled() || timingUnitData.getHptsiOutEnabled()) {
                Boolean outHptsi = Boolean.FALSE;
                Boolean outGps = Boolean.FALSE;
                if (timingUnitData.getGpsOutEnabled()) {
                    outGps = Boolean.TRUE;
                }
                if (timingUnitData.getHptsiOutEnabled()) {
                    outHptsi = Boolean.TRUE;
                }
                enableGpsOrHptsiOut(coordinator, outGps, outHptsi);
            } else {

                logger.traceGeneral(THIS_CLASS, "Setting AttributesgpsOutEnabled , hptsiOutEnabled to FALSE on TU ");
                //Set to DisableTuOut in case of both off
                TransactionHandler.run(new DisableTuOutTp(aMoRepository, "gpsOutEnabled"));
                TransactionHandler.run(new DisableTuOutTp(aMoRepository, "hptsiOutEnabled"));
            }

            // References are created in a fixed order, TU, HPTSI, GPS, then GPS out links, each
            // array skipped when null.
            if (tuSyncRefData != null) {
                for (int i = 0; i < tuSyncRefData.length; i++) {
                    SiteBasicConfigurationHelper.createTuSyncRef(rbsConfigurationSiteBasicHelper,
                            tuSyncRefData[i], coordinator, aFactoryMgr, aMoRepository);
                }
            }

            if (hptsiSyncRefData != null) {
                for (int i = 0; i < hptsiSyncRefData.length; i++) {
                    SiteBasicConfigurationHelper.createHptsiSyncRef(rbsConfigurationSiteBasicHelper,
                            hptsiSyncRefData[i], coordinator, aFactoryMgr, aMoRepository);
                }
            }
            if (gpsSyncRefData != null) {
                for (int i = 0; i < gpsSyncRefData.length; i++) {
                    SiteBasicConfigurationHelper.createGpsSyncRef(rbsConfigurationSiteBasicHelper,
                            gpsSyncRefData[i], coordinator, aFactoryMgr, aMoRepository);
                }
            }

            if (gpsOutSyncLinkData != null) {
                for (int i = 0; i < gpsOutSyncLinkData.length; i++) {
                    SiteBasicConfigurationHelper.createGpsOutSyncLink(rbsConfigurationSiteBasicHelper,
                            gpsOutSyncLinkData[i], coordinator, aFactoryMgr, aMoRepository);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configureGpsAndHptsiAndTuSyncRef()");
    }

    private void enableGpsOrHptsiOut(final Coordinator coordinator, final Boolean gpsout, final Boolean hptsiout) throws
    RbsConfigurationFailedException {

        try {
            // Applies to every TimingUnit in the repository; a null iterator means there are none.
            final MoIterator timingUnits = aMoRepository.lookupType("TimingUnit");

            while ((timingUnits != null) && timingUnits.hasMoreElements()) {
                final ManagedObject timingUnit = timingUnits.nextMo();
                timingUnit.setAttribute("gpsOutEnabled", gpsout, coordinator);
                timingUnit.setAttribute("hptsiOutEnabled", hptsiout, coordinator);
                ConfigurationReportLoggerFactory.getLogger().logAttribute(timingUnit.getRelativeDistinguishedName(),
                        "gpsOutEnabled", gpsout);
                ConfigurationReportLoggerFactory.getLogger().logAttribute(timingUnit.getRelativeDistinguishedName(),
                        "hptsiOutEnabled", hptsiout);
            }
        } catch (MoAccessException mae) {
            // An access failure on any unit stops the loop and is wrapped with a GPS/HPTSI slogan.
            throw new RbsConfigurationFailedException(
            "GPS /HPTSI out Configuration",
            "Unable to set Gps Or Hptsi Out attributes on the TimingUnit, see exception",
            mae);
        }
    }

    private void configureIpInterface(final IpInterfaceData[] ipInterfaceData,
            final Coordinator coordinator) throws MoHasChildrenException, MoAccessException {

        logger.traceEnter(THIS_CLASS, "configureIpInterface()");
        if (ipInterfaceData != null) {
            for (int i = 0; i < ipInterfaceData.length; i++) {
                if (ipInterfaceData[i] != null) {
                    // Null entries are skipped; the creation itself is delegated to the helper.
                    SiteBasicConfigurationHelper.handleIpInterfaceCreation(rbsConfigurationSiteBasicHelper,
                            ipInterfaceData[i], coordinator, aFactoryMgr, aMoRepository);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configureIpInterface()");
    }

    private void configureIpSystem(final IpSystemData ipSystemData,
            final SynchronizationData synchronizationData,
            final Coordinator coordinator) throws MoHasChildrenException, MoAccessException {

        logger.traceEnter(THIS_CLASS, "configureIpSystem()");
        VpnInterfaceData[] vpnInterfaceDatas = null;

        // Flag used for checking if IPv6 is used in the vpn interfaces.
        boolean ipv6Used = false;

        // The VPN list is read from siteBasicData rather than the ipSystemData parameter;
        // createSiteBasicMos passes the same object.
        if (siteBasicData.getIpSystemData() != null) {
            vpnInterfaceDatas = siteBasicData.getIpSystemData().getVpnInterfaceData();
        }

        // IPv6 use is detected only when more than one VPN interface is given: two interfaces with
        // one ipVersion "ip_v6" set the flag, a single IPv6 VPN interface does not.
        if ((vpnInterfaceDatas != null) && (vpnInterfaceDatas.length > 1)) {
            for (int i = 0; i < vpnInterfaceDatas.length; i++) {

                // Check if ip version ipv6 has been used for the vpn interfaces
                if (vpnInterfaceDatas[i].getIpVersion() != null) {

                    if (vpnInterfaceDatas[i].getIpVersion().equalsIgnoreCase("IP_V6")) {

                        ipv6Used = true;
                    }
                }
            }
        }

        // The whole IpSystem block is skipped unless synchronization data is present as well.
        if (ipSystemData != null && synchronizationData != null) {

            configureIpv6Data(ipSystemData.getIpv6Data(), ipv6Used, coordinator);
            configureIpv6InterfaceData(ipSystemData.getIpv6InterfaceData(), coordinator);
            // IpAccessHostEt is configured before and after the VPN interfaces. The first pass
            // skips hosts whose VpnInterface reference does not resolve yet; the second creates
            // them once the VpnInterfaces exist, and hosts made in the first pass are skipped
            // because they already exist.
            configureIpAccessHostEt(ipSystemData.getIpAccessHostEtData(), coordinator);
            configureVpnInterfaceData(ipSystemData.getVpnInterfaceData(), coordinator);
            configureIpAccessHostEt(ipSystemData.getIpAccessHostEtData(), coordinator);
            configureDnsResolverData(ipSystemData.getDnsResolverData(), coordinator);
            // ACLs are created after the interfaces; the references to them are set later in
            // createSiteBasicRefs.
            configureAccessControlListData(ipSystemData.getAccessControlListData(), coordinator);

            // IPsec is handled last in this block, after the IpAccessHostEt and VPN MOs it may
            // use.
            handleIpSecData(ipSystemData.getIpsecData(), coordinator);

        }
        logger.traceReturn(THIS_CLASS, "configureIpSystem()");

    }

    private void handleIpSecData(final IpSecData ipSecData, final Coordinator coordinator) throws
    RbsConfigurationFailedException, MoAccessException {
        if (ipSecData != null) {
            try {
                ProgressReportHandler
                        .getInstance()
                        .updateProgressReportInformation(1800, 3,
                                "Creating IPSec Managed Objects and attributes", true);
                //Configure from the file.
                configureIpSecData(ipSecData, coordinator);

                ProgressReportHandler.getInstance().updateProgressReportInformation(1800,
                        5,
                        "Successfully created Managed Objects for IPSec ", true);
            } catch (IOException ioe) {
                // I/O errors from IPsec configuration become a RbsConfigurationFailedException
                // carrying only their message.
                throw new RbsConfigurationFailedException("Error when configuring IpSecData: " + ioe.getMessage());
            }
        }
    }

    /**
     * Creates the VpnInterface MOs under the IpSystem.
     *
     * @param vpnInterfaceData
     * @param coordinator
     * @throws MoAccessException
     */
    private void configureVpnInterfaceData(final VpnInterfaceData[] vpnInterfaceData,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureVpnInterfaceData()");
        if (vpnInterfaceData == null) {
            logger.traceDebug(THIS_CLASS, "\n\n ipSystemData.vpnInterfaceData == null \n\n");
        } else {

            for (int i = 0; i < vpnInterfaceData.length; i++) {

                VpnInterfaceData currentVpnInterfaceData = vpnInterfaceData[i];
                // The IpAccessHostEt reference is resolved first and passed into the attribute
                // list; each VpnInterface is created under IpSystem=1 with its own id.
                ManagedObject ipAccessHostEtRef = aMoRepository.lookup(
                        currentVpnInterfaceData.getIpAccessHostEtRefLdn());

                ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");

                rbsConfigurationSiteBasicHelper.createMoWithLogging(
                        ipSystemMo,
                        currentVpnInterfaceData.createVpnInterfaceAttrList(ipAccessHostEtRef),
                        currentVpnInterfaceData.getVpnInterfaceId(), "VpnInterface",
                        aFactoryMgr,
                        coordinator);

            }
        }
        logger.traceReturn(THIS_CLASS, "configureVpnInterfaceData()");
    }

    /**
     * Creates the DnsResolver MOs under the IpSystem.
     *
     * @param dnsResolverData
     * @param coordinator
     * @throws MoAccessException
     */
    private void configureDnsResolverData(final DnsResolverData[] dnsResolverData,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureDnsResolverData()");
        if (dnsResolverData != null) {
            for (int i = 0; i < dnsResolverData.length; i++) {
                DnsResolverData currentDnsResolverData = dnsResolverData[i];
                // Same pattern as the VPN interfaces: the IpAccessHostEt is resolved, then one
                // DnsResolver per entry is created under IpSystem=1.
                ManagedObject ipAccessHostEtRef = aMoRepository.lookup(
                        currentDnsResolverData.getIpAccessHostEtRefLdn());

                ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");

                rbsConfigurationSiteBasicHelper.createMoWithLogging(
                        ipSystemMo,
                        currentDnsResolverData.createDnsResolverAttrList(ipAccessHostEtRef),
                        currentDnsResolverData.getDnsResolverId(), "DnsResolver",
                        aFactoryMgr,
                        coordinator);

            }
        }
        logger.traceReturn(THIS_CLASS, "configureDnsResolverData()");
    }

    /**
     * Configures the IpSec MO and creates its IkePeer and IpSecTunnel children.
     *
     * @param ipsecData
     *            the Node's IpSec view, decoded from the SiteBasic file
     */
    private void configureIpSecData(final IpSecData ipsecData, final Coordinator coordinator) throws MoAccessException,
            IOException {
        logger.traceEnter(THIS_CLASS, "configureIpSecData()");

        ManagedObject ipSecMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
        // The IpSec MO must already exist; it is configured here, not created. IkePeers are
        // created before IpSecTunnels.
        if (ipSecMo == null) {
            throw new RbsConfigurationFailedException("IpSec MO not created");
        }

        rbsConfigurationSiteBasicHelper.setAttrFromAttrList(ipSecMo, ipsecData.createIpSecAttrList(), coordinator);

        configureIkePeerData(ipsecData, coordinator, ipSecMo);

        //IpSecTunnelData
        configureIpSecTunnelData(ipsecData, coordinator, ipSecMo);

        logger.traceReturn(THIS_CLASS, "configureIpSecData()");
    }


    private void configureIpSecTunnelData(final IpSecData ipsecData,
            final Coordinator coordinator, final ManagedObject ipSecMo) throws MoAccessException, IOException {

        // A null tunnel array is skipped.
        for (int i = 0; ipsecData.getIpSecTunnelData() != null && i < ipsecData.getIpSecTunnelData().length; i++) {
            if (ipsecData.getIpSecTunnelData() != null && ipsecData.getIpSecTunnelData()[i] != null) {
                // Each non-null tunnel is created by the helper with the IpSec MO as parent.
                SiteBasicConfigurationHelper.createIpSecTunnel(rbsConfigurationSiteBasicHelper,
                        ipsecData.getIpSecTunnelData()[i], aFactoryMgr, ipSecMo, coordinator, aMoRepository);
            }
        }
    }


    private void configureIkePeerData(final IpSecData ipsecData, final Coordinator coordinator,
            final ManagedObject ipSecMo) throws MoAccessException {

        // The same applies here: a null peer array is skipped.
        for (int i = 0; ipsecData.getIkePeerData() != null && i < ipsecData.getIkePeerData().length; i++) {
            if (ipsecData.getIkePeerData() != null && ipsecData.getIkePeerData()[i] != null) {
                // Each non-null peer is created by the helper under the IpSec MO.
                SiteBasicConfigurationHelper.createIkePeer(rbsConfigurationSiteBasicHelper, ipsecData.getIkePeerData()[i],
                        aFactoryMgr, ipSecMo, coordinator);
            }
        }
    }

    /**
     * Creates the Ipv6 MO if it does not already exist.
     *
     * @param ipv6Data
     * @param isIpv6Used
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void configureIpv6Data(final Ipv6Data[] ipv6Data, final boolean isIpv6Used, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureIpv6Data()");

        ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
        // Whether Ipv6=1 exists is checked once, before any creation.
        ManagedObject ipv6Mo = aMoRepository.lookup("ManagedElement=1,IpSystem=1,Ipv6=1");

        if (ipv6Data != null) {
            for (int i = 0; i < ipv6Data.length; i++) {
                if (ipv6Data[i] != null) {
                    // With file data, Ipv6=1 is created from a non-null entry only if it was
                    // absent at the start; an existing Ipv6 MO is not updated here.
                    if (ipv6Mo == null) {
                        rbsConfigurationSiteBasicHelper.createMoWithLogging(
                                ipSystemMo,
                                ipv6Data[i].createIpv6AttrList(),
                                IPV6_ID, "Ipv6",
                                aFactoryMgr,
                                coordinator);
                    }
                }
            }
        } else if (isIpv6Used && (ipv6Mo == null)) {

            // Without Ipv6 data but with IPv6 VPN interfaces detected, a minimal Ipv6=1 is created
            // carrying only featureState ACTIVATED.
            final AttrListImpl attrList = new AttrListImpl();
            attrList.addElement("featureState", RbsConfigurationDefinitions.ACTIVATED);

            rbsConfigurationSiteBasicHelper.createMoWithLogging(
                    ipSystemMo,
                    attrList,
                    IPV6_ID, "Ipv6",
                    aFactoryMgr,
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "configureIpv6Data()");

    }

    /**
     * Creates the Ipv6Interface MOs under the IpSystem.
     * @param ipv6InterfaceData
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void configureIpv6InterfaceData(final Ipv6InterfaceData[] ipv6InterfaceData,
            final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureIpv6InterfaceData()");
        if (ipv6InterfaceData != null) {
            ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
            for (int i = 0; i < ipv6InterfaceData.length; i++) {

                if (ipv6InterfaceData != null && ipv6InterfaceData[i] != null) {
                    // Each non-null entry creates one Ipv6Interface under IpSystem=1; its
                    // attribute list is built with the repository.
                    rbsConfigurationSiteBasicHelper.createMoWithLogging(
                            ipSystemMo,
                            ipv6InterfaceData[i].createIpv6InterfaceAttrList(aMoRepository),
                            ipv6InterfaceData[i].getIpv6InterfaceId(), "Ipv6Interface",
                            aFactoryMgr,
                            coordinator);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configureIpv6InterfaceData()");
    }



    /**
     * Creates the additional AccessControlList Mo(s) as specified in the file.
     * The initial AccessControlList is deleted.
     * @param accessControlListData
     * @param coordinator
     * @throws MoAccessException
     */
    private void configureAccessControlListData(final AccessControlListData[] accessControlListData
            , final Coordinator coordinator)
    throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "configureAccessControlListData()");


        // The initial ACL is removed before the file's lists are created, even when the file lists
        // none.
        deleteInitialAcl(aMoRepository, coordinator);

        //Create the other AccessControlList
        if (accessControlListData != null) {
            for (int i = 0; i < accessControlListData.length; i++) {
                // Each list is created by the helper with the repository and factory.
                SiteBasicConfigurationHelper.createAccessControlList(rbsConfigurationSiteBasicHelper,
                        accessControlListData[i], coordinator, aMoRepository, aFactoryMgr);
            }
        }

        logger.traceReturn(THIS_CLASS, "configureAccessControlListData()");
    }

    /**
     *
     * Creates a IpAccessHostEt MO
     * @param ipAccessHostEtData
     * @param coordinator
     */
    private void configureIpAccessHostEt(final IpAccessHostEtData[] ipAccessHostEtData,
            final Coordinator coordinator)
    throws MoHasChildrenException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "configureIpAccessHostEt()");
        if (ipAccessHostEtData != null) {
            for (int i = 0; i < ipAccessHostEtData.length; i++) {
                boolean okToCreateIpAccessHostEt = false;
                // LDN of the host to create, e.g. id "1" gives
                // ManagedElement=1,IpSystem=1,IpAccessHostEt=1.
                String ipAccessHostEtLdn = "ManagedElement=1,IpSystem=1,IpAccessHostEt="
                + ipAccessHostEtData[i].getIpAccessHostEtId();
                ManagedObject ipInterfaceRefMo = aMoRepository.lookup(ipAccessHostEtData[i].
                        getIpInterfaceMoRefLdn());

                // Any reference LDN containing "vpn" in any case counts as a VPN reference.
                boolean isVpnInterface = ipAccessHostEtData[i].getIpInterfaceMoRefLdn().
                toLowerCase().indexOf(VPN) != -1;

                okToCreateIpAccessHostEt = okToCreateIpAccessHostEt(ipAccessHostEtData[i], ipAccessHostEtLdn,
                        ipInterfaceRefMo, isVpnInterface);
                if (okToCreateIpAccessHostEt) {
                    SiteBasicConfigurationHelper.createIpAccessHostEtAndChildren(rbsConfigurationSiteBasicHelper,
                            ipAccessHostEtData[i], coordinator, aFactoryMgr, aMoRepository, rbsConfiguration);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "configureIpAccessHostEt()");
    }

    /**
     * @param ipAccessHostEtData
     * @param ipAccessHostEtLdn
     * @param ipInterfaceRefMo
     * @param isVpnInterface
     * @return true if ok to create IpAccessHostEt
     * @throws RbsConfigurationFailedException
     */
    private boolean okToCreateIpAccessHostEt(final IpAccessHostEtData ipAccessHostEtData,
            final String ipAccessHostEtLdn, final ManagedObject ipInterfaceRefMo, final boolean isVpnInterface)
            throws RbsConfigurationFailedException {
        boolean okToCreateIpAccessHostEt = false;
        // Decision: missing non-VPN reference throws; missing VPN reference gives false; resolved
        // reference with the host already present gives false; resolved reference and no host
        // gives true.
        if (null == ipInterfaceRefMo && !isVpnInterface) {

            throw new RbsConfigurationFailedException(
                    "Inconsistent configuration file", "IpAccessHostEt=" + ipAccessHostEtData.getIpAccessHostEtId()
                    + " refers to unspecified IpInterface " + ipAccessHostEtData.getIpInterfaceMoRefLdn());
        }
        if (null != ipInterfaceRefMo) {


            if (null == aMoRepository.lookup(ipAccessHostEtLdn)) {
                okToCreateIpAccessHostEt = true;
            }
        }
        return okToCreateIpAccessHostEt;
    }

    private void configureENodeBFunction(
            final ENodeBFunctionData eNodeBFunctionData,
            final Coordinator coordinator) throws InactiveTransactionException,
            RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureENodeBFunction()");

        // Both steps read the RbsConfiguration data carried in the ENodeBFunction data and write
        // to the RbsConfiguration MAO, not to ENodeBFunction.
        if (eNodeBFunctionData != null) {
            configureOssCorbaNameServer(eNodeBFunctionData.getRbsConfigurationData(), coordinator);
            configureWantedPosition(eNodeBFunctionData.getRbsConfigurationData(), coordinator);
        }

        logger.traceReturn(THIS_CLASS, "configureENodeBFunction()");
    }

    private void configureOssCorbaNameServer(
            final RbsConfigurationData rbsConfigurationData, final Coordinator coordinator) throws
            InactiveTransactionException, RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureOssCorbaNameServer()");

        if (rbsConfigurationData != null) {

            try {
                // Written directly on the RbsConfiguration MAO, without the coordinator.
                rbsConfiguration.setAttribute("ossCorbaNameServiceAddress",
                        rbsConfigurationData.getOssCorbaNameServer());

                ConfigurationReportLoggerFactory.getLogger().logAttribute("RbsConfiguration",
                        "ossCorbaNameServiceAddress", rbsConfigurationData.getOssCorbaNameServer());

            } catch (MoAccessException mae) {
                final String faultMsg = "Could not set "
                        + "attribute: ossCorbaNameServiceAddress with value: "
                        + rbsConfigurationData.getOssCorbaNameServer() + ". Please correct this via OSS later.";

                ProgressReportHandler.getInstance().updateProgressReportInformation(1700,
                        4, faultMsg, true);

                helper.setFaultReason(
                        RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                        SITE_BASIC_FAULT, faultMsg);

                // A failure does not throw: it is reported, recorded as a fault reason asking for
                // correction via OSS, and the transaction is marked rollback-only.
                coordinator.rollbackOnly();
            }
        }

        logger.traceReturn(THIS_CLASS, "configureOssCorbaNameServer()");
    }

    void configureWantedPosition(
            final RbsConfigurationData rbsConfigurationData,
            final Coordinator coordinator) throws InactiveTransactionException, RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureWantedPosition()");

        if (rbsConfigurationData != null) {
            WantedPositionData data = rbsConfigurationData
                    .getWantedPositionData();
            try {
                // The four position values are passed in longitude, latitude, altitude, tolerance
                // order.
                rbsConfiguration.setWantedPosition(data.getLongitude(),
                        data.getLatitude(), data.getAltitude(),
                        data.getTolerance());
                ConfigurationReportLoggerFactory.getLogger().logAttribute("RbsConfiguration",
                        "wantedPosition",
                        rbsConfigurationData.getWantedPositionData()
                        .getWantedPositionDataStruct());

            } catch (Exception e) {
                // MO and transaction failures get the same report, fault reason and rollback-only
                // marking as the name server; other runtime exceptions pass unchanged and checked
                // ones are wrapped in RuntimeException.
                if (e instanceof MoAccessException
                        || e instanceof TransactionRolledBackException
                        || e instanceof InactiveTransactionException) {
                    final String faultMsg = "Could not set "
                            + "attribute: wantedPosition with value: "
                            + "(longitude: \"" + data.getLongitude()
                            + "\", latitude: \"" + data.getLatitude()
                            + "\", altitude: \"" + data.getAltitude()
                            + "\", tolerance: " + data.getTolerance()
                            + "). Please correct this via OSS later.";

                    ProgressReportHandler.getInstance().updateProgressReportInformation(1700,
                            4, faultMsg, true);

                    helper.setFaultReason(
                            RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                            SITE_BASIC_FAULT, faultMsg);

                    coordinator.rollbackOnly();
                } else if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else {
                    throw new RuntimeException(e);
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "configureWantedPosition()");
    }

    /**
     * Sets the time and phase synchronization attributes on the ENodeBFunction MO.
     *
     * @param eNodeBFunctionData
     * @param coordinator
     */
    public void configureENodeBFunctionTimePhase(
            final ENodeBFunctionData eNodeBFunctionData,
            final Coordinator coordinator) throws InactiveTransactionException, RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureENodeBFunctionTimePhase()");

        // ENodeBFunction=1 is looked up even when there is no data.
        ManagedObject eNodeBFunctionMo = aMoRepository
                .lookup("ManagedElement=1,ENodeBFunction=1");

        if (eNodeBFunctionData != null) {

            // Each of the eight attributes is written only when present, so an absent value leaves
            // the MO's current one in place.
            if (eNodeBFunctionData.getTimeAndPhaseSynchCritical() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timeAndPhaseSynchCritical",
                        eNodeBFunctionData.getTimeAndPhaseSynchCritical(), coordinator);
            }

            if (eNodeBFunctionData.getTimeAndPhaseSynchAlignment() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timeAndPhaseSynchAlignment",
                        eNodeBFunctionData.getTimeAndPhaseSynchAlignment(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviation() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviation",
                        eNodeBFunctionData.getTimePhaseMaxDeviation(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviationCdma2000() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviationCdma2000",
                        eNodeBFunctionData.getTimePhaseMaxDeviationCdma2000(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviationMbms() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviationMbms",
                        eNodeBFunctionData.getTimePhaseMaxDeviationMbms(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviationOtdoa() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviationOtdoa",
                        eNodeBFunctionData.getTimePhaseMaxDeviationOtdoa(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviationSib16() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviationSib16",
                        eNodeBFunctionData.getTimePhaseMaxDeviationSib16(), coordinator);
            }

            if (eNodeBFunctionData.getTimePhaseMaxDeviationTdd() != null) {
                rbsConfigurationSiteBasicHelper.setAttributeWithLogging(
                        eNodeBFunctionMo,
                        "timePhaseMaxDeviationTdd",
                        eNodeBFunctionData.getTimePhaseMaxDeviationTdd(), coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "configureENodeBFunctionTimePhase()");
    }

    /**
     * Delete the initial ACL created by activation.
     *
     * @param moRepositoryWrapper
     *            reference to the MO repository.
     * @param coordinator
     *            the transaction coordinator
     */
    private static void deleteInitialAcl(MoRepositoryWrapper moRepositoryWrapper,
            Coordinator coordinator) {

        // First make sure that no other MO's refers to the InitialAcl (not
        // "null" by default)
        ManagedObject initialIpInterface = moRepositoryWrapper
                .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1"
                        + ",ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");

        try {
            if (null != initialIpInterface) {
                initialIpInterface.setAttribute("accessControlListRef", null,
                        coordinator);
            }

            // Now it is OK to delete the Initial Acl
            final ManagedObject initialAccessControlList = moRepositoryWrapper
                    .lookup("ManagedElement=1,IpSystem=1,AccessControlList=initAcl");

            // A missing initAcl is only traced, so a rerun after a successful delete does not fail
            // here.
            if (initialAccessControlList == null) {
                logger.traceDebug(THIS_CLASS, "Initial AccessControlList MO did not exist.");
            } else {
                initialAccessControlList.delete(coordinator);
            }
        } catch (MoAccessException mae) {
            String msg = "Unable to delete the initial AccessControlList MO";
            // The failure goes to the report and trace only; configuration continues and the
            // initial ACL may remain.
            ConfigurationReportLoggerFactory.getLogger().logFailure(SITE_BASIC_FAULT, msg);
            logger.traceDebug(THIS_CLASS, "Unable to delete the initial AccessControlList MO due to "
                    + "exception: " + ExceptionHelper.convertToString(mae));
        }
    }

    @Override
    public boolean loop(final int noOfLoops) throws RbsConfigurationFailedException {
        // Blocks until a retry is due, then refetches the file if the last execution failure asked
        // for it; the method always returns true.
        helper.waitForRetry("Site Basic");
        if (getNewFile) {
            getSiteBasicFile();
        }
        return true;
    }

    @Override
    public void handleExecutionException(final Exception exception)
            throws RbsConfigurationFailedException {

        // With a remote path, the fault text announces a new file and getNewFile is set so the
        // next loop call downloads it; without one, the text asks for the local file to be
        // replaced.
        if (RbsConfigurationHelper.existsAndNotEmpty(remoteFilePath)) {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT, "Site Basic failure!",
                    "Existing Site Basic xml file is not correct. Getting new file. Original trace: "
                    + (exception instanceof RbsConfigurationFailedException
                            ? ((RbsConfigurationFailedException) exception).getFormattedMessages()
                            : exception.toString()));

            getNewFile = true;

            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    4,
                    "Site Basic failure! "
                            + "Existing Site Basic xml file is not correct. Getting new file...", true);
        } else {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT, "Site Basic failure!",
                    "Existing Site Basic xml file is not correct. Replace the file on node with a correct version. "
                    + "Original trace: "
                    + (exception instanceof RbsConfigurationFailedException
                            ? ((RbsConfigurationFailedException) exception).getFormattedMessages()
                            : exception.toString()));

            ProgressReportHandler.getInstance().updateProgressReportInformation(1600,
                    4,
                    "Site Basic failure! "
                            + "Existing Site Basic xml file is not correct. "
                            + "Replace the file on node with a correct version! ", true);
        }

        // Runs after the fault reason is set, whichever branch was taken.
        restartNodeIfNeededAndNotNpc();
    }

    @Override
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {

        // Transaction failures keep the current file: getNewFile is not changed here.
        helper.setFaultReason(
                RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                "Configuration failed!",
                "Transaction failure. Retrying. " + "Exception: " + ExceptionHelper.convertToString(exception));

        restartNodeIfNeededAndNotNpc();
    }

    private void restartNodeIfNeededAndNotNpc() {
        logger.traceEnter(THIS_CLASS, "restartNodeIfNeededAndNotNpc()");

        // Restarts only for an instance built with the security-activation constructor and only
        // after parsing succeeded, so a parse failure never restarts the node.
        if (isNpc == false  && finishedParsing == true) {

            //Transaction failed on an live node
            //Restart the node

            final String failureSlogan = "Site Basic failure!";

            //Reset the security activation and restart node
            final ResetHelper rh = new ResetHelper(rbsConfiguration);
            // Resets the security activation through the stored esa and esaLock as part of the
            // restart request.
            rh.resetSecurityActivationAndRestartNode(failureSlogan, esa, esaLock);

            //Wait for node restart
            try {
                // Blocks for MAX_WAITING_TIME, 10000 ms normally or 500 ms under UNIT_TEST; an
                // interrupt cuts it short and is only traced.
                Thread.sleep(MAX_WAITING_TIME);
            } catch (InterruptedException ie) {
                logger.traceAbnormal(THIS_CLASS, "Interrupted while sleeping.");
            }


            // The return trace is written only on the restart path.
            logger.traceReturn(THIS_CLASS, "restartNodeIfNeededAndNotNpc()");

        }
    }

    /**
     * The file is fetched again into the local file that is parsed (SiteBasic.xml in the helper's
     * local path, or in the unit test folder).
     */
    private void getSiteBasicFile() throws RbsConfigurationFailedException {
        ((RbsConfigurationSmrsHelper) rbsConfigurationContext.getHelper(RbsConfigurationSmrsHelper.class)).
        getFileFromFtp(1600,
                remoteFilePath, FileParameters.instance(rbsConfiguration).getSiteBasicFilePath());

    }

}
