package se.elnolia.crbs.cat.mao.sectorequipmentfunction;

/**
 *
 * This is the MAO interface for SectorEquipmentFunctionMo. This interface is
 * used by other MO interface implementations to access this MO. The MO
 * implementation will instantiate create and instance of this MO.
 *
 */

public interface SectorEquipmentFunctionMao
{

    /**
     * The type name of this MO.
     */
    public static final String TYPE_NAME = "SectorEquipmentFunction";

}
