/*
 * Declares lookup of a NotificationHandler by service name and FRO type.
 */
package se.elnolia.crbs.omf.mao.indications;

/**
 * Factory for {@link NotificationHandler}
 * 
 */
public interface NotificationHandlerFactory {

	NotificationHandler getNotificationHandler(final String serviceName, final int froType);

}
