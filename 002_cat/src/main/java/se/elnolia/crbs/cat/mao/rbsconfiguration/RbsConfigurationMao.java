package se.elnolia.crbs.cat.mao.rbsconfiguration;

import se.elnolia.cello.commandlog.logcontentcontrol.LogContentInspector;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.interfaces.NodeAddressChange;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.StateHandler;
import se.elnolia.crbs.logging.FileLogger;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.DeleteableManagedObject;

/**
 * RbsConfiguration Managed Object interface.
 */
public interface RbsConfigurationMao extends GenericManagedObject, Resource, Reservable, ServiceSubscriber,
        DeleteableManagedObject, LogContentInspector {

    /**
     * Accessors for helpers owned by this MO.
     */
    public StateHandler getStateHandler();

    public ProgressReportHandler getProgressReportHandler();

    public FileLogger getFileLogger();

    public NodeAddressChange getNodeAddressChange();

    /**
     * Sets the flag that isIntegrationStarted reports.
     */
    public void setIntegrationStarted(boolean integrationStarted);

    public RbsConfigurationContext getRbsConfigurationContext();

    public void removeAdditionalAttribute(String name, Coordinator coordinator);

    public boolean isIntegrationStarted();

    public boolean isMoRestored();

    /**
     * The action methods take the Coordinator of the transaction they run in and report failure as
     * RbsConfigurationFailedException, which itself extends MoAccessException.
     */
    public void actionCancelRbsIntegration(Coordinator coordinator) throws RbsConfigurationFailedException;

    public void actionChangeIpForOamSetting(String ipAddress, String subnetMask, String gateway, String vlanId,
            String vlanNodeInterfaceMoRef, Coordinator coordinator) throws RbsConfigurationFailedException;

    public void actionModifyConfiguration(String configuration, Coordinator coordinator)
            throws RbsConfigurationFailedException;

    /**
     * Unlike the other actions, this one declares MoAccessException.
     */
    public void actionSetUniqueLogicalName(String logicalName, Coordinator coordinator) throws MoAccessException;

    public void actionStartProductionTestConfiguration(String ipAddress, String subnetMask, String gateway,
            String vlanId, Coordinator coordinator) throws RbsConfigurationFailedException;

    public void actionStartRbsIntegration(String parameters, Coordinator coordinator)
            throws RbsConfigurationFailedException;

    public void actionStoreConfigurationReport(final String reportData, final String reportName,
            final String commandName, final String reportType, final Coordinator coordinator)
            throws RbsConfigurationFailedException;

    public void actionUpdateRbsIntegrationParameters(String parameters, Coordinator coordinator)
            throws RbsConfigurationFailedException;

    /**
     * The identity argument selects which persisted attributes and files are cleaned.
     */
    public void cleanPersistentAttributesAndRemoveFiles(String identity);

    /**
     * Return the attribute if available.
     * 
     * @param attributeName
     *            Name of the attribute.
     * @return The attribute as an object
     */
    public Object getAttribute(final String attributeName) throws MoAccessException;

    /**
     * Return the value of a persistently stored attribute. The attribute must
     * be stored by using the method {@link #storePersistently}
     * 
     * @param attributeName
     *            Name of the attribute.
     * @return The attribute as an object
     */
    public Object retrievePersistently(final String attributeName);

    /**
     * Set the a new value to the attribute in a transaction with rollback
     * option.
     * 
     * @param attributeName
     * @param attributeValue
     */
    public void setAttribute(final String attributeName, final Object attributeValue) throws MoAccessException;

    /**
     * Set the a new value to the attribute in a transaction with rollback
     * option.
     * 
     * @param attributeName
     * @param attributeValue
     */
    public void setReadOnlyAttribute(final String attributeName, final Object attributeValue) throws MoAccessException;

    /**
     * Same as the two-argument form, but the change is made under the given transaction
     * coordinator.
     */
    public void setReadOnlyAttribute(final String attributeName, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException;

    /**
     * Values stored here are the ones retrievePersistently reads back.
     */
    public void storePersistently(final String attributeName, final Object attributeValue) throws MoAccessException;

    /**
     * Coordinated form of storePersistently; the change is tied to the caller's transaction.
     */
    public void storePersistently(final String attributeName, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException;

    /**
     * Records a fault code together with a message and details text.
     */
    public void setFaultReason(Integer code, String message, String details, Coordinator coordinator);

    /**
     * This method moves the attribute wantedPosition of the SubrackUnit or
     * SlotUnit for the given Subrack or Slot MO to the given position value.
     * 
     * @param parentSubrackRef
     *            Reference to the Subrack MO where the SubrackUnit shall be
     *            moved.
     * @param parentSlotRef
     *            Reference to the Slot MO where the SlotUnit shall be moved.
     * @param parentType
     * 			 	Type of the parent as defined in constants MO_TYPE_SUBRACK_DEFAULT 
     * 				and MO_TYPE_SLOT_DEFAULT.
     * @param wantedPosition
     *            the new position to move to.
     * @throws MoAccessException
     * @throws InactiveTransactionException
     * @throws TransactionRolledBackException
     */
    void setWantedPosition(String parentSubrackRef, String parentSlotRef, String parentType, Integer wantedPosition)
            throws MoAccessException, InactiveTransactionException, TransactionRolledBackException;

    /**
     * Used to indicate that an RBS integration has been started.
     */
	public void integrationStarted();
	
	/**
	 * Used to indicate that the integration has been continued after it was started.
	 */
	public void integrationContinued();
	
	/**
	 * Used to indicate that a previously started RBS integration has either finished or failed.
	 */
	public void integrationFinishedOrFailed();

	/**
	 * Wait until the auto configuration has finished.
	 */
	public void waitForAutoConfigurationToFinish();

	/**
	 * Reports whether the mopplet has finished.
	 */
	public boolean isMoppletFinished();
}
