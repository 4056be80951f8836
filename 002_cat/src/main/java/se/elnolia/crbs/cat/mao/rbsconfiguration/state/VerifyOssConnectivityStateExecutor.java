/*
 * Runs one state of an RBS configuration flow that checks, when an IP host link name has been
 * stored, that the node can reach the OSS node discovery service. execute gets a rollback stack,
 * calls verifyConnectivity, and then records the next state. On success that is 75 and the stack
 * is cleared. On failure security activation is reset, the node is restarted and the next state is
 * 0. verifyConnectivity retries verifyOssConnectivity until it succeeds, the host link MO is
 * missing, or more than 600 seconds have passed. Each attempt chooses IPv4 or IPv6, applies the
 * interface name transaction, waits for the ORB to restart and then queries the discovery service.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.OrbSupervisingThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ResetHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryResolver;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.OssNodeDiscoveryResolverFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.RollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.RollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetNodeInterfaceNameTp;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

public class VerifyOssConnectivityStateExecutor extends AbstractStateExecutor {

    public VerifyOssConnectivityStateExecutor(final RbsConfigurationMao inRbsConfigurationMao, final ExpressSecurityActivation esaIn,
            final Object esaLockIn) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 73);
        // The activation object and its lock are only used in execute, to reset security
        // activation when verification fails.
        esa = esaIn;
        esaLock = esaLockIn;
    }

    @Override
    public void execute() {
        final String inMethodName = "execute()";
        logger.traceEnter(THIS_CLASS, inMethodName);
        // Entries pushed while setting the node interface name go onto this stack. It is cleared
        // only after success and left as it is on failure.
        final RollbackStack rollbackStack = RollbackStackImpl.getInstance(rbsConfigurationMao, moRepositoryWrapper);
        final boolean successful = verifyConnectivity(rollbackStack);
        if (successful) {
            stateHolder = new StateHolder(true, 75);
            rollbackStack.clearStack();
        } else {
            final String failureSlogan = "Verify OSS connectivity failed.";
            final ResetHelper rh = new ResetHelper(rbsConfigurationMao);
            rh.resetSecurityActivationAndRestartNode(failureSlogan, esa, esaLock);
            stateHolder = new StateHolder(true, 0);
        }
        logger.traceReturn(THIS_CLASS, inMethodName);
    }

    private boolean verifyConnectivity(final RollbackStack rollbackStack) {
        final String inMethodName = "verifyConnectivity()";
        // Starts as true so that the branch where nothing is configured reports success.
        boolean successful = true;

        final String ipHostLinkRdnValue = (String) rbsConfigurationMao
                .retrievePersistently("ipHostLinkRdnValue");

        // A null or empty host link name skips verification entirely, and the state counts as
        // successful.
        if (useIpSecurityForOaM(ipHostLinkRdnValue)) {
            updateProgressReportInformation(1850, 3,
                    "The step Verifying OSS Connectivity has been started.", true);

            final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) rbsConfigurationContext.getMoRepositoryWrapper().lookup(
                    "ManagedElement=1,IpOam=1,Ip=1,IpHostLink=" + ipHostLinkRdnValue);

            // A missing host link MO fails at once, with no retry.
            if (ipHostLinkMo == null) {
                final MoNotFoundException moNotFoundException = new MoNotFoundException("ManagedElement=1,IpOam=1,Ip=1,IpHostLink="
                        + ipHostLinkRdnValue);
                logger.traceError(THIS_CLASS, "Couldn't find MO <ipHostLinkMO>" + moNotFoundException.getMessage());
                setProgressReportToFailed(moNotFoundException);
                return false;
            }

            // If each attempt failed instantly, elapsed time after the n-th sleep would be about
            // 30n seconds. The loop would then stop after the 21st failure, since 630 > 600.
            final long startTime = System.currentTimeMillis();
            long elapsedTimeSec = 0;
            // Preset so that a failure report always has an exception to describe. It is replaced
            // by each failure caught below.
            Exception lastExcep = new Exception("Timeout during VerifyOSS Connectivity");
            while (true) {
                try {
                    verifyOssConnectivity(ipHostLinkRdnValue, rollbackStack);
                    updateProgressReportInformation(1850, 5,
                            "The step Verifying OSS Connectivity is successfully finished.", true);
                    successful = true;
                    break;
                } catch (MoNotFoundException e) {
                    successful = false;
                    logger.traceError(THIS_CLASS, e.getMessage());
                    setProgressReportToFailed(lastExcep);
                    break;
                } catch (Exception e) {
                    successful = false;
                    lastExcep = e;
                    logger.traceGeneral(THIS_CLASS, "Failed to connect to OSS.");

                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e1) {
                        logger.traceError(THIS_CLASS, "sleep during connect to OSS failed " + e1.getMessage());
                    }

                    elapsedTimeSec = (System.currentTimeMillis() - startTime) / 1000;
                    logger.traceGeneral(THIS_CLASS, "elapsedTimeSec=" + elapsedTimeSec);

                    // The limit is strictly greater than 600 seconds and is checked only after a
                    // failed attempt and its pause.
                    if (elapsedTimeSec > OSS_VERIFY_MAX_WAITING_TIME) {
                        successful = false;
                        setProgressReportToFailed(lastExcep);
                        logger.traceGeneral(THIS_CLASS, "Timeout no connection to OSS");
                        break;
                    }
                }
            }
        } else {
            // Progress status 2 reports the step as not used, and true is returned.
            updateProgressReportInformation(1850, 2,
                    "Ip step Verifying OSS Connectivity is not configured to be used.", true);
        }

        logger.traceReturn(THIS_CLASS, inMethodName + " " + successful);
        return successful;
    }

    /**
     * Records the permanent IPsec-for-O&M fault reason with the exception's message, then sets the
     * progress status to 0.
     */
    private void setProgressReportToFailed(Exception lastExcep) {
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_PERMANENT_IPSEC_FOR_OAM_ACTIVATION_FAULT, "Verify OSS connectivity failed.",
                ExceptionHelper.getExceptionMessage(lastExcep));
        updateProgressReportInformation(1850, 0,
                "Verify OSS connectivity failed.", true);
    }

    private void verifyOssConnectivity(final String ipHostLinkRdnValue, final RollbackStack rollbackStack) throws MoAccessException,
            RbsConfigurationFailedException, NotFound, CannotProceed, InvalidName, OssNodeDiscoveryException {

        // If this lookup returns null, isIpv6 stays false and IPv4 addressing is used.
        final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) moRepositoryWrapper.lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink="
                + ipHostLinkRdnValue);

        /* IPv6 */
        boolean isIpv6 = false;
        if (ipHostLinkMo != null) {
            // IPv6 is chosen only when the first entry has a non-blank ipAddress. An entry of only
            // spaces keeps IPv4.
            final Struct[] ipv6Addresses = ipHostLinkMo.getIpv6Addresses(null);
            // Only the first (preferred) address is checked
            if (ipv6Addresses != null && ipv6Addresses.length > 0 && ipv6Addresses[0].getValue("ipAddress") != null
                    && ((String) ipv6Addresses[0].getValue("ipAddress")).trim().length() > 0) {
                isIpv6 = true;
            }
        }

        // The OSS address and discovery service name come from this helper for the chosen address
        // family. The name server port is fixed.
        final OssInformerHelper informOssHelper = new OssInformerHelper(helper, moRepositoryWrapper, isIpv6);
        final String nameServerAddress = informOssHelper.getOssAddress();
        final int nameServerPort = 50073;
        final String nodeDiscoveryServiceName = informOssHelper.getOssNodeDiscoveryServiceName();

        // Started before the interface name transaction so it can see the ORB go down and come
        // back up as that transaction takes effect.
        final OrbSupervisingThread orbSupervisingThread = new OrbSupervisingThread();
        orbSupervisingThread.start();
        TransactionHandler.run(new SetNodeInterfaceNameTp(rbsConfigurationMao, rbsConfigurationContext.getGenericMaoContext(),
                ipHostLinkRdnValue, rollbackStack, true));
        try {
            logger.traceGeneral(THIS_CLASS, "Waiting for ORB to be restarted");
            // Waits at most 30000 ms. If the ORB did not restart in that time, or the wait was
            // interrupted, this is only logged and the attempt carries on.
            orbSupervisingThread.join(ORB_RESTART_MAX_WAITING_TIME);
            if (!orbSupervisingThread.orbHasBeenDownAndComeUpAgain()) {
                logger.traceGeneral(THIS_CLASS, "The ORB did not go down and did not come up again within 30 seconds");
            }
        } catch (InterruptedException e) {
            logger.traceAbnormal(THIS_CLASS, "The ORB waiting was interrupted.");
        }

        // A failure in verifyOssConnectivity propagates to the retry loop in verifyConnectivity.
        final OssNodeDiscoveryResolver ossNodeDiscoveryResolver = OssNodeDiscoveryResolverFactory.createOssNodeDiscoveryResolver(
                nameServerAddress, nameServerPort, nodeDiscoveryServiceName, isIpv6);
        ossNodeDiscoveryResolver.verifyOssConnectivity();
        
    }
    
    private boolean useIpSecurityForOaM(final String ipHostLinkRdnValue) {
        // True for any non-empty string, including one made of whitespace.
        return ((null != ipHostLinkRdnValue) && (!"".equals(ipHostLinkRdnValue)));
    }

    private static final Class THIS_CLASS = VerifyOssConnectivityStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * In milliseconds, as passed to Thread.join.
     */
    private static final long ORB_RESTART_MAX_WAITING_TIME = 30000;

    /*
     * Time in seconds for which the OSS connectivity verification is retried.
     */
    private static final long OSS_VERIFY_MAX_WAITING_TIME = 600;

    private final ExpressSecurityActivation esa;

    /**
     * Passed with esa to ResetHelper when verification fails.
     */
    private final Object esaLock;
}
