package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * The PlugInUnit data class.
 * 
 */
public class PlugInUnitData {
    /**
     * unit ID.
     */
    public final transient String unitId;
    /**
     * Multiple ec port connections.
     */
    public final transient EcPortConnectionData[] ecPortConnections;
    /**
     * Reference for the position.
     */
    public final transient String positionRef;

    /**
     * Creates a new PlugInUnitData.
     * @param unitIdIn
     *            The id of the Unit
     * @param ecPortConnectionsIn
     *            The connections over the EC ports
     * @throws IOException .
     */
    public PlugInUnitData(final String unitIdIn, final EcPortConnectionData[] ecPortConnectionsIn) throws IOException {
        // The id is validated before any field is set, so a failed check throws IOException and no
        // object is built.
        this.unitId = checkId(unitIdIn);
        this.ecPortConnections = ecPortConnectionsIn;
        this.positionRef = null;
    }

    /**
     * Creates a new PlugInUnitData.
     * @param unitIdIn
     *            The id of the Unit
     * @param ecPortConnectionsIn
     *            The ports connected with this EC bus to the Unit
     * @param positionRefIn
     *            Reference for the position
     * @throws IOException .
     */
    public PlugInUnitData(final String unitIdIn, final EcPortConnectionData[] ecPortConnectionsIn,
            final String positionRefIn) throws IOException {
        this.unitId = checkId(unitIdIn);
        this.ecPortConnections = ecPortConnectionsIn;
        this.positionRef = positionRefIn;
    }

    // Accepts only "DU-1" or "DU-2" as unit id
    private String checkId(final String id) throws IOException {
        String str = null;
        // Only "DU-1" and "DU-2" pass, ignoring case, and the id keeps the caller's casing. A null
        // id throws NullPointerException.
        if (id.equalsIgnoreCase("DU-1") || id.equalsIgnoreCase("DU-2")) {
            str = id;
        } else {
            throw new IOException("Invalid NPC Configuration file: "
                    + "The PlugInUnits unitData not recognized. " + "(Input was " + id
                    + ")");
        }
        return str;
    }

    /**
     * This method is final, so subclasses cannot change the dump format.
     */
    public final String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "PlugInUnitData: " + newLine;
        str += "unitId = " + unitId + newLine;
        str += "EcPortConnectionData[]: " + newLine;
        // A null ecPortConnections array throws NullPointerException here.
        for (int i = 0; i < ecPortConnections.length; i++) {
            str += ecPortConnections[i].toString() + newLine;
        }
        str += "positionRef = " + positionRef + newLine;
        str += "~PlugInUnitData" + newLine;

        return str;
    }

}
