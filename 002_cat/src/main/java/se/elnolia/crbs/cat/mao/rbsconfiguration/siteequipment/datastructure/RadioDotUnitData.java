/*
 * Holds one radio dot unit: its id, port reference, position text and a Struct of position
 * coordinates. The constructor fills the coordinates with zeros and geoDatum "WGS84" and derives
 * referencedIru from rdiPortRef. addPositionCoordinates later replaces that Struct with values
 * read from a PositionCoordinatesData, and getPositionCoordinates returns whichever Struct is
 * current.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;

/* Data structure for RadioDotUnit elements */
public class RadioDotUnitData
{
    public final transient String unitId;
	public final transient String rdiPortRef;
	private Struct positionCoordinatesStruct;
    // first 7 characters of rdiPortRef, empty if the reference is shorter
    private String referencedIru;
    public final transient String positionInformation;
	
	public RadioDotUnitData(final String unitIdIn, final String rdiPortRefIn, final String positionInformationIn)
	{
        unitId = unitIdIn;
        rdiPortRef = rdiPortRefIn;
        positionInformation = positionInformationIn;
        // The field names and their order here match those built in addPositionCoordinates, so
        // callers see the same Struct shape before and after coordinates are added.
        positionCoordinatesStruct = new StructImpl(new String[]
        		{
        		"longitude",
        		"latitude",
        		"altitude",
        		"geoDatum"
        		}, new Object[] {
        				new Integer("0"),
        				new Integer("0"),
        				new Integer("0"),
        				"WGS84"
        				});
        referencedIru = "";
        
        // A reference of exactly seven characters is kept whole, while one of six leaves
        // referencedIru empty.
        if (rdiPortRef.length() >= 7) {
        	referencedIru = rdiPortRef.substring(0,7);
        }
	}

	public RadioDotUnitData(final String unitIdIn, final String rdiPortRefIn)
	{
		// Without a position, positionInformation is the empty string rather than null.
		this(unitIdIn, rdiPortRefIn, "");
	}
	
	public final void addPositionCoordinates(final PositionCoordinatesData positionCoordinates) {
		
		Integer longitude = positionCoordinates.getLongitude();
		Integer latitude = positionCoordinates.getLatitude();
		Integer altitude = positionCoordinates.getAltitude();
		String geoDatum = positionCoordinates.getGeoDatum();
		
    	String fieldNames[] = {"longitude", "latitude", "altitude", "geoDatum"};
    	Object[] fieldValues = new Object[4];
    	fieldValues[0] = longitude;
    	fieldValues[1] = latitude;
    	fieldValues[2] = altitude;
    	fieldValues[3] = geoDatum;
    	
    	positionCoordinatesStruct = new StructImpl(fieldNames, fieldValues);
	}
	
	public Struct getPositionCoordinates() {
		return positionCoordinatesStruct;
	}
	
	public String getReferencedIru() {
		return referencedIru;
	}
}
