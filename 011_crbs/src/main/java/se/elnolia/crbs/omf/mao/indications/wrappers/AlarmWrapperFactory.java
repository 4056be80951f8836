/*
 * Declares one creation step that turns the full set of alarm fields into an AlarmWrapper, and
 * lets the checked AlarmDuplicatedException pass back to the caller.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.AlarmDuplicatedException;

public interface AlarmWrapperFactory {
    AlarmWrapper create(String managedObjectClass, String refObject, String eventType, String eventTime, String probableCause,
            String severity, String specificProblem, String additionalText, AdditionalInfo[] additionalInfo, int[] goldenInfo,
            boolean oneShot) throws AlarmDuplicatedException;
}
