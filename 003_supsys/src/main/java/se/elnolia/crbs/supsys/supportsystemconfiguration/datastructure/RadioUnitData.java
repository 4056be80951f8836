/*
 * Pairs a radio unit's id with its alarm ports and renders both as text, getting each port's part
 * from the port's own toString.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Class giving information about a radio unit and its alarm ports.
 */
public class RadioUnitData{
	public final transient String unitId;
	/**
	 * May be null; toString prints the word null in that case instead of listing ports.
	 */
	public final transient AlarmPortData[] alarmPorts;

	/**
	 * The constructor
	 * @param unitId
	 * @param alarmPorts array
	 */
	public RadioUnitData(final String unitId, final AlarmPortData[] alarmPorts){
		this.unitId = unitId;
		this.alarmPorts = alarmPorts;
	}

	/**
	 * A null unitId prints as "null" through StringBuffer.append. When the alarmPorts array is
	 * present, each port goes on its own line, and its elements must be non-null because toString
	 * is called on each one.
	 */
	public String toString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("RadioUnitData: ").append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("unitId = ").append(unitId).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("AlarmPortData[]: ").append(lineSeparator).toString();
		if(alarmPorts==null){
			returnString = new StringBuffer().append(returnString).append("null").append(lineSeparator).toString();
		} else {
		for(int i=0; i< alarmPorts.length; i++){
			returnString = new StringBuffer().append(returnString).append(alarmPorts[i].toString()).append(lineSeparator).toString();			
		}
		}
		returnString = new StringBuffer().append(returnString).append("~RadioUnitData").append(lineSeparator).toString();
		return returnString;
	}

}
