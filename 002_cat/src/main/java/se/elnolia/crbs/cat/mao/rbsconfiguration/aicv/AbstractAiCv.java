package se.elnolia.crbs.cat.mao.rbsconfiguration.aicv;

import se.elnolia.cello.configurationversion.main.exception.ConfigurationVersionException;
import se.elnolia.cello.configurationversion.main.exception.FunctionBusyException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.StateMachineParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This is a placeholder of methods commonly used for handling AiCv events.
 * The member of this class should be protected.
 *
 */
public class AbstractAiCv {

    private final static Class THIS_CLASS = AbstractAiCv.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final static String cvBusyFaultReason = "CV action is busy";
    private final static String cvActionFaultReason = "CV action failure";
    private final static String cvHandlingFaultReason = "CV handling failure";
    protected final RbsConfigurationMao rbsConfigurationMao;

    /**
     * Instantiate a new instance of this object.
     * 
     * @param rbsConfigurationMaoIn	The RBS Configuration MAO used to instantiate this object.
     */
    public AbstractAiCv(final RbsConfigurationMao rbsConfigurationMaoIn) {
        rbsConfigurationMao = rbsConfigurationMaoIn;
    }

    /**
     * Get the Cv MO object.
     * 
     * @return the Cv MO object.
     */
    protected ConfigurationVersionMo getCvMo() {
        logger.traceEnter(THIS_CLASS, "getCvMo()");
        final String cvName = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";
        final ConfigurationVersionMo cvMo =
            (ConfigurationVersionMo) rbsConfigurationMao.getRbsConfigurationContext().getMoRepositoryWrapper().lookup(cvName);
        // A missing MO sets a fault reason and still returns null; callers must check for null.
        if (cvMo == null) {
            final String msg = "Could not find the ConfigurationVersion Mo";
            setFaultReason(
                RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                cvHandlingFaultReason,
                msg);
            logger.traceError(THIS_CLASS, "getCvMo(): Could not find the ConfigurationVersion Mo");
        }
        logger.traceReturn(THIS_CLASS, "getCvMo()");
        return cvMo;
    }

    /**
     * Handle the creation of a configuration version.
     * 
     * @param newCvNameIn		Name of configuration version.
     * @param woLaptop     		True if this is the without laptop case.
     * @param cvComment			Comment for create configuration version.
     * @param cvFaultMsg		Error message to log if exception is caught.
     * @param cvIntegrationStep	ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				Confifuration version MO object.
     * @return					The name of the CV created
     *         
     * @throws MoAccessException A Mo access exception.
     */
    protected String handleCreateCv(final String newCvNameIn, final boolean woLaptop, final String cvComment, final String cvFaultMsg,
                                    final int cvIntegrationStep, final ConfigurationVersion cvMo) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "handleCreateCv()" + newCvNameIn);
        //Wait if upgrade is in progress
        waitIfUpgradePackageIsNotCompleted(cvIntegrationStep);

        final String oldLoadedCvName = cvMo.getCurrentLoadedConfigurationVersion(null);
        final String oldStartableCv = cvMo.getStartableConfigurationVersion(null);
        final String lastCreated = cvMo.getLastCreatedCv(null);
        String newCvName = newCvNameIn;

        // A requested name equal, ignoring case, to the last created, loaded or startable CV gets
        // one underscore appended, e.g. "Cv1" becomes "Cv1_"; only one suffix is ever added.
        if (newCvNameIn.equalsIgnoreCase(lastCreated) || newCvNameIn.equalsIgnoreCase(oldLoadedCvName)
            || newCvNameIn.equalsIgnoreCase(oldStartableCv)) { 
            newCvName += "_";

            ConfigurationReportLoggerFactory.getLogger().logInformation("CV already exists",
                "The configuration CV already exists, using alternative name instead.");
        }

        //Remove cv from rollback
        removeCvFromRollbackListAndDeleteCv(newCvName, cvFaultMsg, cvIntegrationStep, cvMo);

        final String name = "name";
        ConfigurationReportLoggerFactory.getLogger().logAction("ConfigurationVersion", "Creating CV", name, newCvName);

        doActionCreate(newCvName, cvComment, cvFaultMsg, cvIntegrationStep, cvMo);

        // Without laptop the new CV is neither made startable nor put on the rollback list.
        if (!woLaptop) {
            doActionSetStartable(newCvName, cvFaultMsg, cvIntegrationStep, cvMo);

            // Uses the CV that was loaded before the create, read at the top of this method.
            addCvInRollbackList(newCvName, oldLoadedCvName, cvFaultMsg, cvIntegrationStep, cvMo);
        }

        logger.traceReturn(THIS_CLASS, "handleCreateCv() " + newCvName);
        return newCvName;
    }

    /**
     *  Wait if upgrade is not completed
     *  
     *  @param cvIntegrationStep	ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     *  
     *  @throws MoAccessException 	A MO access exception.
     */ 
    protected void waitIfUpgradePackageIsNotCompleted(final int cvIntegrationStep) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "waitIfUpgradePackageIsNotCompleted()");

        final UpgradePackageMo execUpMo = getExecutingUpgradePackageMo();

        if (execUpMo != null) {
            final WaitForRetry waitForRetry = new WaitForRetry();
            int state = execUpMo.getState(null);

            // 7 is the UPGRADE_COMPLETED state
            while (state != 7) {
                // There is an upgrade package waiting for upgrade response from the RBS.
                String detail = "Wait as " + execUpMo.getLocalDistinguishedName() + " is not in state UPGRADE_COMPLETED";
                ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4, detail, true);
                waitForRetry.waitForRetry(
                    "Wait as " + execUpMo.getLocalDistinguishedName() + " is not in state UPGRADE_COMPLETED",
                    true);
                state = execUpMo.getState(null);
            }
        }

        logger.traceReturn(THIS_CLASS, "waitIfUpgradePackageIsNotCompleted()");
    }    

    private UpgradePackageMo getExecutingUpgradePackageMo() throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getExecutingUpgradePackageMo()");

        UpgradePackageMo upMo = null;

        final MoIterator cvIt = rbsConfigurationMao.getRbsConfigurationContext().getMoRepositoryWrapper().lookupType("ConfigurationVersion");
        // getCvMo is only tried when at least one ConfigurationVersion MO exists, so a missing CV
        // MO here gives null without going through the not-found path.
        if ((cvIt != null) && (cvIt.hasMoreElements())) {
            final ConfigurationVersion cvMo = getCvMo();
            if (cvMo != null) {
                upMo = (UpgradePackageMo) cvMo.getCurrentUpgradePackage(null);
            }
        }

        logger.traceReturn(THIS_CLASS, "getExecutingUpgradePackageMo() " + (upMo == null ? "NULL" : upMo.getLocalDistinguishedName()));

        return upMo;

    }

    /**
     * Remove a Cv from the rollback list, and then delete it from
     * the ConfigurationVersion Mo.
     * 
     * @param removeCvName      The name of the CV to remove and delete.
     * @param cvFaultMsg		The error message to log if an exception is caught.
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				The ConfigurationVersion MO object to use.
     * 
     * @throws MoAccessException Unable to access Configuration Version MO.
     */
    protected void removeCvFromRollbackListAndDeleteCv(
                                                       final String removeCvName,
                                                       final String cvFaultMsg,
                                                       final int cvIntegrationStep,
                                                       final ConfigurationVersion cvMo) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "removeCvFromRollbackListAndDeleteCv() " + removeCvName);
        //Get current rollback list.
        final String[] cvsOnRollbackList = cvMo.getRollbackList(null);

        //Get stored CVs
        final Struct[] currentCvs = cvMo.getStoredConfigurationVersions(null);
        for (int index = 0; index < currentCvs.length; index++) {

            String currentCv = (String) currentCvs[index].getValue("name");
            // The CV named in the state machine parameters is never deleted here, even if its name
            // matches.
            if (!currentCv.equals(StateMachineParameters.instance(rbsConfigurationMao).getCvName())) {
                // Matching ignores case, so "cv1" and "CV1_" are both removed for removeCvName
                // "Cv1"; names not matching are kept.
                if (removeCvName.equalsIgnoreCase(currentCv) ||
                    (removeCvName + "_").equalsIgnoreCase(currentCv)) {

                    logger.traceDebug(THIS_CLASS, currentCv + " to be deleted");
                    //Check if Cv is on rollbackList.
                    boolean cvOnStoredCvs = true;
                    boolean cvOnRollbackList = false;
                    // The rollback list check is case sensitive, unlike the name match above.
                    for (int i = 0; i < cvsOnRollbackList.length; i++) {
                        if (currentCv.equals(cvsOnRollbackList[i])) {
                            cvOnRollbackList = true;
                            break;
                        }
                    }

                    // The boolean result is ignored; the delete below runs whatever the outcome.
                    doActionRemoveFromRollbackList(cvOnRollbackList, currentCv, cvFaultMsg, cvIntegrationStep, cvMo);

                    // Perform the delete regardless, even if the action remove from rollback list failed
                    doActionDelete(cvOnStoredCvs, currentCv, cvFaultMsg, cvIntegrationStep, cvMo);
                } else {
                    logger.traceDebug(THIS_CLASS, currentCv + " not removed as it's startable, i.e wo laptop");
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "removeCvFromRollbackListAndDeleteCv()");
    }

    /**
     * Add a newly created Configuration Version to rollback list.
     * 
     * @param newCvName     	The Cv name to add.
     * @param oldCvName     	The old Cv name, i.e. the currently loaded Cv.
     * @param cvFaultMsg		The error message to log if an exception is caught.
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				The ConfiguartionVersion MO object to use.
     * 
     * @throws MoAccessException Unable to access Configuration Version MO.
     */
    protected void addCvInRollbackList(
                                       final String newCvName,
                                       final String oldCvName,
                                       final String cvFaultMsg,
                                       final int cvIntegrationStep,
                                       final ConfigurationVersion cvMo) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "addCvInRollbackList() newCvName:" + newCvName + ", oldCvName" + oldCvName);

        // If the rollback list is not empty, make sure that the old CV is first in it
        final String[] cvsOnRollbackList = cvMo.getRollbackList(null);
        // When the list is empty the old CV is not added, so the new CV becomes the only entry.
        if (cvsOnRollbackList.length > 0 && !oldCvName.equals(cvsOnRollbackList[0])) {
            doActionSetFirstRollbackList(oldCvName, cvFaultMsg, cvIntegrationStep, cvMo);
        }

        // Set first after the old CV, so the new CV ends up ahead of the old one in the list.
        doActionSetFirstRollbackList(newCvName, cvFaultMsg, cvIntegrationStep, cvMo);
        logger.traceReturn(THIS_CLASS, "addCvInRollbackList()");
    }

    /**
     * Perform the SWM RBS configuration version action create.
     *
     * @param newCvName        	The name of the place to store the new CV.
     * @param cvComment        	A comment about in which state the RBS is.
     * @param cvFaultMsg		Error message to log if exception is caught.     
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				The ConfigurationVersion MO object to use.
     * 
     * @throws MoAccessException Unable to access Configuration Version MO.
     */
    protected void doActionCreate(final String newCvName,
                                  final String cvComment,
                                  final String cvFaultMsg,
                                  final int cvIntegrationStep,
                                  final ConfigurationVersion cvMo) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "doActionCreate() newCvName:" + newCvName + ", cvComment:" + cvComment
            + ", cvIntegrationStep: " + cvIntegrationStep);

        final WaitForRetry waitForRetry = new WaitForRetry();
        boolean doAction = true;
        // Only FunctionBusyException is retried, with no limit; any MoAccessException leaves the
        // loop and is thrown to the caller.
        while (doAction) {
            try {
                // The CV name is also passed as its comment; cvComment goes in the state comment
                // position.
                cvMo.actionCreate(
                    newCvName, // The Name of the CV
                    newCvName, // The Comment of the cv
                    0, // The MO version
                    "RbsConfiguration", // The Name of the managed object model
                    cvComment, // The comment about in which state the RBS is in
                    null);
                doAction = false;
            } catch (FunctionBusyException fbexc) {
                final String detail = "Function Busy, Retry to create CV, CV name: " + newCvName;
                final String errorMsg = cvFaultMsg + " " + fbexc;
                // A step of zero or less means no progress report, so the busy wait is only logged
                // by WaitForRetry.
                if (cvIntegrationStep > 0) {
                    ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4, errorMsg, true);
                    // While waiting on a busy function the integration is marked as cancellable,
                    // the only way out of this unbounded loop besides success.
                    ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
                }
                waitForRetry.waitForRetry(detail);
            }
        }

        logger.traceReturn(THIS_CLASS, "doActionCreate()");
    }

    /**
     * Perform the SWM RBS configuration version action setStartable.
     * 
     * @param newCvName        	The name of the place to store the new CV.
     * @param cvFaultMsg		Error message to log if exception is caught.     
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				The ConfigurationVersion MO object to use.
     * 
     * @throws MoAccessException Unable to access Configuration Version MO.
     */
    protected void doActionSetStartable(final String newCvName,
                                        final String cvFaultMsg,
                                        final int cvIntegrationStep,
                                        final ConfigurationVersion cvMo) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "doActionSetStartable() " + newCvName);

        final WaitForRetry waitForRetry = new WaitForRetry();
        boolean doAction = true;
        while (doAction) {
            try {
                cvMo.actionSetStartable(newCvName, null);
                doAction = false;
            } catch (final FunctionBusyException fbexc) {
                final String detail = "Function Busy, Retry to set CV in startable state, CV name: " + newCvName;
                final String errorMsg = cvFaultMsg + " " + fbexc;
                if (cvIntegrationStep > 0) {
                    ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4, errorMsg, true);
                    ProgressReportHandler.getInstance().setIntegrationCanBeCancelled(Boolean.TRUE);
                }
                // The fault reason is set again on every busy retry, not only once.
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "CV set startable failure",
                    errorMsg);
                waitForRetry.waitForRetry(detail);
            }
        }

        logger.traceReturn(THIS_CLASS, "doActionSetStartable()");
    }

    /**
     * Perform the SWM RBS configuration version action removeFromRollbackList.
     * If the operation fails due to function busy, it will be retried indefinitely.
     * 
     * @param cvOnRollbackList	If true then the CV to be removed is on the rollback list.
     * @param currentCv			The CV to remove.
     * @param cvFaultMsg		Error message to log if exception is caught.     
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo				The ConfigurationVersion MO object to use.
     * @return					True if the CV was removed from the rollback list.
     */
    protected boolean doActionRemoveFromRollbackList(final boolean cvOnRollbackList,
                                                     final String currentCv,
                                                     final String cvFaultMsg,
                                                     final int cvIntegrationStep,
                                                     final ConfigurationVersion cvMo) {

        logger.traceEnter(THIS_CLASS, "doActionRemoveFromRollbackList() " + currentCv);
        boolean result = false;
        final WaitForRetry waitForRetry = new WaitForRetry();
        // When the CV is not on the rollback list no action is tried and false is returned.
        boolean doAction = cvOnRollbackList;
        while (doAction) {
            try {
                cvMo.actionRemoveFromRollbackList(currentCv, null);
                doAction = false;
                result = true;
            } catch (final FunctionBusyException fbexc) {
                final String errorMsg = cvFaultMsg + " " + fbexc;
                if (cvIntegrationStep > 0) {
                    ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4, errorMsg, true);
                }
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    cvBusyFaultReason,
                    errorMsg);
                waitForRetry.waitForRetry("Function Busy, Retry to remove CV from rollback, CV name: " + currentCv);
            } catch (final MoAccessException exc) {
                final String errorMsg = cvFaultMsg + " " + exc;
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    cvActionFaultReason,
                    errorMsg);
                logger.traceDebug(THIS_CLASS, "Unable to remove CV from rollback, CV name: " + currentCv);
                doAction = false;
            }
        }

        logger.traceReturn(THIS_CLASS, "doActionRemoveFromRollbackList() " + currentCv + ", " + result);
        return result;
    }

    /**
     * Perform the SWM RBS configuration version action delete.
     * 
     * @param cvOnStoredCvs	True if the CV to remove is on the list of stored CVs.
     * @param currentCv		The CV to remove.
     * @param cvFaultMsg	Error message to log if exception is caught.
     * @param cvIntegrationStep ECMPRT step identifier (IP address (i.e. NRM integration step 1) or AI step).
     * @param cvMo			The ConfigurationVersion MO object to use.
     */
    protected void doActionDelete(final boolean cvOnStoredCvs,
                                  final String currentCv,
                                  final String cvFaultMsg,
                                  final int cvIntegrationStep,
                                  final ConfigurationVersion cvMo) {

        logger.traceEnter(THIS_CLASS, "doActionDelete() " + currentCv);
        final WaitForRetry waitForRetry = new WaitForRetry();
        // A false flag skips the delete entirely.
        boolean doAction = cvOnStoredCvs;
        while (doAction) {
            try {
                cvMo.actionDelete(currentCv, null);
                doAction = false;
            } catch (FunctionBusyException fbexc) {
                final String errorMsg = cvFaultMsg + " " + fbexc;
                if (cvIntegrationStep > 0) {
                    ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4,
                        errorMsg, true);
                }
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    cvBusyFaultReason,
                    errorMsg);
                waitForRetry.waitForRetry("Retry to delete CV, CV name: " + currentCv);
            } catch (final MoAccessException exc) {
                final String errorMsg = cvFaultMsg + " " + exc;
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    cvActionFaultReason,
                    errorMsg);
                logger.traceDebug(THIS_CLASS, "Unable to remove CV, CV name: " + currentCv);
                doAction = false;
            }
        }
        logger.traceReturn(THIS_CLASS, "doActionDelete()");
    }

    /** 
     * Set first the rollback list.
     * 
     * @param cvName               The CV to add to the rollback list.
     * @param cvFaultMsg           Error message to log if exception is caught.
     * @param cvIntegrationStep    ECMPRT step identifer.
     * @param cvMo                 ConfigurationVersion MO to use.
     */
    protected void doActionSetFirstRollbackList(final String cvName,
                                                final String cvFaultMsg,
                                                final int cvIntegrationStep,
                                                final ConfigurationVersion cvMo) {
        logger.traceEnter(THIS_CLASS, "doActionSetFirstRollbackList()");

        final WaitForRetry waitForRetry = new WaitForRetry();
        boolean doAction = true;
        while (doAction) {
            try {
                cvMo.actionSetFirstRollbackList(cvName, null);
                doAction = false;
            } catch (final FunctionBusyException fbexc) {
                final String detail = "Function Busy, Retry to set the CV first in the rollback list, CV name: " + cvName;
                final String errorMsg = cvFaultMsg + " " + fbexc;
                if (cvIntegrationStep > 0) {
                    ProgressReportHandler.getInstance().updateProgressReportInformation(cvIntegrationStep, 4, errorMsg, true);
                }
                setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    cvActionFaultReason,
                    errorMsg);
                waitForRetry.waitForRetry(detail);
            } catch (final ConfigurationVersionException cve) {
                // Already exists, this is ok
                logger.traceDebug(THIS_CLASS, "The CV already exists in rollback list. " + cve);
                doAction = false;
            } catch (final MoAccessException mae) {
                logger.traceDebug(THIS_CLASS, "Unable to add the CV " + cvName + " to the rollback list " + mae);
                doAction = false;
            }
        }

        logger.traceReturn(THIS_CLASS, "doActionSetFirstRollbackList()");
    }

    /**
     * Checks if the represented string is null, empty or "-".
     *
     * @param string		The string variable to be checked.
     * @return              True if string is not empty, false otherwise.
     */
    protected static boolean existsAndNotEmpty(final String string) {

        // "-" counts as absent as well as null and "".
        return string != null && !"".equals(string) && !"-".equals(string);
    }

    /*
     * Set the fault reason without a coordinator.
     */
    protected void setFaultReason(final Integer faultReason, final String faultSlogan, final String faultInformation) {

        logger.traceEnter(THIS_CLASS, "setFaultReason() - reason = " + faultReason + ", slogan = " + faultSlogan);
        setFaultReason(
            faultReason,
            faultSlogan,
            faultInformation,
            null);
        logger.traceReturn(THIS_CLASS, "setFaultReason()");
    }

    /*
     * Delegate the fault reason to the RBS Configuration MAO.
     */
    protected void setFaultReason(final Integer faultReason, final String faultSlogan, final String faultInformation,
                                  final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "setFaultReason() - reason = " + faultReason + ", slogan = " + faultSlogan);
        rbsConfigurationMao.setFaultReason(
            faultReason,
            faultSlogan,
            faultInformation,
            coordinator);
        logger.traceReturn(THIS_CLASS, "setFaultReason()");
    }

    /**
     * Wait for retry.
     */
    public static class WaitForRetry {

        final Class THIS_INNER_CLASS = WaitForRetry.class;
        private int noOfRetries = 0;

        public void waitForRetry(final String actionName) {

            waitForRetry(actionName, false);
        }

        public void waitForRetry(final String actionName, final boolean noLongWait) {

            logger.traceEnter(THIS_CLASS, "waitForRetry(action) - " + actionName);

            final long time;
            // With the UNIT_TEST system property set to "true" every wait is 10 ms, so retry loops
            // finish quickly under test regardless of retry count.
            if ("true".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
                time = 10;
            } else {
                // Wait a few seconds before retrying
                if (noOfRetries > 3 && !noLongWait) {
                    // Been waiting for a while, lets wait a bit longer
                    time = 100000;
                } else {
                    // Common case when failure is expected
                    time = 5000;
                }
            }

            try {
                logger.traceDebug(THIS_INNER_CLASS, "Sleeping for " + (time / 1000.0)
                    + " seconds before new retry. This is the retry number " + noOfRetries + ".");
                // The monitor is the shared WaitForRetry Class object, so the wait is a plain
                // timed sleep that any notify on that class would cut short; noOfRetries is per
                // instance, so each action loop counts its own retries.
                synchronized (THIS_INNER_CLASS) {
                    THIS_INNER_CLASS.wait(time);
                }
            } catch (final InterruptedException ie) {
                logger.traceError(THIS_INNER_CLASS, "waitForRetry(action - " + actionName + "):"
                    + "Interrupted while waiting to retry action " + actionName, ie);
            }
            // Counted after the wait, so the retry number logged above is the count before this
            // wait.
            noOfRetries++;

            logger.traceReturn(THIS_INNER_CLASS, "waitForRetry(action) - " + actionName);
        }
    }
}
