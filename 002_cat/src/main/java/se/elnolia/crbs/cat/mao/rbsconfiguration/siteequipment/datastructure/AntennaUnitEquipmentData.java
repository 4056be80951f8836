/*
 * Groups the data read for one antenna unit: its feeder cables, one external element typed as
 * Object, RET data and integer id, type and mechanical tilt. The constructor only stores
 * references, so arrays and objects are shared with the caller.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Class to hold AntennaUnit information from a SiteEquipment XML file.
 */
public class AntennaUnitEquipmentData {

    public final transient AntennaFeederCableData[] antennaFeederCables;
    /**
     * Declared as Object, so code reading it must test the runtime class before casting.
     */
    public final transient Object externalTmaOrAscOrAtm;
    public final transient RetData ret;
    public final transient int antennaUnitId;
    public final transient int antennaType;
    public final transient int mechanicalAntennaTilt;

    public AntennaUnitEquipmentData(
            AntennaFeederCableData[] antennaFeederCablesIn,
            Object externalTmaOrAscOrAtmIn, RetData retIn,
            int antennaUnitIdIn, int antennaTypeIn, int mechanicalAntennaTiltIn) {

        antennaFeederCables = antennaFeederCablesIn;
        externalTmaOrAscOrAtm = externalTmaOrAscOrAtmIn;
        ret = retIn;
        antennaUnitId = antennaUnitIdIn;
        antennaType = antennaTypeIn;
        mechanicalAntennaTilt = mechanicalAntennaTiltIn;
    }
}
