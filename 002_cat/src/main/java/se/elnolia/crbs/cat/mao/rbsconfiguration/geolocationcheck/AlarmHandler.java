/*
 * Declares the alarm contract for the geolocation check. Alarm definitions are first read from a
 * MO context; two alarms, position mismatch and position unavailable, can then each be raised,
 * updated, ceased and queried.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public interface AlarmHandler {
    
    public void readAlarmParameters(final GenericMaoContext aGenericMaoContext);
    public void raiseAlarmPositionMismatch(final AdditionalInfo[] additionalInfo);
    public void raiseAlarmPositionUnavailable(final AdditionalInfo[] additionalInfo);
    public void ceaseAlarmPositionUnavailable();
    public void ceaseAlarmPositionMismatch();
    public boolean isUnavailableAlarmRaised();
    public boolean isMismatchAlarmRaised();
}
