package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * The ecBusData data class.
 * 
 * 
 */
public class EcBusData {
    /**
     * EcBus ID.
     */
    public final transient String ecBusId;
    /**
     * EcBusConnectorRef.
     */
    public final transient String ecBusConnectorRef;
    /**
     * connectionType.
     */
    public final transient String connectionType;

    /**
     * Creates a new EcBusData.
     * @param ecBusIdIn
     *            The id of the ec bus
     * @param ecBusConnectorRefIn
     *            The reference to the connector for the ec bus
     * @param connectionTypeIn
     *            The type of the connection over the ec bus
     */
    public EcBusData(final String ecBusIdIn, final String ecBusConnectorRefIn, final String connectionTypeIn) {
        // All three strings are stored as given, with no validation. Null values are accepted here
        // and show as "null" in toString.
        this.ecBusId = ecBusIdIn;
        this.ecBusConnectorRef = ecBusConnectorRefIn;
        this.connectionType = connectionTypeIn;
    }

    public String toString() {
        // The output is framed by "EcBusData:" and "~EcBusData" lines so nested dumps can be told
        // apart.
        final String newLine = System.getProperty("line.separator");
        String str = "EcBusData: " + newLine;
        str += "ecBusId = " + ecBusId + newLine;
        str += "ecBusConnectorRef = " + ecBusConnectorRef + newLine;
        str += "connectionType = " + connectionType + newLine;
        str += "~EcBusData" + newLine;

        return str;
    }

}
