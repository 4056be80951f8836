/*
 * Holds one power system's settings read from a configuration file. It turns the battery type,
 * test mode and test start month names into int codes as it is built. Unrecognized text makes the
 * constructor throw IOException, so no half-built object is returned. The first constructor takes
 * the PSU, PDU and BFU counts and leaves controlDomainRef and powerSystemId null. The second sets
 * all three counts to 1 and records those two references. All fields are final, and toString gives
 * a multi-line dump of them.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * This class represents power system data parsed from
 * NPC XML files.
 */
public class PowerSystemData {

	/**
	 * Input for NPC composer
	 */
	public final transient String batteryInstallationDate;
	
	/**
	 * Code set by convertBatteryType: 1 for TYPE01, 2 for TYPE02, and 0 for both UNKNOWN and
	 * UNDEFINED, so a 0 cannot tell those two inputs apart.
	 */
	public final transient int batteryType;
	
	/**
	 * Input for NPC composer
	 */
	public final transient boolean sharedBattery;
	
	/**
	 * Input for NPC composer
	 */
	public final transient int minimumBackupTime;
	
	/**
	 * Input for NPC composer
	 */
	public final transient int minimumStateOfHealth;
	
	/**
	 * Code set by convertTestMode: 0 for AUTOMATIC, 1 for CONFIGURED, 2 for DISABLED.
	 */
	public final transient int testMode;
	
	/**
	 * Copied from the constructor argument without any range check.
	 */
	public final transient int testStartDay;
	
	/**
	 * Kept as the raw string; its format is not checked in this class.
	 */
	public final transient String testStartTime;
	
	/**
	 * The months are represented with an int
	 * according to the following coding:
	 * 1 = January
	 * 2 = February
	 * 3 = March
	 * 4 = April
	 * 5 = May
	 * 6 = June
	 * 7 = July
	 * 8 = August
	 * 9 = September
	 * 10 = October
	 * 11 = November
	 * 12 = December
	 */
	public final transient int[] testStartMonths;
	
	/**
	 * Defines if the cabinet contains two power systems
	 * or not.
	 */
	public final transient boolean multiplePowerSystem;
	
	/**
	 * Defines how many PSU connected to GSM equipment lie in this cabinet.
	 */ 
	public final transient int noOfPsu;
	
	/**
	 * Defines how many PDU connected to GSM equipment lie in this cabinet.
	 */
	public final transient int noOfPdu;
	
	/**
	 * Defines how many BFU connected to GSM equipment lie in this cabinet.
	 */
	public final transient int noOfBfu;
	
	
	/**
	 * These two references are set only by the second constructor; the first leaves both null.
	 */
	public final transient String controlDomainRef;
	public final transient String powerSystemId;

	/**
	 * @throws IOException if an attribute value is not recognized
	 */
	public PowerSystemData(final String batteryInstallationDate,
						   final String batteryType,
						   final boolean sharedBattery,
						   final int minimumBackupTime,
						   final int minimumStateOfHealth,
						   final String testMode,
						   final int testStartDay,
						   final String testStartTime,
						   final String[] testStartMonths,
						   final boolean multiplePowerSystem,
						   final int noOfPsu,
						   final int noOfPdu,
						   final int noOfBfu) throws IOException {
		// Fields are assigned in declaration order; if any of the three conversions throws
		// IOException, construction stops there and the caller gets no object.
		this.batteryInstallationDate = batteryInstallationDate;
		this.batteryType = convertBatteryType(batteryType);
		this.sharedBattery = sharedBattery;
		this.minimumBackupTime = minimumBackupTime;
		this.minimumStateOfHealth = minimumStateOfHealth;
		this.testMode = convertTestMode(testMode);
		this.testStartDay = testStartDay;
		this.testStartTime = testStartTime;
		this.testStartMonths = getStartMonths(testStartMonths);
		this.multiplePowerSystem = multiplePowerSystem;
		this.noOfPsu = noOfPsu;
		this.noOfPdu = noOfPdu;
		this.noOfBfu = noOfBfu;
		// Data built with explicit unit counts carries no control domain reference or power system
		// id.
		this.controlDomainRef = null;
		this.powerSystemId = null;
	}

	/**
	 * Runs the same three conversions as the first constructor, but fixes each unit count at 1 and
	 * takes the control domain reference and power system id instead.
	 */
	public PowerSystemData(final String batteryInstallationDate, final String batteryType, final boolean sharedBattery,
			final int minimumBackupTime, final int minimumStateOfHealth, final String testMode, final int testStartDay,
			final String testStartTime, final String[] testStartMonths, final boolean multiplePowerSystem,
			final String controlDomainRef, final String powerSystemId) throws IOException {
		this.batteryInstallationDate = batteryInstallationDate;
		this.batteryType = convertBatteryType(batteryType);
		this.sharedBattery = sharedBattery;
		this.minimumBackupTime = minimumBackupTime;
		this.minimumStateOfHealth = minimumStateOfHealth;
		this.testMode = convertTestMode(testMode);
		this.testStartDay = testStartDay;
		this.testStartTime = testStartTime;
		this.testStartMonths = getStartMonths(testStartMonths);
		this.multiplePowerSystem = multiplePowerSystem;
		// The unit counts are not parameters here; each is set to 1.
		this.noOfPsu = 1;
		this.noOfPdu = 1;
		this.noOfBfu = 1;
		this.controlDomainRef = controlDomainRef;
		this.powerSystemId = powerSystemId;
	}

	/**
	 * Converts the testStartMonth in String format to an int
	 * @param testStartMonths
	 * @return the months as numbers
	 * @throws IOException 
	 */
	public final int[] getStartMonths(final String[] testStartMonths) throws IOException {
		// The result has the same length and order as the input, e.g. {"march", "October"} becomes
		// {3, 10}. One unrecognized name makes convertMonth throw and aborts the whole array. An
		// empty array gives an empty result, and a null array fails with NullPointerException when
		// its length is read.
		int[] months = new int[testStartMonths.length];
		for (int i = 0; i < testStartMonths.length; i++) {
			months[i] = convertMonth(testStartMonths[i]);
		}
		return months;
	}


	/**
	 * Converts a month to a number
	 * @param testStartMonth
	 * @return the month number, 1 to 12
	 * @throws IOException 
	 */
	protected final int convertMonth(final String testStartMonth) throws IOException {
		// This start value is never returned, because every branch below either assigns a month or
		// throws. Matching ignores case, so "may" gives 5. Only full English names match, so "Mar"
		// throws. A null input fails every equalsIgnoreCase test and reaches the exception with
		// "null" in the message.
		int month = 3;
		if("JANUARY".equalsIgnoreCase(testStartMonth)) {
			month = 1;
		} else if("FEBRUARY".equalsIgnoreCase(testStartMonth)) {
			month = 2;
		} else if("MARCH".equalsIgnoreCase(testStartMonth)) {
			month = 3;
		} else if("APRIL".equalsIgnoreCase(testStartMonth)) {
			month = 4;
		} else if("MAY".equalsIgnoreCase(testStartMonth)) {
			month = 5;
		} else if("JUNE".equalsIgnoreCase(testStartMonth)) {
			month = 6;
		} else if("JULY".equalsIgnoreCase(testStartMonth)) {
			month = 7;
		} else if("AUGUST".equalsIgnoreCase(testStartMonth)) {
			month = 8;
		} else if("SEPTEMBER".equalsIgnoreCase(testStartMonth)) {
			month = 9;
		} else if("OCTOBER".equalsIgnoreCase(testStartMonth)) {
			month = 10;
		} else if("NOVEMBER".equalsIgnoreCase(testStartMonth)) {
			month = 11;
		} else if("DECEMBER".equalsIgnoreCase(testStartMonth)) {
			month = 12;
		} else {
			// The rejected input is put in the message so the bad attribute value can be found in
			// the file.
			final String message = new StringBuffer()
					.append("Invalid NPC Configuration file: ").append("The PowerSystem attribute testStartMonths was not recognized. (Input was ")
					.append(testStartMonth).append(")").toString();
			throw new IOException(message);
		}
		
		return month;
	}

	protected final int convertBatteryType(final String batteryTypeName) throws IOException {
		// As with months, the start value is always replaced or the method throws; a null name
		// throws.
		int type = 0;
		if("TYPE01".equalsIgnoreCase(batteryTypeName)) {
			type = 1;
		} else if("TYPE02".equalsIgnoreCase(batteryTypeName)) {
			type = 2;
		} else if("UNKNOWN".equalsIgnoreCase(batteryTypeName)) {
			type = 0;
		} else if("UNDEFINED".equalsIgnoreCase(batteryTypeName)) {
			type = 0;
		} else {
			final String message = new StringBuffer()
					.append("Invalid NPC Configuration file: ").append("The PowerSystem attribute batteryType was not recognized. (Input was ")
					.append(batteryTypeName).append(")").toString();
			throw new IOException(message);
		}
		return type;
	}
	
	protected final int convertTestMode(final String testModeName) throws IOException {
		// The start value 2 is always overwritten by a branch or left unused when the method
		// throws; matching ignores case, so "automatic" gives 0.
		int mode = 2;
		if ("AUTOMATIC".equalsIgnoreCase(testModeName)) {
			mode = 0;
		} else if ("CONFIGURED".equalsIgnoreCase(testModeName)) {
			mode = 1;
		} else if ("DISABLED".equalsIgnoreCase(testModeName)) {
			mode = 2;
		} else {
			final String message = new StringBuffer()
					.append("Invalid NPC Configuration file: ")
					.append("The PowerSystem attribute testMode was not recognized. (Input was ").append(testModeName)
					.append(")").toString();
			throw new IOException(message);
		}
		return mode;
	}

	/**
	 * Builds the dump line by line with the platform line separator, printing codes as numbers,
	 * not names. Each step copies the text gathered so far into a new StringBuffer. powerSystemId
	 * is not included in the output.
	 */
	public String toString(){
		final String lineSeparator = System.getProperty("line.separator");
		String returnString = new StringBuffer().append("PowerSystemData: ").append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("batteryInstallationDate = ").append(batteryInstallationDate)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("batteryType = ").append(batteryType).append(lineSeparator)
				.toString();
		returnString = new StringBuffer().append(returnString).append("sharedBattery = ").append(sharedBattery).append(lineSeparator)
				.toString();
		returnString = new StringBuffer().append(returnString).append("minimumBackupTime = ").append(minimumBackupTime)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("minimumStateOfHealth = ").append(minimumStateOfHealth)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("testMode = ").append(testMode).append(lineSeparator)
				.toString();
		returnString = new StringBuffer().append(returnString).append("testStartDay = ").append(testStartDay).append(lineSeparator)
				.toString();
		returnString = new StringBuffer().append(returnString).append("testStartTime = ").append(testStartTime).append(lineSeparator)
				.toString();
		returnString = new StringBuffer().append(returnString).append("multiplePowerSystem = ").append(multiplePowerSystem)
				.append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("testStartMonths[]: ").append(lineSeparator).toString();
		// Months are printed as numbers on one line, each followed by a space, e.g. "3 10 " for
		// March and October.
		for(int i=0; i<testStartMonths.length; i++) {
			returnString = new StringBuffer().append(returnString).append(testStartMonths[i]).append(" ").toString();
		}
		returnString = new StringBuffer().append(returnString).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("noOfPsu = ").append(noOfPsu).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("noOfPdu = ").append(noOfPdu).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("noOfBfu = ").append(noOfBfu).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("controlDomainRef = ").append(controlDomainRef).append(lineSeparator).toString();
		returnString = new StringBuffer().append(returnString).append("~PowerSystemData").append(lineSeparator).toString();
		
		return returnString;
	}

}
