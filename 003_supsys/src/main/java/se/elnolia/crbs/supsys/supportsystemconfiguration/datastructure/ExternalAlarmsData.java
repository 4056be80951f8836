package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * External Alarm data class.
 * 
 */
public class ExternalAlarmsData {
    /**
     * Unit id.
     */
    public final transient String unitId;
    /**
     * Alarm port data.
     */
    public final transient AlarmPortData[] alarmPortData;

    /**
     * Creates a new ExternalAlarmsData.
     * @param unitIdIn
     *            The id of the Unit with external alarms
     * @param dataIn
     *            Data of each alarm
     */
    public ExternalAlarmsData(final String unitIdIn, final AlarmPortData[] dataIn) {
        this.unitId = unitIdIn;
        // The array is stored by reference, so later changes to the caller's array show up here.
        this.alarmPortData = dataIn;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        // The header reads "PlugInUnitData" even though the footer reads "~ExternalAlarmsData".
        String str = "PlugInUnitData: " + newLine;
        str += "unitId = " + unitId + newLine;
        str += "ExternalAlarmsData[]: " + newLine;
        // A null array or a null element throws NullPointerException here.
        for (int i = 0; i < alarmPortData.length; i++) {
            str += alarmPortData[i].toString() + newLine;
        }
        str += "~ExternalAlarmsData" + newLine;

        return str;
    }

}
