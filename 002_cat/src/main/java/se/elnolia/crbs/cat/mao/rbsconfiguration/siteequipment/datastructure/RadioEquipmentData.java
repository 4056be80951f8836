/*
 * Groups radio units and radio dot units as public arrays, stored as passed without copying.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/* Container for RadioUnit Elements and RadioDotUnit Elements */
public class RadioEquipmentData
{
	public final transient RadioUnitData[] radioUnits;
	public final transient RadioDotUnitData[] radioDotUnits;
	
	public RadioEquipmentData(final RadioUnitData[] radioUnitsIn)
	{
		radioUnits = radioUnitsIn;
		// An empty array, not null, so callers can iterate radioDotUnits without a null check.
		radioDotUnits = new RadioDotUnitData[0];
	}
	
	public RadioEquipmentData(final RadioUnitData[] radioUnitsIn, final RadioDotUnitData[] radioDotUnitsIn) {
		
		radioUnits = radioUnitsIn;
		radioDotUnits = radioDotUnitsIn;
	}

}
