package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * The ExternalNodeData data class.
 * 
 */
public class ExternalNodeData {
    /**
     * external node ID.
     */
    public final transient String externalNodeId;
    /**
     * List of EcPortConnectionData.
     */
    public final transient EcPortConnectionData[] ecPortConnections;

    /**
     * Creates a new ExternalNodeData.
     * @param externalNodeIdIn
     *            The id of the external node
     * @param ecPortConnectionsInfIn
     *            The connections over the EC ports with the external node
     * @throws IOException .
     */
    public ExternalNodeData(final String externalNodeIdIn, final EcPortConnectionData[] ecPortConnectionsInfIn)
            throws IOException {
        this.externalNodeId = externalNodeIdIn;
        // The array is kept by reference and is not checked. The constructor never throws despite
        // declaring IOException.
        this.ecPortConnections = ecPortConnectionsInfIn;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "ExternalNodeData: " + newLine;
        str += "externalNodeId = " + externalNodeId + newLine;
        str += "EcPortConnectionData[]: " + newLine;
        // toString needs a non-null array whose elements are all non-null, otherwise it throws
        // NullPointerException.
        for (int i = 0; i < ecPortConnections.length; i++) {
            str += ecPortConnections[i].toString() + newLine;
        }
        str += "~ExternalNodeData" + newLine;

        return str;
    }

}
