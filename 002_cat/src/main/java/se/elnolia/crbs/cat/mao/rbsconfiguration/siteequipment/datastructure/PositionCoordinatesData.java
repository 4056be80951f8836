package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Class to hold data read from a SiteEquipment XML file about a PositionCoordinates Object 
 */
public class PositionCoordinatesData {

    private final Integer longitude;
    private final Integer latitude;
    private final Integer altitude;
    private final String geoDatum;

    /** 
     * Constructor with no parameters to be used when a node contains no PositionCoordinates 
     */
    public PositionCoordinatesData() {
        longitude = new Integer("0");
        latitude = new Integer("0");
        altitude = new Integer("0");
        geoDatum = "WGS84";
    }

    /**
     * Constructor to init the values at class creation
     * @param longitudeIn
     * @param latitudeIn
     * @param altitudeIn
     * @param geoDatumIn
     */
    public PositionCoordinatesData(String longitudeIn, String latitudeIn, String altitudeIn, String geoDatumIn) {
        // Values must be decimal integer strings. Anything else, including null or a decimal
        // fraction like "1.5", throws NumberFormatException from the constructor.
        longitude = Integer.valueOf(longitudeIn);
        latitude = Integer.valueOf(latitudeIn);
        altitude = Integer.valueOf(altitudeIn);
        geoDatum = geoDatumIn;
    }

    /** @return the signed decimal representation of the longitude component */
    public Integer getLongitude() {
        return longitude;
    }

    /** @return the signed decimal representation of the latitude component */
    public Integer getLatitude() {
        return latitude;
    }

    /** @return the signed decimal representation of the altitude component */
    public Integer getAltitude() {
        return altitude;
    }

    /** @return the descriptor of the geo datum with which the position component values are associated */
    public String getGeoDatum() {
        return geoDatum;
    }
}
