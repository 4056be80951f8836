/*
 * Installs a license key file on the node through the Licensing managed object, inside the
 * transaction of the given Coordinator. execute picks one source: a usable local path from
 * FileParameters wins, otherwise a usable remote path fetched with the SMRS user, password and
 * address, otherwise it only reports that no file was given. Each install posts progress updates
 * before and after the action and logs the action to the configuration report. The
 * licenseKeyFileIsRemote flag, set during execute, is read afterwards by handleExecutionException
 * to word the failure for the source that was tried, so execute must run first.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.licensing.LicensingMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Transaction package used to modify the underlying MOs in order to install a
 * license key file. In case that both an URI and a local path are defined,
 * the following rule will be applied: if the specified path exists and is not
 * empty, then it will be the used file, otherwise the URI will be used
 */
public class InstallLicenseTp implements TransactionPackage {
	private static final Class THIS_CLASS = InstallLicenseTp.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());
	private final RbsConfigurationMao rbsConfiguration;
	private final MoRepositoryWrapper moRepository;
	private final RbsConfigurationHelper rbsConfigurationHelper;
	/**
	 * File settings taken from the same RbsConfigurationMao; they supply both paths and the SMRS
	 * connection values used for remote installs.
	 */
	private final FileParameters fp;
	/**
	 * Records which source the last execute chose; it is not final because execute sets it, and
	 * handleExecutionException reads it later to pick the local or remote error text.
	 */
	private boolean licenseKeyFileIsRemote;

	public InstallLicenseTp(final RbsConfigurationMao rbsConfigurationIn,
			final MoRepositoryWrapper moRepositoryIn,
			final RbsConfigurationHelper rbsConfigurationHelperIn) {
		rbsConfiguration = rbsConfigurationIn;
		moRepository = moRepositoryIn;
		rbsConfigurationHelper = rbsConfigurationHelperIn;
		// Resolved once here, so every method of this package reads its paths from the same
		// FileParameters object.
		fp = FileParameters.instance(rbsConfiguration);
	}

	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");

		// Reset on every run so that an earlier run that chose the local file cannot leave the
		// flag false; only the local branch clears it.
		licenseKeyFileIsRemote = true;
		handleLicenseKeyFile(coordinator);

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * A path is usable only if existsAndNotEmpty accepts it and it differs from the sentinel
	 * string compared below. For example, a local path equal to that sentinel and a real remote
	 * path make the remote file the one installed.
	 */
	private void handleLicenseKeyFile(final Coordinator coordinator)
			throws MoAccessException {

		/* File path will be first considered */
		if (RbsConfigurationHelper.existsAndNotEmpty(fp.getLicenseKeyFilePath())
				&& !"DoNoTuSeVaLuEfRoMsUmMaRy"
						.equals(fp.getLicenseKeyFilePath())) {

			// Cleared before the install call so that, if the call throws,
			// handleExecutionException reports the local path.
			licenseKeyFileIsRemote = false;
			handleLocalLicenseKeyFile(coordinator);

		} else if (RbsConfigurationHelper
				.existsAndNotEmpty(fp.getLicenseKeyRemotePath())
				&& !"DoNoTuSeVaLuEfRoMsUmMaRy"
						.equals(fp.getLicenseKeyRemotePath())) {

			handleRemoteLicenseKeyFile(coordinator);
		} else {
			/* No local nor remote License Key File specified */
			final String infoMsg = "No License Key File specified.";
			// With neither source given, no MO is touched and no exception is raised; progress
			// step 2 and an information entry record the outcome.
			ProgressReportHandler.getInstance().updateProgressReportInformation(
					800,
					2, infoMsg, true);
			ConfigurationReportLoggerFactory.getLogger().logInformation(
					"Licensing", infoMsg);
		}
	}

	private void handleLocalLicenseKeyFile(final Coordinator coordinator)
			throws MoAccessException {
		logger.traceDebug(THIS_CLASS, new StringBuffer().append(
				"Installing local license: ").append(
				fp.getLicenseKeyFilePath()).toString());

		ProgressReportHandler.getInstance().updateProgressReportInformation(
				800, 3,
				new StringBuffer().append(
						"Installing local license key file: ").append(
						StringHelper
								.doubleQuote(fp.getLicenseKeyFilePath()))
						.toString(), true);

		// The Licensing MO is looked up by its fixed distinguished name on each install.
		final LicensingMo licensingMo = (LicensingMo) moRepository
				.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");
		// The local path goes into the same argument slot that the remote branch uses for its
		// path, with fixed values in place of the SMRS connection settings.
		licensingMo.actionUpdateLicenseKeyFile("rbs", "change_me",
				"127.0.0.1", fp.getLicenseKeyFilePath(), coordinator);

		// Reached only if the action returned without throwing, so step 5 follows a completed
		// call.
		ProgressReportHandler.getInstance().updateProgressReportInformation(
				800, 5,
				new StringBuffer().append(
						"Successfully installed local license key file: ")
						.append(
								StringHelper.doubleQuote(fp
										.getLicenseKeyFilePath())).toString(),
				true);

		ConfigurationReportLoggerFactory.getLogger().logAction(
				"Licensing",
				"UpdateLicenseKeyFile",
				"FilePath",
				fp.getLicenseKeyFilePath());
	}

	private void handleRemoteLicenseKeyFile(final Coordinator coordinator)
			throws MoAccessException {
		logger.traceDebug(THIS_CLASS, new StringBuffer().append(
				"Installing remote license: ").append(
				fp.getLicenseKeyRemotePath()).toString());

		ProgressReportHandler.getInstance().updateProgressReportInformation(
				800, 3,
				new StringBuffer().append(
						"Installing remote license key file: ").append(
						StringHelper.doubleQuote(fp.getLicenseKeyRemotePath()))
						.toString(), true);

		final LicensingMo licensingMo = (LicensingMo) moRepository
				.lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");
		// The remote install passes the SMRS user, password and address from FileParameters along
		// with the remote path.
		licensingMo.actionUpdateLicenseKeyFile(fp.getSmrsUserName(),
				fp.getSmrsPassword(), fp.getSmrsAddress(), fp
						.getLicenseKeyRemotePath(), coordinator);

		ProgressReportHandler.getInstance().updateProgressReportInformation(
				800, 5,
				new StringBuffer().append(
						"Successfully installed remote license key file: ")
						.append(
								StringHelper
										.doubleQuote(fp.getLicenseKeyRemotePath()))
						.toString(), true);

		ConfigurationReportLoggerFactory.getLogger().logAction(
				"Licensing",
				"UpdateLicenseKeyFile",
				"FilePath",
				fp.getLicenseKeyRemotePath());
	}

	@Override
	public void handleExecutionException(final Exception exception) {

		// Both messages are built and the flag picks one; the reason starts with a space so it
		// reads after the quoted path.
		final String reason = new StringBuffer().append(" Reason: ").append(
				ExceptionHelper.getExceptionMessage(exception)).toString();

		final String localErrorMsg = new StringBuffer().append(
				"Failed to install local license key file: ").append(
				StringHelper.doubleQuote(fp
						.getLicenseKeyFilePath())).append(reason).toString();

		final String remoteErrorMsg = new StringBuffer().append(
				"Failed to install remote license key file: ").append(
				StringHelper.doubleQuote(fp.getLicenseKeyRemotePath()))
				.append(reason).toString();

		final String errorMsg = licenseKeyFileIsRemote ? remoteErrorMsg
				: localErrorMsg;
		// Failure uses progress step 0, and the same text is stored as the licensing fault reason.
		ProgressReportHandler.getInstance().updateProgressReportInformation(
				800, 0,
				errorMsg, true);

		rbsConfigurationHelper.setFaultReason(
				RbsConfigurationDefinitions.RBS_FR_LICENSING_FAULT,
				"Licensing failure", errorMsg);
	}

	@Override
	public void handleTransactionException(final Exception exception) {
		// A transaction failure is stored under the undefined fault code and is not rethrown.
		rbsConfigurationHelper.setFaultReason(
				RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
				"Transaction failure",
				"Install License Key file, Transaction failure. Retrying");
	}
}
