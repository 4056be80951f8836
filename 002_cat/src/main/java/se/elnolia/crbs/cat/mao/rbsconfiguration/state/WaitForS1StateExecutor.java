/*
 * Waits for S1 through the MME helper, then picks the next state from the persisted execution
 * mode. A MoAccessException while waiting is reported and logged but does not stop the method. The
 * mode check and state selection still run.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMmeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <pre>
 *
 * The class {@link WaitForS1StateExecutor} is the state executor for {@link RbsConfigurationStateHandler.WAIT_FOR_S1}.
 * </pre>
 */
public class WaitForS1StateExecutor extends AbstractStateExecutor {

    private static final Class THIS_CLASS = WaitForS1StateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public WaitForS1StateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 100);
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        final RbsConfigurationMmeHelper mmeHelper = (RbsConfigurationMmeHelper) rbsConfigurationContext
                .getHelper(RbsConfigurationMmeHelper.class);

        try {
            mmeHelper.waitForS1();
        } catch (MoAccessException e) {
            // Reported at progress step 2500 with the exception message. Execution then continues
            // to the mode check.
            String errorMessage = "Failed while waiting for S1" + " due to: " + ExceptionHelper.getExceptionMessage(e) + "\nExiting...";
            updateProgressReportInformation(2500, 0, errorMessage, true);
            logger.traceAbnormal(THIS_CLASS, errorMessage);
        }

        // Assumes a value was stored under "modeForExecution". Only the exact, case-sensitive
        // "STANDARD" selects the standard path.
        final String modeStr = (String) rbsConfigurationMao.retrievePersistently("modeForExecution");
        if (modeStr.equals("STANDARD")) {
            stateHolder = new StateHolder(true, 115);

        } else {
            // Any other mode records at step 2540 that the geographic location check was skipped.
            updateProgressReportInformation(2540, 2,
                    "Geographic Location Check skipped since node is in TMR or XMU mode.", true);
            stateHolder = new StateHolder(true, 120);
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }
}
