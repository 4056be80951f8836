package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * The hwUnitData data class.
 * 
 */
public class HwUnitData {
    /**
     * unit type.
     */
    public final transient String unitType;
    /**
     * alarm Ports.
     */
    public final transient AlarmPortData[] alarmPorts;
    /**
     * ec Port Connections.
     */
    public final transient EcPortConnectionData[] ecPortConnections;
    /**
     * position reference.
     */
    public final transient String positionRef;

    /**
     * Creates a new HwUnitData.
     * @param unitTypeIn
     *            The type of the unit
     * @param alarmPortsIn
     *            All external alarms
     * @param ecPortConnectionsIn
     *            All EC connection ports for cascading
     */
    public HwUnitData(final String unitTypeIn, final AlarmPortData[] alarmPortsIn,
            final EcPortConnectionData[] ecPortConnectionsIn) {
        this.unitType = unitTypeIn;
        this.alarmPorts = alarmPortsIn;
        this.ecPortConnections = ecPortConnectionsIn;
        // The three-argument form always leaves positionRef null.
        this.positionRef = null;
    }

    /**
     * Creates a new HwUnitData.
     * @param unitTypeIn
     *            The type of the unit
     * @param alarmPortsIn
     *            All external alarms (may be null)
     * @param ecPortConnectionsIn
     *            All EC connection ports for cascading
     * @param positionRefIn
     *            Reference for the position
     */
    public HwUnitData(final String unitTypeIn, final AlarmPortData[] alarmPortsIn,
            final EcPortConnectionData[] ecPortConnectionsIn,
            final String positionRefIn) {
        this.unitType = unitTypeIn;
        // alarmPorts may be null, and toString handles that case by printing "null".
        this.alarmPorts = alarmPortsIn;
        this.ecPortConnections = ecPortConnectionsIn;
        this.positionRef = positionRefIn;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "HwUnitData: " + newLine;
        str += "unitType = " + unitType + newLine;
        str += "AlarmPortData[]: " + newLine;
        if (alarmPorts == null) {
            // No line separator follows "null", so the next header is printed on the same line.
            str += "null";
        } else {
            for (int i = 0; i < alarmPorts.length; i++) {
                str += alarmPorts[i].toString() + newLine;
            }
        }
        str += "EcPortConnectionData[]: " + newLine;
        // Unlike alarmPorts, ecPortConnections is not null-checked. A null array throws
        // NullPointerException here, so callers must pass an array, which may be empty.
        for (int i = 0; i < ecPortConnections.length; i++) {
            str += ecPortConnections[i].toString() + newLine;
        }
        str += "positionRef = " + positionRef + newLine;
        str += "~HwUnitData" + newLine;

        return str;
    }

}
