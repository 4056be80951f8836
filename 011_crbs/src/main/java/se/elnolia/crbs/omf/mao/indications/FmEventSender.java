package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.Event;

/**
 * 
 * This class is responsible for sending the events created by the generic MAO
 * to the Fault Management Base. To ease unit testing this class can be
 * switched to a test mode. In test mode the event sending from this class is
 * disabled.
 * 
 */
public final class FmEventSender {

/** indicates whether FM Event sending is disabled (for unit test purposes) */
private static boolean testMode = false;

/**
 * Creates a FM event and sends this event to the Fault Management base.
 * 
 * @param managedObjectClass
 *                the managed object class associated with this fault
 * @param managedObjectInstance
 *                the managed object instance associated with this fault
 * @param eventType
 *                the type of event such as COMMUNICATION_ALARM
 * @param eventTime
 *                the time stamp of the alarm
 * @param specificEvent
 *                the specific event such as LOSS_OF_SIGNAL
 * @param additionalText
 *                the additional text relating to this specific event
 * @param additionalInfo
 *                the name/value pairs of the additional information of the
 *                framework relating to this specific event
 */
public static void create(final String managedObjectClass,
        final String managedObjectInstance,
        final String eventType,
        final String eventTime,
        final String specificEvent,
        final String additionalText,
        final AdditionalInfo[] additionalInfo) {
    
    // Test mode only suppresses sending; the arguments are not checked and nothing is logged, so
    // callers cannot tell a skipped event from a sent one.
    if (testMode == false) {
        // Constructing the Event is the send itself; the instance is not kept, so building an
        // Event anywhere else also reports to Fault Management.
        new Event(managedObjectClass,
                managedObjectInstance,
                eventType,
                eventTime,
                specificEvent,
                additionalText,
                additionalInfo);
    }
    
}

/**
 * Sets the FmEventSender in this class to 'test mode'. In test mode the
 * event sending is disabled (for unit test purposes)
 */
public static void setTestMode() {
    // There is no way back to normal mode: once set, every later create() in this class loader is
    // silently dropped, so test code sharing the JVM with live code disables events everywhere.
    testMode = true;
}

/**
 * Hidden constructor: This class is not intended to be instantiated
 */
private FmEventSender() {
    // Not instantiatable
}

}
