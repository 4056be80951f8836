package se.elnolia.crbs.cat.mao.riport;

/**
 * This is the MAO interface for RiPortMo.
 *
 * This interface is used by other MO interface implementations to access this MO.
 * The MO implementation will instantiate create and instance of this MO.
 *
 *
 */
public interface RiPortMao
{
    /**
     * The type name of this MO.
     */
    public static final String TYPE_NAME = "RiPort";
}
