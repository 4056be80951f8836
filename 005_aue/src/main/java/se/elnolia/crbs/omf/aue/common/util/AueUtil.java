package se.elnolia.crbs.omf.aue.common.util;

import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Static LDN helpers are implemented here; every other call is passed to a helper loaded by class
 * name.
 */
public class AueUtil {

	private static final Class THIS_CLASS = AueUtil.class;

	private static final String AUE_UTIL_HELPER_IMPL = "se.elnolia.crbs.omf.aue.common.util.AueUtilHelperImpl";
	private static final String INSTANCE_METHOD = "instance";

	public static final String PERFORMED_UPGRADES = "performedUpgrades";
	
	public static final String MAO = "MAO";
	public static final String FRO = "FRO";
	
	public static final String FROM_UP = "fromUp";
	public static final String TO_UP = "toUp";
	public static final String UNKNOWN_UP = "-";

	public static final String QUOTE_STRING = "'";
	public static final String DOUBLE_QUOTE_STRING = "\"";
	
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * <p>Class to hold the fromUp and toUp values</p>
	 * 
	 */
	public static class FromAndToUpHolder {
		
		public final String fromUp;
		public final String toUp;
		
		public FromAndToUpHolder(String fromUp, String toUp) {
			this.fromUp = fromUp;
			this.toUp = toUp;
		}

	}
	
	private AueUtil() {
	    // private constructor for preventing instantiation
	}
	
	protected static final String REASON_STR = " Reason: ";

	private static AueUtilHelper helper = null;
	
	static {
		helper = (AueUtilHelper)HelperClassUtil.getInstance(AUE_UTIL_HELPER_IMPL, INSTANCE_METHOD);
	}
	
	/**
	 * <p>Quotes the given string.</p>
	 * 
	 * @param strToQuote	
	 * 
	 * @return
	 */
	public static final String quote(String strToQuote) {
		return helper.quote(strToQuote);
	}
	
	/**
	 * <p>Double quotes the given string.</p>
	 * 
	 * @param strToDoubleQuote	
	 * 
	 * @return
	 */
	public static final String doubleQuote(String strToDoubleQuote) {
		return helper.doubleQuote(strToDoubleQuote);
	}
	
	/**
	 * <p>Method to convert a Throwable to a string.</p>
	 * 
	 * @param throwable a Throwable
	 * 
	 * @return The stack trace of the Throwable as a String.
	 */
	public static String convertToString(Throwable throwable) {
		return helper.convertToString(throwable);
	}

	/**
	 * <p>Returns a detailed message on what caused the Exception.</p>
	 * 
	 * @param throwable Throwable to get cause from.
	 * 
	 * @return The message.
	 */
	public static String getExceptionMessage(Throwable throwable) {
		return helper.getExceptionMessage(throwable);
	}
	
	/**
	 * <p>Append the exception string to the input string.</p>
	 * 
	 * @param msgToAppendTo string to append to
	 * @param throwable a throwable
	 * 
	 * @return The input string with the string representation of the exception appended to it.
	 */
	public static String appendReason(String msgToAppendTo, Throwable throwable) {
		return helper.appendReason(msgToAppendTo, throwable);
	}
	
	/**
	 * <p>Replace all occurrences of oldValue with newValue within the given string.</p>
	 * 
	 * @param stringToBeReplace The string to go through.
	 * @param oldValue The string to find.
	 * @param newValue The string to substitute with.
	 * 
	 * @return The input String with occurrences of oldValue replaced with newValue.
	 */
	public static String replaceInString(String stringToBeReplace, String oldValue, String newValue) {
		// The search resumes just after the inserted text, so a newValue that contains oldValue is
		// not replaced again. For example, replacing "a" with "aa" in "ab" gives "aab".
		int startIndex = 0;
		int currentIndex = 0;
		final StringBuffer strBuf = new StringBuffer(stringToBeReplace);
		
		// An empty oldValue loops forever, because indexOf keeps finding a match and newValue is
		// inserted at every position.
		while (currentIndex != -1) {
			currentIndex = strBuf.indexOf(oldValue, startIndex);
			if (currentIndex > -1) {
				strBuf.replace(currentIndex, currentIndex + oldValue.length(), newValue);
				startIndex = currentIndex + newValue.length();
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * <p>Correct all occurrences of an instance or type short name in an ldn.</p>
	 * 
	 * <p>For example replace all RRC instance short names with RRC_R1 in an RNC root referenced LDN.</p>
	 * 
	 * @param ldn LDN
	 * @param oldValue instance or type short name to find
	 * @param newValue instance or type short to substitute with
	 * 
	 * @return LDN with corrections from oldValue to new Value
	 */
	public static String replaceInLdn(String ldn, String oldValue,  String newValue) {

		// Spaces are removed, and then only RDNs whose type equals oldValue exactly are renamed.
		// For example, "A=1, AB=2" with old "A" and new "C" gives "C=1,AB=2".
		final List changedLdnElementsList = new ArrayList();

		// Replace all spaces with an empty string
		final String correctedLdn = replaceInString(ldn, " ", "");
		
		// A value we search for in correctedLdn should end with '='
		final String manipulatedOldValue = oldValue + "=";
		final String manipulatedNewValue = newValue + "=";
	
		// Start with identifying the ldnElements in ldn
		final StringTokenizer tokenizer = new StringTokenizer(correctedLdn, ",");
	
		while (tokenizer.hasMoreElements()) {
			final String ldnElement = (String)tokenizer.nextElement();
	
			// If ldnElement starts with manipulatedOldValue, manipulate ldnElement
			if (ldnElement.startsWith(manipulatedOldValue)) {
	
				// The element starts with oldValue, so the match at index 0 is renamed; later
				// matches inside the value are renamed as well.
				final String correctedValue = replaceInString(ldnElement, manipulatedOldValue, manipulatedNewValue);
				changedLdnElementsList.add(correctedValue);
	
			} else {
				// Add ldnElement unchanged to changedLdnElementsList
				changedLdnElementsList.add(ldnElement);
			}
		}
		
		final StringBuffer newLdnBuffer = new StringBuffer();
		
		for (int i = 0; i < changedLdnElementsList.size(); i++) {
			newLdnBuffer.append(changedLdnElementsList.get(i));
			if (i < changedLdnElementsList.size() - 1) {
				newLdnBuffer.append(",");
			}
		}
		
		return newLdnBuffer.toString();
	}

	/**
	 * <p>Fetches the last element in an LDN</p>
	 * 
	 * @param ldn an LDN
	 * 
	 * @return The type of the last element.
	 */
	public static String getLastLdnElement(String ldn) {
		String lastLdnElement = "";
		if (isLdn(ldn)) {
			// Replace all spaces with an empty string
			final String correctedLdn = replaceInString(ldn, " ", "");
		
			// Identify the Last Ldn Element in ldn
			final StringTokenizer commaTokenizer = new StringTokenizer(correctedLdn, ",");
			
			while (commaTokenizer.hasMoreElements()) {
				lastLdnElement = (String)commaTokenizer.nextElement();
			}
			
			// Now get the type of the final LdnElement
			final StringTokenizer equalsTokenizer = new StringTokenizer(lastLdnElement, "=");
			// isLdn has already guaranteed a non-empty type before "=", so the else branch is
			// reached only by defensive code.
			if (equalsTokenizer.hasMoreElements()) {
				lastLdnElement = (String)equalsTokenizer.nextElement();
			} else {
				lastLdnElement = "";
			}
		} else {
			lastLdnElement = "";
		}
		return lastLdnElement;
	}
	
	/**
	 * <p>Fetches the last element in an LDN</p>
	 * 
	 * @param ldn an LDN
	 * 
	 * @return The last element of the LDN
	 */
	public static String getRdnElement(String ldn) {

		String rdn = "";
		if (isLdn(ldn)) {
			// Replace all spaces with an empty string
			final String correctedLdn = replaceInString(ldn, " ", "");
			
			// Identify the Last Ldn Element in ldn
			rdn = correctedLdn.substring(correctedLdn.lastIndexOf(',') + 1);
		}
		
		return rdn;	
	}
	
	/**
	 * <p>Fetches the attribute value of the last element in an LDN</p>
	 * 
	 * @param ldn an LDN
	 * 
	 * @return The value of the last element of the LDN
	 */
	public static String getRdnAttributeValue(String ldn) {
		logger.traceEnter(THIS_CLASS, "getRdnAttributeValue() " + ldn);
		String rdnElement = "";
		if (isLdn(ldn)) {
			rdnElement = getRdnElement(ldn);
			// The value is whatever follows the last "=", for example "x" for "A=1,B=x".
			rdnElement = rdnElement.substring(rdnElement.lastIndexOf('=') + 1);
		}
		logger.traceReturn(THIS_CLASS, "getRdnAttributeValue() " + rdnElement);
		return rdnElement;
	}	
	
	/**
	 * <p>Validate the input string for being a valid LDN.</p>
	 * 
	 * @param stringToBeCkecked a string which possibly could be an LDN.
	 * 
	 * @return Returns true if the input string is considered an LDN. 
	 * Returns false if the input string is not considered an LDN.
	 */
	public static boolean isLdn (String stringToBeCkecked) {
	
		boolean stringIsLdn = true;
		
		try {
			
			final String correctedString = replaceInString(stringToBeCkecked, " ", "");
			
			// Count the comma separated elements
			final StringTokenizer commaTokenizer = new StringTokenizer(correctedString, ",");
			// Empty elements like ",," are silently skipped by the tokenizer.
			final int numberOfElements = commaTokenizer.countTokens();
			
			// Check each token for not being empty between commas and each subElement of the token for not being empty
			while (commaTokenizer.hasMoreElements()) {
				final String possibleLdnElement = (String)commaTokenizer.nextElement();
				final int index = possibleLdnElement.indexOf("=");
				stringIsLdn = stringIsLdn && (index > 0) && (index < possibleLdnElement.length() - 1);
			}
			
			// Investigate that we have a valid number of '='
			final StringTokenizer equalsTokenizer = new StringTokenizer(correctedString, "=");
			
			// This rejects an extra "=", as in "A=1=2": one element splits into three tokens where
			// two are expected.
			stringIsLdn = stringIsLdn && (equalsTokenizer.countTokens() == (numberOfElements + 1));
			
		} catch (Exception e) {
			logger.traceGeneral(THIS_CLASS, "The String " + doubleQuote(stringToBeCkecked) + " is not a valid LDN.");
			stringIsLdn = false;
		}
		
		return stringIsLdn;
	}
	
	/**
	 * <p>This method appends a message to storage when performing an upgrade.</p>
	 * 
	 * @param message the message to append
	 */
	public static void appendUpgradeTracesToFile(String message) {
		helper.appendUpgradeTracesToFile(message);
	}
	
	/**
	 * <p>Appends a message to a file.</p>
	 * 
	 * @param filePath the file to append message to.
	 * @param message the message to append to the file.
	 */
	public static void appendToFile(String filePath, String message) {
		helper.appendToFile(filePath, message);
	}

	/**
	 * <p>Writes a message to a file.</p>
	 * 
	 * @param filePath the file to write message to.
	 * @param message the message to write to the file.
	 * @param append whether to append to the file.
	 */
	public static void writeToFile(String filePath, String message, boolean append) {
		helper.writeToFile(filePath, message, append);
	}
	
	/**
	 * <p>This method reads the upgrade trace log.</p>
	 * 
	 * @return String a array of strings where each element represents one line in the upgrade 
	 * trace log file.
	 */
	public static String[] readUpgradeLog() {
		return helper.readUpgradeLog();
	}
	
	/**
	 * <p>Deletes the upgrade log.</p>
	 */
	public static void deleteUpgradeLogFile() {
		 helper.deleteUpgradeLogFile();
	}
	
	public static long getUsedMemory() {
		return helper.getUsedMemory();
	}
	
	/**
	 * <p>Stores information about a performed upgrade.</p>
	 * 
	 * @param isStep1 
	 * @param aueName
	 * @param fromVersionStr
	 * @param fromUpStr
	 * @param toVersionStr
	 * @param toUpStr
	 * @param timeStamp 
	 * @param timeConsumption 
	 * @param memoryConsumption 
	 * @throws SQLException 
	 * @throws CrbsAueException 
	 */
	public static void storePerformedUpgradeSequence(boolean isStep1, String aueName, String fromVersionStr,
			String fromUpStr, String toVersionStr, String toUpStr, String timeStamp, int timeConsumption, int memoryConsumption) throws SQLException, CrbsAueException {
		helper.storePerformedUpgradeSequence(isStep1, aueName, fromVersionStr, fromUpStr, toVersionStr, toUpStr, timeStamp, timeConsumption, memoryConsumption);
	}

	/**
	 * <p>Get the fromUp and toUp data.</p>
	 * 
	 * @param collectorContext
	 * 
	 * @return
	 * @throws MoAccessException 
	 */
	public static FromAndToUpHolder getFromAndToUp(CollectorContext collectorContext) throws MoAccessException {
		return helper.getFromAndToUp(collectorContext);
	}
	
	/**
	 * <p>Gets the toVersion from a previous upgrade of the specified AUE.</p>
	 * 
	 * @param aueName the name of the AUE to get the toVersion from a previous upgrade from.
	 * 
	 * @return String the version string to the last performed upgrade of the given AUE.
	 */
	public static String getToVersionFromPreviousUpgrade(String aueName) {
		return helper.getToVersionFromPreviousUpgrade(aueName);
	}
	
	/**
	 * Both a missing value and an empty value throw with errorMsg. A non-String value throws
	 * ClassCastException instead.
	 */
	public static String getAndCheckParamMapString(String key, Map paramMap, String errorMsg) throws CrbsAueException {
		final String keyValue = (String)paramMap.get(key);
		if (keyValue == null || keyValue.equals("")) {
			throw new CrbsAueException(errorMsg);
		} else {
			return keyValue;
		}
	}

}
