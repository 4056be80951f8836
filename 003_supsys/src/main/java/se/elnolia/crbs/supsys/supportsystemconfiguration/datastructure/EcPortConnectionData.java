package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * The ecPortConnectionData data class.
 * 
 * 
 */
public class EcPortConnectionData {
    /**
     * unit reference.
     */
    public final transient String unitRef;
    /**
     * ec cascading order.
     */
    public final transient String cascadingOrder;
    /**
     * hub position.
     */
    public final transient String hubPosition;
    /**
     * ec bus reference.
     */
    public final transient String ecBusRef;

    /**
     * Creates a new EcPortConnectionData.
     * @param unitRefIn
     *            The reference to the Unit
     * @param hubPositionIn
     *            Where the Hub units is connected
     * @param cascadingOrderIn
     *            The order to cascade the units
     */
    public EcPortConnectionData(final String unitRefIn, final String hubPositionIn,
            final String cascadingOrderIn) {
        // This form has no bus reference, so ecBusRef is always null for objects built this way.
        // Code that reads ecBusRef must handle null.
        this.unitRef = unitRefIn;
        // Note that the parameter order is hub position, then cascading order, which differs from
        // the field declaration order.
        this.hubPosition = hubPositionIn;
        this.cascadingOrder = cascadingOrderIn;
        this.ecBusRef = null;
    }

    /**
     * Creates a new EcPortConnectionData.
     * @param unitRefIn
     *            The reference to the Unit
     * @param hubPositionIn
     *            Where the units are connected to Hub
     * @param cascadingOrderIn
     *            The order to cascade the units
     * @param ecBusRefIn
     *            The reference for the ec bus to which this Unit is connected
     */
    public EcPortConnectionData(final String unitRefIn, final String hubPositionIn,
            final String cascadingOrderIn, final String ecBusRefIn) {
        this.unitRef = unitRefIn;
        this.hubPosition = hubPositionIn;
        this.cascadingOrder = cascadingOrderIn;
        // This form stores the bus reference as given, with no check that it names an existing
        // EcBusData.
        this.ecBusRef = ecBusRefIn;
    }

    public String toString() {
        final String newLine = System.getProperty("line.separator");
        String str = "EcPortConnectionData: " + newLine;
        str += "unitRef = " + unitRef + newLine;
        str += "hubPosition = " + hubPosition + newLine;
        str += "cascadingOrder = " + cascadingOrder + newLine;
        // A null ecBusRef prints as "ecBusRef = null".
        str += "ecBusRef = " + ecBusRef + newLine;
        str += "~EcPortConnectionData" + newLine;

        return str;
    }

}
