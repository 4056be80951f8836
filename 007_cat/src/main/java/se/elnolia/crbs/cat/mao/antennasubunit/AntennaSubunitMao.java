package se.elnolia.crbs.cat.mao.antennasubunit;

/**
 * Marker type that only supplies the MO type name used by the implementation.
 */
public interface AntennaSubunitMao {

    /**
     * The name of the mo type
     */
    public static final String TYPE_NAME = "AntennaSubunit";

}
