package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

/**
 * This state activates the Ip security on the RBS.
 * If no permanent Oam (wantedIpSecLevel has a value be different to 0) configured there will be no activation necessary. 
 */
public class ActivateIpSecurityStateExecutor extends AbstractStateExecutor {

   /**
    * Logger related fields.
    */
   private static final Class THIS_CLASS = ActivateIpSecurityStateExecutor.class;
   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

   /**
    * Creates the stateExecutor.
    * @param inRbsConfigurationMao The RbsConfigurationMao
    */
   public ActivateIpSecurityStateExecutor(RbsConfigurationMao inRbsConfigurationMao) {

      super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 72);

   }

   /*
    * (non-Javadoc) @see
    * se.elnolia.crbs.cat.mao.rbsconfiguration.state.AbstractStateExecutor#execute()
    */
   public void execute() {
      logger.traceEnter(THIS_CLASS, "execute()");

      //Assume successfully completion unless indicated other below
      boolean successful = true;
      if (useIpSecurity()) {
         updateProgressReportInformation(1450, 3,
                  "The step Activate IP Security has been started.", true);
         successful = activateIpSecurity();
         // The fault progress report, code 4, is written by handleFault, so only the success
         // report is sent here.
         if (successful) {
            updateProgressReportInformation(1450, 5,
                     "The step Activate IP Security is successfully finished.", true);
         }
      } else {
         updateProgressReportInformation(1450, 2,
                  "Ip security is not configured to be used.", true);
      }
      if (successful) {
         // Both outcomes create a StateHolder with true; only the second argument differs, 60
         // after success or a skip and 21 after a failure.
         stateHolder = new StateHolder(true, 60);
      } else {
         stateHolder = new StateHolder(true, 21);
      }
      logger.traceReturn(THIS_CLASS, "execute()");

   }

   /**
    * Returns the information if Ip security will be used or not.
    * 
    * @return <code>true</code> if ip security will be used <code>false</code> if ip security will not be used
    */
   private boolean useIpSecurity() {
      boolean useIpSecurity = false;
      // A missing wantedIpSecLevel is treated the same as 0, so activation is skipped and the
      // state still counts as successful.
      Integer wantedIpSecLevel = (Integer) rbsConfigurationMao.retrievePersistently("wantedIpSecLevel");
      if (wantedIpSecLevel != null) {
         if (wantedIpSecLevel.intValue() != 0) {
            useIpSecurity = true;
         }
      }
      return useIpSecurity;
   }

   /**
    * This method retries the activation of Ip security forever in case of transaction failures.
    * 
    * @return <code>true</code> if ip security has been activated <code>false</code> if ip security could not be activated
    */
   private boolean activateIpSecurity() {
      logger.traceEnter(THIS_CLASS, "activateIpSecurity()");

      boolean successful = false;

      // Each pass builds a new transaction from the factory, because a rolled back or inactive one
      // cannot be reused.
      for (; true;) {
         try {
            TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
            // The transaction is created with 1000 as its argument on every attempt.
            Control control = transFact.create(1000);
            Coordinator coordinator = control.getCoordinator();
            try {
               // Only this call can set successful to true; a fault on the MO path leaves it
               // false, and the loop still ends with a commit or rollback rather than retrying.
               successful = doActivateIpSecurity(coordinator);
               control.getTerminator().commit();
            } catch (MoAccessException mae) {
               control.getTerminator().rollback();
               String faultMessage = ExceptionHelper.getExceptionMessage(mae);
               handleFault(faultMessage, ExceptionHelper.appendReason("Activation of Ip security failed.", mae));
            }
            // Reached after a commit or after a handled MoAccessException, so only the two
            // transaction exceptions below lead to another attempt.
            break;
         } catch (TransactionRolledBackException e) {
            // There is no retry limit: as long as commit keeps throwing a rolled back or inactive
            // transaction exception, a fresh transaction is created and the whole activation is
            // repeated.
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "Transaction failure", "Transaction failure. Retrying");
            continue;
         } catch (InactiveTransactionException e) {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, "Transaction failure", "Transaction failure. Retrying");
            continue;
         }

      }

      logger.traceReturn(THIS_CLASS, "activateIpSecurity()");
      return successful;

   }

   /**
    * Activates the ip security if license and certificate is activated.
    * @param coordinator The coordinator used for the transaction
    * 
    * @return <code>true</code> if ip security has been activated <code>false</code> if ip security could not be activated
    * @throws MoAccessException If there is a problem with the Mo access
    */
   private boolean doActivateIpSecurity(Coordinator coordinator) throws MoAccessException {
      logger.traceEnter(THIS_CLASS, "doActivateIpSecurity");

      boolean successful = false;

      //Get the IpSec MO
      ManagedObject ipSecMo = getIpSecMo();

      //Check if license is enabled and certificate is installed
      boolean licenseIsEnabled = isLicenseEnabled(ipSecMo, coordinator);
      // Both checks always run, even when the license check already failed, so both reads share
      // the same coordinator.
      boolean certificateIsInstalled = isCertificateInstalled(ipSecMo, coordinator);

      if (licenseIsEnabled && certificateIsInstalled) {
         // featureState is written only when both the license and the certificate checks pass;
         // otherwise the MO is left unchanged and the transaction still commits.
         ipSecMo.setAttribute("featureState", RbsConfigurationDefinitions.ACTIVATED, coordinator);
         successful = true;
      } else {
         // When both checks fail, only the license message is reported, because the license is
         // tested first in this expression.
         String faultMessage = (licenseIsEnabled) ? "Certificate is not installed." : "License is not enabled.";
         handleFault(faultMessage, new StringBuffer().append("Activation of Ip security failed. ").append(faultMessage).toString());
      }

      logger.traceReturn(THIS_CLASS, "doActivateIpSecurity");

      return successful;
   }

   /**
    * Gets the IpSec MO.
    * 
    * @return The IpSec MO
    */
   private ManagedObject getIpSecMo() throws MoNotFoundException {
      ManagedObject ipSecMo = moRepositoryWrapper.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
      if (ipSecMo == null) {
         // A missing MO is reported as MoNotFoundException, which doActivateIpSecurity declares
         // through its throws MoAccessException clause.
         throw new MoNotFoundException("IpSec MO not found.");
      }
      return ipSecMo;
   }

   /**
    * Returns the information if the ip security license is enabled or not.
    * @param ipSecMo The IpSec MO
    * @param coordinator The coordinator used for the transaction
    * @return <code>true</code> if license is enabled <code>false</code> if license is not enabled
    * @throws MoAccessException If there is a problem with the Mo access
    */
   private boolean isLicenseEnabled(ManagedObject ipSecMo, Coordinator coordinator) throws MoAccessException {
      Integer licenseState = (Integer) ipSecMo.getAttribute("licenseState", coordinator);
      // A null licenseState is treated as not enabled, and only the value 1 counts as enabled.
      boolean licenseIsEnabled = (licenseState == null) ? false : (licenseState.intValue() == 1);
      return licenseIsEnabled;
   }

   /**
    * Returns the information if the ip security certificate is installed or not.
    * @param ipSecMoIn The IpSec MO
    * @param coordinator The coordinator used for the transaction
    * @return <code>true</code> if certificate is installed <code>false</code> if certificate is not installed
    * @throws MoAccessException If there is a problem with the Mo access
    */
   private boolean isCertificateInstalled(ManagedObject ipSecMoIn, Coordinator coordinator) throws MoAccessException {
      Struct certificate = (Struct) ipSecMoIn.getAttribute("certificate", coordinator);
      boolean certificateIsInstalled = false;
      if (certificate != null
               && RbsConfigurationHelper.existsAndNotEmpty((String) certificate.getValue("serialNumber"))) {
         certificateIsInstalled = true;
      } else if (ipSecMoIn instanceof IpSecMo) {
         IpSecMo ipSecMo = (IpSecMo) ipSecMoIn;
         long vendorCredentials = ipSecMo.getVendorCredentials(coordinator);
         String errorMessage = ipSecMo.getCertEnrollErrorMsg(coordinator);
         int enrollState = ipSecMo.getCertEnrollState(coordinator);

         // For an IpSecMo without a serial number, the certificate is installed only when
         // vendorCredentials is 1, enrollState is 0 and the error message is null or empty.
         if (vendorCredentials == 1L && enrollState == 0) {
            if (errorMessage == null || errorMessage.length() == 0) {
               certificateIsInstalled = true;
            }
         }
      }
      return certificateIsInstalled;
   }

   /**
    * Sets a fault reason and writes a progress report about the failed activation.
    * 
    * @param faultMessage
    * @param progressReportMessage
    */
   private void handleFault(String faultMessage, String progressReportMessage) {
      logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to activate Ip security. Reason: ").append(faultMessage).toString());
      // This fault reason replaces the undefined transaction fault reason that may have been set
      // during earlier retries.
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_PERMANENT_IPSEC_FOR_OAM_ACTIVATION_FAULT, "Activation of Ip security failed.",
               faultMessage);
      // Every fault is reported under the same progress code 1450 that this state uses for its
      // start, success and skip reports.
      updateProgressReportInformation(1450, 4,
               progressReportMessage, true);

   }
}
