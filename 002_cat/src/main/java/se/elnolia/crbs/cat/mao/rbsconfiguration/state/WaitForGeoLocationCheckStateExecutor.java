/*
 * Runs the geographic location check when the MME helper's waitForGeoCheck returns
 * RBS_CL_GPS_CHECK_POSITION, and otherwise reports that the check is skipped; either way it
 * records 120 as the next state. waitForGeoCheckResult gets a handler from
 * GeoLocationCheckHandlerFactory and polls it every 250 ms until a result is ready. execute turns
 * that result into a progress report and a config level for helper.setRbsConfigLevel. A mismatch
 * or an unavailable position stores "GEOCHECKERROR" as "modeForExecution", which
 * WaitForCellsToBeEnabledStateExecutor reads to skip waiting for cells.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMmeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class WaitForGeoLocationCheckStateExecutor extends
		AbstractStateExecutor {
	/**
	 * Result code returned when the factory supplies no handler.
	 */
	private final int GEO_CHECK_NOT_STARTED = 0;

	private static final Class THIS_CLASS = WaitForGeoLocationCheckStateExecutor.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Replaced on each call to waitForGeoCheckResult with whatever the factory returns.
	 */
	protected GeoLocationCheckHandler geoLocationCheckHandler = null;

	public WaitForGeoLocationCheckStateExecutor(
			final RbsConfigurationMao inRbsConfigurationMao) {
		super(THIS_CLASS.getName(), inRbsConfigurationMao, true,
				115); //GEO Location Check
																	
	}

	public void execute() {
		logger.traceEnter(THIS_CLASS, "execute()");

		final RbsConfigurationMmeHelper mmeHelper = (RbsConfigurationMmeHelper) rbsConfigurationContext
				.getHelper(RbsConfigurationMmeHelper.class);

		final Integer waitForGeoCheck = mmeHelper.waitForGeoCheck();

		if (RbsConfigurationDefinitions.RBS_CL_GPS_CHECK_POSITION
				.equals(waitForGeoCheck)) {
			updateProgressReportInformation(2540, 3,
					"Performing Geographic Location Check", true);

			final Integer geoCheckResult = waitForGeoCheckResult();
			// The check result itself becomes the next config level, except in the final branch,
			// which replaces it.
			Integer nextConfigLevel = geoCheckResult;
			String logMessage;

			// A mismatch and an unavailable position take the same path; only the warning text
			// differs.
			if (geoCheckResult == RbsConfigurationDefinitions.RBS_CL_GPS_MISMATCH_ERROR
					|| geoCheckResult == RbsConfigurationDefinitions.RBS_CL_GPS_UNAVAILABLE) {
				String warningMessage = "No current position could be retrieved.";

				if (geoCheckResult == RbsConfigurationDefinitions.RBS_CL_GPS_MISMATCH_ERROR) {
					warningMessage = "The current position was not sucessfully matched to wanted position.";
				}
				try {

					// Storing this mode is what makes the cell-wait state skip its wait; if the
					// store fails, the error is reported and the config level below is still set.
					rbsConfigurationMao
							.storePersistently(
									"modeForExecution",
									"GEOCHECKERROR");
					updateProgressReportInformation(2540, 6,
							warningMessage, true);

				} catch (final MoAccessException e) {
					final String errorMessage = new StringBuffer()
							.append("Failed while waiting for Geographic Location Check due to: ")
							.append(ExceptionHelper.getExceptionMessage(e))
							.append("\nExiting...").toString();

					updateProgressReportInformation(2540, 0, errorMessage,
							true);

					logger.traceAbnormal(THIS_CLASS, errorMessage);
				}
			} else if (geoCheckResult == RbsConfigurationDefinitions.RBS_CL_GPS_SUCCESSFULLY_MATCHED) {
				logMessage = "Geographic Location Check was successful";

				logger.traceGeneral(THIS_CLASS, logMessage);

				updateProgressReportInformation(2540, 5, logMessage, true);

			} else if (geoCheckResult == RbsConfigurationDefinitions.RBS_CL_GPS_WANTED_POSITION_NOT_SET) {
				logMessage = "WantedPosition not set, skipping Geographic Location Check";
				logger.traceGeneral(THIS_CLASS, logMessage);

				updateProgressReportInformation(2540, 2, logMessage, true);

			} else {

				// Any result not matched above is replaced by RBS_CL_GPS_WANTED_POSITION_NOT_SET
				// before it is stored as the config level.
				nextConfigLevel = RbsConfigurationDefinitions.RBS_CL_GPS_WANTED_POSITION_NOT_SET;

				final String errorMessage = "Geographic Location Check not performed";

				updateProgressReportInformation(2540, 0, errorMessage, true);

				logger.traceAbnormal(THIS_CLASS, errorMessage);
			}

			// Runs after every result branch, including a failed store of the mode.
			helper.setRbsConfigLevel(nextConfigLevel);

		} else {
			final String logMessage = "OSS does not support Geographic Location Check, skipping.";

			updateProgressReportInformation(2540, 2, logMessage, true);
		}

		stateHolder = new StateHolder(true, 120);

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	private Integer waitForGeoCheckResult() {
		logger.traceEnter(THIS_CLASS, "waitForGeoCheckResult()");

		final GeoLocationCheckHandlerFactory geoLocationCheckHandlerFactory = GeoLocationCheckHandlerFactory
				.getInstance();
		geoLocationCheckHandler = geoLocationCheckHandlerFactory
				.getGeoLocationCheckHandler();
		if (geoLocationCheckHandler == null) {
			logger
					.traceAbnormal(THIS_CLASS,
							"geoLocationCheckHandler == null in waitForGeoCheckResult");

			return new Integer(GEO_CHECK_NOT_STARTED);
		}
		// No timeout: polling continues until resultReady returns true, and an interruption is
		// only logged before the next poll.
		while (!geoLocationCheckHandler.resultReady()) {
			try {
				Thread.sleep(250);
			} catch (final InterruptedException e) {
				logger.traceDebug(THIS_CLASS,
						"Thread interrupted in unexpected state!");
			}
		}

		logger.traceReturn(THIS_CLASS, "waitForGeoCheckResult()");

		return geoLocationCheckHandler.geoLocationCheckResult();

	}
}
