/*
 * Declares the operations that AueUtil's static methods forward to. AueUtil gets its single
 * implementation once, in its static initializer, by loading a class by name through
 * HelperClassUtil and casting the result to this interface. Every AueUtil call that uses the
 * helper goes through that one shared instance.
 */
package se.elnolia.crbs.omf.aue.common.util;

import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

abstract public interface AueUtilHelper {

	public abstract String getExceptionMessage(Throwable t);

	public abstract String quote(String strToQuote);

	public abstract String doubleQuote(String strToDoubleQuote);

	public abstract String convertToString(Throwable throwable);

	public abstract String appendReason(String msgToAppendTo,
			Throwable throwable);

	/**
	 * The string and LDN methods from here through isLdn are also declared, but AueUtil's own
	 * static versions compute their results directly instead of calling the helper.
	 */
	public abstract String replaceInString(String stringToBeReplace, String oldValue, String newValue);

	public abstract String replaceInLdn(String ldn, String oldValue, String newValue);

	public abstract String getLastLdnElement(String ldn);

	public abstract String getRdnElement(String ldn);

	public abstract String getRdnAttributeValue(String ldn);

	public abstract boolean isLdn(String stringToBeCkecked);

	public abstract void appendToFile(String filePath, String message);

	public abstract void appendUpgradeTracesToFile(String message);

	public abstract void writeToFile(String filePath, String message,
			boolean append);

	public abstract String[] readUpgradeLog();

	public abstract void deleteUpgradeLogFile();

	public abstract long getUsedMemory();

	/**
	 * AueUtil passes its arguments through unchanged and in the same order. It lets SQLException
	 * and CrbsAueException propagate to its caller.
	 */
	public abstract void storePerformedUpgradeSequence(boolean isStep1,
			String aueName, String fromVersionStr, String fromUpStr,
			String toVersionStr, String toUpStr, String timeStamp,
			int timeConsumption, int memoryConsumption) throws SQLException, CrbsAueException;

	/**
	 * The return type is AueUtil's nested holder class, so this interface and AueUtil depend on
	 * each other.
	 */
	public abstract AueUtil.FromAndToUpHolder getFromAndToUp(CollectorContext collectorContext) throws MoAccessException;

	public abstract String getToVersionFromPreviousUpgrade(String aueName);

}
