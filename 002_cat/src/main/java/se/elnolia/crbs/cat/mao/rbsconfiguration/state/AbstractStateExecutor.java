package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * AbstractStateExecutor the base class for all state executors.
 * 
 */
@SuppressWarnings("unchecked")
public abstract class AbstractStateExecutor implements StateExecutor {
    private static final Class THIS_CLASS = AbstractStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected final String executorName;
    /**
     * Not final because subclasses replace the holder at the end of execute() to choose the next
     * state; the constructor's values only hold until then.
     */
    protected StateHolder stateHolder = null;
    protected final ProgressReportHandler progressReportHandler;
    protected RbsConfigurationMao rbsConfigurationMao;
    protected final RbsConfigurationContext rbsConfigurationContext;
    protected final MoRepositoryWrapper moRepositoryWrapper;
    protected final MoFactoryMgrWrapper moFactoryMgrWrapper;
    protected final RbsConfigurationHelper helper;

    protected final StateHandler stateHandler;

    /**
     * Constructor.
     * 
     * @param inExecutorName
     *            name of this executor
     * @param inRbsConfigurationMao
     *            the RBS configuration MAO
     * @param continueWithNextStep
     *            initial value of the state holder's continue flag
     * @param nextState
     *            initial next state of the state holder
     */
    public AbstractStateExecutor(final String inExecutorName, final RbsConfigurationMao inRbsConfigurationMao, final boolean continueWithNextStep,
            final int nextState) {
        super();
        logger.traceEnter(THIS_CLASS, "AbstractStateExecutor(" + inExecutorName + ")");
        executorName = inExecutorName;
        rbsConfigurationMao = inRbsConfigurationMao;
        // The context is read from the MAO once, so a null inRbsConfigurationMao fails here with a
        // NullPointerException before any field past this one is set.
        rbsConfigurationContext = rbsConfigurationMao.getRbsConfigurationContext();
        // The helper is looked up by class and cast; subclasses use it to record fault reasons.
        helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);

        moRepositoryWrapper = rbsConfigurationContext.getGenericMaoContext().getMoRepositoryWrapper();
        moFactoryMgrWrapper = inRbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext().getMoFactoryMgrWrapper();
        // Progress reports go through a shared singleton handler, so every executor writes to the
        // same report.
        progressReportHandler = ProgressReportHandler.getInstance();
        // The state handler is obtained per MAO from the factory singleton, not created per
        // executor.
        stateHandler = StateHandlerFactory.getInstance().getStateHandler(inRbsConfigurationMao);

        // The holder is built last, after all collaborators are resolved, from the continue flag
        // and next state each subclass passes in.
        stateHolder = new StateHolder(continueWithNextStep, nextState);
        logger.traceReturn(THIS_CLASS, "AbstractStateExecutor(" + inExecutorName + ")");
    }

    public String getExecutorName() {
        return executorName;
    }

    /**
     * Final so every caller gets the same logged view of the holder after execute() has run.
     */
    public final StateHolder getStateHolder() {
        logger.traceEnter(THIS_CLASS, "getStateHolder()");
        logger.traceGeneral(THIS_CLASS, "State for \"" + executorName + "\" is: " + stateHolder);
        logger.traceReturn(THIS_CLASS, "getStateHolder()");
        return stateHolder;
    }

    public abstract void execute();

    /**
     * method to do something prior to restart of node. All sub classes shall override this method if needed.
     * 
     * @return always true in this default implementation
     */
    public boolean prepareNodeRestart() {
        logger.traceEnter(THIS_CLASS, "prepareNodeRestart()");
        boolean result = true;

        // default implementation, do nothing
        logger.traceReturn(THIS_CLASS, "prepareNodeRestart() true");
        return result;
    }

    /**
     * Updates progress report information.
     * 
     * @param integrationStepNumber
     *            Integration step number
     * @param status
     *            Status code
     * @param detailedInformation
     *            TaskProgressCommand.getParameter(), e.g. name of IP interface, neighbour Cell name, etc.
     * @param updateProgressReport
     *            true = the progress report is marked as modified, <br/>
     *            false = the progress report is not marked as modified. However the progress report will be marked as modified in case of an error
     * 
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation,
            final boolean updateProgressReport) {
        // The flag only controls marking the report modified on success; an error status is marked
        // modified regardless.
        progressReportHandler.updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport);
    }

    /**
     * Updates progress report information within the given transaction coordinator.
     * 
     * @param integrationStepNumber
     *            Integration step number
     * @param status
     *            Status code
     * @param detailedInformation
     *            TaskProgressCommand.getParameter(), e.g. name of IP interface, neighbour Cell name, etc.
     * @param updateProgressReport
     *            true = the progress report is marked as modified, <br/>
     *            false = the progress report is not marked as modified. However the progress report will be marked as modified in case of an error
     * @param coordinator
     *            transaction coordinator
     */
    protected void updateProgressReportInformation(final int integrationStepNumber, final int status, final String detailedInformation,
            final boolean updateProgressReport, final Coordinator coordinator) {
        // Same as the overload above, but the update joins the caller's transaction through the
        // coordinator.
        progressReportHandler.updateProgressReportInformation(integrationStepNumber, status, detailedInformation, updateProgressReport, coordinator);
    }
}
