/*
 * Collects one cabinet's support system configuration: power system, hardware and plug-in units,
 * external nodes, climate settings and alarm data. The three climate strings become int codes
 * through the convert methods, which throw IOException on unknown text. A flag is derived from the
 * first EC port connection of the first hardware unit. The second constructor also takes
 * multi-cabinet lists and derives the flag that marks the data as multi-cabinet. radioEquipments
 * is the only field that changes after construction, growing through append. toString joins the
 * per-list helpers into one dump.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents support system data parsed from
 * NPC XML files.
 *
 */
public class SupportSystemData {

	/**
	 * The single power system record; the per-cabinet records for multi-cabinet data are kept in
	 * powerSystemDataList.
	 */
	public final transient PowerSystemData powerSystems;

	public final transient HwUnitData[] hwUnits;
	public final transient PlugInUnitData[] plugInUnits;
	public final transient ExternalNodeData[] externalNodes;
	/**
	 * Code from convertClimateSystem: 0 STANDARD, 1 EXTENDED.
	 */
	public final transient int climateSystem;
	/**
	 * Code from convertClimateRegulationSystem: 0 NOT_APPLICABLE, 1 DAC, 2 TS, 3 HEX.
	 */
	public final transient int climateRegulationSystem;
	/**
	 * Code from convertClimateControlMode: 0 NORMAL, 1 BATTERY_LIFE_EXTENSION.
	 */
	public final transient int climateControlMode;
	public final transient boolean supportSystemControl;
	public final transient String cabinetType;
	public final transient EcPortConnectionData[] ecPortConnectionData;
	public final transient ExternalAlarmsData[] externalAlarmsData;
	
	/**
	 * Stored as passed in; it is not derived from the length of externalNodes.
	 */
	public final transient int noOfExternalNodes;

	public final transient int xmlVersion;
	
	/**
	 * Starts null, is not set by either constructor, and changes only through append.
	 */
	public transient RadioEquipmentData[] radioEquipments;
	
	public final transient boolean smokeDetector;
	
	/**
	 * Multi cabinet related
	 */
	public final transient CabinetData[] cabinetDataList;
	public final transient EcBusData[] ecBusDataList;
	public final transient PowerSystemData[] powerSystemDataList;
	public final transient ClimateSystemData[] climateSystemDataList;
	/**
	 * Always false with the first constructor; the second derives it from the cabinet and climate
	 * lists.
	 */
	public final transient boolean isMultiCab;
	/**
	 * Derived in both constructors from the first EC port connection of the first hardware unit
	 * only.
	 */
	public final transient boolean isCascadingOrder;

	/**
	 * The constructor
	 * @throws IOException if a climate value is not recognized
	 */
	public SupportSystemData(final PowerSystemData powerSystems,
			final HwUnitData[] hwUnits,
			final PlugInUnitData[] plugInUnits,
			final ExternalNodeData[] externalNodes,
			final String climateSystem,
			final String climateRegulationSystem,
			final String climateControlMode,
			final boolean supportSystemControl,
			final String cabinetType,
			final boolean smokeDetector,
			final EcPortConnectionData[] ecPortConnectionDataList,
			final ExternalAlarmsData[] externalAlarmsData,
			final int noOfExternalNodes,
			final int xmlVersion) throws IOException{
		// Builds single-cabinet data: the multi-cabinet lists stay null and isMultiCab is false.
		this.powerSystems = powerSystems;
		this.hwUnits = hwUnits;
		this.plugInUnits = plugInUnits;
		this.externalNodes = externalNodes;
		// Each climate conversion may throw IOException, which stops construction before later
		// fields are set.
		this.climateSystem = this.convertClimateSystem(climateSystem);
		this.climateRegulationSystem = this.convertClimateRegulationSystem(climateRegulationSystem);
		this.climateControlMode = this.convertClimateControlMode(climateControlMode);
		this.supportSystemControl = supportSystemControl;
		this.smokeDetector = smokeDetector;
		this.cabinetType = cabinetType;
		this.ecPortConnectionData = ecPortConnectionDataList;
		this.externalAlarmsData = externalAlarmsData;
		this.noOfExternalNodes = noOfExternalNodes;
		this.xmlVersion = xmlVersion;

		//Set Mult cab variables to null.
		cabinetDataList = null;
		ecBusDataList = null;
		powerSystemDataList = null;
		climateSystemDataList = null;
		isMultiCab = false;
		
		// Each check guards the next dereference, so a null or empty hwUnits or ecPortConnections
		// simply gives false. With a cascadingOrder of "2", the flag is true; with "0" or null, it
		// is false.
		if(this.hwUnits == null){
			isCascadingOrder = false;
		} else {
			if(this.hwUnits.length > 0 &&
					this.hwUnits[0].ecPortConnections != null &&
					this.hwUnits[0].ecPortConnections.length > 0 &&
					this.hwUnits[0].ecPortConnections[0].cascadingOrder != null &&
					!this.hwUnits[0].ecPortConnections[0].cascadingOrder.equalsIgnoreCase("0")){
				//First EC port connection has a non-zero cascading order
				isCascadingOrder = true;
			} else {
				isCascadingOrder = false;
			}
		}

	}
	
	/**
	 * The constructor
	 * @param ssSingleCabinetData
	 * @param ssMultiCabinetData
	 * @throws IOException
	 */
	public SupportSystemData(final SupportSystemSingleCabinetData ssSingleCabinetData,
							 final SupportSystemMultiCabinetData ssMultiCabinetData) throws IOException{
		// Both arguments are dereferenced directly, so neither may be null; single-cabinet fields
		// are copied first, then the multi-cabinet lists.
		this.powerSystems = ssSingleCabinetData.powerSystems;
		this.hwUnits = ssSingleCabinetData.hwUnits;
		this.plugInUnits = ssSingleCabinetData.plugInUnits;
		this.externalNodes = ssSingleCabinetData.externalNodes;
		this.climateSystem = this.convertClimateSystem(ssSingleCabinetData.climateSystem);
		this.climateRegulationSystem = this.convertClimateRegulationSystem(ssSingleCabinetData.climateRegulationSystem);
		this.climateControlMode = this.convertClimateControlMode(ssSingleCabinetData.climateControlMode);
		this.supportSystemControl = ssSingleCabinetData.supportSystemControl;
		this.smokeDetector = ssSingleCabinetData.smokeDetector;
		this.cabinetType = ssSingleCabinetData.cabinetType;
		this.ecPortConnectionData = ssSingleCabinetData.ecPortConnectionData;
		this.externalAlarmsData = ssSingleCabinetData.externalAlarmsData;
		this.noOfExternalNodes = ssSingleCabinetData.noOfExternalNodes;
		this.xmlVersion = ssSingleCabinetData.xmlVersion;
		
		//		Multi cab stuff
		this.cabinetDataList = ssMultiCabinetData.cabinetDataList;
		this.ecBusDataList = ssMultiCabinetData.ecBusDataList;
		this.powerSystemDataList = ssMultiCabinetData.powerSystemDataList;
		this.climateSystemDataList = ssMultiCabinetData.climateSystemDataList;
		
		// A null cabinet list gives false, and more than one cabinet gives true. With zero or one
		// cabinet, the flag is true only when climateSystemDataList is present. For example, one
		// cabinet with a climate list gives true, and one cabinet without one gives false.
		if(this.cabinetDataList == null){
			isMultiCab = false;
		}else if(this.cabinetDataList.length > 1){
			isMultiCab = true;
		}else if(this.cabinetDataList != null && this.climateSystemDataList == null)	{
			isMultiCab = false;
		}else {
			isMultiCab = true;
		}
		
		// Same rule as in the first constructor: true only for a non-null cascadingOrder other
		// than "0" on the first connection of the first unit.
		if(this.hwUnits == null){
			isCascadingOrder = false;
		} else {
			if(this.hwUnits.length > 0 &&
					this.hwUnits[0].ecPortConnections != null &&
					this.hwUnits[0].ecPortConnections.length > 0 &&
					this.hwUnits[0].ecPortConnections[0].cascadingOrder != null &&
					!this.hwUnits[0].ecPortConnections[0].cascadingOrder.equalsIgnoreCase("0")){
				//First EC port connection has a non-zero cascading order
				isCascadingOrder = true;
			} else {
				isCascadingOrder = false;
			}
		}
		
		
	}

	/**
	 * Converts a climate control mode String to an int
	 * @param valueString
	 * @return An int representing the climate control mode
	 * @throws IOException 
	 */
	protected final int convertClimateControlMode(final String valueString) throws IOException{
		// Matching ignores case, and a null input matches nothing, so it throws with "null" in the
		// message.
		int value;
		if("NORMAL".equalsIgnoreCase(valueString)) {
			value = 0;
		} else if("BATTERY_LIFE_EXTENSION".equalsIgnoreCase(valueString)){
			value = 1;
		}else {
			final String message = new StringBuffer().append("Invalid format for climateControlMode: ")
					.append(valueString).toString();
			throw new IOException(message);
		}
		return value;
	}

	/**
	 * Converts a ClimateSystem String to an int:
	 * <ul>
	 * <li>'STANDARD' is converted to 0
	 * <li>'EXTENDED' is converted to 1
	 * </ul>
	 * @param valueString
	 * @return An int representing the ClimateSystem
	 * @throws IOException 
	 */
	protected final int convertClimateSystem(final String valueString) throws IOException{
		// Matching ignores case, e.g. "extended" gives 1; null or any other text throws
		// IOException.
		int value;
		if("STANDARD".equalsIgnoreCase(valueString)) {
			value = 0;
		} else if("EXTENDED".equalsIgnoreCase(valueString)){
			value = 1;
		}else {
			final String message = new StringBuffer().append("Invalid format for climateSystem: ")
					.append(valueString).toString();
			throw new IOException(message);
		}
		return value;
	}

	/**
	 * Maps NOT_APPLICABLE to 0, DAC to 1, TS to 2 and HEX to 3, ignoring case; any other value,
	 * null included, throws IOException naming the input.
	 */
	protected final int convertClimateRegulationSystem(final String systemString) throws IOException{
		int value;
		if("NOT_APPLICABLE".equalsIgnoreCase(systemString))
		{
			value = 0;
		}
		else if ("DAC".equalsIgnoreCase(systemString)) 
		{
			value = 1;
		}
		else if ("TS".equalsIgnoreCase(systemString)) 
		{
			value = 2;
		}else if ("HEX".equalsIgnoreCase(systemString)) 
		{
			value = 3;
		}
		else
		{
			final String message = new StringBuffer().append("Invalid format for climateRegulationSystem: ")
					.append(systemString).toString();
			throw new IOException(message);
		}
		return value;
	}

	/**
	 * Method to merge radio equipments
	 * @param newRadioEquipments
	 */
	public final void append(final RadioEquipmentData[] newRadioEquipments) {
		// Replaces radioEquipments with a new array holding the current entries followed by the
		// new ones. Appending {A} and then {B, C} gives {A, B, C}, and duplicates are kept.
		radioEquipments = concatenateRadioEquipmentArrays(radioEquipments, newRadioEquipments);
	}

	/**
	 * @param radioEquipmentArray1
	 * @param radioEquipmentArray2
	 * @return joined union of the two RadioEquipmentData arrays sent in, or null if both are empty
	 */
	private final RadioEquipmentData[] concatenateRadioEquipmentArrays(final RadioEquipmentData[] radioEquipmentArray1,
			final RadioEquipmentData[] radioEquipmentArray2) {
		// Either argument may be null, which counts as empty. Element references, null ones
		// included, are copied in order: all of the first array, then all of the second.
		RadioEquipmentData[] joinedArray = null;

		final List< RadioEquipmentData> selectedList = new ArrayList<RadioEquipmentData>();

		if (radioEquipmentArray1 != null) {
			for (int i = 0; i < radioEquipmentArray1.length; i++) {
				selectedList.add(radioEquipmentArray1[i]);
			}
		}
		
		if (radioEquipmentArray2 != null) {
			for (int i = 0; i < radioEquipmentArray2.length; i++) {
				selectedList.add(radioEquipmentArray2[i]);
			}
		}

		// When both inputs are null or empty, the result stays null and is not an empty array, so
		// callers must check for null.
		if (!selectedList.isEmpty()) {
			joinedArray = selectedList.toArray(new RadioEquipmentData[selectedList.size()]);
		}

		return joinedArray;
	}

	
	/**
	 * The helpers below share one pattern: a header line, then each element's toString on its own
	 * line. A null list prints "null" with no line separator after it, except in
	 * ecPortConnectionToString, which adds one.
	 */
	private String hwUnitsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("hwUnits[]: ").append(lineSeparator).toString();
		if(hwUnits == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		}
		else{
			for(int i=0; i<hwUnits.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(hwUnits[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}

	private String plugInUnitsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("plugInUnits[]: ").append(lineSeparator).toString();
		if(plugInUnits == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<plugInUnits.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(plugInUnits[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}

	private String externalNodesToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("ExternalNodeData[]: ").append(lineSeparator).toString();
		if(externalNodes == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<externalNodes.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(externalNodes[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}

	private String ecPortConnectionToString() {
		final String lineSeparator = System.getProperty("line.separator");
		// Unlike the other helpers, it ends the null case with a line separator.
		String returnString = new StringBuffer().append("EcPortConnectionData[]: //only valid for XML earlier than K").append(lineSeparator).toString();
		if(ecPortConnectionData == null){
			returnString = new StringBuffer().append(returnString).append("null").append(lineSeparator).toString();
		} else{
			for(int i=0; i<ecPortConnectionData.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(ecPortConnectionData[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	
	private String externalAlarmsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("ExternalAlarmsData[]: ").append(lineSeparator).toString();
		if(externalAlarmsData == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<externalAlarmsData.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(externalAlarmsData[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	private String radioEquipmentToString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("RadioEquipmentData[]: ").append(lineSeparator).toString();
		if(radioEquipments == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<radioEquipments.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(radioEquipments[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	/**
	 * Prints the information from the cabinet data list
	 * @return
	 */
	private String cabinetDataToString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("CabinetData[]: ").append(lineSeparator).toString();
		if(cabinetDataList == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<cabinetDataList.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(cabinetDataList[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	private String ecBusToString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("EcBusData[]: ").append(lineSeparator).toString();
		if(ecBusDataList == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<ecBusDataList.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(ecBusDataList[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	private String powerSystemToString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("PowerSystemData[]: ").append(lineSeparator).toString();
		if(powerSystemDataList == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<powerSystemDataList.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(powerSystemDataList[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	
	private String climateSystemToString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("ClimateSystemData[]: ").append(lineSeparator).toString();
		if(climateSystemDataList == null){
			returnString = new StringBuffer().append(returnString).append("null").toString();
		} else{
			for(int i=0; i<climateSystemDataList.length; i++)
			{
				returnString = new StringBuffer().append(returnString).append(climateSystemDataList[i].toString()).append(lineSeparator).toString();
			}
		}
		return returnString;
	}
	/**
	 * Sections are printed in a fixed order: the single-cabinet fields, radio equipments, then the
	 * four multi-cabinet lists, each through its helper. smokeDetector appears twice in the
	 * output.
	 */
	public String toString() {
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("SupportSystemData: ").append(lineSeparator).toString();
		// A null powerSystems is printed as "null" by StringBuffer.append(Object) and does not
		// fail.
		returnString = new StringBuffer().append(returnString).append("powerSystems: ").append(lineSeparator)
				.append(this.powerSystems).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append(hwUnitsToString()).toString();
		returnString = new StringBuffer().append(returnString).append(plugInUnitsToString()).toString();
		returnString = new StringBuffer().append(returnString).append(externalNodesToString()).toString();
		returnString = new StringBuffer().append(returnString).append("climateSystem = ").append(climateSystem)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("climateRegulationSystem = ").append(climateRegulationSystem)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("climateControlMode = ").append(climateControlMode)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("supportSystemControl = ").append(supportSystemControl)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("cabinetType = ").append(cabinetType)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("smokeDetector = ").append(smokeDetector)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append(this.ecPortConnectionToString()).toString();
		returnString = new StringBuffer().append(returnString).append(this.externalAlarmsToString()).toString();
		returnString = new StringBuffer().append(returnString).append("noOfExternalNodes = ").append(noOfExternalNodes)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("xmlVersion = ").append(xmlVersion)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append(this.radioEquipmentToString()).toString();
		returnString = new StringBuffer().append(returnString).append("smokeDetector = ").append(smokeDetector)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append(this.cabinetDataToString()).toString();
		returnString = new StringBuffer().append(returnString).append(this.ecBusToString()).toString();
		returnString = new StringBuffer().append(returnString).append(this.powerSystemToString()).toString();
		returnString = new StringBuffer().append(returnString).append(this.climateSystemToString()).toString();
		// A dashed line ends the dump, with no line separator after it.
		returnString = new StringBuffer().append(returnString).append("-----------------------------------------").toString();
		return returnString;
	}
}
