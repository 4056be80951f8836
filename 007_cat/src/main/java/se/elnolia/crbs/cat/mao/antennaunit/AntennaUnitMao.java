package se.elnolia.crbs.cat.mao.antennaunit;

/**
 * Defines the interface that the MAO(Managed Object) of type "AntennaUnit" supports.
 *
 */
public interface AntennaUnitMao {
    /** The type name of this mo */
    final String TYPE_NAME = "AntennaUnit";

}
