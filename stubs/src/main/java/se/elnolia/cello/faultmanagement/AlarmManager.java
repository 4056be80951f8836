package se.elnolia.cello.faultmanagement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;

/*
 * Stand-in of the node platform: AlarmManager: the node's alarm list, which keeps the raised alarms until they cease.
 */
public final class AlarmManager {

    private static final AlarmManager REPORTER = new AlarmManager();

    private final List alarms = new ArrayList();

    private AlarmManager() {
    }

    public static AlarmManager getReporter() {
        return REPORTER;
    }

    /** The alarms raised and not yet ceased, in the order raised. */
    public synchronized List getActiveAlarms() {
        return new ArrayList(alarms);
    }

    /** Ceases the MO's alarms that carry the fault id. */
    public synchronized void ceaseAlarm(final int faultId, final ManagedObject managedObject) {
        for (final Iterator it = alarms.iterator(); it.hasNext();) {
            final Alarm alarm = (Alarm) it.next();
            if (alarm.hasFaultId(faultId) && alarm.getRefObject().equals(managedObject.getFullDistinguishedName())) {
                it.remove();
            }
        }
    }

    synchronized void raise(final Alarm alarm) throws AlarmDuplicatedException {
        for (final Iterator it = alarms.iterator(); it.hasNext();) {
            if (alarm.isSame((Alarm) it.next())) {
                throw new AlarmDuplicatedException("Alarm already raised: " + alarm);
            }
        }
        alarms.add(alarm);
    }

    synchronized void cease(final Alarm alarm) {
        alarms.remove(alarm);
    }
}
