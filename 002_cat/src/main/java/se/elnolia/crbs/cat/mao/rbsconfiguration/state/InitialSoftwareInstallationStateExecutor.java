/*
 * Installs the integration basic package when a package path is set and no Nlh.xml file exists
 * under rootDir; otherwise it reports progress and stores a StateHolder with 30 without
 * installing. The install path runs in order: unzip the package to the extract path set in the
 * constructor, run IsiHandler, release the DHCP lease, then record the self configuration mode and
 * restart the node. A boolean success flag carries failures forward, and any failure ends in a
 * rollback that cleans files and the IP stack, deletes the IP and file parameter holders and
 * stores a StateHolder with 0. rootDir is shared by the Nlh.xml check and the rollback cleanup, so
 * it should be set before execute() is called.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.File;

import se.elnolia.crbs.cat.common.ZipFileHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.IsiHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.ScenarioParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReleaseDhcpIfTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.IpStackConfigurator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RestartNodeTp;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class InitialSoftwareInstallationStateExecutor extends AbstractStateExecutor {
    
    /**
     * Used both to name the logger and as the class argument of every trace call.
     */
    private static final Class THIS_CLASS = InitialSoftwareInstallationStateExecutor.class;
    
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * Prefix for the Nlh.xml check and the rollback cleanup; with the default "" the check looks
     * at /c/systemfiles/lte/autointegration/Nlh.xml.
     */
    private String rootDir = "";
    
    public String getRootDir() {
        return this.rootDir;
    }
    
    public void setRootDir(final String inRootDir) {
        this.rootDir = inRootDir;
    }
    
    /**
     * Passes true and 25 to the base class, then stores ISI_TEMP_PATH as the extract path, which
     * the unzip step later reads back from the same FileParameters instance.
     */
    public InitialSoftwareInstallationStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), //
                inRbsConfigurationMao, //
                true, //
                25);
        FileParameters.instance(rbsConfigurationMao).setIntegrationBasicPackageFileExtractPath(
                RbsConfigurationDefinitions.ISI_TEMP_PATH);
    }
    
    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        
        // Installation needs both a non-empty package path and no Nlh.xml; if either test fails,
        // progress step 2 is reported and the state holder is set to 30 instead.
        if (RbsConfigurationHelper.existsAndNotEmpty(FileParameters.instance(rbsConfigurationMao)
                .getIntegrationBasicPackageFilePath())
                && !nlhExists()) {
            executeInitialSoftwareInstallation();
        } else {
            updateProgressReportInformation(
                    420,
                    2, //
                    "Installing Integration Basic Package", //
                    true);
            stateHolder = new StateHolder(true, //
                    30);
        }
        
        logger.traceReturn(THIS_CLASS, "execute()");
    }
    
    // Initial Software Installation
    private void executeInitialSoftwareInstallation() {
        // Once false, later steps are skipped except the DHCP release, and the method ends in
        // rollback.
        boolean success = true;
        
        updateProgressReportInformation(
                420,
                3, //
                "Installing Integration Basic Package", //
                true);
        
        // The backup directory is created before anything is unzipped; a failed mkdir is only
        // logged and installation continues.
        prepareRollbackDir(RbsConfigurationDefinitions.ISI_BACKUP_C);
        
        ConfigurationReportLoggerFactory.getLogger().logInformation("Network Loader",
                "Installing Integration Basic Package");
        
        // unzip IHBP file to temp folder
        try {
            FileParameters fileParameters = FileParameters.instance(rbsConfigurationMao);
            logger.traceDebug(
                    THIS_CLASS,
                    "Unzip IHBP from "
                            + fileParameters.getIntegrationBasicPackageFilePath()
                            + " to directory "
                            + fileParameters.getIntegrationBasicPackageFileExtractPath());
            // Only FileHelper.FileException is caught here and turned into success = false; any
            // other exception leaves the method.
            ZipFileHelper.unzipFile(
                    fileParameters.getIntegrationBasicPackageFilePath(), //
                    fileParameters.getIntegrationBasicPackageFileExtractPath());
        } catch (final FileHelper.FileException e) {
            logger.traceAbnormal(THIS_CLASS, "Failed to unzip IHBP file due to exception: "
                    + e.getMessage());
            success = false;
        }
        
        if (success) {
            // Runs only after a successful unzip; on success the report log buffer is flushed to
            // file before the DHCP release and node restart, and progress step 5 is reported.
            final IsiHandler isiHandler = new IsiHandler(rbsConfigurationMao);
            try {
                isiHandler.execute();
                ConfigurationReportLoggerFactory.getLogger().logInformation(
                        "Initial Software Installation Complete", //
                        "Restart Node and start Node Self Configuration");
                
                ConfigurationReportLoggerFactory.getLogger().flushLogEntryBufferToFile();
                updateProgressReportInformation(
                        420,
                        5, //
                        "Installing Integration Basic Package", //
                        true);
            } catch (final RbsConfigurationFailedException e) {
                logger.traceDebug(THIS_CLASS, "Installation of Integration Basic Package Failed: "
                        + e.getMessage());
                success = false;
            }
        }
        
        try {
            // release DHCP lease, it is attempted whether or not the installation succeeded
            TransactionHandler.run(new ReleaseDhcpIfTp(rbsConfigurationContext
                    .getGenericMaoContext()));
        } catch (final RbsConfigurationFailedException e) {
            // The failure is only logged and does not change success, so a missing lease never
            // triggers rollback.
            logger.traceDebug(THIS_CLASS,
                    "Unable to release DHCP lease, it might not have existed in the first place");
        }
        
        if (success) {
            try {
                // Any non-zero GUI scenario value causes a 3 second pause; an interrupt is logged
                // and the restart still goes ahead.
                if (ScenarioParameters.instance(rbsConfigurationMao).getWithGuiScenario() != 0) {
                    // give GUI some time to do polling before the node restarts
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        logger.traceDebug(THIS_CLASS, "Wating for GUI polling interrupted: "
                                + e.getMessage());
                    }
                }
                
                // Stored before restartNode() so it is already set when the node comes back; if
                // the restart throws, rollback deletes the file parameters again.
                FileParameters.instance(rbsConfigurationMao).setNodeSelfConfigurationMode(
                        "InitialSoftwareInstallationPerformed");
                
                // restart node with the new IHBP CV activated
                restartNode();
            } catch (final RbsConfigurationFailedException e) {
                logger.traceDebug(THIS_CLASS, "Node Restart Failed: " + e.getMessage());
                // A failed restart is treated like a failed installation.
                initialSoftwareInstallationRollBack();
            }
        } else {
            initialSoftwareInstallationRollBack();
        }
    }
    
    // prepare a place to backup previous files 
    private void prepareRollbackDir(String backupDirPath) {
        logger.traceEnter(THIS_CLASS, "prepareRollbackDir() " + backupDirPath);
        
        File cBackup = new File(backupDirPath);
        
        if (!cBackup.exists()) {
            if (!cBackup.mkdir()) {
                logger.info(THIS_CLASS, "Fail to create " + backupDirPath);
            }
        }
        
        logger.traceReturn(THIS_CLASS, "prepareRollbackDir()");
    }
    
    // roll back 
    private void initialSoftwareInstallationRollBack() {
        logger.traceEnter(THIS_CLASS, "initialSoftwareInstallationRollBack()");
        
        updateProgressReportInformation(420,
                0, "Installing Integration Basic Package", true);
        
        ConfigurationReportLoggerFactory.getLogger().logInformation(
                "Network Loader",
                "Installation of Integration Basic Package failed. Start over AI from beginning.");
        
        try {
            final RbsConfigurationIsiHelper isiHelper =
                    (RbsConfigurationIsiHelper) rbsConfigurationMao.getRbsConfigurationContext()
                            .getHelper(RbsConfigurationIsiHelper.class);
            // clear the previous changes before retry
            isiHelper.cleanConfigurationFilesAndIsiTempFiles(rootDir);
        } catch (FileHelper.FileException e) {
            logger.traceError(THIS_CLASS,
                    "Exception happens during ISI rollback " + e.getMessage());
        }
        
        // reset the config level
        helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_BASIC_CV);
        
        // Clean the IP stack
        final IpStackConfigurator ipStackConfigurator = new IpStackConfigurator(rbsConfigurationMao);
        // Called with true; the flag is passed through unchanged to IpStackConfigurator.
        ipStackConfigurator.cleanIpStack(true);
        
        // Clean the IP parameter holder and file parameter holder
        IpParameters.instance(rbsConfigurationMao).delete();
        FileParameters.instance(rbsConfigurationMao).delete();
        
        // start over from the beginning
        stateHolder =
                new StateHolder(true, 0);
        logger.traceReturn(THIS_CLASS, "initialSoftwareInstallationRollBack()");
    }
    
    // restart node to activate the IHBP CV 
    private void restartNode() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "restartNode()");
        
        final String restartInfo = "Node restart to switch to Integration Basic Package CV.";
        
        TransactionHandler.run(new RestartNodeTp(rbsConfigurationMao, new Integer(
                2), new Integer(
                0), restartInfo, "Node restart"));
        
        logger.traceReturn(THIS_CLASS, "restartNode()");
    }
    
    /**
     * Check if Nlh file exist.
     *
     * @return boolean.
     */
    private boolean nlhExists() {
        File nlhFile = new File(rootDir + "/c/systemfiles/lte/autointegration/Nlh.xml");
        return (nlhFile.exists() && nlhFile.isFile());
    }
    
}
