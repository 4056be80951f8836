package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * <p>
 * Class AbstractRbsConfigurationAction is an abstract class.
 * 
 */
public abstract class AbstractRbsConfigurationAction implements RbsConfigurationAction {

    /**
     * Named after the concrete subclass passed in, not this abstract class.
     */
    protected final AbstractLogger logger;
    protected final RbsConfigurationMao rbsConfigurationMao;
    protected final RbsConfigurationContext rbsConfigurationContext;
    protected final MoRepositoryWrapper moRepositoryWrapper;
    protected final RbsConfigurationHelper helper;
    protected final RbsConfigurationSmrsHelper smrsHelper;
    protected final SensitiveDataHelper sensitiveDataHelper;
    protected final StateHandler stateHandler;

    /**
     * Creates the action and looks up the shared helpers from the configuration context.
     * 
     * @param loggingClass class whose name is used for the logger
     * @param inrbsConfigurationMao the owning MAO
     */
    public AbstractRbsConfigurationAction(final Class loggingClass, final RbsConfigurationMao inrbsConfigurationMao) {
        this.logger = LoggingService.getLogger(loggingClass.getName());
        this.rbsConfigurationMao = inrbsConfigurationMao;
        // The MAO must already hold its context when a subclass is built, otherwise this line
        // fails.
        this.rbsConfigurationContext = this.rbsConfigurationMao.getRbsConfigurationContext();
        this.moRepositoryWrapper = this.rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        // Helpers are fetched once per action and shared with any other user of the context.
        this.helper = (RbsConfigurationHelper) this.rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);
        this.smrsHelper = (RbsConfigurationSmrsHelper) this.rbsConfigurationContext.getHelper(RbsConfigurationSmrsHelper.class);
        this.sensitiveDataHelper = (SensitiveDataHelper) this.rbsConfigurationContext.getHelper(SensitiveDataHelper.class);
        // Taken from the MAO at construction, so a state handler changed later is not seen.
        this.stateHandler = rbsConfigurationMao.getStateHandler();
    }

    /**
     * This method is used to clean persistent information and remove files
     */
    protected void cleanAndReset() {
        // The "failed" argument marks the cleanup as the result of a failed configuration;
        // subclasses call this on their error paths.
        rbsConfigurationMao.cleanPersistentAttributesAndRemoveFiles("failed");
    }

    /**
     * Executes this action.
     * 
     * @throws RbsConfigurationFailedException if the action fails
     */
    @Override
    public abstract void execute() throws RbsConfigurationFailedException;

}
