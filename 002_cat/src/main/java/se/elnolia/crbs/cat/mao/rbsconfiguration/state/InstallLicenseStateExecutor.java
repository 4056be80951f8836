/*
 * Runs two transactions in order, first converting parameter names and then installing the
 * license, after marking the integration as cancellable. Whatever the outcome, it then stores a
 * StateHolder with 63, so a failed license installation is logged but does not stop the state
 * sequence.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.ConvertParameterNames;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.InstallLicenseTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class InstallLicenseStateExecutor extends AbstractStateExecutor {
    
      private static final Class THIS_CLASS = InstallLicenseStateExecutor.class;
      
      private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
      
      /**
       * Passes true and 50 to the base class.
       */
      public InstallLicenseStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
            super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 50);
      }
      
      public void execute() {
            logger.traceEnter(THIS_CLASS, "execute()");
            
            // Set before the transactions so cancelling is allowed while they run.
            ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
            
        // Both transactions share one try block, so if ConvertParameterNames fails,
        // InstallLicenseTp is never run.
        try {
            // convert parameter names
            TransactionHandler.run(new ConvertParameterNames(rbsConfigurationMao));
            
            // Install license
            TransactionHandler.run(new InstallLicenseTp(rbsConfigurationMao, moRepositoryWrapper, helper));
            
        } catch (RbsConfigurationFailedException rcfe) {
            logger.traceDebug(THIS_CLASS, "Unable to install license");
        }
        
        // Reached on success and on failure alike, because the catch above only logs.
        stateHolder = new StateHolder(true, 63);
        logger.traceReturn(THIS_CLASS, "execute()");
      }
}
