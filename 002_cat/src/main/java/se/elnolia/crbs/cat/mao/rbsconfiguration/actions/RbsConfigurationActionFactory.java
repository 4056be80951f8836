/*
 * Supplies the actions that the rbs configuration operation runs, through one shared instance.
 * Each of the nine action kinds has a static slot that only its setter fills. A getter returns the
 * slot's action when one has been set, and otherwise builds a new action from its own arguments
 * without storing it. Because the slots are static, an action set through the instance is seen by
 * every later caller until it is set again. Setting null makes the getter build actions again.
 * Getters and setters all lock on the class object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/**
 * Description: Helper factory class used to manage and create the different
 * internal actions available for the rbsconfiguration operation.
 * A getter returns the action injected through the matching setter, or a new
 * action built from the given arguments when none has been injected.
 */

public class RbsConfigurationActionFactory {

	/**
	 * Static slots shared by all callers; null means the matching getter builds a fresh action on
	 * each call.
	 */
	private static RbsConfigurationAction cancelRbsIntegrationAction = null;
	private static RbsConfigurationAction changeIpForOamSettingAction = null;
	private static RbsConfigurationAction setUniqueLogicalNameAction = null;
	private static RbsConfigurationAction startProductionTestConfigurationAction = null;
	private static RbsConfigurationAction startRbsIntegrationAction = null;
	private static RbsConfigurationAction startNetworkLoaderAction = null;
	private static RbsConfigurationAction startAutoIntegrationAction = null;
	private static RbsConfigurationAction storeConfigurationReportAction = null;
	private static RbsConfigurationAction updateRbsIntegrationParametersAction = null;

	/**
	 * Created eagerly when the class loads, and the private constructor stops any other instance
	 * being made, so all callers share these slots.
	 */
	private static RbsConfigurationActionFactory instance = new RbsConfigurationActionFactory();

	private RbsConfigurationActionFactory() {

	}

	public static RbsConfigurationActionFactory getInstance() {
		return instance;
	}

	public RbsConfigurationAction getCancelRbsIntegrationAction(
			RbsConfigurationMao rbsConfigurationMao, Coordinator coordinator) {
		// The slot is copied into a local before the lock is taken. A setter that runs after this
		// read does not change what this call returns.
		RbsConfigurationAction action = cancelRbsIntegrationAction;
		synchronized (this.getClass()) {
			if (action == null) {
				// The new action is not written back to the slot, so two calls with no injected
				// action return two distinct objects.
				action = new CancelRbsIntegrationAction(
						rbsConfigurationMao, coordinator);
			}
			// When an action has been injected it is returned as is, and the arguments of this
			// call are ignored.
			return action;
		}
	}

	/**
	 * Replaces any earlier injected action; passing null returns the getter to building new
	 * actions.
	 */
	public void setCancelRbsIntegrationAction(
			RbsConfigurationAction inputCancelRbsIntegrationAction) {
		synchronized (this.getClass()) {
			cancelRbsIntegrationAction = inputCancelRbsIntegrationAction;
		}
	}

	public RbsConfigurationAction getSetUniqueLogicalNameAction(
			RbsConfigurationMao rbsConfigurationMao,
			String inputUniqueLogicalName, Coordinator coordinator) {
		// An injected action keeps whatever name it was built with, whatever
		// inputUniqueLogicalName is passed here.
		RbsConfigurationAction action = setUniqueLogicalNameAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new SetUniqueLogicalNameAction(
						rbsConfigurationMao, inputUniqueLogicalName, coordinator);
			}
			return action;
		}
	}

	/**
	 * This is the only getter that declares RbsConfigurationFailedException, so its callers must
	 * handle it even when an injected action is returned.
	 */
	public RbsConfigurationAction getChangeIpForOamSettingAction(
			RbsConfigurationMao rbsConfigurationMao, String smrsUserId,
			String smrsPassword, String summaryFileUrl,
			String summaryFileHash, String rbsIntegrationCode,
			Coordinator coordinator) throws RbsConfigurationFailedException {
		RbsConfigurationAction action = changeIpForOamSettingAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new ChangeIpForOamSettingAction(
						rbsConfigurationMao, smrsUserId, smrsPassword,
						summaryFileUrl, summaryFileHash, rbsIntegrationCode,
						coordinator);
			}
			return action;
		}
	}

	/**
	 * Despite its name, this fills the slot read by getSetUniqueLogicalNameAction.
	 */
	public void setInputSetUniqueLogicalNameAction(
			RbsConfigurationAction inputSetUniqueLogicalNameAction) {
		synchronized (this.getClass()) {
			setUniqueLogicalNameAction = inputSetUniqueLogicalNameAction;
		}
	}

	public RbsConfigurationAction getStartProductionTestConfigurationAction(
			RbsConfigurationMao rbsConfigurationMao,
			String inputSiteBasicFilePath, String inputRbsEquipmentFilePath,
			String inputProductionTestConfFilePath,
			String inputLogicalName,
			boolean validateXml) {
		// Unlike most getters this one takes no coordinator, and validateXml is simply passed to
		// the new action.
		RbsConfigurationAction action = startProductionTestConfigurationAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new StartProductionTestConfigurationAction(
						rbsConfigurationMao,
						inputSiteBasicFilePath, 
						inputRbsEquipmentFilePath,
						inputProductionTestConfFilePath, 
						inputLogicalName,
						validateXml);
			}
			return action;
		}
	}

	public void setStartProductionTestConfigurationAction(
			RbsConfigurationAction inputStartProductionTestConfigurationAction) {
		synchronized (this.getClass()) {
			startProductionTestConfigurationAction = inputStartProductionTestConfigurationAction;
		}
	}

	/**
	 * Fills the slot read by getChangeIpForOamSettingAction.
	 */
	public void setChangeIpForOamSettingAction(
			RbsConfigurationAction inputChangeIpForOamSettingAction) {
		synchronized (this.getClass()) {
			changeIpForOamSettingAction = inputChangeIpForOamSettingAction;
		}
	}

	public RbsConfigurationAction getStartRbsIntegrationAction(
			RbsConfigurationMao rbsConfigurationMao, String parametersXml,
			Coordinator coordinator) {
		// The parametersXml string reaches only a newly built action, never an injected one.
		RbsConfigurationAction action = startRbsIntegrationAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new StartRbsIntegrationAction(
						rbsConfigurationMao, parametersXml, coordinator);
			}
			return action;
		}
	}

	public void setStartRbsIntegrationAction(
			RbsConfigurationAction inputStartRbsIntegrationAction) {
		synchronized (this.getClass()) {
			startRbsIntegrationAction = inputStartRbsIntegrationAction;
		}
	}

	public RbsConfigurationAction getStartNetworkLoaderAction(
			RbsConfigurationMao rbsConfigurationMao, String guiParameters,
			String sif) {
		// With an injected action, guiParameters and sif are ignored.
		RbsConfigurationAction action = startNetworkLoaderAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new StartNetworkLoaderAction(
						rbsConfigurationMao, guiParameters, sif);
			}
			return action;
		}
	}

	public void setStartNetworkLoaderAction(
			RbsConfigurationAction inputStartNetworkLoaderAction) {
		synchronized (this.getClass()) {
			startNetworkLoaderAction = inputStartNetworkLoaderAction;
		}
	}

	public RbsConfigurationAction getStartAutoIntegrationAction(
			RbsConfigurationMao rbsConfigurationMao) {
		// Needs only the mao, so with no injected action every call builds an identical new
		// action.
		RbsConfigurationAction action = startAutoIntegrationAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new StartAutoIntegrationAction(
						rbsConfigurationMao);
			}
			return action;
		}
	}

	public void setStartAutoIntegrationAction(
			RbsConfigurationAction inputStartAutoIntegrationAction) {
		synchronized (this.getClass()) {
			startAutoIntegrationAction = inputStartAutoIntegrationAction;
		}
	}

	public RbsConfigurationAction getStoreConfigurationReportAction(
			RbsConfigurationMao rbsConfigurationMao,
			String inputSmrsUserId, String inputSmrsPassword,
			String inputSmrsAddress, String inputConfigReportFilePath) {
		// The SMRS credentials and report path are used only when a new action is built here.
		RbsConfigurationAction action = storeConfigurationReportAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new StoreConfigurationReportAction(
						rbsConfigurationMao, inputSmrsUserId,
						inputSmrsPassword, inputSmrsAddress,
						inputConfigReportFilePath);
			}
			return action;
		}
	}

	public void setStoreConfigurationReportAction(
			RbsConfigurationAction inputStoreConfigurationReportAction) {
		synchronized (this.getClass()) {
			storeConfigurationReportAction = inputStoreConfigurationReportAction;
		}
	}

	public RbsConfigurationAction getUpdateRbsIntegrationParametersAction(
			RbsConfigurationMao rbsConfigurationMao, String updatedParametersXml) {
		// With no injected action, each call builds a new action from updatedParametersXml.
		RbsConfigurationAction action = updateRbsIntegrationParametersAction;
		synchronized (this.getClass()) {
			if (action == null) {
				action = new UpdateRbsIntegrationParametersAction(
						rbsConfigurationMao, updatedParametersXml);
			}
			return action;
		}
	}

	public void setUpdateRbsIntegrationParametersAction(
			RbsConfigurationAction inputUpdateRbsIntegrationParametersAction) {
		synchronized (this.getClass()) {
			updateRbsIntegrationParametersAction = inputUpdateRbsIntegrationParametersAction;
		}
	}

}
