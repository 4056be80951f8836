package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/**
 * A data container to hold snmp and mom attributes for TimingUnit class
 */
public class TimingUnitData {

    /**
     * Exactly one of the two flags is parsed from a given key; the other is always FALSE, so each
     * instance describes a single snmp variable.
     */
    private final Boolean gpsOutEnabled;
    private final Boolean hptsiOutEnabled;

    /**
     * Creates the TimingUnitData class using snmp data
     * 
     * @param key
     *            The variable name
     * @param value
     *            The variable value
     * @throws IOException
     *             If a variable <b>value</b> cannot be converted to the expected java type
     */
    public TimingUnitData(final String key, final String value) throws IOException {
        if (key != null && value != null) {
            // The prefix alone picks the flag, so a key such as "hptsiOut" or "gpsOut" matches.
            // The hptsi test runs first; a key starting with neither prefix leaves both flags
            // FALSE.
            if (key.startsWith("hptsi")) {
                gpsOutEnabled = Boolean.FALSE;
                hptsiOutEnabled = ParserHelper.convertOptionBoolean(key, value);
            } else if (key.startsWith("gps")) {
                hptsiOutEnabled = Boolean.FALSE;
                gpsOutEnabled = ParserHelper.convertOptionBoolean(key, value);
            } else {
                gpsOutEnabled = Boolean.FALSE;
                hptsiOutEnabled = Boolean.FALSE;
            }
        } else {
            // A null key or value yields both flags FALSE rather than an exception.
            gpsOutEnabled = Boolean.FALSE;
            hptsiOutEnabled = Boolean.FALSE;
        }
    }

    /**
     * @return the gpsOutEnabled
     */
    public Boolean getGpsOutEnabled() {
        return gpsOutEnabled;
    }

    /**
     * @return the hptsiOutEnabled
     */
    public Boolean getHptsiOutEnabled() {
        return hptsiOutEnabled;
    }

}
