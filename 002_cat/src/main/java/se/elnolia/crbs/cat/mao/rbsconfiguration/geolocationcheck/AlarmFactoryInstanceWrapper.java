/*
 * Narrows alarm creation to one method that takes every alarm attribute and returns an updatable
 * alarm wrapper, so the real alarm factory can be swapped for another implementation. A duplicate
 * alarm is reported by throwing AlarmDuplicatedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.AlarmDuplicatedException;

interface AlarmFactoryInstanceWrapper {

    public UpdatableAlarmWrapper  createAlarm(final String moType, final String moFullDistinguishedName, final String eventType, final String probableCause,
            final String probableCauseText, final String perceivedSeverity, final String specificProblem, final String excessiveParameters,
            final AdditionalInfo[] additionalInfoList, final int[] previousArrayId, final boolean useCaseSensitiveCauseText) throws AlarmDuplicatedException ;

}
