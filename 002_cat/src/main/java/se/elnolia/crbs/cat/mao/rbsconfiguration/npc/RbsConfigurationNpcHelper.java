/*
 * Runs a production-test configuration of the node on a background thread: it reads a file path
 * stored persistently under "localProductionTestFilePath", parses that file into NpcConfigData and
 * then applies a fixed sequence of transaction packages through TransactionHandler. If parsing
 * throws IOException, or any step throws RbsConfigurationFailedException, it records a fault
 * reason, removes persistent attributes and files with the "npc_" prefix, and resets the
 * configuration state and progress level to 0. The helper field is assigned at the start of
 * parseAndConfigureNpc and read later by configureNpc, so configureNpc depends on that assignment.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import java.io.IOException;

import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.CreateCellRelationsTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.CreateCellsTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.CreateMmesTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.CreateSectorCarriersTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.CreateTransportNetworkTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.SetLogicalNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasic;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasicImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipmentImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv.CreateAiCvFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateGigabitMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.SetAutoConfigurationAllowedTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockGigabitMoTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class RbsConfigurationNpcHelper
        extends AbstractRbsConfigurationHelper {

    private final static Class THIS_CLASS = RbsConfigurationNpcHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * A single parser instance is kept per helper and reused by every configuration run started
     * from it.
     */
    private final transient RbsConfigurationNpcParser parser = new RbsConfigurationNpcParser();

    /**
     * Assigned from the configuration context in parseAndConfigureNpc and read in configureNpc
     * when the configuration level is set, so it must be assigned before configureNpc reaches that
     * point.
     */
    private RbsConfigurationHelper helper;

    /**
     * Starts as an unstarted placeholder thread, so getNpcThread returns a non-null thread even
     * before runNpcConfiguration has been called.
     */
    protected Thread npcThread = new Thread("Will be replaced");

    /**
     * Returns as soon as the worker thread has started; parsing and configuration run on that
     * thread. Each call creates and starts a new thread and overwrites the stored reference.
     */
    public void runNpcConfiguration(final String logicalName, final boolean validateXml) {
        logger.traceEnter(THIS_CLASS, "runNpcConfiguration()");

        final Runnable npcRunnable = new Runnable() {
            @Override
            public void run() {
                parseAndConfigureNpc(logicalName, validateXml);
            }
        };

        npcThread = new Thread(npcRunnable, "lteRbsNoamLm - RbsConfigurationNpc");
        npcThread.start();

        logger.traceReturn(THIS_CLASS, "runNpcConfiguration()");
    }

    protected void parseAndConfigureNpc(final String logicalName, final boolean validateXml) {
        // Fetched once here and reused by the IOException branch below and by configureNpc.
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);

        String npcFilePath = "";

        try {
            // The stored value is cast to String, so the persisted file path must have been stored
            // as a String.
            npcFilePath = (String) rbsConfiguration.retrievePersistently("localProductionTestFilePath");
            final NpcConfigData npcConfigData = parser.parseNpcProductionConfigFile(npcFilePath, validateXml);
            configureNpc(logicalName, npcConfigData, validateXml);

        } catch (final IOException ioe) {
            // Both failure branches record the same fault category, remove the same "npc_" entries
            // and reset the level to 0. They differ only in how the detail text is built from the
            // exception.
            helper.setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "NPC failure",
                    "Unable to parse the configuration file for NPC, original exception: " + ioe.getMessage());
            rbsConfiguration.cleanPersistentAttributesAndRemoveFiles("npc_");
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setConfigurationStateAndProgressLevel(0);

        } catch (final RbsConfigurationFailedException rcfe) {
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setFaultReason(
                    RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    "NPC failure",
                    "Unable to run NPC configuration: " + rcfe.getFormattedMessages());
            rbsConfiguration.cleanPersistentAttributesAndRemoveFiles("npc_");
            ((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class)).setConfigurationStateAndProgressLevel(0);
        }
    }

    protected void configureNpc(
            final String logicalName,
            final NpcConfigData npcConfigData,
            final boolean validateXml)
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "configureNpc()");
        // The logical name and the auto-configuration flag are set first, before any equipment or
        // network objects are created.
        TransactionHandler.run(new SetLogicalNameTp(logicalName, genericMaoContext.getMoRepositoryWrapper()));
        TransactionHandler.run(new SetAutoConfigurationAllowedTp(genericMaoContext, Boolean.TRUE));
        final MoIterator gigaBitEthernetMos = genericMaoContext.getMoRepositoryWrapper()
                .lookupType("GigaBitEthernet");

        // A GigaBitEthernet object on port two is created and unlocked only when the lookup
        // returns null or an empty iterator; any existing GigaBitEthernet objects are left
        // untouched.
        if (gigaBitEthernetMos == null || gigaBitEthernetMos.size() == 0) {
            TransactionHandler.run(new CreateGigabitMoTp(genericMaoContext, RbsConfigurationDefinitions.PORT_NO_TWO, true));
            TransactionHandler.run(new UnlockGigabitMoTp(genericMaoContext));
        }

        // Site basic configuration is run three times in a row
        final RbsConfigurationSiteBasic siteBasic = new RbsConfigurationSiteBasicImpl(rbsConfiguration, validateXml);
        TransactionHandler.runWithLoopWithoutException(siteBasic);
        TransactionHandler.runWithLoopWithoutException(siteBasic);
        TransactionHandler.runWithLoopWithoutException(siteBasic);

        // Site equipment is configured only after the three site basic passes have run.
        TransactionHandler.run(new RbsConfigurationSiteEquipmentImpl(rbsConfiguration, validateXml));

        // When either the transport network or the cells are null, the whole creation block is
        // skipped, but the level is still set to complete and the CV is still created.
        if (checkIfTransportNetworkAndCellsExist(npcConfigData)) {
            TransactionHandler.run(new CreateTransportNetworkTp(genericMaoContext, npcConfigData));

            TransactionHandler.run(new CreateSectorCarriersTp(genericMaoContext, npcConfigData));

            TransactionHandler.run(new CreateCellsTp(genericMaoContext, npcConfigData));

            TransactionHandler.run(new CreateCellRelationsTp(genericMaoContext, npcConfigData));

            TransactionHandler.run(new CreateMmesTp(genericMaoContext, npcConfigData));

            // MMEs and cells are unlocked only after all five creation packages have run.
            RbsConfigurationUnlockHelper.getInstance().unlockAllCreatedMmes();
            RbsConfigurationUnlockHelper.getInstance().unlockAllCreatedCells();
        }
        // Reached only if every earlier step returned normally. An exception from any step
        // propagates to the catch blocks in parseAndConfigureNpc, and this level is then never
        // set.
        helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_NPC_COMPLETE);

        // Creates a CV named "ProductionTestConfigurationComplete"; the third argument is the text
        // used when creating it fails.
        CreateAiCvFactory.instance(rbsConfiguration).createCv(
                "ProductionTestConfigurationComplete",
                "CV created after NPC configuration",
                "Could not create CV after finishing NPC test configuration: ");

        // The buffered report entries are written to file as the last step of a configuration run
        // that gets this far.
        ConfigurationReportLoggerFactory.getLogger().flushLogEntryBufferToFile();

        logger.traceReturn(THIS_CLASS, "configureNpc()");
    }

    /**
     * Returns true only when both the transportNetwork and cells fields are non-null; other parts
     * of the parsed data are not checked.
     */
    private boolean checkIfTransportNetworkAndCellsExist(final NpcConfigData npcConfig) {
        logger.traceEnter(THIS_CLASS, "checkIfTransportNetworkAndCellsExist()");
        boolean npcConfigDataExists = false;
        if (npcConfig.transportNetwork != null && npcConfig.cells != null) {
            npcConfigDataExists = true;
        }
        logger.traceReturn(THIS_CLASS, "checkIfTransportNetworkAndCellsExist()");
        return npcConfigDataExists;
    }

    @Override
    public String getHelperName() {
        // Uses the runtime class, so a subclass reports its own name rather than this class's
        // name.
        return this.getClass().getName();
    }

    /**
     * Returns the placeholder thread until runNpcConfiguration has been called; after that it
     * returns the most recently started worker thread.
     */
    public Thread getNpcThread() {
        return this.npcThread;
    }
}
