/*
 * Plugs the SOAM support system into the MO framework as a Mopplet. Construction either builds an
 * OmfContext for the SOAM node type or takes one from the caller, and both init and start work
 * only through that stored context. init initializes the generic factories. start then starts and
 * synchronizes them, launches the RAT/FDN update thread outside unit tests, and registers the
 * EnergyMeasurement and BatteryBackup PM counters. The counters go to a PmCounterRegistration
 * service found through the service locator.
 */
package se.elnolia.crbs.supsys.omfapplication;

import java.io.IOException;

import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;
import se.elnolia.crbs.omf.omfapplication.OmfContext;
import se.elnolia.crbs.omf.omfapplication.OmfContextAlreadyExists;
import se.elnolia.crbs.omf.omfapplication.OmfContextCreateFailureException;
import se.elnolia.crbs.omf.omfapplication.OmfContextFactoryFactory;
import se.elnolia.crbs.omf.omfapplication.OmfContextId;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;

/**
 * OMF Application MOPPLET
 */
public class OmfApplication implements Mopplet {

	private static AbstractLogger logger = LoggingService.getLogger();

	private final OmfContext theOmfContext;
	/**
	 * Stays null until start launches the update thread, and stays null for good when the
	 * UNIT_TEST property is "TRUE".
	 */
	private Thread theUpdateRATandFDNthread = null;

	/**
	 * Constructor for this class. Creates the MaoContext for the SOAM NodeType and specifies the MO Meta Data file
	 * paths, as well as in which package the MAOs will be held.
	 */
	public OmfApplication() {

		logger.traceEnter(this.getClass(), "OmfApplication");

		// A local is used because the final field must be assigned exactly once. It is assigned
		// after the try block, whether creation succeeded or failed.
		OmfContext tmpOmfContext = null;

		try {

			logger.traceDebug(this.getClass(), "Creating OMF Context.");

			final MoMetaDataNamesSoam theMoMetaDataNames = new MoMetaDataNamesSoam();

			// The context is keyed "SOAM", reads PM counter values through a new
			// PmAttributeHandler, and uses the SOAM metadata names created above.
			tmpOmfContext = OmfContextFactoryFactory.getOmfContextFactoryInstance("").createOmfContext(
					new OmfContextId("SOAM"), new PmAttributeHandler(), theMoMetaDataNames);

		} catch (final IOException ex) {

			// On any of the three caught exceptions the error is only logged, and theOmfContext is
			// left null.
			logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + ex.getMessage());

		} catch (final OmfContextAlreadyExists ex) {

			logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + ex.getMessage());

		} catch (final OmfContextCreateFailureException ex) {

			logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + ex.getMessage());

		}

		theOmfContext = tmpOmfContext;

		logger.traceReturn(this.getClass(), "OmfApplication");
	}

	/**
	 * Takes a ready-made context instead of creating one. The argument is stored as given, with no
	 * null check.
	 */
	public OmfApplication(final OmfContext aConOmfContext) {

		logger.traceEnter(this.getClass(), "OmfApplication");

		theOmfContext = aConOmfContext;

		logger.traceReturn(this.getClass(), "OmfApplication");
	}

	/*
	 * (non-Javadoc)
	 * @see se.elnolia.cello.moframework.Mopplet#init()
	 */
	@Override
	public void init() {

		logger.traceEnter(this.getClass(), "init");
		logger.info(this.getClass(), "LM Loaded - soamLm");
		logger.info(this.getClass(), "Starting soamLm");

		theOmfContext.getGenericFactoryInitializer().initializeFactories();

		logger.traceReturn(this.getClass(), "init");
	}

	/*
	 * (non-Javadoc)
	 * @see se.elnolia.cello.moframework.Mopplet#start()
	 */
	@Override
	public void start() {

		logger.traceEnter(this.getClass(), "start");

		// Factories are started first and then synchronized, in that order, before any thread or
		// counter work.
		theOmfContext.getGenericFactoryInitializer().startFactories();

		theOmfContext.getGenericFactoryInitializer().synch();

		logger.info(this.getClass(), "LM Started - soamLm");

		// do not start if in TEST
		if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {

			// The thread starts unless the UNIT_TEST property equals "TRUE" in any letter case. An
			// unset property makes equalsIgnoreCase(null) return false, so the thread starts.
			theUpdateRATandFDNthread = EquipmentSupportFunctionMaoImpl
					.startUpdateRATandFDNthread(theOmfContext.getMoRepositoryWrapper());
		}
		// Register PM counters that could be queried.
		final PmCounterRegistration pmReg = (PmCounterRegistration) ServiceLocatorFacade.getRepository().getService(
				PmCounterRegistration.class);

		// Without a registration service, start logs an error and returns early. No counters are
		// registered and the traceReturn below is skipped.
		if (pmReg == null) {
			logger.traceError(this.getClass(), "Could not locate PmCounterRegistration interface.");
			return;
		} else {

			// Power Consumption
			final PmCounter pmMaxPowerConsumption = new PmCounter("pmMaxPowerConsumption", 1);
			final PmCounter pmMinPowerConsumption = new PmCounter("pmMinPowerConsumption", 1);
			final PmCounter pmPowerConsumption = new PmCounter("pmPowerConsumption", 150);
			final PmCounter pmEnergyConsumption = new PmCounter("pmEnergyConsumption", 1);
			// The counter is registered under the string name pmAccumulatedEnergyConsumption, not
			// under the local variable's name.
			final PmCounter pmTotalEnergyConsumption = new PmCounter("pmAccumulatedEnergyConsumption", 1);

			final PmCounter[] pmEnergyMeasurementCounters = { pmMaxPowerConsumption, pmMinPowerConsumption,
					pmPowerConsumption, pmEnergyConsumption, pmTotalEnergyConsumption };

			// Battery backup
			final PmCounter pmBatteryTemperatureDistr = new PmCounter("pmBatteryTemperatureDistr", 17);
			final PmCounter pmBatteryDischargeTimeDistr = new PmCounter("pmBatteryDischargeTimeDistr", 8);
			final PmCounter pmBatteryMainLoadUnderVoltDiscTimeDistr = new PmCounter(
					"pmBatteryMainLoadUnderVoltDiscTimeDistr", 8);
			final PmCounter pmBatteryDepthOfDischargeDistr = new PmCounter("pmBatteryDepthOfDischargeDistr", 7);

			final PmCounter[] pmBatteryBackupCounters = { pmBatteryTemperatureDistr, pmBatteryDischargeTimeDistr,
					pmBatteryMainLoadUnderVoltDiscTimeDistr, pmBatteryDepthOfDischargeDistr };

			// Both MO classes and their nine counters, five for energy and four for battery, go to
			// the service in one registerCounters call.
			final PmMoClassCounterType pmCounters[] = new PmMoClassCounterType[] {
					new PmMoClassCounterType("EnergyMeasurement", pmEnergyMeasurementCounters),

					new PmMoClassCounterType("BatteryBackup", pmBatteryBackupCounters) };

			final boolean fValidResponse = pmReg.registerCounters(pmCounters);

			// The result is only logged; start completes the same way whether registration
			// succeeded or not.
			if (fValidResponse) {
				logger.info(this.getClass(), "Successfully registered PM counters.");
			} else {
				logger.traceError(this.getClass(), "Unable to register PM counters.");
			}
		}

		logger.traceReturn(this.getClass(), "start");
	}

	public OmfContext getOmfContextOnlyForTest() {
		return theOmfContext;
	}

	/**
	 * Returns null if start has not run, if it returned before launching the thread, or if it ran
	 * under UNIT_TEST.
	 */
	public Thread getTheUpdateRATandFDNthreadOnlyForTest() {
		return theUpdateRATandFDNthread;
	}

}
