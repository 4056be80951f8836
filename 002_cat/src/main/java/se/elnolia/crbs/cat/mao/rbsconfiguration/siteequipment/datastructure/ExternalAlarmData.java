package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Class to hold data read from a SiteEquipment XML file for ExternalAlarm objects 
 **/
public class ExternalAlarmData {
    /**
     * The caller's array is kept without copying.
     */
    public final transient AlarmPortData[] alarmPorts;
    public final transient String unitId;

    /** Set value of ExternalAlarm reference members
     **/
    public ExternalAlarmData(AlarmPortData[] alarmPortsIn, String unitIdIn) {
        alarmPorts = alarmPortsIn;
        unitId = unitIdIn;
    }
}
