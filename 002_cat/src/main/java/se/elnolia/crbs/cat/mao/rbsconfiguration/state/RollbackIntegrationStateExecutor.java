/*
 * Cancels an integration in progress by undoing its effects in a fixed order. It flags the
 * progress report as cancelled and resets security activation when IP security activation is
 * requested. It then restores the initial CV, prepares rollback to the network loader, deletes the
 * initial CV and cleans persistent attributes and files. Finally it either restarts the node
 * through a transaction package or reports that integration and the network loader can be started
 * again, and then writes and saves the configuration report.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;

import se.elnolia.crbs.cat.mao.rbsconfiguration.PersistentDataCleaner;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ResetHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.SecurityHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv.InitialAiCvFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RestartNodeTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

/**
 * Performs the cancelling of the integration.
 */
public class RollbackIntegrationStateExecutor extends AbstractStateExecutor {

    /**
     * Caches the Class object returned by loadClass, so the lookup runs only while this field is
     * still null.
     */
    static Class rollbackIntegrationStateExecutorClass;

    /**
     * Resolved during class initialization, so a failed lookup surfaces as a NoClassDefFoundError
     * thrown by loadClass.
     */
    private static final Class THIS_CLASS = ( rollbackIntegrationStateExecutorClass == null ? (rollbackIntegrationStateExecutorClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.state.RollbackIntegrationStateExecutor")) : rollbackIntegrationStateExecutorClass);

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * Fixed at construction; at the end of each rollback it selects either a node restart or
     * marking integration as startable again.
     */
    private final boolean performNodeRestart;
    private final ExpressSecurityActivation esa;
    /**
     * Passed, together with esa, to the security reset; this class never synchronizes on it
     * itself.
     */
    private final Object esaLock;
    public String rootDirForTest=System.getProperty("user.home")+File.separator+"TestDir";
    
    /**
     * @param inRbsConfigurationMao
     * @param inEsa
     * @param inEsaLock
     * @param inPerformNodeRestart
     *            true if the node should be restarted after the rollback
     */
    public RollbackIntegrationStateExecutor(final RbsConfigurationMao inRbsConfigurationMao,
                                            final ExpressSecurityActivation inEsa,
                                            final Object inEsaLock,
                                            final boolean inPerformNodeRestart) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, false, 0);
        logger.traceEnter(THIS_CLASS, "RollbackIntegrationStateExecutor() performNodeRestart:" + inPerformNodeRestart);
        
        esa = inEsa;
        esaLock = inEsaLock;
        performNodeRestart = inPerformNodeRestart;
        TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
        logger.traceReturn(THIS_CLASS, "RollbackIntegrationStateExecutor()");
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateExecutor#execute()
     */
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        rollbackIntegration();

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /*
     * Performs all the needed steps for rolling back the integration.
     */
    private void rollbackIntegration() {
        logger.traceEnter(THIS_CLASS, "rollbackIntegration()");
        // The same slogan goes to every step that takes one, so a failure in any rollback step is
        // reported under one text.
        final String failureSlogan = "Cancel integration failed!";

        // Marked before any undo step runs.
        progressReportHandler.setIntegrationCancelled();
        // Reset the security activation if IP security is to be activated.
        if (SecurityParameters.instance(rbsConfigurationMao).getActivateIpSecurityAsBoolean()) {
            SecurityHelper securityHelper=new SecurityHelper();
            securityHelper.resetSecurityActivation(failureSlogan, rbsConfigurationMao, esa, esaLock);
        }

        // Restore the initial CV.
        InitialAiCvFactory.instance(rbsConfigurationMao).restoreCv();

        // Runs after the CV restore and before the initial CV is deleted, so the restore still
        // finds the initial CV.
        final ResetHelper rh= new ResetHelper(rbsConfigurationMao);
        rh.prepareRollbackToNetworkLoader();

        // Delete the initial CV and clean the persistent attributes
        InitialAiCvFactory.instance(rbsConfigurationMao).deleteInitialCv("RbsConfiguration_Initial", failureSlogan);
        
        // Persistent attributes and files are cleaned with the "cancel_" argument only after the
        // initial CV has been deleted.
        final PersistentDataCleaner persistentAttributesCleaner=new PersistentDataCleaner(rbsConfigurationMao);
        persistentAttributesCleaner.cleanPersistentAttributesAndRemoveFiles("cancel_");

        // Restart the node if parameter is on.
        if (performNodeRestart) {
            // The restart reason and the failure slogan go to the restart transaction package.
            // When no restart is requested, the progress report instead allows integration and the
            // network loader to start.
            TransactionHandler.runWithLoopWithoutException(new RestartNodeTp(rbsConfigurationMao,
                                                                             "RBS integration cancelled by site installer",
                                                                             failureSlogan));
        } else {
            progressReportHandler.setIntegrationAndNetworkLoaderCanBeStarted();
        }
        
        // Logged and saved on both branches, after the restart request or the progress update.
        ConfigurationReportLogger reporLogger=ConfigurationReportLoggerFactory.getLogger();
        reporLogger.logInformation("rollback","The integration could not finish. Rolling back.");
        reporLogger.finishAndSaveReportFile(true);

        logger.traceReturn(THIS_CLASS, "rollbackIntegration()");
    }

    /**
     * Looks up a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError
     * with the original exception as its cause, so static field initialization fails with an Error
     * instead of a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
