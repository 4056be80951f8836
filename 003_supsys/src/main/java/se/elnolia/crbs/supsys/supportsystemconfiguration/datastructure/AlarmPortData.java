package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * The alarm port data class. Used by both {@link HwUnitData} and
 * {@link ExternalAlarmsData}.
 */
public class AlarmPortData {
    /**
     * alarm port ID.
     */
    public final transient String alarmPortId;
    /**
     * alarm slogan.
     */
    public final transient String alarmSlogan;
    /**
     * normally open alarm.
     */
    public final transient boolean normallyOpen;
    /**
     * perceived Severity.
     */
    public final transient int perceivedSeverity;
    /**
     * probable Cause.
     */
    public final transient int probableCause;

    /**
     * Creates a new AlarmPortData.
     * @param portId
     *            The id of the port
     * @param slogan
     *            The slogan of this alarm
     * @param open
     *            The alarms open state
     * @param perceivedServ
     *            How the alarm is perceived
     * @param probabClause
     *            The proabable cause of the alarm
     * @throws IOException .
     */
    public AlarmPortData(final String portId, final String slogan, final boolean open,
            final String perceivedServ, final int probabClause) throws IOException {
        this.alarmPortId = portId;
        this.alarmSlogan = slogan;
        this.normallyOpen = open;
        // The severity string is decoded here, so an unrecognized value makes construction fail
        // with IOException and no AlarmPortData is ever created.
        this.perceivedSeverity = decodePSToInt(perceivedServ);
        this.probableCause = probabClause;
    }

    // Decode the perceivedServ string into an int
    public final int decodePSToInt(final String perceivedServ) throws IOException {
        int retInt;
        // Matching ignores case, so "critical" and "Critical" both map to 2. A null argument
        // throws NullPointerException, not IOException, because the call is made on the argument
        // itself.
        if (perceivedServ.equalsIgnoreCase("CRITICAL")) {
            retInt = 2;
        } else if (perceivedServ.equalsIgnoreCase("MAJOR")) {
            retInt = 3;
        } else if (perceivedServ.equalsIgnoreCase("MINOR")) {
            retInt = 4;
        } else if (perceivedServ.equalsIgnoreCase("WARNING")) {
            retInt = 5;
        } else {
            // The codes run from 2 to 5, and any other string is rejected as a configuration
            // error. Callers that read the file get an IOException here, not a default severity.
            throw new IOException("Invalid NPC Configuration file: "
                    + "The alarmPort's perceivedServerity not recognized. " + "(Input was "
                    + perceivedServ + ")");
        }
        return retInt;
    }

    public String toString() {
        // This uses the platform line separator, so the output differs between Windows and Unix
        // hosts.
        final String newLine = System.getProperty("line.separator");
        String str = "AlarmPortData: " + newLine;
        str += "alarmPortId = " + alarmPortId + newLine;
        str += "alarmSlogan = " + alarmSlogan + newLine;
        str += "normallyOpen = " + normallyOpen + newLine;
        str += "perceivedSeverity = " + perceivedSeverity + newLine;
        str += "probableCause = " + probableCause + newLine;
        str += "~AlarmPortData" + newLine;

        return str;
    }

}
