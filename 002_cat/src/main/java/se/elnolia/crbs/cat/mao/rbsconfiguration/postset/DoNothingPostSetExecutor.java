package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handle post set tree for configuration levels that should do nothing, this is debug information
 */
public class DoNothingPostSetExecutor extends AbstractPostSetExecutor {

    private static final Class THIS_CLASS = DoNothingPostSetExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor for DoNothingPostSetExecutor
     * 
     * @param theConfigurationLevel
     *            configuration integer from MO
     * @param theRbsConfigurationMao
     *            the RbsConfigurationMao passed from framework
     */
    public DoNothingPostSetExecutor(final Integer theConfigurationLevel,
            final RbsConfigurationMao theRbsConfigurationMao) {
        super(THIS_CLASS.getName(), theRbsConfigurationMao, theConfigurationLevel);
    }

    @Override
    public void execute(final Coordinator coordinator) {
        // Only traces the level; it changes no MO state and writes no progress report.
        logger.traceDebug(THIS_CLASS, "No post set to be executed for configuration level: " + configurationLevel);
    }

}
