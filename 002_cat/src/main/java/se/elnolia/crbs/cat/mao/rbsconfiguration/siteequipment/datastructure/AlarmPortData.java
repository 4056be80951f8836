package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.io.IOException;

/**
 * Class to hold data read from a SiteEquipment XML file for AlarmPort objects 
 */
public class AlarmPortData {
    /**ID of the object */
    public final transient int alarmPortId;
    public final transient String alarmSlogan;
    public final transient boolean normallyOpen;
    /**
     * Holds the decoded code 2 to 5, never the original string.
     */
    public final transient int perceivedServerity;
    public final transient int probableCause;

    /** Initialises members, decoding the perceived severity from its String form
     * @throws IOException if the perceived severity is not recognized
     */
    public AlarmPortData(int alarmPortIdIn, String alarmSloganIn,
            boolean normallyOpenIn, String perceivedServerityStringIn,
            int probableCauseIn) throws IOException {
        alarmPortId = alarmPortIdIn;
        alarmSlogan = alarmSloganIn;
        normallyOpen = normallyOpenIn;
        // Decoding runs in the constructor, so an unknown severity string means no AlarmPortData
        // is created at all.
        perceivedServerity = decodePsToInt(perceivedServerityStringIn);
        probableCause = probableCauseIn;
    }

    /** Convert a Perceived Severity in String format to an integer.
     * @param perceivedSeverityString A perceived severity enum as a string.
     * @return the perceived severity enum as an integer.
     * @throws IOException if the perceived severity is not recognized
     */
    private int decodePsToInt(final String perceivedSeverityString)
            throws IOException {
        // Severities map to fixed codes: CRITICAL 2, MAJOR 3, MINOR 4, WARNING 5, matched ignoring
        // case. The initial 0 is never returned because every other input throws. A null string
        // throws NullPointerException, not IOException.
        int perceivedSeverity = 0;
        if (perceivedSeverityString.equalsIgnoreCase("CRITICAL")) {
            perceivedSeverity = 2;
        } else if (perceivedSeverityString.equalsIgnoreCase("MAJOR")) {
            perceivedSeverity = 3;
        } else if (perceivedSeverityString.equalsIgnoreCase("MINOR")) {
            perceivedSeverity = 4;
        } else if (perceivedSeverityString.equalsIgnoreCase("WARNING")) {
            perceivedSeverity = 5;
        } else {
            // The message names the offending input, so "fatal" gives "...not recognized. (Input
            // was fatal)".
            String msg = new StringBuffer().append(
                "Invalid NPC Configuration file: The " + "alarmPort's ")
                    .append("perceivedServerity not recognized. (Input was ")
                    .append(perceivedSeverityString).append(")").toString();
            throw new IOException(msg);
        }
        return perceivedSeverity;
    }
}
