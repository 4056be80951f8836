/*
 * Starts and stops the CAT-specific OAM services on top of the generic OMF application. start()
 * first runs the parent start. It then, in a fixed order, creates and starts the node address
 * change handler, hands it to the informer, and starts the RbsConfiguration auto-integration state
 * machine, the IMA and PIC proxies and the autoConfigurationAllowed subscriber, with PM counter
 * registration last. When the system property UNIT_TEST equals TRUE, ignoring case, the steps that
 * reach outside services are skipped, and PM registration uses the repository set through
 * setServiceRepository. finish() notifies the state machine before the parent cleanup runs.
 */
package se.elnolia.crbs.cat.omfapplication;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.cat.mao.auxpluginunit.RadioUnitManager;
import se.elnolia.crbs.cat.mao.auxpluginunit.helper.RbsConfigurationAutoConfigHelper;
import se.elnolia.crbs.cat.mao.ima.handler.ImaSignalHandler;
import se.elnolia.crbs.cat.mao.ima.proxy.ImaProxy;
import se.elnolia.crbs.cat.mao.interfaces.AutoIntegrationStartStateMachine;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChangeInformer;
import se.elnolia.crbs.cat.mao.nodeaddresschange.MoRepositoryHelper;
import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeHandler;
import se.elnolia.crbs.cat.mao.pic.proxy.PicProxyImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.omfapplication.AbstractOmfApplication;
import se.elnolia.crbs.omf.omfapplication.OmfContext;

/**
 * This class implements the CAT specific configuration and initialisations for the OMF application.
 *
 */
public class CatOmfApplication
    extends AbstractOmfApplication
{
    private static final Class THIS_CLASS = AbstractOmfApplication.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String CATOAM_LM = "catoamLm";
    /**
     * Same value as MoMetaDataNamesCatoam.getId() returns.
     */
    private static final String CATOAM_CONTEXT_ID = "CATOAM";
    /**
     * MO type looked up by getAutoIntegrationStateMachine; several instances may exist, so the
     * parent type is checked as well.
     */
    private static final String RBS_CONFIGURATION = "RbsConfiguration";
    /**
     * System property name; a value of TRUE in any letter case switches the service start steps
     * below into unit-test mode.
     */
    private static final String UNIT_TEST = "UNIT_TEST";
    private static final String TRUE = "TRUE";

    /**
     * Only read by registerPmCounters in unit-test mode; if setServiceRepository is not called
     * before start(), it stays null and PM registration logs an error and reports failure.
     */
    private ServiceRepository serviceRepository = null;

    /**
     * Created on the first start() and then kept, so later starts reuse the same handler; it must
     * exist before initRbsConfigurationNodeAddressChangeInformer passes it to the informer.
     */
    private NodeAddressChangeHandler nodeAddressChangeHandler = null;

    /**
     * Main constructor for the CatOmfApplication class. A bit odd as it has to use the the generic parent
     * class AbstratOamApplication
     */
    public CatOmfApplication() {
        // Default wiring: the CAT PM attribute handler serves counter reads and
        // MoMetaDataNamesCatoam points the parent at the CAT metadata files.
        super(CatOmfApplication.CATOAM_LM, CATOAM_CONTEXT_ID, new PmAttributeHandler(), new MoMetaDataNamesCatoam());
    }

    /**
     * Support contructor.
     */
    public CatOmfApplication(final OmfContext anOmfContext) {
        // Takes a ready-made context instead of the CATOAM context id, PM handler and metadata
        // names.
        super(CATOAM_LM, anOmfContext);
    }

    @Override
    public void start() {
        logger.traceEnter(getClass(), "start");

        // Get the start from the parent (AbstractOmfApplication)
        super.start();

        logger.traceDebug(getClass(), "Starting - NodeAddressChangeHandler");
        // Must run before the informer step, which passes this field to init(); with the two steps
        // swapped on a first start, init() would get null.
        startNodeAddressChangeHandler();
        logger.traceDebug(getClass(), "Starting - NodeAddressChangeInformer");
        initRbsConfigurationNodeAddressChangeInformer();

        logger.traceDebug(getClass(), "Starting - RbsConfiguration");
        startRbsConfigurationStateHandler();
        logger.traceDebug(getClass(), "Finished - RbsConfiguration");

        logger.traceDebug(getClass(), "Starting - Ima sercive");
        startImaProxy();
        logger.traceDebug(getClass(), "Finished - Ima service started successfully");

        logger.traceDebug(getClass(), "Starting - Pic sercive");
        startPicProxy();
        logger.traceDebug(getClass(), "Finished - Pic Service started Successfully");

        logger.traceDebug(getClass(), "Starting - The subscriber for the ManagedElementData attribute autoConfigurationAllowed");
        startAutoConfigurationSubscriber();
        logger.traceDebug(getClass(), "Finished - The subscriber for the ManagedElementData attribute autoConfigurationAllowed started Successfully");

        logger.traceDebug(getClass(), "Starting - PmCounterRegistrationHandler");
        // Runs last; a registration failure is only logged and does not stop start().
        registerPmCounters();
        logger.traceDebug(getClass(), "Finished - PmCounterRegistrationHandler");

        logger.traceReturn(getClass(), "start");
    }

    @Override
    public void finish() {
        logger.traceEnter(getClass(), "finish()");

        // Done before super.finish(), so the state machine hears that the mopplet finished before
        // the parent cleanup runs; when no matching MO exists, only an error is logged and cleanup
        // still runs.
        AutoIntegrationStartStateMachine rbsConfiguration = getAutoIntegrationStateMachine();
        if (rbsConfiguration != null)
            rbsConfiguration.notifyMoppletFinished();
        else
            logger.traceError(THIS_CLASS, "Can't call AutoIntegrationStartStateMachine.moppletRunnerFinished() as ther is no RbsConfiguration MO");
        // Get the clean up fomrt he parent
        super.finish();
        logger.traceReturn(getClass(), "finish()");
    }

    private void startNodeAddressChangeHandler() {
        logger.traceEnter(getClass(), "startNodeAddressChangeHandler()");
        if (nodeAddressChangeHandler == null) {
                nodeAddressChangeHandler = new NodeAddressChangeHandler (theOmfContext.getMoRepositoryWrapper());
        }
        // start() is called on every application start, also when the handler was reused.
        nodeAddressChangeHandler.start();
        logger.traceReturn(getClass(), "startNodeAddressChangeHandler()");

    }
    private void initRbsConfigurationNodeAddressChangeInformer() {
        logger.traceEnter(getClass(), "initRbsConfigurationNodeAddressChangeInformer()");
        // The informer is looked up even in unit-test mode; only the init() call is skipped.
        NodeAddressChangeInformer nodeAddressChangeInformer =
            MoRepositoryHelper.getNodeAddressChangeInformer(theOmfContext.getMoRepositoryWrapper());
        if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
            logger.traceDebug(getClass(), "Are not calling NodeAddressChangeInformer.init() because of UnitTest mode");
        } else {
            nodeAddressChangeInformer.init(nodeAddressChangeHandler);
            logger.traceDebug(getClass(), "Called NodeAddressChangeInformer.init()");
        }
        logger.traceReturn(getClass(), "initRbsConfigurationNodeAddressChangeInformer()");
    }

    private void startRbsConfigurationStateHandler() {
        logger.traceEnter(getClass(), "startRbsConfigurationStateHandler()");
        AutoIntegrationStartStateMachine rbsConfiguration = getAutoIntegrationStateMachine();

        // With no matching MO the error is logged and start() carries on with the remaining
        // services.
        if (rbsConfiguration != null) {
            if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
                logger.traceDebug(getClass(), "Are not calling RbsConfiguration.getStateHandler().start() because of UnitTest mode");
            } else {
                rbsConfiguration.startStateMachine();
                logger.traceDebug(getClass(), "Called RbsConfiguration.getStateHandler.start()");
            }
        } else {
            logger.traceError(getClass(), "Could not find the system created MO RbsConfiguration!. Failed to start");
        }
        logger.traceReturn(getClass(), "startRbsConfigurationStateHandler()");
    }

    private AutoIntegrationStartStateMachine getAutoIntegrationStateMachine() {
        AutoIntegrationStartStateMachine rbsConfiguration = null;
        // A null iterator is treated the same as an empty result, giving null.
        MoIterator moIterator = theOmfContext.getMoRepositoryWrapper().lookupType(RBS_CONFIGURATION);
        while (moIterator != null && moIterator.hasMoreElements()) {
            ManagedObject mo = moIterator.nextMo();
            // Only an RbsConfiguration directly under a NodeManagementFunction counts; one under
            // any other parent type is passed over without a log line.
            if ("NodeManagementFunction".equals(mo.getParent().getType())) {
                // A matching MO of the wrong class is logged and the search goes on; the first
                // matching one that implements the interface ends the loop, so any later ones are
                // ignored.
                if (mo instanceof AutoIntegrationStartStateMachine) {
                    rbsConfiguration = (AutoIntegrationStartStateMachine)mo;
                    break;
                } else
                    logger.traceError(getClass(), "Found a instance of RbsConfiguration that not implement AutoIntegrationStartStateMachine");
            }
        }
        return rbsConfiguration;
    }

    private void startImaProxy() {
        logger.traceEnter(getClass(), "startImaProxy()");
        if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
            logger.traceDebug(getClass(), "Are not calling imaProxy:startService() because of UnitTest mode");
        } else {
            // Initialize and start the IMA service.
            final ImaProxy imaProxy = new ImaProxy();
            // The signal handler is built around the proxy and the MO repository before
            // startService(), and no reference to it is kept here.
            new ImaSignalHandler(imaProxy, theOmfContext.getMoRepositoryWrapper());
            imaProxy.startService();
        }
        logger.traceReturn(getClass(), "startImaProxy()");
    }

    private void startPicProxy() {
        logger.traceEnter(getClass(), "startPicProxy()");
        if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
            logger.traceDebug(getClass(), "Are not calling picProxy:startService() because of UnitTest mode");
        } else {
            final PicProxyImpl picProxy = new PicProxyImpl();
            // Same pattern as for IMA: RadioUnitManager gets the proxy and the whole OMF context
            // before the PIC service starts.
            new RadioUnitManager(picProxy, theOmfContext);
            picProxy.startService();
        }
        logger.traceReturn(getClass(), "startPicProxy()");
    }

    private void startAutoConfigurationSubscriber() {
        logger.traceEnter(getClass(), "startAutoConfigurationSubscriber()");
        if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
            logger.traceDebug(getClass(), "Are not calling RbsConfigurationAutoConfigHelper.start() because of UnitTest mode");
        }
        else {
            // Goes through the shared helper instance, so this start works on the same object as
            // any other caller of getInstance().
            RbsConfigurationAutoConfigHelper.getInstance().start(theOmfContext);
        }
        logger.traceReturn(getClass(), "startAutoConfigurationSubscriber()");
    }
    private void registerPmCounters() {
        logger.traceEnter(getClass(), "registerPmCounters()");
        PmCounterRegistrationHandler pmCounterRegistrationHandler = null;
        if(TRUE.equalsIgnoreCase(System.getProperty(UNIT_TEST))) {
            // Unit-test mode uses the repository from setServiceRepository, which may still be
            // null; otherwise the handler fetches the global repository itself.
            pmCounterRegistrationHandler = new PmCounterRegistrationHandler(serviceRepository);
        } else {
            pmCounterRegistrationHandler = new PmCounterRegistrationHandler();
        }
        boolean success = pmCounterRegistrationHandler.registerCounters();
        if (!success)
        {
            logger.traceError(getClass(), "Failed to register PM counters towards PMFWK");
        }
        logger.traceReturn(getClass(), "registerPmCounters()");
    }

    /**
     * Only has an effect on PM registration if called before start(), and only in unit-test mode.
     */
    public void setServiceRepository(final ServiceRepository serviceRepository) {
        this.serviceRepository = serviceRepository;
    }
}
