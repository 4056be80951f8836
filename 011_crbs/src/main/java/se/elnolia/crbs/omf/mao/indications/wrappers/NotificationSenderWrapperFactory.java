/*
 * Holds one shared sender for the whole process, a NotificationSenderWrapperImpl by default.
 * setNotificationSender replaces it for every later getNotificationSender call, and nothing
 * restores the default.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

public class NotificationSenderWrapperFactory {
    private static NotificationSenderWrapper aSender = new NotificationSenderWrapperImpl();

    private NotificationSenderWrapperFactory() {

    }

    public static void setNotificationSender(final NotificationSenderWrapper newSender) {
        aSender = newSender;
    }

    public static NotificationSenderWrapper getNotificationSender() {
        return aSender;
    }

}
