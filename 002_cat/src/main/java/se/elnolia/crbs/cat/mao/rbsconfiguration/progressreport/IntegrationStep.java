package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.text.SimpleDateFormat;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.common.DateTimeHelper;

/**
 * 
 * Summary: Holds integration step details.
 * 
 */
public class IntegrationStep implements Comparable {
	public final static String TOP_XML_TAG = "IntegrationStep";
	public static final String XML_NAME_ATTRIBUTE = "name";
	public static final String XML_STEP_NUMBER_ATTRIBUTE = "step";
	public static final String XML_STATUS_ATTRIBUTE = "status";
	public static final String XML_TIME_STAMP_ATTRIBUTE = "timeStamp";
	public static final String DETAILED_MESSAGE_XML_TAG = "DetailedInformation";
	public static final String NOT_STARTED = "Not started";
	private static final String INTEGRATION_STEP_START_XML_TAG = "<" + TOP_XML_TAG + " " + XML_NAME_ATTRIBUTE + "=\"";
	private static final String INTEGRATION_STEP_STATUS_XML_TAG = "\" " + XML_STATUS_ATTRIBUTE + "=\"";
	private static final String INTEGRATION_STEP_STEP_NUMBER_XML_TAG = "\" " + XML_STEP_NUMBER_ATTRIBUTE + "=\"";
	private static final String INTEGRATION_STEP_TIME_STAMP_XML_TAG = "\" " + XML_TIME_STAMP_ATTRIBUTE + "=\"";
	private static final String INTEGRATION_STEP_END_START_XML_TAG = "\">";
	private static final String DETAILED_INFO_START_XML_TAG = "<" + DETAILED_MESSAGE_XML_TAG + ">";
	private static final String DETAILED_INFO_END_XML_TAG = "</" + DETAILED_MESSAGE_XML_TAG + ">";
	private static final String INTEGRATION_STEP_END_XML_TAG = "</" + TOP_XML_TAG + ">";
	/**
	 * SimpleDateFormat is not thread-safe, and this shared instance is used by every step.
	 */
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private final int stepNumber;
	private String name = null;
	private int status;
	private long timeStamp;
	private String detailedInformation;

	private boolean statusHasBeenRetrying = false;
	private boolean statusHasBeenExecuting = false;
	private boolean statusHasBeenFailed = false;
	
	private boolean statusHasBeenWarning = false;

	/**
	 * Constructor.
	 * 
	 * @param inStepNumber
	 * @param inName
	 * @param inStatus
	 * @param inTimeStamp
	 * @param inDetailedInformation
	 */
	public IntegrationStep(final int inStepNumber, final String inName, final int inStatus, final long inTimeStamp,
	    final String inDetailedInformation) {
		stepNumber = inStepNumber;
		name = inName;
		status = inStatus;

		// 4: busy retrying, 3: busy, 0: failed, 6: warning
		if (status == 4) {
			statusHasBeenRetrying = true;
		} else if (status == 3) {
			statusHasBeenExecuting = true;
		} else if (status == 0) {
			statusHasBeenFailed = true;
		} else if (status == 6) {
			statusHasBeenWarning = true;
		}

		timeStamp = inTimeStamp;
		setDetailedInformation(inDetailedInformation);
	}

	/**
	 * 
	 * @return the XML lines of this step: start tag, detailed information and end tag
	 */
	public String[] getXmls() {
		final String[] xmls = new String[3];
		final StringBuffer xmlBuf = new StringBuffer(1000);

		// Attribute values are inserted unescaped; only detailedInformation is escaped.
		xmlBuf.append(INTEGRATION_STEP_START_XML_TAG).append(name).append(INTEGRATION_STEP_STEP_NUMBER_XML_TAG).append(stepNumber)
		    .append(INTEGRATION_STEP_STATUS_XML_TAG).append(getStatusString()).append(INTEGRATION_STEP_TIME_STAMP_XML_TAG)
		    .append(getTimeStamp()).append(INTEGRATION_STEP_END_START_XML_TAG);
		xmls[0] = xmlBuf.toString();
		xmlBuf.setLength(0);
		// <DetailedInformation>1</DetailedInformation>
		xmlBuf.append("  ").append(DETAILED_INFO_START_XML_TAG).append(detailedInformation).append(DETAILED_INFO_END_XML_TAG);
		xmls[1] = xmlBuf.toString();
		xmls[2] = INTEGRATION_STEP_END_XML_TAG;

		return xmls;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param inName
	 *          the name to set
	 */
	public void setName(final String inName) {
		this.name = inName;
	}

	/**
	 * @return the stepNumber
	 */
	public int getStepNumber() {
		return stepNumber;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the status as a string
	 */
	public String getStatusString() {
		// status is used as an array index, so it must be a valid index into STATUS_VALUE_STRINGS
		// or this throws.
		return ProgressReportCreator.STATUS_VALUE_STRINGS[status];
	}

	/**
	 * @return the status as a short string
	 */
	public String getShortStatusString() {
		// Same index rule as getStatusString.
		return ProgressReportCreator.SHORT_STATUS_VALUE_STRINGS[status];
	}

	/**
	 * Sets the status, taking earlier statuses into account.
	 * 
	 * @param inputStatus
	 * @return true if the current status was kept
	 */
	public boolean setStatus(final int inputStatus) {
		// Rules: Busy (3) after Retrying, Failed or Warning becomes Retrying (4); Retrying before
		// any Busy keeps the current status.
		final int currentStatus = status;
		final boolean keepCurrent = checkKeepCurrentStatus(inputStatus);
		// is the input status Busy after a previous Retrying, Failed or Warning status?
		final boolean wasRetrying = checkRetrying(inputStatus);

		// set the correct status
		if (wasRetrying) {
			// wasRetrying is checked first, but it only applies to input 3 while keepCurrent only
			// applies to input 4, so they never conflict.
			status = 4; 
		} else if (keepCurrent) {
			status = currentStatus;
		} else {
			status = inputStatus;
		}

		// History is updated with the input status, not the stored one, e.g. a kept 4 still sets
		// statusHasBeenRetrying.
		setStatusHasBeen(inputStatus);

		return keepCurrent;
	}

	/**
	 * Should we keep the current status?
	 * 
	 * @param inputStatus
	 * @return
	 */
	private boolean checkKeepCurrentStatus(final int inputStatus) {
		// Example: 1 then 4 keeps 1; 1, 3, then 4 gives 4.
		return (inputStatus == 4 && !statusHasBeenExecuting);
	}
	
	/**
	 * Was a previous Retrying, Failed or Warning status followed by an executing status?
	 * 
	 * @param inputStatus
	 * @return
	 */
	private boolean checkRetrying(final int inputStatus) {
		return (inputStatus == 3 && (statusHasBeenRetrying || statusHasBeenFailed || statusHasBeenWarning));
	}
	
	/**
	 * Set boolean tests.
	 * 
	 * @param inputStatus
	 */
	private void setStatusHasBeen(final int inputStatus) {
		// if Not Started reset boolean values list
		if (inputStatus == 1) {
			// Not Started (1) clears all history, so a restarted step starts with fresh rules.
			statusHasBeenExecuting = false;
			statusHasBeenRetrying = false;
			statusHasBeenFailed = false;
			statusHasBeenWarning = false;
		}

		// has status been Busy Retrying?
		if (inputStatus == 4) {
			statusHasBeenRetrying = true;
		}

		// has status been failed?
		if (inputStatus == 0) {
			statusHasBeenFailed = true;
		}
		
		// has status been warning?
		if (inputStatus == 6) {
			statusHasBeenWarning = true;
		}
		
		// has status been busy executing?
		if (inputStatus == 3) {
			statusHasBeenExecuting = true;
		}
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		final String result;
		// 1: not started
		if (status == 1) {
			// Status 1 prints the literal text the parser maps back to timestamp 0.
			result = IntegrationStep.NOT_STARTED;
		} else {
			result = DateTimeHelper.dateToString(timeStamp, DATE_TIME_FORMAT);
		}
		
		return result;
	}

	/**
	 * @param inTimeStamp
	 *          the timeStamp to set
	 */
	public void setTimeStamp(final long inTimeStamp) {
		timeStamp = inTimeStamp;
	}

	/**
	 * @return the detailedInformation
	 */
	public String getDetailedInformation() {
		return detailedInformation;
	}

	/**
	 * Set value for detailedInformation. Reserved XML characters are escaped.
	 * 
	 * @param inDetailedInformation
	 *          the detailedInformation to set
	 */
	public final void setDetailedInformation(final String inDetailedInformation) {
		detailedInformation = removeXmlTags(inDetailedInformation);
	}

	/**
	 * Escape values which will otherwise be parsed as tags.
	 * 
	 * @param inDetailedInformation
	 * @return the escaped string
	 */
	private String removeXmlTags(final String inDetailedInformation) {
		// Ampersand first, otherwise the entities made for < and > would be escaped a second time.
		final String withoutAmpersand = StringHelper.replaceInString(inDetailedInformation, "&", "&amp;");
		final String withoutLt = StringHelper.replaceInString(withoutAmpersand, "<", "&lt;");
		final String withoutGt = StringHelper.replaceInString(withoutLt, ">", "&gt;");

		return withoutGt;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Consistent with equals: identity is the step number only.
		return stepNumber;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object otherObject) {
		boolean isEqual = false;

		if (otherObject instanceof IntegrationStep) {
			final IntegrationStep otherIntegrationStep = (IntegrationStep) otherObject;
			isEqual = stepNumber == otherIntegrationStep.getStepNumber();
		}

		return isEqual;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final Object otherObject) {
		// A non-IntegrationStep compares as equal (0).
		int result = 0;

		if (otherObject instanceof IntegrationStep) {
			final IntegrationStep otherIntegrationStep = (IntegrationStep) otherObject;

			if (stepNumber < otherIntegrationStep.getStepNumber()) {
				result = -1;
			} else if (stepNumber > otherIntegrationStep.getStepNumber()) {
				result = 1;
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer(600);
		result.append("Name: \"").append(name).append("\", Status: \"").append(status).append("\", TimeStamp: \"")
		    .append(timeStamp).append("\", Detailed Information: ").append(StringHelper.doubleQuote(detailedInformation));

		return result.toString();
	}
}
