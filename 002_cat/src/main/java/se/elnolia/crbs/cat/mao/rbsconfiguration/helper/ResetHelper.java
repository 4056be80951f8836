/*
 * Handles a failed node configuration by optionally resetting IP security activation, pointing the
 * startable configuration version at a rollback CV, and then restarting the node.
 * resetSecurityActivationAndRestartNode runs these steps in that order after a one-second pause.
 * prepareRollbackToNetworkLoader can also be called on its own. Both methods read their settings
 * from parameter objects tied to the RbsConfigurationMao given to the constructor.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.IOException;
import java.security.GeneralSecurityException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.SecurityHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.RestartNodeTp;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

public class ResetHelper
{

	// Our Class definition
	private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ResetHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Source of the parameters and context helpers that both methods read.
	 */
	private final RbsConfigurationMao rbsConfigurationMao;

	public ResetHelper(final RbsConfigurationMao aRbsConfigurationMao) {
		this.rbsConfigurationMao = aRbsConfigurationMao;
	}

	public void resetSecurityActivationAndRestartNode(final String failureSlogan, final ExpressSecurityActivation esa,
			final Object esaLock) {
		logger.traceEnter(THIS_CLASS, "resetSecurityActivationAndRestartNode()");

		/* Sleep 1 s before resetting security and restarting the node */
		try {
			// An interrupt only ends the pause early; it is logged and the reset still goes ahead.
			Thread.sleep(1000);
		} catch (final InterruptedException e) {
			logger.traceDebug(THIS_CLASS, "Interrupted while sleeping: " + e.getMessage());
		}

		// Security is reset only when the configuration asked for IP security to be activated;
		// otherwise esa and esaLock are not used.
		if(SecurityParameters.instance(rbsConfigurationMao).getActivateIpSecurityAsBoolean()) {
			final SecurityHelper securityHelper = new SecurityHelper();
			securityHelper.resetSecurityActivation(
					failureSlogan, rbsConfigurationMao, esa, esaLock);
		}

		// The CV pointer file is written before the restart transaction runs.
		prepareRollbackToNetworkLoader();

		// The restart is the last step and carries the failure slogan along with a fixed message.
		TransactionHandler.runWithLoopWithoutException(
				new RestartNodeTp(rbsConfigurationMao, failureSlogan, "Configuration failed!"));

		logger.traceReturn(THIS_CLASS, "resetSecurityActivationAndRestartNode()");
	}

	public void prepareRollbackToNetworkLoader(){
		// A rollback CV is chosen only when the self-configuration mode equals
		// InitialSoftwareInstallationPerformed, ignoring case; for any other mode the pointer file
		// is left as it is.
		if(FileParameters.instance(rbsConfigurationMao).getNodeSelfConfigurationMode()
				.equalsIgnoreCase("InitialSoftwareInstallationPerformed")) {
			final RbsConfigurationIsiHelper isiHelper =
					(RbsConfigurationIsiHelper)rbsConfigurationMao.getRbsConfigurationContext().getHelper(RbsConfigurationIsiHelper.class);
			try {
				// The rollback CV name comes from the Nlh.xml file. An I/O failure or a decryption
				// failure while reading it writes basic_cv instead, so this branch still leaves a
				// value in the pointer file.
				final String cvName = isiHelper.getNlRollBackCv("/c/systemfiles/lte/autointegration/Nlh.xml");
				FileHelper.writeToFile(RbsConfigurationDefinitions.CV_POINTER, cvName, false);
				logger.traceDebug(THIS_CLASS, "Set startable cv to : " + cvName);
			} catch(final IOException e) {
				logger.traceDebug(THIS_CLASS, "Fail to set startable cv due to: " + e.getMessage());
				FileHelper.writeToFile(RbsConfigurationDefinitions.CV_POINTER, "basic_cv", false);
				logger.traceDebug(THIS_CLASS, "Set startable cv to default: " + "basic_cv");
			} catch(GeneralSecurityException secException) {
				logger.traceDebug(THIS_CLASS, "Fail to decrypt nlh.xml to: " + secException.getMessage());
				FileHelper.writeToFile(RbsConfigurationDefinitions.CV_POINTER, "basic_cv", false);
				logger.traceDebug(THIS_CLASS, "Set startable cv to default: " + "basic_cv");
			}
		}
	}

}
