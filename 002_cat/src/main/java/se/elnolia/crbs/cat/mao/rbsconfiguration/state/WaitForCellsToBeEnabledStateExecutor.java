/*
 * Blocks the configuration flow until the sector equipment functions report an enabled operational
 * state, and in the default mode their cells as well, then records 130 as the next state. execute
 * reads the persisted "modeForExecution" value and picks a branch: TMR and GEOCHECKERROR only
 * report and log, XMU waits for sectors alone, and any other value waits for sectors and their
 * cells. On each pass, both wait loops rebuild a snapshot through getSectorEquipmentFunctionMos,
 * test it, and sleep for retryInterval before the next pass. While waiting, the progress report
 * lists every sector and cell as ENABLED or DISABLED.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;

public class WaitForCellsToBeEnabledStateExecutor extends AbstractStateExecutor {
	private static final String DISABLED_STR = "DISABLED";

	private static final String ENABLED_STR = "ENABLED";

	private static final Class THIS_CLASS = WaitForCellsToBeEnabledStateExecutor.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Default pause between polls, 10000 ms (10 seconds). It is copied into retryInterval, which
	 * setRetryInterval can change per instance.
	 */
	private static final long WAIT_FOR_NEXT_RETRY_INTERVAL = 10000;

	protected static final String RESERVED_BY_ATTR = "reservedBy";

	protected static final String OPERATIONAL_STATE_ATTR = "operationalState";

	/**
	 * The operationalState value that counts as enabled. It is compared by intValue, so any
	 * Integer holding 1 matches.
	 */
	protected static final Integer ENABLED = new Integer(1);

	/**
	 * Used by the Thread.sleep in both wait loops.
	 */
	private long retryInterval = WAIT_FOR_NEXT_RETRY_INTERVAL;

	public WaitForCellsToBeEnabledStateExecutor(
			final RbsConfigurationMao inRbsConfigurationMao) {
		// WaitForGeoLocationCheckStateExecutor records 120 as its next state, which is the number
		// this executor passes to its superclass, so this step follows the location check.
		super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 120);
	}

	public void execute() {

		logger.traceEnter(THIS_CLASS, "execute()");

		updateProgressReportInformation(2550, 3,
				"Waiting for sectors and cells to be operational", true);

		// The stored value must be a non-null String, because equals is called on it directly
		// below.
		String modeStr = ((String) rbsConfigurationMao
				.retrievePersistently("modeForExecution"));
		// TMR mode ends the state at once, with no waiting.
		if (modeStr.equals("TMR"))

		{
			String progressMessage = "Entering TMR mode, sectors and cells are not required";
			updateProgressReportInformation(2550, 5, progressMessage, true);

			ConfigurationReportLogger configurationReportLogger = ConfigurationReportLoggerFactory
					.getLogger();

			configurationReportLogger.logInformation("Service State",
					"Sectors and Cells not required!");
		}

		else if (modeStr.equals("XMU")) {

			waitForSectorsWithoutCellsToBeEnabled();

		} else if (modeStr.equals("GEOCHECKERROR")

		) {

			// WaitForGeoLocationCheckStateExecutor stores GEOCHECKERROR when the position does not
			// match or cannot be retrieved; in that mode this branch only reports and does not
			// wait.
			String progressMessage = "Cells are not unlocked because of Geo Location Check fault!";
			updateProgressReportInformation(2550, 2, progressMessage, true);

			ConfigurationReportLogger configurationReportLoggerImpl = ConfigurationReportLoggerFactory
					.getLogger();

			configurationReportLoggerImpl.logInformation("Service State",
					progressMessage);

		} else {

			// Every mode not matched above, including unknown values, takes the full
			// sector-and-cell wait.
			waitForSectorsAndTheirCellsToBeEnabled();
		}

		// Reached after every branch; the two wait methods return only once their check succeeds.
		stateHolder = new StateHolder(true, 130);

		logger.traceReturn(THIS_CLASS, "execute()");

	}

	/**
	 * Polls until checkIfAllSectorsAndCellsAreEnabled returns true, with no cap on attempts or on
	 * total time.
	 */
	private void waitForSectorsAndTheirCellsToBeEnabled() {

		logger.traceEnter(THIS_CLASS, "waitForSectorsAndTheirCellsToBeEnabled()");

		boolean allSectorAndCellsEnabled = false;

		while (!allSectorAndCellsEnabled) {
			try {
				final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMos = getSectorEquipmentFunctionMos();

				allSectorAndCellsEnabled = checkIfAllSectorsAndCellsAreEnabled(sectorEquipmentFunctionMos);

				if (allSectorAndCellsEnabled) {
					final String progressMessage = "All sectors and cells are up and available";

					updateProgressReportInformation(2600, 5,
							progressMessage, true);

					final ConfigurationReportLogger configurationReportLogger = ConfigurationReportLoggerFactory
							.getLogger();

					configurationReportLogger.logInformation("Service State",
							"Cells are ready to carry traffic");

				} else { 
					
					final String progressMessage = getProgressMessage(sectorEquipmentFunctionMos);
					logger.traceDebug(THIS_CLASS, "Trace from HR89617");

					updateProgressReportInformation(2600, 4,
							progressMessage, true);
				}
			} catch (final Exception e) {
				final String errorMessage = new StringBuffer()
						.append("Failed to determine whether all sector and cells are up and running or not due to: ")
						.append(ExceptionHelper.getExceptionMessage(e))
						.append("\nWill retry...").toString();

				updateProgressReportInformation(2600, 4, errorMessage,
						true);
				logger.traceAbnormal(THIS_CLASS, errorMessage);
			} finally {
				// The finally block runs on success and on failure, but it sleeps only when
				// another pass follows, so a successful check returns without delay.
				if (! allSectorAndCellsEnabled) {
					try {
						Thread.sleep(retryInterval);
					} catch (final Exception ignore) {
						logger.traceAbnormal(THIS_CLASS, "Wait thread killed");
					}
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "waitForSectorsAndTheirCellsToBeEnabled()");

	}

	/**
	 * Same polling as the sector-and-cell wait but it checks sector states only; only
	 * MoAccessException is turned into a retry, so other exceptions leave the loop and execute.
	 */
	private void waitForSectorsWithoutCellsToBeEnabled() {

		logger.traceEnter(THIS_CLASS, "waitForSectorsWithoutCellsToBeEnabled()");

		boolean allSectorsWithoutCellsEnabled = false;

		while (!allSectorsWithoutCellsEnabled) {
			try {
				final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMos = getSectorEquipmentFunctionMos();

				allSectorsWithoutCellsEnabled = checkIfAllSectorsWihtoutCellsAreEnabled(sectorEquipmentFunctionMos);

				if (allSectorsWithoutCellsEnabled) {
					final String progressMessage = "All sectors without cells are up and available";

					updateProgressReportInformation(2550, 5,
							progressMessage, true);

					final ConfigurationReportLogger configurationReportLogger = ConfigurationReportLoggerFactory
							.getLogger();

					configurationReportLogger.logInformation("Service State",
							"Sectors are ready without cells");

				} else {
					final String progressMessage = getProgressMessage(sectorEquipmentFunctionMos);

					updateProgressReportInformation(2550, 4,
							progressMessage, true);
				}
			} catch (final MoAccessException e) {
				final String errorMessage = new StringBuffer()
						.append("Failed to determine whether all sectors are up and running or not due to: ")
						.append(ExceptionHelper.getExceptionMessage(e))
						.append("\nWill retry...").toString();

				updateProgressReportInformation(2550, 4, errorMessage,
						true);
				logger.traceAbnormal(THIS_CLASS, errorMessage);
			} finally {
				if (!allSectorsWithoutCellsEnabled) {
					try {
						Thread.sleep(retryInterval);
					} catch (final InterruptedException ignore) {
						logger.traceAbnormal(THIS_CLASS, "Wait thread killed");
					}
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "waitForSectorsWithoutCellsToBeEnabled()");

	}

	private boolean checkIfAllSectorsWihtoutCellsAreEnabled(
			final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMos) {

		logger.traceEnter(THIS_CLASS, "checkIfAllSectorsWihtoutCellsAreEnabled()");

		// The flag starts false for an empty array, so finding zero sectors counts as not ready
		// and the wait goes on.
		boolean allSectorsEnabled = sectorEquipmentFunctionMos.length > 0;

		for (int i = 0; i < sectorEquipmentFunctionMos.length; i++) {
			allSectorsEnabled = allSectorsEnabled
					&& sectorEquipmentFunctionMos[i].enabled;
			if (!allSectorsEnabled) {
				break;
			}
		}

		logger.traceReturn(THIS_CLASS, "checkIfAllSectorsWihtoutCellsAreEnabled()");
		return allSectorsEnabled;
	}

	protected void setRetryInterval(final long inputRetryInterval) {
		retryInterval = inputRetryInterval;
	}

	/**
	 * Example: with sectors A and B both enabled, and B's cells enabled and disabled, the outer
	 * loop passes A, then the inner loop clears the flag at B's second cell and breaks. A sector
	 * with no cells passes on its own state alone.
	 */
	protected boolean checkIfAllSectorsAndCellsAreEnabled(
			final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMos) {

		logger.traceEnter(THIS_CLASS, "checkIfAllSectorsAndCellsAreEnabled()");

		boolean allSectorsEnabled = sectorEquipmentFunctionMos.length > 0;

		for (int i = 0; i < sectorEquipmentFunctionMos.length; i++) {
			allSectorsEnabled = allSectorsEnabled
					&& sectorEquipmentFunctionMos[i].enabled;

			if (!allSectorsEnabled) {
				break;
			}

			// This break leaves only the cell loop; the outer loop then stops at its next step
			// because the flag stays false.
			for (int j = 0; j < sectorEquipmentFunctionMos[i].eUtranCells.length; j++) {
				allSectorsEnabled = allSectorsEnabled
						&& sectorEquipmentFunctionMos[i].eUtranCells[j].enabled;

				if (!allSectorsEnabled) {
					break;
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "checkIfAllSectorsAndCellsAreEnabled()");

		return allSectorsEnabled;
	}

	/**
	 * Builds one line per sector with its cells indented below it, for example "Sector: S1:
	 * ENABLED\n\tCell: C1: DISABLED", taking names from getLocalDistinguishedName.
	 */
	protected String getProgressMessage(
			final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMos)
			throws MoAccessException {
		
		// Initial capacity of 1500 characters; the buffer grows if the listing is longer.
		final StringBuffer progressMessage = new StringBuffer(1500);

		for (int i = 0; i < sectorEquipmentFunctionMos.length; i++) {
			progressMessage.append("Sector: ");
			progressMessage
					.append(sectorEquipmentFunctionMos[i].managedObject
							.getLocalDistinguishedName());
			progressMessage.append(": ");
			progressMessage
					.append(sectorEquipmentFunctionMos[i].enabled ? ENABLED_STR
							: DISABLED_STR);

			if (sectorEquipmentFunctionMos[i].eUtranCells.length > 0
					&& sectorEquipmentFunctionMos[i].eUtranCells != null) {

				for (int j = 0; j < sectorEquipmentFunctionMos[i].eUtranCells.length; j++) {
					progressMessage.append("\n\tCell: ");
					progressMessage
							.append(sectorEquipmentFunctionMos[i].eUtranCells[j].managedObject
									.getLocalDistinguishedName());
					progressMessage.append(": ");
					progressMessage
							.append(sectorEquipmentFunctionMos[i].eUtranCells[j].enabled ? ENABLED_STR
									: DISABLED_STR);
				}
			}

			// A newline is added only between sectors, so the message has no trailing newline.
			if (i < sectorEquipmentFunctionMos.length - 1) {
				progressMessage.append('\n');
			}
		}

		return progressMessage.toString();
	}

	protected SectorEquipmentFunctionMoHolder[] getSectorEquipmentFunctionMos()
			throws MoAccessException {
		// Looks up every SectorEquipmentFunction object in the repository; a null iterator yields
		// an empty array, which the checks treat as not ready.
		final MoIterator moIterator = rbsConfigurationContext
				.getMoRepositoryWrapper().lookupType(
						"SectorEquipmentFunction");

		final List sectorsList = new ArrayList();

		while (moIterator != null && moIterator.hasMoreElements()) {
			
			boolean operationalStatedEnabled;
			final ManagedObject managedObject = moIterator.nextMo();
			final Object operationalStateObject = managedObject.getAttribute(
					OPERATIONAL_STATE_ATTR, null);

			// A missing or non-Integer operationalState counts as disabled.
			operationalStatedEnabled = false;
			if (operationalStateObject != null
					&& operationalStateObject instanceof Integer) {
				final Integer operationalState = (Integer) operationalStateObject;

				operationalStatedEnabled = (operationalState.intValue() == ENABLED
						.intValue());
			}

			// The sector's cells are read in the same pass, so each snapshot holds sector and cell
			// states from one lookup.
			final EUtranCellMoHolder[] eUtranCellMoHolders = getEUtranCellMos(managedObject);

			sectorsList.add(new SectorEquipmentFunctionMoHolder(managedObject,
					eUtranCellMoHolders, operationalStatedEnabled));
		}

		final SectorEquipmentFunctionMoHolder[] sectorEquipmentFunctionMoHolders = new SectorEquipmentFunctionMoHolder[sectorsList
				.size()];
		sectorsList.toArray(sectorEquipmentFunctionMoHolders);

		return sectorEquipmentFunctionMoHolders;
	}

	// The cells of a sector are the objects listed in its reservedBy attribute
	private EUtranCellMoHolder[] getEUtranCellMos(
			final ManagedObject sectorEquipmentFunction)
			throws MoAccessException {

		final List cellsList = new ArrayList();

		final Object reservedByObject = sectorEquipmentFunction
				.getAttribute(RESERVED_BY_ATTR, null);

		// A reservedBy value that is null or not a ManagedObject[] gives the sector an empty cell
		// array, never null.
		if (reservedByObject != null
				&& reservedByObject instanceof ManagedObject[]) {
			final ManagedObject[] managedObjects = (ManagedObject[]) reservedByObject;

			for (int j = 0; j < managedObjects.length; j++) {

				boolean operationalStatedEnabled;
				
				final Object operationalStateObject = managedObjects[j]
						.getAttribute(OPERATIONAL_STATE_ATTR, null);

				operationalStatedEnabled = false;
				if (operationalStateObject != null
						&& operationalStateObject instanceof Integer) {
					final Integer operationalState = (Integer) operationalStateObject;

					operationalStatedEnabled = (operationalState.intValue() == ENABLED
							.intValue());
				}

				cellsList.add(new EUtranCellMoHolder(managedObjects[j],
						operationalStatedEnabled));
			}
		}

		final EUtranCellMoHolder[] eUtranCellMoHolders = new EUtranCellMoHolder[cellsList
				.size()];
		cellsList.toArray(eUtranCellMoHolders);

		return eUtranCellMoHolders;
	}

	/**
	 * Snapshot of one cell object and whether its operationalState equaled ENABLED when it was
	 * read.
	 */
	protected static class EUtranCellMoHolder {
		public final ManagedObject managedObject;

		public final boolean enabled;

		public EUtranCellMoHolder(final ManagedObject inputManagedObject,
				final boolean inputEnabled) {
			managedObject = inputManagedObject;

			enabled = inputEnabled;
		}
	}

	/**
	 * Snapshot of one sector, the cells taken from its reservedBy attribute, and its own enabled
	 * flag; the holders built in this file always get a non-null cell array.
	 */
	protected static class SectorEquipmentFunctionMoHolder {
		public final ManagedObject managedObject;

		public final EUtranCellMoHolder[] eUtranCells;

		public final boolean enabled;

		public SectorEquipmentFunctionMoHolder(
				final ManagedObject inputSectorEquipmentFunction,
				final EUtranCellMoHolder[] inputEUtranCells,
				final boolean inputEnabled) {
			managedObject = inputSectorEquipmentFunction;

			eUtranCells = inputEUtranCells;

			enabled = inputEnabled;
		}
	}
}
