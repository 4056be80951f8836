/*
 * Drives an UpgradePackage MO through preparation and installation. prepare finds the MO by
 * product number and revision, or creates it, replacing one that is only deletable, and then, by
 * its state, updates its FTP data, rejects it or returns it unchanged. install takes the
 * InstallInfo from prepare, skips work when the package is already installing or done, and
 * otherwise subscribes to notifications, invokes actionInstall and maps the state read afterwards
 * to success, a marker exception or a failure carrying the action result. Progress reports go to
 * the ProgressReportHandler singleton.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import java.util.Locale;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.InstallSubscriber;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpState;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Implementation of the Installer interface. Encapsulation of creation,
 * prepareInstall and install of upgrade package including notifications for
 * asynchronous action install.
 *
 */
public class InstallerImpl implements Installer {
	/**
	 * Resolved once at class initialisation through loadClass and cached in installerImplClass;
	 * both the logger and every trace call use it.
	 */
	private static final Class THIS_CLASS = InstallerImpl.installerImplClass == null ? (InstallerImpl.installerImplClass = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.InstallerImpl"))
			: InstallerImpl.installerImplClass;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());
	private static final String userLabelPrefix = "RBS_configuration_";

	private final RbsConfigurationContext rbsConfigurationContext;

	/**
	 * Has no initializer, so the value stored here while THIS_CLASS is initialised is not reset to
	 * null afterwards.
	 */
	static Class installerImplClass;

	/**
	 * Constructor.
	 */
	public InstallerImpl(
			final RbsConfigurationContext rbsConfigurationContextIn) {
		logger.traceEnter(THIS_CLASS, "InstallerImpl()");
		rbsConfigurationContext = rbsConfigurationContextIn;
		logger.traceReturn(THIS_CLASS, "InstallerImpl()");
	}

	@Override
	public InstallInfo prepare(final UpInfo upInfo,
			final MoRepositoryWrapper moRepositoryWrapper,
			final MoFactoryMgrWrapper moFactoryWrapper,
			final String ftpService, final String ucfFilePath,
			final Coordinator coordinator) throws UpgradeException {
		try {
			logger.traceEnter(THIS_CLASS,
					"prepare(" + upInfo + ")");

			// Reported under integration step 600, the same step used for the failure report in
			// the catch block.
			updateProgressReportInformation(
					600,
					3,
					"Preparing upgrade package: "
							+ StringHelper.doubleQuote(ucfFilePath)
							+ " for installation", true);

			final InstallInfo installInfo = getUpgradePackageMo(upInfo,
					moRepositoryWrapper, moFactoryWrapper,
					ftpService, ucfFilePath, coordinator);
			final UpStatus upStatus = UpgradeHelper.getUpgradePackageStatus(
					coordinator, installInfo.upgradePackageMo);
			// An install already running is not restarted; only its FTP server data is refreshed.
			if (isUpInInstallExecutingState(upStatus)) {
				ConfigurationReportLoggerFactory.getLogger().logInformation(
						"UpgradePackage:continueInstall",
						"UpgradePackage installation is ongoing.");
				installInfo.upgradePackageMo.actionUpdateFTPServerData(
						installInfo.upInfo.ftpService,
						installInfo.upInfo.upgradeControlFile,
						installInfo.upInfo.userName,
						installInfo.upInfo.password, coordinator);
			} else if (isUpInWrongState(upStatus)) {
				// Thrown inside the try, so the catch block below wraps it in a second
				// UpgradeException with the generic product message and this one as its cause.
				throw new UpgradeException(
						"Upgrade package not ready for installation: "
								+ upStatus.state.getStateDescription());
			} else if (isUpInFinishedState(upStatus)) {
				// Any state not matched by the three checks falls through and the InstallInfo is
				// returned with no action taken.
				ConfigurationReportLoggerFactory
						.getLogger()
						.logInformation(
								"UpgradePackage:updateFtpServerData",
								"UpgradePackage already installed, updating FTP information.");

				installInfo.upgradePackageMo
						.actionUpdateFTPServerData(
								installInfo.upInfo.ftpService,
								installInfo.upInfo.upgradeControlFile,
								installInfo.upInfo.userName,
								installInfo.upInfo.password, coordinator);
			}
			return installInfo;
		} catch (final Exception e) {

			final String errorMsg = "Could not prepare the upgrade package "
					+ "with number, " + upInfo.productNumber
					+ ", and revision, " + upInfo.productRevision;
			updateProgressReportInformation(
					600,
					4, errorMsg, true);
			throw new UpgradeException(errorMsg, e);
		} finally {
			logger.traceReturn(
					THIS_CLASS, "prepare(" + upInfo + ")");
		}
	}

	@Override
	public void install(final InstallInfo installInfo,
			final Coordinator coordinator) throws UpgradeException {
		UpStatus upStatus;
		try {
			// Status is read here without a coordinator; the later reads pass the caller's
			// coordinator.
			upStatus = UpgradeHelper.getUpgradePackageStatus(
					null, installInfo.upgradePackageMo);

			int upState = upStatus.state.getStateValue();

			ConfigurationReportLoggerFactory.getLogger().logInformation("Upgrade", "Upgrade package " +
					installInfo.upgradePackageMo.getLocalDistinguishedName() + " UP in state: " + upState);

			// Install is a no-op when the package is already executing or completed, so no
			// subscription is opened and actionInstall is not invoked.
			if (upState  == UpState.STATE_INSTALL_EXECUTING.getStateValue()
				|| upState  == UpState.STATE_INSTALL_COMPLETED.getStateValue()
				|| upState  == UpState.STATE_UPGRADE_COMPLETED.getStateValue()) {

				return;
			}


		} catch (MoAccessException moAccessException) {
			throw new UpgradeException(
					"Upgrade problem in install phase. UpgradePackage with "
							+ "number, "
							+ installInfo.upInfo.productNumber
							+ ", and revision, "
							+ installInfo.upInfo.productRevision, moAccessException);
		}
		InstallSubscriber subscriber = null;
		try {
			// The LDN is built from upInfo.getUpId() rather than read from the MO.
			final String upLdn = "ManagedElement=1,SwManagement=1,UpgradePackage="
					+ installInfo.upInfo.getUpId();
			// Once assigned, the finally block unsubscribes it whether the install succeeds or
			// throws, including when subscribe() itself fails.
			subscriber = new InstallSubscriber(upLdn, rbsConfigurationContext);
			subscriber.subscribe();

			ConfigurationReportLoggerFactory.getLogger().logAction(
					"UpgradePackage", "install", "", "");

			// Stays -1 when actionInstall throws but the state check below accepts it; that value
			// is only used if the later read falls into the failure branch.
			int actionId=-1;
			try{
				actionId = installInfo.upgradePackageMo
						.actionInstall(coordinator);
			}catch (final MoAccessException e) {
				// A failed action is tolerated when the state shows the package is already
				// installing or completed; any other state turns the failure into an
				// UpgradeException.
				upStatus = UpgradeHelper.getUpgradePackageStatus(
						coordinator, installInfo.upgradePackageMo);
				if (upStatus.state.getStateValue()  != UpState.STATE_INSTALL_EXECUTING.getStateValue()
					&& upStatus.state.getStateValue()  != UpState.STATE_INSTALL_COMPLETED.getStateValue()
					&& upStatus.state.getStateValue()  != UpState.STATE_UPGRADE_COMPLETED.getStateValue()) {
					throw new UpgradeException(
							"Could not install the upgrade package with "
							+ "number, " + installInfo.upInfo.productNumber
							+ ", and revision, "
							+ installInfo.upInfo.productRevision, e);
				}
			}
			upStatus = UpgradeHelper.getUpgradePackageStatus(
					coordinator, installInfo.upgradePackageMo);
			// Even when actionInstall succeeded, a package still executing is reported to the
			// caller as the "INSTALL_EXECUTING" marker rather than as success.
			if (upStatus.state.getStateValue()  == UpState.STATE_INSTALL_EXECUTING.getStateValue()) {
				throw new UpgradeException("INSTALL_EXECUTING");
			} else if (upStatus.state.getStateValue()  == UpState.STATE_INSTALL_COMPLETED.getStateValue()) {
				ConfigurationReportLoggerFactory.getLogger().logInformation("Upgrade",
						"Upgrade package " +
						installInfo.upgradePackageMo.getLocalDistinguishedName() +
						" installed.");
			} else if (upStatus.state.getStateValue()  == UpState.STATE_UPGRADE_COMPLETED.getStateValue()) {
					logger.traceGeneral(THIS_CLASS, "Upgrade with " +
							installInfo.upgradePackageMo.getLocalDistinguishedName() +
							" complete.");
			} else {
				// Installation failed; report the reason from the action result
				final ActionResultData actionResultData = UpgradeHelper
						.getActionResultData(actionId, coordinator,
								installInfo.upgradePackageMo);
				final String errorMsg = "Failed to install upgrade package: "
						+ installInfo.upgradePackageMo
								.getFullDistinguishedName() + ". Reason: "
						+ "\"" + actionResultData.info + "\"" + ", " + "\""
						+ actionResultData.additionalInfo + "\"";
				throw new UpgradeException(errorMsg);
			}

		} catch (final Exception e) {
			// The marker is recognised by its message text alone and rethrown as a fresh
			// UpgradeException with exactly that message; every other exception, including the
			// failure thrown above, is wrapped with the product number and revision and kept as
			// the cause.
			if ("INSTALL_EXECUTING".equals(e.getMessage())) {
				throw new UpgradeException("INSTALL_EXECUTING");
			} else {
				throw new UpgradeException(
						"Could not install the upgrade package with number, "
								+ installInfo.upInfo.productNumber
								+ ", and revision, "
								+ installInfo.upInfo.productRevision, e);
			}
		} finally {

			if (subscriber != null) {
				subscriber.unsubscribe();
				// Logged through traceAbnormal on every path, successful ones included.
				logger.traceAbnormal(THIS_CLASS,
						"Stopped installation subscription.");
			}
		}
	}

	/**
	 * Returns an existing UpgradePackage MO if it exists. Otherwise it creates a
	 * new UpgradePackage MO. An existing MO that is only deletable is deleted
	 * and created again.
	 */
	private InstallInfo getUpgradePackageMo(final UpInfo upInfo,
			final MoRepositoryWrapper moRepositoryWrapper,
			final MoFactoryMgrWrapper moFactoryWrapper,
			final String ftpService, final String ucfFilePath,
			final Coordinator coordinator) throws MoAccessException, UpgradeException {
		// moCreated stays false for an existing MO and becomes true only in the create branch.
		boolean createdUpgradePackage = false;
		UpgradePackageMo upgradePackageMo = null;
		InstallInfo installInfo = null;
		// A null id means no UpgradePackage MO exists yet for this product number and revision.
		String upId = UpgradeHelper.getUpgradePackageId(coordinator,
				moRepositoryWrapper, upInfo.productNumber, upInfo.productRevision);
		if (upId == null) { // No UpgradePackage MO exists, create new
			upId = upInfo.getUpId();
			// The label is the prefix followed by the current time formatted as yyyy-MM-dd
			// HH:mm:ss in the default locale.
			final String userLabel = userLabelPrefix
					+ DateTimeHelper.dateToString(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			logger.traceGeneral(
					THIS_CLASS,
					"Creating UpgradePackage MO with id " + upId);
			// The new MO is created under this fixed SwManagement parent.
			final ManagedObject swManagementMo = moRepositoryWrapper
					.lookup("ManagedElement=1,SwManagement=1");
			upgradePackageMo = UpgradeHelper.createUpgradePackageMo(
					moRepositoryWrapper, moFactoryWrapper,
					swManagementMo, upId, userLabel, ftpService,
					upInfo.userName, upInfo.password, ucfFilePath, coordinator);
			createdUpgradePackage = true;
			installInfo = new InstallInfo(createdUpgradePackage, upInfo,
					upgradePackageMo);
		} else {
			upgradePackageMo = UpgradeHelper.getUpgradePackageMo(coordinator,
					moRepositoryWrapper, upId);
			// A package that is only deletable is deleted and the method calls itself; the
			// repeated lookup then finds no id and creates a fresh MO, so the result reports
			// moCreated as true.
			if (UpState.STATE_ONLY_DELETEABLE.getStateValue() == upgradePackageMo.getState(coordinator)) {
				upgradePackageMo.delete(coordinator);
				installInfo = getUpgradePackageMo(upInfo, moRepositoryWrapper,moFactoryWrapper, ftpService, ucfFilePath, coordinator);
			}else{
				installInfo = new InstallInfo(createdUpgradePackage, upInfo,
					upgradePackageMo);
			}
		}

		return installInfo;

	}

	/**
	 * @return true if installation is executing.
	 */
	private boolean isUpInInstallExecutingState(final UpStatus upStatus) {
		return upStatus.state.getStateValue() == UpState.STATE_INSTALL_EXECUTING.getStateValue();
	}
	/**
	 * @return true if the upgrade package is in a state that does not allow
	 *         installation.
	 */
	private boolean isUpInWrongState(final UpStatus upStatus) {
		// Upgrade executing, awaiting confirmation and only-deletable states all make prepare
		// throw.
		return  upStatus.state.getStateValue() == UpState.STATE_UPGRADE_EXECUTING.getStateValue()
				|| upStatus.state.getStateValue()  == UpState.STATE_AWAITING_CONFIRMATION.getStateValue()
				|| upStatus.state.getStateValue()  == UpState.STATE_ONLY_DELETEABLE.getStateValue();


	}
	/**
	 * @return true if install or upgrade is completed.
	 */
	private boolean isUpInFinishedState(final UpStatus upStatus){

	// A completed install or a completed upgrade both count as finished; prepare then only
	// refreshes the FTP data.
	return  upStatus.state.getStateValue()  == UpState.STATE_INSTALL_COMPLETED.getStateValue()
			|| upStatus.state.getStateValue()  == UpState.STATE_UPGRADE_COMPLETED.getStateValue();
	}

	/**
	 * Forwards all four arguments unchanged to the ProgressReportHandler singleton.
	 */
	private void updateProgressReportInformation(
			final int integrationStepNumber, final int status,
			final String detailedInformation, final boolean updateProgressReport) {
		final ProgressReportHandler progressReportHandler = ProgressReportHandler.getInstance();
		progressReportHandler.updateProgressReportInformation(integrationStepNumber, status,
				detailedInformation, updateProgressReport);
	}
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// ClassNotFoundException is checked, so it is rewrapped as NoClassDefFoundError with
			// the original as cause, letting the static initializer of THIS_CLASS call this
			// method.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
