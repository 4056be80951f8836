/*
 * Wraps the radio units of one radio equipment and renders them as text, getting each unit's part
 * from that unit's own toString.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds the radio units of a radio equipment.
 */
public class RadioEquipmentData {
	public final transient RadioUnitData[] radioUnits;

	/**
	 * The constructor
	 * @param radioUnits
	 */
	public RadioEquipmentData(final RadioUnitData[] radioUnits) {
		this.radioUnits = radioUnits;

	}

	/**
	 * Each unit's text is followed by a line separator; the array and each of its elements must be
	 * non-null, because length and toString are called on them directly.
	 */
	public final String toString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("RadioUnitData: ").append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("RadioUnitData[]: ").append(lineSeparator).toString();
		for(int i=0; i< radioUnits.length; i++){
			returnString = new StringBuffer().append(returnString).append(radioUnits[i].toString()).append(lineSeparator).toString();
		}
		returnString = new StringBuffer().append(returnString).append("~RadioUnitData").append(lineSeparator).toString();
	return returnString;
	}

}
