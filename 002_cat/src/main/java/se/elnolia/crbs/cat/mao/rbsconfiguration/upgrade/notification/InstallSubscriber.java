/*
 * Tracks the progress of one UpgradePackage managed object on the node by listening for value
 * changes of its progressHeader and state attributes. subscribe registers this object with the
 * shared AVC registrator for both attributes. After that, reportAvc is called back for changes on
 * any UpgradePackage and keeps only those for its own ldn. It logs each change to the
 * configuration report, turns a failed progress header into a fault reason on the RBS
 * configuration helper, and stores the latest header or state for getUpgradeNotification and
 * getAdditionalInformation. When the subscription reports a problem, both attributes are read
 * directly and sent through the same reportAvc path, and unsubscribe removes both registrations
 * for this object.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification;

import java.io.IOException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper class to subscribe to upgrade Missed Notifications
 */
public class InstallSubscriber implements AvcSubscriber {
	private static final Class THIS_CLASS = InstallSubscriber.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Latest UpHeader or UpState passed to notificationReceived; it is null until the first
	 * notification for this ldn arrives.
	 */
	protected Object notification = null;
	protected String additionalInformation = null;
	protected final RbsConfigurationContext rbsConfigurationContext;
	protected final MoRepositoryWrapper moRepositoryWrapper;
	protected final String ldn;
	/**
	 * Raw integers from the last progressHeader and state notifications, stored before mapping so
	 * that unknown values are remembered too; reportSubscriptionProblem compares fresh reads
	 * against them. Both start at 0, so a value of 0 read before any notification counts as
	 * unchanged.
	 */
	protected int currentHeaderValue;
	protected int currentStateValue;

	/**
	 * install callback for avc registrator
	 */
	public InstallSubscriber(final String ldn, final RbsConfigurationContext rbsConfigurationContext) throws IOException {
		this.rbsConfigurationContext = rbsConfigurationContext;
		// The repository wrapper is taken once here and is later used to look up the
		// UpgradePackage object by ldn.
		this.moRepositoryWrapper = rbsConfigurationContext.getMoRepositoryWrapper();
		this.ldn = ldn;
	}

	/**
	 * Subscribes to UpgradePackage upgrade notifications from the node
	 */
	public void subscribe() {
		logger.traceEnter(THIS_CLASS, "subscribe()");
		// Registration is per MO class and attribute, not per instance, so notifications for every
		// UpgradePackage arrive here and reportAvc filters them by ldn.
		AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator().registerForUpdate(this, "UpgradePackage",
				"progressHeader");
		AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator().registerForUpdate(this, "UpgradePackage", "state");
		logger.traceReturn(THIS_CLASS, "subscribe()");
	}

	/**
	 * Unsubscribes to UpgradePackage upgrade notifications from the node
	 */
	public void unsubscribe() {
		logger.traceEnter(THIS_CLASS, "unsubscribe()");
		AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator().unregisterForUpdate(this, "UpgradePackage",
				"progressHeader");
		AvcRegistratorFactoryImpl.getInstance().getAvcRegistrator().unregisterForUpdate(this, "UpgradePackage", "state");
		logger.traceReturn(THIS_CLASS, "unsubscribe()");
	}

	/**
	 * Callback receiving upgrade notifications from the node when attribute values are changed
	 * 
	 * @param managedObjectLdn
	 *            managed object ldn
	 * @param attributeName
	 *            name of the attribute which has been modified
	 * @param attributeValue
	 *            new value for the attribute
	 */
	@Override
	public void reportAvc(final String managedObjectLdn, final String attributeName, final Object attributeValue,
			final Coordinator coordinator) throws MoAccessException {
		try {
			logger.traceEnter(THIS_CLASS, "reportAvc()");
			// Notifications for other UpgradePackage objects are dropped here, and the finally
			// block still traces the return.
			if (!this.ldn.equals(managedObjectLdn)) {
				return;
			}
			int headerValue = -1;
			UpHeader header = UpHeader.UNSPECIFED_HEADER;
			int stateValue = -1;
			UpState state = UpState.UNSPECIFED_STATE;
			String additionalInfo = "";
			if (attributeName.equals("progressHeader")) {
				// The attribute value must be an Integer; it is stored before mapping so that
				// reportSubscriptionProblem can compare raw values.
				headerValue = ((Integer) attributeValue).intValue();
				currentHeaderValue = headerValue;
				header = UpHeader.toUpHeader(headerValue);
				// toUpHeader returns null for values without a constant, such as 35 or anything
				// above 74, so they are replaced by the -1 placeholder before toString and
				// isFailed are called on them.
				if (header == null) {
					header = UpHeader.UNSPECIFED_HEADER;
				}
				ConfigurationReportLoggerFactory.getLogger().logAttribute("UpgradePackage", "progressHeader",
						header.toString());
				if (header.isFailed()) {
					// For failure headers (12, 14, 22, 30 or 36), the reason text comes from the
					// first entry of the MO's action result; if the MO or its result is missing,
					// the fault reason is set with an empty additional info string.
					final UpgradePackageMo upMo = (UpgradePackageMo) moRepositoryWrapper.lookup(this.ldn);
					if (upMo != null) {
						Struct[] actionResult = upMo.getActionResult(coordinator);
						if (actionResult != null) {
							additionalInfo = getAdditionalInfo(actionResult);
						}
					}
					((RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class))
							.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UPGRADE_FAULT, "Upgrade Failure",
									additionalInfo);
					logger.traceAbnormal(THIS_CLASS, "Upgrade failed: " + additionalInfo);
				}
				// Failed headers reach notificationReceived with the collected reason text, and
				// all other headers pass an empty string.
				notificationReceived(header, additionalInfo);
			} else if (attributeName.equals("state")) {
				stateValue = ((Integer) attributeValue).intValue();
				currentStateValue = stateValue;
				state = UpState.toUpState(stateValue);
				ConfigurationReportLoggerFactory.getLogger().logAttribute("UpgradePackage", "state",
						state.toString());
				// State changes always carry an empty additional info string.
				notificationReceived(state, additionalInfo);
			}
		} finally {
			logger.traceReturn(THIS_CLASS, "reportAvc()");
		}
	}

	/**
	 * Reads the attributes directly when the subscription has a problem and reports the changed ones
	 */
	@Override
	public void reportSubscriptionProblem(Coordinator coordinator) throws MoAccessException {
		// Reads both attributes straight from the MO and replays only those that differ from the
		// last values seen. A change missed while the subscription was broken is then handled once
		// through reportAvc, including the fault handling.
		ManagedObject mo = moRepositoryWrapper.lookup(this.ldn);

		Integer headerValue = (Integer) mo.getAttribute("progressHeader", coordinator);
		if (headerValue != null && headerValue.intValue() != currentHeaderValue) {
			reportAvc(this.ldn, "progressHeader", headerValue, coordinator);
		}

		Integer stateValue = (Integer) mo.getAttribute("state", coordinator);
		if (stateValue != null && stateValue.intValue() != currentStateValue) {
			reportAvc(this.ldn, "state", stateValue, coordinator);
		}
	}

	/**
	 * Builds the reason text from the first action result entry only. When its info code indexes
	 * INFORMATION_VALUES, that entry prefixes the additionalInfo text, so code 1 with text "x"
	 * gives INFORMATION_VALUES[1] + ": x". A negative or out-of-range code gives just the text,
	 * and a null or empty array yields "".
	 */
	protected String getAdditionalInfo(final Struct[] actionResults) {
		String additionalInfo = "";
		String info = "";
		try {
			if (actionResults != null && actionResults.length > 0) {
				final Struct actionResultData = actionResults[0];
				info = (String) actionResultData.getValue("additionalInfo");
				int infoValue = ((Integer) actionResultData.getValue("info")).intValue();
				if (infoValue >= 0 && infoValue < RbsConfigurationDefinitions.INFORMATION_VALUES.length) {
					additionalInfo = RbsConfigurationDefinitions.INFORMATION_VALUES[infoValue] + ": " + info;
				} else {
					additionalInfo = info;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing or non-Integer info field, is only logged, and the
			// result stays "" because additionalInfo is assigned after both fields have been read.
			logger.traceAbnormal(THIS_CLASS,
					"Caught an exception when trying to get additional information. Reason: " + e.getMessage());
		}
		return additionalInfo;
	}

	/**
	 * @return the latest receieved notification
	 */
	public Object getUpgradeNotification() {
		return notification;
	}

	/**
	 * @return the distilled & refined message for consumption.
	 */
	public String getAdditionalInformation() {
		return additionalInformation;
	}

	/**
	 * Called when Missed notification received.
	 * 
	 * @param upgradeNotification
	 *            latest notification received from the node
	 * @param additionalInfo
	 *            distilled & refined message for consumption
	 */
	protected void notificationReceived(final Object upgradeNotification, final String additionalInfo) {
		// Subclasses can override this hook to react to each notification; this version only keeps
		// the latest values for the two getters.
		this.notification = upgradeNotification;
		this.additionalInformation = additionalInfo;
	}

}
