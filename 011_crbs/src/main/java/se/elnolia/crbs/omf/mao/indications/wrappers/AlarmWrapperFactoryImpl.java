/*
 * Builds a fault-management Alarm from the given fields through the static Alarm.create and wraps
 * it in an AlarmWrapperImpl, so callers only ever hold the wrapper type.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.Alarm;
import se.elnolia.cello.faultmanagement.AlarmDuplicatedException;

public class AlarmWrapperFactoryImpl implements AlarmWrapperFactory {
    public AlarmWrapper create(final String managedObjectClass, final String refObject, final String eventType, final String eventTime,
            final String probableCause, final String severity, final String specificProblem, final String additionalText,
            final AdditionalInfo[] additionalInfo, final int goldenInfo[], final boolean oneShot) throws AlarmDuplicatedException {
        // If Alarm.create throws AlarmDuplicatedException, it propagates before any wrapper is
        // built, so the call returns nothing.
        Alarm alarm = Alarm.create(managedObjectClass, refObject, eventType, eventTime, probableCause, severity, specificProblem, additionalText,
                additionalInfo, goldenInfo, oneShot);
        return new AlarmWrapperImpl(alarm);
    }
}
