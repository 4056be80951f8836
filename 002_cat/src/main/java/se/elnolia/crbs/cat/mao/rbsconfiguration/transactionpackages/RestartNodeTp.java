/*
 * Requests a manual restart of ManagedElement=1 as a transaction package the caller can loop. Rank
 * and reason default to 2 and 3 and are replaced only by non-null constructor values; the message
 * and failure slogan come from the caller. On either kind of failure the helper records a fault
 * reason and the error is logged, and loop waits through the helper before returning true.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class RestartNodeTp implements LoopableTransactionPackage {

    private static final Class THIS_CLASS = RestartNodeTp.class;

    private final RbsConfigurationMao rbsConfigurationMao;

    private final RbsConfigurationHelper helper;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String failureSlogan;

    /**
     * Default used by the three-argument constructor, or when a null rank is passed.
     */
    private int actionRestartRank = 2;

    /**
     * Passed unchanged to the restart action as its message text.
     */
    private String actionRestartMessage;

    /**
     * Default reason, replaced only by a non-null constructor argument.
     */
    private int actionRestartReason = 3;

    public RestartNodeTp(final RbsConfigurationMao rbsConfigurationMaoIn,
            final Integer nodeRestartRankIn, final Integer nodeRestartReasonIn,
            final String actionMessageIn, final String failureSloganIn) {
        rbsConfigurationMao = rbsConfigurationMaoIn;
        actionRestartMessage = actionMessageIn;
        failureSlogan = failureSloganIn;
        // A null Integer keeps the default rather than failing on unboxing; for example, rank null
        // and reason 5 give rank 2, reason 5.
        if (nodeRestartRankIn != null) {
            this.actionRestartRank = nodeRestartRankIn.intValue();
        }

        if (nodeRestartReasonIn != null) {
            this.actionRestartReason = nodeRestartReasonIn.intValue();
        }
        // The helper is fetched once from the context by class and reused in both handlers and in
        // loop.
        helper = (RbsConfigurationHelper) rbsConfigurationMao.getRbsConfigurationContext().getHelper(
                RbsConfigurationHelper.class);
    }

    /**
     * Always uses the default rank 2 and reason 3.
     */
    public RestartNodeTp(final RbsConfigurationMao rbsConfigurationMaoIn,
            final String actionMessageIn, final String failureSloganIn) {

        rbsConfigurationMao = rbsConfigurationMaoIn;
        actionRestartMessage = actionMessageIn;
        failureSlogan = failureSloganIn;
        helper = (RbsConfigurationHelper) rbsConfigurationMao.getRbsConfigurationContext().getHelper(
                RbsConfigurationHelper.class);
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");
        MoRepositoryWrapper moRepositoryWrapper = rbsConfigurationMao
                .getRbsConfigurationContext()
                .getMoRepositoryWrapper();
        ManagedElementMo managedElement = (ManagedElementMo) moRepositoryWrapper
                .lookup("ManagedElement=1");
        // Restart is requested through the coordinator with the rank, reason and message fixed at
        // construction.
        managedElement.actionManualRestart(actionRestartRank, actionRestartReason,
                actionRestartMessage, coordinator);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) {

        // An execution failure is recorded as a configuration fault under the caller's slogan.
        helper.setFaultReason(
                RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                failureSlogan,
                "Could not perform manual restart.");

        logger.traceError(THIS_CLASS, "Could not perform restart due to exception, retrying.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) {
        // A transaction failure uses a fixed slogan and the undefined fault reason, whatever
        // slogan was given.
        helper.setFaultReason(
                RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
                "Restart of node failed",
                "Transaction failure. Retrying.");

        logger.traceError(THIS_CLASS, "Could not perform restart due to transaction exception, retrying.", exception);
    }

    /**
     * noOfLoops is not read; each call waits through the helper and always returns true.
     */
    @Override
    public boolean loop(int noOfLoops) {
        helper.waitForRetry("actionManualRestart()");
        return true;
    }

}
