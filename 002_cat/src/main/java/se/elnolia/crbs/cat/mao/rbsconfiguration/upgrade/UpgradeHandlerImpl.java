/*
 * Drives an upgrade of the node in three stages: prepare an upgrade package from a local path or a
 * remote server, install it, then start the upgrade, recording progress and fault reasons along
 * the way. performUpgrade is the only public entry point. When the NLH file is absent, it first
 * deletes UpgradePackage objects whose RDN value starts with "Virtual_". It then calls
 * startLocalUpgrade or startRemoteUpgrade, then install, then upgrade, each using transactions
 * from the shared static factory. The stages report failures through three instance flags, which
 * performUpgrade turns into an UpgradeResult and then clears.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class UpgradeHandlerImpl implements UpgradeHandler {
    private static final Class THIS_CLASS = UpgradeHandlerImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /* Transaction */
    private static TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
    /**
     * Passed unchanged to every transFact.create call in this class.
     */
    private static final int TX_TIMEOUT = 0;
    /* MoApi value */
    private final MoRepositoryWrapper aMoRepository;
    /* MoApi value */
    private final MoFactoryMgrWrapper aMoFactorymgr;
    private final RbsConfigurationHelper helper;
    private final RbsConfigurationMao rbsConfiguration;
    private final RbsConfigurationContext rbsConfigurationContext;
    /**
     * Set by handleStatesAtFailure during a local run; performUpgrade reads it to pick
     * LOCAL_UPGRADE_FAILED and then resets it.
     */
    private boolean localFailure = false;
    /**
     * Remote counterpart of localFailure; it maps to REMOTE_UPGRADE_FAILED and is reset the same
     * way.
     */
    private boolean remoteFailure = false;
    /**
     * Set when install sees an INSTALL_EXECUTING error; it gives INSTALL_IN_PROGRESS and is reset
     * at the end of performUpgrade.
     */
    private boolean installExecuting = false;
    /**
     * Prepended to the absolute NLH file path in performUpgrade and startRemoteUpgrade, so an
     * empty value leaves the path unchanged.
     */
    private String rootPrefix = ""; //only to be set within JUnit
    
    /**
     * Gets the context from the given MAO and looks up the generic helper by its class. All fault
     * reasons and retry waits in this class go through that helper.
     */
    public UpgradeHandlerImpl(final RbsConfigurationMao theRbsConfiguration, final MoRepositoryWrapper moRepository, final MoFactoryMgrWrapper moFactoryMgr) {
        rbsConfiguration = theRbsConfiguration;
        aMoRepository = moRepository;
        aMoFactorymgr = moFactoryMgr;
        rbsConfigurationContext = rbsConfiguration.getRbsConfigurationContext();
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);
    }
    
    /**
     * Loops until prepare commits or an upgrade or MO error ends the attempt. On either error it
     * rolls back and returns null, which performUpgrade treats as a failed stage. Transaction
     * exceptions thrown by create, commit or rollback reach the outer catch and cause another
     * attempt after a wait.
     */
    private RbsConfigurationUpgrade startLocalUpgrade(final String localUpgradePath) {
        RbsConfigurationUpgrade rbsUpgrade = null;
        while (true) {
            try {
                final Control control = transFact.create(TX_TIMEOUT);
                try {
                    // A local upgrade always targets the loopback address with fixed credentials,
                    // and the path comes from the caller; true marks the upgrade as local.
                    rbsUpgrade = RbsConfigurationUpgradeFactory.createRbsConfigurationUpgrade(
                            "127.0.0.1", "rbs", "change_me", localUpgradePath, true,
                            rbsConfigurationContext);
                    
                    final UpgradeInfo upInfo = rbsUpgrade.prepare(control.getCoordinator(), aMoRepository, aMoFactorymgr);
                    // The package id from prepare is stored only after prepare succeeds and before
                    // the commit, so a prepare error never stores an id.
                    rbsConfiguration.storePersistently("UpgradePackageId", upInfo.upId);
                    control.getTerminator().commit();
                    break;
                    
                } catch (final UpgradeException upe) {
                    control.getTerminator().rollback();
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed. " + upe.getMessage() + ". Please replace the UP archive on the node.");
                    // Sets localFailure, so performUpgrade reports LOCAL_UPGRADE_FAILED after the
                    // retry wait that follows.
                    handleStatesAtFailure(true);
                    helper.waitForRetry("Upgrade failed");
                    rbsUpgrade = null;
                    break;
                    
                } catch (final MoAccessException mae) {
                    // Rolls back and returns null with a generic fault reason and no retry wait.
                    control.getTerminator().rollback();
                    handleStatesAtFailure(true);
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed.");
                    rbsUpgrade = null;
                    break;
                }
            } catch (final TransactionRolledBackException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
            } catch (final InactiveTransactionException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
            }
            // Reached only after a transaction exception, because every other path leaves the loop
            // with break.
            helper.waitForRetry("start upgrade - Transaction");
        }
        return rbsUpgrade;
    }
    
    /**
     * Same loop and error handling as startLocalUpgrade, but the server, user, password and path
     * can come from the NLH file instead of the SMRS settings. Failures here set remoteFailure,
     * and both error kinds wait before returning null.
     */
    private RbsConfigurationUpgrade startRemoteUpgrade(final String remoteUpgradePath) {
        RbsConfigurationUpgrade rbsUpgrade = null;
        while (true) {
            try {
                final Control control = transFact.create(TX_TIMEOUT);
                try {
                    final RbsConfigurationSmrsHelper rbsConfigurationSmrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationContext.getHelper(RbsConfigurationSmrsHelper.class);
                    // SMRS info is read on every attempt, even when the NLH data is used in the
                    // end.
                    final SmrsInfo smrsInfo = rbsConfigurationSmrsHelper.getSmrsInfo();
                    /* Predefined path: /c/systemfiles/lte/autointegration/Nlh.xml */
                    Map sftpData = null;
                    final File nlhFile = new File(rootPrefix + "/c/systemfiles/lte/autointegration/Nlh.xml");
                    if (nlhFile.exists()) {
                        final RbsConfigurationIsiHelper rbsConfigurationIsiHelper = (RbsConfigurationIsiHelper) rbsConfigurationContext.getHelper(RbsConfigurationIsiHelper.class);
                        // A parse or decrypt error is only traced and leaves sftpData null, so the
                        // code falls back to the SMRS server instead of failing the stage.
                        try {
                            sftpData = rbsConfigurationIsiHelper.getSftpData(nlhFile.getPath());
                        } catch (final IOException ioe) {
                            logger.traceAbnormal(THIS_CLASS, "Fail to parse NLH file: " + ioe.getMessage());
                        } catch (final GeneralSecurityException gse) {
                            logger.traceAbnormal(THIS_CLASS, "Fail to decrypt NLH file: " + gse.getMessage());
                        }
                    }
                    // NLH data is used only when the file exists and was read successfully. For
                    // example, if the file exists but decryption throws, sftpData is null and the
                    // else branch uses the SMRS server with remoteUpgradePath. The NLH branch
                    // takes its path from "upgradeFilePath" in the file and ignores
                    // remoteUpgradePath.
                    if (nlhFile.exists() && sftpData != null) {
                        //If file from predefined path exists, get the server address being used for it
                        rbsUpgrade = RbsConfigurationUpgradeFactory.createRbsConfigurationUpgrade((String) sftpData.get("address"), (String) sftpData.get("userName"), (String) sftpData.get("password"), (String) sftpData.get("upgradeFilePath"),
                                false, rbsConfigurationContext);
                    } else {
                        rbsUpgrade = RbsConfigurationUpgradeFactory.createRbsConfigurationUpgrade(smrsInfo.getSmrsServer(), smrsInfo.getSmrsUserName(), smrsInfo.getSmrsPassword(), remoteUpgradePath, false, rbsConfigurationContext);
                    }
                    
                    final UpgradeInfo upInfo = rbsUpgrade.prepare(control.getCoordinator(), aMoRepository, aMoFactorymgr);
                    rbsConfiguration.storePersistently("UpgradePackageId", upInfo.upId);
                    control.getTerminator().commit();
                    
                    break;
                    
                } catch (final UpgradeException upe) {
                    control.getTerminator().rollback();
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed. " + upe.getMessage() + ". Getting new UP from new SummaryFile.");
                    handleStatesAtFailure(false);
                    helper.waitForRetry("Upgrade failed");
                    rbsUpgrade = null;
                    break;
                    
                } catch (final MoAccessException mae) {
                    control.getTerminator().rollback();
                    // Uses the exception's variables rather than its message in the fault text.
                    helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed. " + mae.getVariablesAsString() + ". Getting new UP from new SummaryFile.");
                    handleStatesAtFailure(false);
                    helper.waitForRetry("Upgrade failed");
                    rbsUpgrade = null;
                    break;
                }
            } catch (final TransactionRolledBackException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
            } catch (final InactiveTransactionException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
            }
            helper.waitForRetry("start upgrade - Transaction");
        }
        return rbsUpgrade;
    }
    
    /**
     * Runs the stages in order and maps their outcome to a single UpgradeResult. The checks run in
     * a fixed order: upgrade started, then install still executing, then local failure, then
     * remote failure, then finished.
     */
    @Override
    public UpgradeResult performUpgrade(final boolean localUpgrade, final String filePath) {
        logger.traceEnter(THIS_CLASS, "performUpgrade(localUpgrade = " + localUpgrade + " filePath: " + filePath);
        UpgradeResult result = null;
        
        // Uses the same prefixed NLH path as startRemoteUpgrade. When the file exists, the virtual
        // packages are kept.
        final String nlhFilePath = getUnitTestRootPrefix() + "/c/systemfiles/lte/autointegration/Nlh.xml";
        final boolean nlhFileExists = new File(nlhFilePath).exists();
        if (!nlhFileExists) {
            logger.traceDebug(THIS_CLASS, "Nlh file " + nlhFilePath + " does not exist. Continue removing virtual upgrade packages");
            removeVirtualUpgradePackages();
        }
        
        RbsConfigurationUpgrade rbsUpgrade = null;
        
        if (localUpgrade) {
            rbsUpgrade = startLocalUpgrade(filePath);
        } else {
            rbsUpgrade = startRemoteUpgrade(filePath);
        }
        
        // Short-circuit evaluation means install runs only if prepare returned an upgrade, and
        // upgrade runs only if install returned true.
        final boolean upgrading = ((rbsUpgrade != null) && install(localUpgrade, rbsUpgrade) && upgrade(localUpgrade, rbsUpgrade));
        
        if (upgrading) {
            result = UpgradeResult.UPGRADE_IN_PROGRESS;
        } else if (installExecuting) {
            result = UpgradeResult.INSTALL_IN_PROGRESS;
        } else if (localFailure) {
            result = UpgradeResult.LOCAL_UPGRADE_FAILED;
        } else if (remoteFailure) {
            result = UpgradeResult.REMOTE_UPGRADE_FAILED;
        } else {
            result = UpgradeResult.UPGRADE_FINISHED;
        }
        
        /* If MaoRestarts in between these bools will go back to false */
        remoteFailure = false;
        // Clearing the flags on every return keeps one call's failure from leaking into the result
        // of the next call on this instance.
        localFailure = false;
        installExecuting = false;
        
        logger.traceReturn(THIS_CLASS, "performUpgrade() upgrade result is " + result.toString());
        
        return result;
    }
    
    /**
     * Reports step 600 with status 3, then tries to install inside a transaction. On success it
     * commits, reports status 5 and returns true. On any UpgradeException it rolls back and
     * returns false. Transaction exceptions report status 4, set a fault reason, wait and retry.
     */
    private boolean install(final boolean localUpgrade, final RbsConfigurationUpgrade rbsUpgrade) {
        boolean installSuccessful = true;
        
        // Update Progress Report
        updateProgressReportInformation(600, 3, "Installing upgrade package", true);
        
        while (true) {
            try {
                final Control control = transFact.create(TX_TIMEOUT);
                final Coordinator coordinator = control.getCoordinator();
                try {
                    rbsUpgrade.install(coordinator);
                    control.getTerminator().commit();
                    
                    // Update Progress Report
                    updateProgressReportInformation(600, 5, "Successfully installed upgrade package", true);
                    
                    break;
                } catch (final UpgradeException upe) {
                    // An exact message match separates an install that is still running, which
                    // sets only installExecuting, from a real error, which records a fault and
                    // sets the local or remote failure flag.
                    if (upe.getMessage().compareTo("INSTALL_EXECUTING") == 0) {
                        // Update Progress Report
                        updateProgressReportInformation(600, 3, "Waiting for install to complete.", true);
                        
                        handleStatesAtInstallExecuting();
                    } else {
                        // Update Progress Report
                        updateProgressReportInformation(600, 4, ExceptionHelper.appendReason("Failed to install upgrade package.", upe), true);
                        
                        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed. Retrying. " + upe.getMessage());
                        handleStatesAtFailure(localUpgrade);
                    }
                    // Rollback happens after the state flags are set, in both branches.
                    control.getTerminator().rollback();
                    
                    installSuccessful = false;
                    break;
                }
            } catch (final TransactionRolledBackException e) {
                // Update Progress Report
                updateProgressReportInformation(600, 4, "Failed to install upgrade package - Transaction failure. Retrying.", true);
                
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Install failure!", "Transaction failure. Retrying.");
            } catch (final InactiveTransactionException e) {
                // Update Progress Report
                updateProgressReportInformation(600, 4, "Failed to install upgrade package - Transaction failure. Retrying.", true);
                
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Install failure!", "Transaction failure. Retrying.");
            }
            helper.waitForRetry("Install UP");
        }
        return installSuccessful;
    }
    
    /**
     * Unlike the other stages, this runs without a transaction or retry loop and passes null as
     * the second argument. It returns whatever rbsUpgrade.upgrade returns, and false after any
     * exception.
     */
    private boolean upgrade(final boolean localUpgrade, final RbsConfigurationUpgrade rbsUpgrade) {
        boolean upgrading = false;
        
        try {
            // Update Progress Report
            updateProgressReportInformation(700, 3, "Upgrading with installed upgrade package", true);
            
            upgrading = rbsUpgrade.upgrade(aMoRepository, null);
        } catch (final UpgradeException upe) {
            // Update Progress Report
            updateProgressReportInformation(700, 4, upe.getMessage(), true);
            
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Upgrade failed. Retrying. " + upe.getMessage());
            handleStatesAtFailure(localUpgrade);
        } catch (final Exception e) {
            final String errorMsg = ExceptionHelper.appendReason("Upgrade failed. Retrying.", e);
            
            // Update Progress Report
            updateProgressReportInformation(700, 4, errorMsg, true);
            
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Abnormal upgrade failure", errorMsg);
            handleStatesAtFailure(localUpgrade);
        }
        return upgrading;
    }
    
    /**
     * Records which kind of run failed, so performUpgrade can pick the matching failure result.
     */
    private void handleStatesAtFailure(final boolean localUpgrade) {
        if (localUpgrade) {
            localFailure = true;
        } else {
            remoteFailure = true;
        }
    }
    
    private void handleStatesAtInstallExecuting() {
        installExecuting = true;
    }
    
    /**
     * Scans all UpgradePackage objects and deletes those whose RDN value starts with "Virtual_".
     * Each package is deleted in its own transaction through deleteMo, so one failed deletion does
     * not stop the rest. A null iterator means nothing is removed.
     */
    private void removeVirtualUpgradePackages() {
        logger.traceEnter(THIS_CLASS, "removeVirtualUpgradePackages()");
        
        final MoIterator upgradePackages = aMoRepository.lookupType("UpgradePackage");
        
        if ((upgradePackages != null) && upgradePackages.hasMoreElements()) {
            while (upgradePackages.hasMoreElements()) {
                final ManagedObject upgradePackage = upgradePackages.nextMo();
                if (LdnHelper.getRdnAttributeValue(upgradePackage.getRelativeDistinguishedName()).startsWith("Virtual_")) {
                    logger.traceDebug(THIS_CLASS, "removeUP: " + LdnHelper.getRdnAttributeValue(upgradePackage.getRelativeDistinguishedName()));
                    deleteMo(upgradePackage);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "removeVirtualUpgradePackages()");
    }
    
    /**
     * Deletes one package with a single attempt. Both MO errors and transaction errors only set a
     * fault reason, and there is no loop here.
     */
    private void deleteMo(final ManagedObject managedObject) {
        logger.traceEnter(THIS_CLASS, "deleteMo()");
        
        try {
            final Control control = transFact.create(TX_TIMEOUT);
            final Coordinator coordinator = control.getCoordinator();
            try {
                // The blocking configuration versions are handled first, in the same transaction
                // as the package delete, so a rollback undoes both.
                deleteCV(managedObject, coordinator);
                managedObject.delete(coordinator);
                control.getTerminator().commit();
            } catch (final MoAccessException mae) {
                String faultInformation = "Unable to clean up old Upgrade Packages.";
                
                // The exception message is appended directly after the fixed text when it is not
                // null.
                if (mae.getMessage() != null) {
                    faultInformation = faultInformation + mae.getMessage();
                }
                
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", faultInformation);
                control.getTerminator().rollback();
            }
        } catch (final TransactionRolledBackException e) {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
            
        } catch (final InactiveTransactionException e) {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade failure!", "Transaction failure. Retrying.");
        }
        
        logger.traceReturn(THIS_CLASS, "deleteMo()");
    }
    
    /**
     * Gets the names of the configuration versions that prevent deleting this package. For each
     * ConfigurationVersion object and each of those names, it removes the name from that object's
     * rollback list if present and then calls actionDelete with the name. For example, with names
     * ["A"] and a rollback list [null, "A"], the null entry is skipped, "A" is removed from the
     * list, and then actionDelete("A") runs.
     */
    private void deleteCV(final ManagedObject managedObject, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteCV()");
        
        final String[] delPrevCVs = ((UpgradePackageMo) managedObject).getDeletePreventingCVs(null);
        final MoIterator cvIter = aMoRepository.lookupType("ConfigurationVersion");
        while ((cvIter != null) && cvIter.hasMoreElements()) {
            final ConfigurationVersionMo cv = (ConfigurationVersionMo) cvIter.nextMo();
            final String[] cvRbList = cv.getRollbackList(null);
            for (int i = 0; i < delPrevCVs.length; i++) {
                for (int j = 0; j < cvRbList.length; j++) {
                    if ((cvRbList[j] != null) && cvRbList[j].equals(delPrevCVs[i])) {
                        // A name is removed once for each matching entry, so duplicates in the
                        // rollback list cause repeated calls.
                        cv.actionRemoveFromRollbackList(delPrevCVs[i], coordinator);
                        logger.traceDebug(THIS_CLASS, "This CV is removed from RollBackList: " + delPrevCVs[i]);
                    }
                }
                cv.actionDelete(delPrevCVs[i], coordinator);
            }
        }
        
        logger.traceReturn(THIS_CLASS, "deleteCV()");
    }
    
    /**
     * Common method to update Progress Report
     * 
     * @param integrationStepNumber
     * @param status
     * @param detailedInformation
     * @param updateProgressReport
     */
    private void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation, final boolean updateProgressReport) {
        // Forwards to the ProgressReportHandler singleton. In this class, step 600 is install and
        // step 700 is upgrade; status 3 marks a start or wait, 4 a failure and 5 a success.
        ProgressReportHandler.getInstance().updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }
    
    /**
     * This method should ONLY be set in JUnit
     * 
     * @param prefix
     */
    @Override
    public void setUnitTestRootPrefix(final String prefix) {
        // The prefix changes the NLH file lookup in both performUpgrade and startRemoteUpgrade.
        rootPrefix = prefix;
    }
    
    /**
     * This method should ONLY be called within JUnit, it returns an empty
     * string during normal use
     * 
     * @return String
     */
    @Override
    public String getUnitTestRootPrefix() {
        // Returns the same field that startRemoteUpgrade reads directly.
        return rootPrefix;
    }
}
