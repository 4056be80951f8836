package se.elnolia.cello.faultmanagement;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: Event: an FM event; creating one sends it to fault management, which keeps the events sent.
 */
public class Event {

    private static final List SENT = new ArrayList();

    private final String managedObjectClass;

    private final String managedObjectInstance;

    private final String eventType;

    private final String eventTime;

    private final String specificEvent;

    private final String additionalText;

    private final AdditionalInfo[] additionalInfo;

    public Event(final String managedObjectClass, final String managedObjectInstance, final String eventType,
            final String eventTime, final String specificEvent, final String additionalText,
            final AdditionalInfo[] additionalInfo) {
        this.managedObjectClass = managedObjectClass;
        this.managedObjectInstance = managedObjectInstance;
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.specificEvent = specificEvent;
        this.additionalText = additionalText;
        this.additionalInfo = additionalInfo;
        synchronized (SENT) {
            SENT.add(this);
        }
    }

    /** The events sent so far. */
    public static List getSentEvents() {
        synchronized (SENT) {
            return new ArrayList(SENT);
        }
    }

    public String toString() {
        return managedObjectClass + " " + managedObjectInstance + " " + specificEvent + " (" + eventType + ", "
                + eventTime + ") " + additionalText;
    }
}
