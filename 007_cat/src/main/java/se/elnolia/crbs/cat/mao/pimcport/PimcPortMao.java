package se.elnolia.crbs.cat.mao.pimcport;

/**
 * Holds the MO type name passed to the generic MAO base class.
 */
public interface PimcPortMao {

    /**
     * Name of the MO type
     */
    public static final String TYPE_NAME = "PimcPort";

}
