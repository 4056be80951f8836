/*
 * Pings a given IP address through the IpOam MO's ping action as one transaction package,
 * repeating after a pause until the reply contains "alive". When the attempts run out, it records
 * a fault reason on the RBS configuration helper and throws. Both exception handlers wrap a
 * failure in execution or in the transaction in an RbsConfigurationFailedException with the same
 * slogan.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.ipoam.mom.IpOam;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Transaction package for pinging another node from the RBS.
 * 
 */
public class IpOamPinger implements TransactionPackage {

	/**
	 * The IP address to ping.
	 */
	private final String ipAddress;

	/**
	 * The IP OAM configuration service.
	 */
	private final IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl
			.getInstance();

	/**
	 * The failure summary.
	 */
	private final String errorSlogan = "Could not ping.";

	/**
	 * This class for logging purposes.
	 */
	private static final Class THIS_CLASS = IpOamPinger.class;

	/**
	 * The logger for this class.
	 */
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Constructor with the minimally needed data.
	 * 
	 * @param ipAddressToPing
	 *            The IP address to ping.
	 */
	public IpOamPinger(final String ipAddressToPing) {
		this.ipAddress = ipAddressToPing;
	}

	@Override
	public void execute(final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");

		String errMessage = "";

		RbsConfigurationHelper helper = this.ipOamConfigurationService
				.getRbsConfigurationHelper();
		IpOam ipOamMo = (IpOam) this.ipOamConfigurationService
				.getMo("ManagedElement=1,IpOam=1");
		int numberOfPingTries = 5;
		int timeBeforeRetryPing = 2;
		int failedCount = 0;
		// Success is judged only by the substring "alive" anywhere in the ping reply. The check
		// below stops at a limit of 5 and runs before the counter is raised, so at most six pings
		// and five pauses occur. With 2 s pauses, the sixth failure throws after about 10 s of
		// waiting.
		while (ipOamMo.actionPing(ipAddress, coordinator).indexOf("alive") == -1) {

			if(failedCount >= numberOfPingTries) {
				errMessage = "Ping to IP address " + ipAddress + " failed.";
				// The fault reason is stored on the helper before the exception is thrown, with
				// the same slogan and message as the exception.
				helper.setFaultReason(
						RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, errorSlogan,
						errMessage);
				throw new RbsConfigurationFailedException(errorSlogan,
						errMessage);
			};

			failedCount++;
			logger.traceDebug(THIS_CLASS,
					"Failed to ping IP adress " + ipAddress + ". Trying again in "
							+ timeBeforeRetryPing + " seconds.");

			try {
				// Converts the retry interval from seconds to milliseconds. If the system property
				// UNIT_TEST equals TRUE in any case, the factor becomes 1, so each pause lasts 2
				// ms.
				int multiplicator = 1000;
				final String unitTest = System.getProperty("UNIT_TEST");
				if(unitTest != null && unitTest.equalsIgnoreCase("TRUE")) {
					multiplicator = 1;
				}
				Thread.sleep(timeBeforeRetryPing * multiplicator);
			} catch (InterruptedException e) {
				// An interrupted pause is only logged, and the loop pings again at once.
				logger.traceAbnormal(THIS_CLASS, "Sleep action interrupted while pinging OSS.");
			}

		}

		logger.traceReturn(THIS_CLASS, "execute()");

	}

	@Override
	public void handleExecutionException(final Exception exception)
			throws RbsConfigurationFailedException {
		// The original exception is kept as the cause.
		throw new RbsConfigurationFailedException(
				errorSlogan, "Unable to execute ping action on the IpOam MO",
				exception);
	}

	@Override
	public void handleTransactionException(final Exception exception)
			throws RbsConfigurationFailedException {

		throw new RbsConfigurationFailedException(
				this.errorSlogan, "Transaction exception while trying to ping "
						+ ipAddress, exception);
	}

}
