/*
 * Returns one cached NotificationHandlerImpl per service name and FRO type, creating it on the
 * first request. A static test mode returns a single shared test handler instead.
 */
package se.elnolia.crbs.omf.mao.indications;

import java.util.HashMap;
import java.util.Map;

public class NotificationHandlerFactoryImpl implements NotificationHandlerFactory {

	private static boolean testMode = false;
	private static NotificationHandler testHandler = null;
	private final Map activeHandler = new HashMap();

	/**
	 * Returns NotificationHandler for given service and FroType
	 */
	public NotificationHandler getNotificationHandler(final String serviceName, final int froType) {

		NotificationHandler result = null;
		// In test mode testHandler is returned as is, even if it is null, and nothing is cached.
		if (testMode) {
			result = testHandler;
		} else {
			// The key is the service name followed directly by the number, e.g. "svc" and 12 give
			// "svc12".
			final String key = (new StringBuffer()).append(serviceName).append(froType).toString();
			result = (NotificationHandler) activeHandler.get(key);
			if (result == null) {
				result = new NotificationHandlerImpl(serviceName, froType);
				this.activeHandler.put(key, result);
			}
		}
		return result;
	}
}
