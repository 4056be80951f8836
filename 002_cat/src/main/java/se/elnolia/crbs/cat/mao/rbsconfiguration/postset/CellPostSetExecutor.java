package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handle post set tree when unlocking of cells have been triggered by OSS
 */
public class CellPostSetExecutor extends AbstractPostSetExecutor {

    private static final String OSS_SUCCESSFULLY_FINISHED_UNLOCK_OF_CELLS = "OSS successfully finished unlock of cells";

    private static final String OSS_IS_UNLOCKING_CELLS = "OSS is unlocking cells";

    private static final Class THIS_CLASS = CellPostSetExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor for CellPostSetExecutor
     * 
     * @param theConfigurationLevel
     *            configuration integer from MO
     * @param theRbsConfigurationMao
     *            the RbsConfigurationMao passed from framework
     */
    public CellPostSetExecutor(final Integer theConfigurationLevel,
            final RbsConfigurationMao theRbsConfigurationMao) {
        super(THIS_CLASS.getName(), theRbsConfigurationMao, theConfigurationLevel);
    }

    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "execute()");
        // Levels are compared with equals on the constants, so a level that matches none of the
        // three leaves execute doing nothing.
        if (RbsConfigurationDefinitions.RBS_CL_UNLOCKING_CELLS.equals(configurationLevel)) {
            // Each handled level first records that OSS triggered the cell unlock, before the
            // progress report is touched, so the flag is set even if the report update fails.
            setUnlockingOfCellsTriggered(coordinator);
            executeUnlockingCells(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_CELLS_UNLOCKED.equals(configurationLevel)) {
            setUnlockingOfCellsTriggered(coordinator);
            executeCellsUnlocked(coordinator);
        } else if (RbsConfigurationDefinitions.RBS_CL_UNLOCKING_CELLS_FAILED.equals(configurationLevel)) {
            setUnlockingOfCellsTriggered(coordinator);
            executeUnlockingOfCellsFailed(coordinator);
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Method used to set that unlocking of cells is triggered by OSS
     * 
     * @param coordinator
     *            the transaction coordinator
     */
    private void setUnlockingOfCellsTriggered(final Coordinator coordinator) {
        try {
            // The flag is stored as the string "true", not as a boolean.
            rbsConfigurationMao.storePersistently("unlockingOfCellsTriggered", Boolean.TRUE.toString(), coordinator);
        } catch (MoAccessException mae) {
            String errorMsg = "Failed to set indication that unlocking of cells have been triggered by OSS";
            // A failed store is only traced; the progress report update still runs.
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason(errorMsg, mae));
        }
    }

    /**
     * Handles execution when unlocking of cells is ongoing
     * 
     * - Update progress report with DetailedInfo field
     * 
     * @param coordinator
     *            the transaction coordinator
     */
    private void executeUnlockingCells(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "executeUnlockingCells()");
        // Step 2550 is used by all three cell levels; only the status value differs between
        // ongoing, finished and failed.
        updateProgressReportInformation(2550, 3, OSS_IS_UNLOCKING_CELLS, true, coordinator);
        logger.traceReturn(THIS_CLASS, "executeUnlockingCells()");
    }

    /**
     * Handles execution when cell configuration is done by OSS
     * 
     * - Update progress report
     * 
     * @param coordinator
     *            the transaction coordinator
     */
    private void executeCellsUnlocked(final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "executeCellsUnlocked()");

        updateProgressReportInformation(2550, 5, OSS_SUCCESSFULLY_FINISHED_UNLOCK_OF_CELLS,
                true, coordinator);
        logger.traceReturn(THIS_CLASS, "executeCellsUnlocked()");
    }

    /**
     * Handles execution when cells have failed to be unlocked by OSS configuration
     * 
     * - Set fault reason
     * - Update progress report
     * 
     * @param coordinator
     *            the transaction coordinator
     */
    private void executeUnlockingOfCellsFailed(final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "executeUnlockingOfCellsFailed()");
        // The OSS message is read before the fault reason is set here, so it reflects any fault
        // reason OSS stored earlier.
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OSS_CONFIGURATION_FAULT, "Unlocking of cells failure",
                getOssFailureMessage(coordinator), coordinator);

        updateProgressReportInformation(2550, 6, "Unlocking of cells failed", true,
                coordinator);
        logger.traceReturn(THIS_CLASS, "executeUnlockingOfCellsFailed()");
    }

}
