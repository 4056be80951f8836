/*
 * Decides, once OSS configuration is done, which execution mode the node runs in and whether an S1
 * connection must be awaited, and records the result as a configuration level. waitForS1 blocks
 * until ossReady is true, set either by an earlier OSS-successful config level or by
 * reportOssComplete on another thread. It then checks which MO types exist in the repository and,
 * when cells are configured, polls TermPointToMme MOs until one is enabled. waitForGeoCheck
 * separately polls the shared config level and a persisted flag. Both flags keep their values
 * across calls until resetMmeHelper clears them, and init must run first because it fetches the
 * shared RbsConfigurationHelper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.ProgressReportHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <div>
 * Helper class for the RbsConfiguration Mo adapter. The purpose of this class is to determine S1 completion
 * </div>
 * 
 */
public class RbsConfigurationMmeHelper extends AbstractRbsConfigurationHelper {

	/**
	 * The RbsConfigurationHelper from the shared context, used to read and set the configuration
	 * level.
	 */
	private RbsConfigurationHelper helper;

	// HELPER CONSTANTS
	private static final Class THIS_CLASS = RbsConfigurationMmeHelper.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	// INITIALIZED VARIABLES
	private boolean mmeReady = false;
	/**
	 * Written by reportOssComplete and read in the polling loop of waitForOss; volatile makes a
	 * write from another thread visible to that loop.
	 */
	private volatile boolean ossReady = false;

	protected
	void init(
			final GenericMaoContext aGenericMaoContext,
			final RbsConfigurationMao aRbsConfiguration,
			final RbsConfigurationContext aRbsConfigurationContext) {
		super.init(aGenericMaoContext, aRbsConfiguration, aRbsConfigurationContext);
		helper =
				(RbsConfigurationHelper) rbsConfigurationContext
						.getHelper(RbsConfigurationHelper.class);
	}

	public
	void reportOssComplete() {
		logger.traceEnter(THIS_CLASS, "reportOssComplete()");
		// Locks on the class object, the same lock getCorrectStateOfOssReady uses, so this write
		// cannot fall between that method's read and write of the flag.
		synchronized (THIS_CLASS) {
			this.ossReady = true;
		}
		logger.traceReturn(THIS_CLASS, "reportOssComplete()");
	}

	/**
	 * This is the main method to wait for S1 complete.
	 * 
	 * @throws MoAccessException
	 */
	public
	void waitForS1() throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "waitForS1()");
		// Refreshes ossReady from the config level first, so waitForOss does not block when OSS
		// configuration is already recorded as successful.
		getCorrectStateOfOssReady();
		waitForOss();
		final boolean existanceOfSectorEquipmentFunctionMos =
					checkForSectorEquipmentFunctionMos();
		final boolean existanceOfEUtranCellMos =
                    checkForEUtranCellMos();

		// check if there is a SectorEquipmentFunction MO but no EUtraCell
		// that means this is XMU Mode
		if (existanceOfSectorEquipmentFunctionMos && !existanceOfEUtranCellMos) {
			this.rbsConfiguration.storePersistently("modeForExecution", "XMU");
			this.helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_S1_NOT_NEEDED);
			logger.traceDebug(THIS_CLASS, "Setting XMU MODE");

		} else if (!existanceOfSectorEquipmentFunctionMos && !existanceOfEUtranCellMos) {
			// check If there is neither a SectorEquipmentFunction nor a EUtraCell
			// Check this first before waiting for S1.
			this.rbsConfiguration.storePersistently("modeForExecution", "TMR");
			helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_S1_NOT_NEEDED);
			logger.traceDebug(THIS_CLASS, "Setting TMR MODE");
		} else {

			// There is a EUtraCell, so this is LEGACY/STANDARD mode
			// and the S1 connection must be established.

			waitForEnabledTermPointToMme();
			// The mode is stored and S1_COMPLETE is set only after waitForEnabledTermPointToMme
			// returns, which happens once an enabled TermPointToMme has been seen.
			this.rbsConfiguration.storePersistently("modeForExecution", "STANDARD");
			helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_S1_COMPLETE);
			logger.traceDebug(THIS_CLASS, "Setting Legacy/Standard MODE");
		}
		logger.traceReturn(THIS_CLASS, "waitForS1()");
	}

	public
	Integer waitForGeoCheck() {
		logger.traceEnter(THIS_CLASS, "waitForGeoCheck()");
		Integer returnValue = new Integer(0);

		boolean done = false;

		// Polls every 250 ms. The GPS check level is tested first, so it wins; otherwise a
		// persisted unlockingOfCellsTriggered equal to "true" in any case, or an
		// INTEGRATION_COMPLETE level, ends the wait with RBS_CL_CELLS_UNLOCKED.
		while (!done) {
			final Integer rbsConfigLevel = helper.getRbsConfigLevel();

			if (RbsConfigurationDefinitions.RBS_CL_GPS_CHECK_POSITION.equals(rbsConfigLevel)) {
				returnValue = RbsConfigurationDefinitions.RBS_CL_GPS_CHECK_POSITION;
				done = true;
			} else {
				final String cellsBooleanStr =
							(String) this.rbsConfiguration.retrievePersistently("unlockingOfCellsTriggered");

				if (Boolean.TRUE.toString().equalsIgnoreCase(cellsBooleanStr) ||
						RbsConfigurationDefinitions.RBS_CL_INTEGRATION_COMPLETE
								.equals(rbsConfigLevel)) {
					returnValue = RbsConfigurationDefinitions.RBS_CL_CELLS_UNLOCKED;
					done = true;
				}
			}
			try {
				if (!done) {
					Thread.sleep(250L);
				}
			} catch (final InterruptedException e) {
				logger.traceDebug(THIS_CLASS,
						"Thread interrupted in unexpected state!");
			}
		}
		logger.traceReturn(THIS_CLASS, "waitForGeoCheck()");
		return returnValue;
	}

	private
	boolean checkForEUtranCellMos() {
		logger.traceEnter(THIS_CLASS, "checkForEUtranCellMos()");
		boolean eUtranCellMos = false;
		final MoIterator moIteratorFDD =
					this.rbsConfigurationContext.getMoRepositoryWrapper().lookupType(
							"EUtranCellFDD");

		final MoIterator moIteratorTDD =
                    this.rbsConfigurationContext.getMoRepositoryWrapper().lookupType(
                            "EUtranCellTDD");

		// Either FDD or TDD cells are enough; a null iterator from lookupType counts as none.
		if ((moIteratorFDD != null && moIteratorFDD.size() > 0) ||
							(moIteratorTDD != null && moIteratorTDD.size() > 0)) {
			eUtranCellMos = true;
		}
		logger.traceReturn(
				THIS_CLASS,
				new StringBuffer().append("checkForEUtranCellMos()=").append(eUtranCellMos).toString());
		return eUtranCellMos;
	}

	private
	boolean checkForSectorEquipmentFunctionMos() {
		logger.traceEnter(THIS_CLASS, "checkForSectorEquipmentFunctionMos()");

		boolean sectorEquipmentFunctionMos = false;
		final MoIterator moIterator =
					this.rbsConfigurationContext
							.getMoRepositoryWrapper()
							.lookupType(
									"SectorEquipmentFunction");
		if (moIterator != null && moIterator.size() > 0) {
			sectorEquipmentFunctionMos = true;
		}
		logger.traceReturn(
				THIS_CLASS,
				new StringBuffer().append("checkForSectorEquipmentFunctionMos()=").append(
						sectorEquipmentFunctionMos).toString());
		return sectorEquipmentFunctionMos;
	}

	private
	void getCorrectStateOfOssReady() {
		// Keeps a true value set by reportOssComplete before this call; otherwise takes the
		// value from the config level.
		synchronized (THIS_CLASS) {
			this.ossReady = this.ossReady ||
					RbsConfigurationDefinitions.RBS_CL_OSS_CONFIGURATION_SUCCESSFUL.equals(helper
							.getRbsConfigLevel());
		}
	}

	private
	void waitForOss() {
		// Sleeps in 250 ms steps until ossReady turns true; this is the only way out, and
		// interrupts are logged and ignored.
		while (!this.ossReady) {
			try {
				Thread.sleep(250L);
			} catch (final InterruptedException e) {
				logger.traceDebug(THIS_CLASS,
						"Thread interrupted in unexpected state!");
			}
		}
	}

	private
	void waitForEnabledTermPointToMme() {

		MoIterator mmeIter;
		// Local, so the "Establishing S1 connection" report is sent once per call, on the first
		// poll that finds any TermPointToMme.
		boolean foundMme = false;

		// Poll until an enabled TermPointToMme is found.
		while (!this.mmeReady) {
			mmeIter =
					this.genericMaoContext.getMoRepositoryWrapper().lookupType(
							"TermPointToMme");
			if (mmeIter != null && mmeIter.size() > 0) {
				if (!foundMme) {
					ProgressReportHandler.getInstance().updateProgressReportInformation(
							2500,
							3,
							"Establishing S1 connection",
							true);
					foundMme = true;
				}
				// Scans the MOs found; if none is enabled yet, the outer loop sleeps 500 ms and
				// looks the type up again.
				searchForActiveTermPointToMme(mmeIter);
			}
			if (!this.mmeReady) {
				try {
					Thread.sleep(500L);
				} catch (final InterruptedException e) {
					logger.traceDebug(THIS_CLASS,
							"Thread interrupted in unexpected state!");
				}
			}
		}
	}

	private
	void searchForActiveTermPointToMme(final MoIterator termPointToMmeIter) {
		ManagedObject termPointToMme;
		// Stops at the first MO whose operationalState equals the enabled constant; a read failure
		// on one MO is logged and the scan moves on to the next.
		while (termPointToMmeIter.hasMoreElements() && !this.mmeReady) {
			try {
				termPointToMme = termPointToMmeIter.nextMo();
				final Integer currentState =
							(Integer) termPointToMme.getAttribute("operationalState", null);

				if (RbsConfigurationDefinitions.TERM_POINT_TO_MME_OPER_STATE_ENABLED
								.equals(currentState)) {
					ProgressReportHandler.getInstance().updateProgressReportInformation(
							2500,
							5,
							"S1 connection successfuly established",
							true);
					this.mmeReady = true;
				}
			} catch (final MoAccessException mae) {
				logger.traceAbnormal(THIS_CLASS,
						"Could not read attribute operationalState from a TermPointToMme MO.");
			}
		}
	}

	public
	void resetMmeHelper() {
		// Clearing both flags makes the next waitForS1 wait again for OSS and for an enabled
		// TermPointToMme; with mmeReady still set, the S1 wait loop is skipped.
		this.mmeReady = false;
		this.ossReady = false;
	}

	protected
	boolean isMmeComplete() {
		return mmeReady;
	}

	protected
	boolean isOssComplete() {
		return ossReady;
	}

	public
	String getHelperName() {
		return this.getClass().getName();
	}
}
