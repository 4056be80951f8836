/*
 * Builds the upgrade, node, IP and file parameter groups from one configuration MAO, asks each to
 * correct its parameter names under the caller's coordinator, and writes each returned string to
 * the debug trace. The coordinator that execute receives is passed through to every correction
 * call.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class implements the transaction package used to convert the old parameters name.
 */
public class ConvertParameterNames implements TransactionPackage {

    private static final Class THIS_CLASS = ConvertParameterNames.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The MAO handed to every parameter group's instance lookup; it is set once in the constructor
     * and never replaced.
     */
    private final RbsConfigurationMao rbsConfiguration;

    /**
     * Creates an instance of this TP.
     * 
     * @param rbsConfigurationIn
     *            the rbsConfiguration MAO to be read from.
     */
    public ConvertParameterNames(final RbsConfigurationMao rbsConfigurationIn) {

        rbsConfiguration = rbsConfigurationIn;
    }

    @Override
    public void execute(final Coordinator coordinator) {
        // execute only delegates, so the coordinator it receives is the one each correction call
        // runs under.
        updateParameters(coordinator);
    }

    /**
     * Update the AI with the new parameters names used for the upgrade, node, ip and file
     * parameters.
     * 
     * @param coordinator
     *            Cello coordinator
     */
    private void updateParameters(final Coordinator coordinator) {

        // The four corrections run in the order upgrade, node, IP, file, and each returned string
        // is used only in the trace lines below.
        final String upgradeParams = UpgradeParameters.instance(rbsConfiguration)
                .correctParameterNames(coordinator);
        final String nodeParams = NodeParameters.instance(rbsConfiguration).correctParameterNames(
                coordinator);
        final String ipParams = IpParameters.instance(rbsConfiguration).correctParameterNames(
                coordinator);
        final String fileParams = FileParameters.instance(rbsConfiguration).correctParameterNames(
                coordinator);

        logger.traceDebug(THIS_CLASS, "Conversion of old Parameters names in AI");
        logger.traceDebug(THIS_CLASS, "UpgradeParameters:" + upgradeParams);
        logger.traceDebug(THIS_CLASS, "NodeParameters:" + nodeParams);
        logger.traceDebug(THIS_CLASS, "IpParameters:" + ipParams);
        logger.traceDebug(THIS_CLASS, "FileParameters:" + fileParams);
    }

    /**
     * Empty, so an exception raised while executing is neither logged nor rethrown here.
     */
    @Override
    public void handleExecutionException(final Exception exception) {
    }

    /**
     * Also empty, so a transaction failure passed to this handler produces no trace output.
     */
    @Override
    public void handleTransactionException(final Exception exception) {
    }

}
