/*
 * Waits until the IpSec MO reports an enabled license state. verifyLicense polls
 * isIpSecLicenseAvailable. While that returns false, it logs a report entry and runs an
 * InstallLicenseTp transaction package through TransactionHandler, using the configuration,
 * repository and helper given at construction. The loop has no retry limit and ends only when the
 * state equals LICENSE_ENABLED or an exception escapes.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.InstallLicenseTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class VerifyIpSecLicenseInstalled {

	private final MoRepositoryWrapper moRepository;
	private final RbsConfigurationMao rbsConfiguration;
	private final RbsConfigurationHelper rbsConfigurationHelper;
	private static final Class THIS_CLASS = VerifyIpSecLicenseInstalled.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	/**
	 * The license state value that counts as available; any other value read from the IpSec MO
	 * leads to another install attempt.
	 */
	private static final int LICENSE_ENABLED = 1;

	public VerifyIpSecLicenseInstalled(RbsConfigurationMao rbsConfigurationIn, MoRepositoryWrapper moRepositoryIn,
			RbsConfigurationHelper rbsConfigurationHelperIn) {
		this.moRepository = moRepositoryIn;
		this.rbsConfiguration = rbsConfigurationIn;
		this.rbsConfigurationHelper = rbsConfigurationHelperIn;
	}

	public void verifyLicense() throws RbsConfigurationFailedException {
		while (!isIpSecLicenseAvailable()) {
			ConfigurationReportLoggerFactory
					.getLogger()
					.logInformation(
							"IpSec for O&M License",
							"Retrying to install license, since the needed license for IpSec is not available in the currently installed lkf.");
			TransactionHandler.run(new InstallLicenseTp(rbsConfiguration, moRepository, rbsConfigurationHelper));
		}
	}

	private boolean isIpSecLicenseAvailable() throws RbsConfigurationFailedException {
		// A missing IpSec MO is a hard failure, not a reason to retry.
		final IpSecMo ipSecMo = (IpSecMo) moRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
		if (ipSecMo == null) {
			throw new RbsConfigurationFailedException("IpSec MO is missing");
		}

		boolean licenseAvailable = false;
		try {
			// The state is read with a null coordinator, and a read failure ends verifyLicense
			// with an exception instead of a retry.
			licenseAvailable = LICENSE_ENABLED == ipSecMo.getLicenseState(null);
		} catch (MoAccessException mae) {
			throw new RbsConfigurationFailedException("IpSec for OaM",
					"Unable to verify correct license state for IpSec, needed for OaM traffic", mae);
		}
		logger.traceDebug(THIS_CLASS,
				new StringBuffer().append("Checked if license for IpSec is available: ").append(licenseAvailable)
						.toString());
		return licenseAvailable;
	}
}
