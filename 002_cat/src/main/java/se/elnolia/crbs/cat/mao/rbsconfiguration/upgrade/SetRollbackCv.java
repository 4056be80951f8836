package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.aicv.AbstractAiCv;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class to handle adding the latest CV to the rollback list.
 */
public class SetRollbackCv extends AbstractAiCv {
	private static final Class THIS_CLASS = SetRollbackCv.class;
	private static final AbstractLogger logger = LoggingService.getLogger (THIS_CLASS.getName ());

	/**
	 * Constructor.
	 *
	 * @param rbsConfigurationMaoIn
	 */
	public SetRollbackCv (final RbsConfigurationMao rbsConfigurationMaoIn) {
		super (rbsConfigurationMaoIn);
	}

	/**
	 * Sets the CV created by AI directly after upgrade as the oldest one in the
	 * rollback list.
	 */
	public void setRollbackCvAfterUpgrade () {
		logger.traceEnter (THIS_CLASS, "setRollbackCvAfterUpgrade()"); //$NON-NLS-1$
		final ConfigurationVersionMo cvMo = getCvMo ();

		if (cvMo != null) {
			String cvLastAfterUpgrade = null;
			try {
				// A MoAccessException leaves the value null, so the rollback step is skipped after
				// only an error log.
				cvLastAfterUpgrade = cvMo.getLastCreatedCv (null);
			} catch (final MoAccessException e) {
				logger.traceError (THIS_CLASS, "Cannot do getLastCreatedCv");
			}
			// This is the integration step number that doActionSetFirstRollbackList uses when it
			// reports progress.
			final int cvIntegrationStep = 2350;
			// The action runs only when the last created CV could be read.
			if (cvLastAfterUpgrade != null) {
				doActionSetFirstRollbackList (cvLastAfterUpgrade, "Could not add CV to rollback list",
						cvIntegrationStep, cvMo);
			}
		} else {
			logger.traceError (THIS_CLASS, "Cannot get CV MO");
		}

		logger.traceReturn (THIS_CLASS, "setRollbackCvAfterUpgrade()"); //$NON-NLS-1$
	}
}
