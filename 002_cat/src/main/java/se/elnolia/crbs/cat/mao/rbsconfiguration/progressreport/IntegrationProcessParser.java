/*
 * Turns a progress report XML string into an IntegrationProcess by streaming it through a SAX
 * parser that calls back into this handler. The static parse method creates one handler per report
 * and returns the result when parsing ends. The constructor builds a reference process with
 * ProgressReportCreator; it is used only as a lookup table for group names, group messages and
 * step names by number. The startElement method fills the result as elements arrive. Nested
 * IntegrationGroup elements are tracked on a stack. Each IntegrationStep gathers its text through
 * characters and is built in endElement, then attached to the innermost open group.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IntegrationProcessParser extends DefaultHandler {

	/**
	 * Loaded through classForName, so a missing class fails class initialisation with
	 * NoClassDefFoundError.
	 */
	private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.IntegrationProcessParser");
	private static final AbstractLogger logger = LoggingService.getLogger(IntegrationProcessParser.THIS_CLASS.getName());
    /**
     * Read from the IntegrationProcess element, but copied into the result only when
     * getIntegrationProcess is called.
     */
    private String revision = "";
    private String ipAddress = "";
	/**
	 * Raw value attributes of the status flag elements; the result receives only their Boolean
	 * form, and each field keeps the last value seen.
	 */
	private String networkLoaderCanBeStarted = "";
	private String autoIntegrationCanBeStarted = "";
	private String integrationCanBeStarted = "";
	private String integrationStarted = "";
	private String integrationFinished = "";
    private String integrationCancelled = "";
    private String integrationCanBeCancelled = "";
	/**
	 * True between an ErroneousInput start tag with a non-empty name and its end tag; SmrsInfo
	 * elements become ErroneousInput entries only while it is set.
	 */
	private boolean insideErroneousSmrsInfo = false;
	private String smrsErrorMsg = "";
	private String smrsUserName = "";
	private String smrsPassword = "";
	private String smrsServer = "";
	private String summaryFilePath = "";

	/**
	 * Only read, as the lookup table for names and messages; never returned.
	 */
	private final IntegrationProcess newIntegrationProcess;
	private final IntegrationProcess integrationProcess;
	/**
	 * Replaced at each IntegrationStep start, so text from earlier steps never leaks into a later
	 * one.
	 */
	private StringBuffer integrationStepDetailedMessage;
    /**
     * Stack of open IntegrationGroup elements, innermost last; pushed in parseIntegrationGroup and
     * popped at the matching end tag.
     */
    private final List integrationGroupsList;
    private String integrationStepNumber = "";
	private String integrationStepName = "";
	private String integrationStepStatus = "";
	private String integrationStepTimeStamp = "";
	/**
	 * Gates characters so text outside a step element is dropped.
	 */
	private boolean insideIntegrationStep;

    /**
     * Private because fields accumulate state across callbacks; parse creates a fresh instance for
     * each report.
     */
    private IntegrationProcessParser() {
		newIntegrationProcess = new IntegrationProcess("");

		final ProgressReportCreator progressReportCreator = new ProgressReportCreator();
		progressReportCreator.createXml(newIntegrationProcess);
		integrationProcess = new IntegrationProcess("");
		integrationGroupsList = new ArrayList();
    }

	/**
	 * Returns the same object on every call, after applying the revision read during parsing.
	 */
	public IntegrationProcess getIntegrationProcess() {
		integrationProcess.setRevision(revision);
		return integrationProcess;
	}

	/*
	 * Top level elements:
	 * 
	 * "IntegrationProcess", "IpAddressAfterReboot"
	 * 
	 * "NetworkLoaderCanBeStarted", "AutoIntegrationCanBeStarted", "RbsIntegrationCanBeStarted", "RbsIntegrationStarted",
	 * "RbsIntegrationFinished", "RbsIntegrationCancelled", "RbsIntegrationCanBeCancelled"
	 *
	 * "IntegrationGroup", "IntegrationStep", "ErroneousInput", "SmrsInfo"
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java .lang.String, java.lang.String, java.lang.String,
	 * org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String namespaceUri, final String simpleName, final String qualifiedName, final Attributes attributes)
	    throws SAXException {
		// Dispatchers run in a fixed order: process-level elements, then status flags, then the
		// rest. Each of the first two returns true when it consumed the element, so each element
		// is handled at most once. Element names are compared case-insensitively.
		if (!parseIntegrationProcess(qualifiedName, attributes)) {
			if (!parseProgressReportCreator(qualifiedName, attributes)) {
				parseAttributes(qualifiedName, attributes);
			}
		}

	}

    /**
     * Returns true only for IntegrationProcess and IpAddressAfterReboot; any other name leaves
     * state untouched and returns false.
     */
    private boolean parseIntegrationProcess(final String qualifiedName, final Attributes attributes) {
	    boolean result = true;

		if ("IntegrationProcess".equalsIgnoreCase(qualifiedName)) {
	        revision = attributes.getValue("revision");
		} else if ("IpAddressAfterReboot".equalsIgnoreCase(qualifiedName)) {
	        ipAddress = attributes.getValue("ipAddress");
			integrationProcess.setCurrentIpAddres(ipAddress);
	    } else {
	        result = false;
	    }

	    return result;
    }

    /**
     * Maps each of the seven status elements to addRbsStatus under a fixed key, turning the value
     * attribute into a Boolean via getBooleanValue.
     */
    private boolean parseProgressReportCreator(final String qualifiedName, final Attributes attributes) {
	    boolean result = true;

		if ("NetworkLoaderCanBeStarted".equalsIgnoreCase(qualifiedName)) {
			networkLoaderCanBeStarted = attributes.getValue("value");
			final Boolean booleanValue = getBooleanValue(networkLoaderCanBeStarted);
			integrationProcess.addRbsStatus("NetworkLoaderCanBeStarted", booleanValue);
		} else if ("AutoIntegrationCanBeStarted".equalsIgnoreCase(qualifiedName)) {
			autoIntegrationCanBeStarted = attributes.getValue("value");
			final Boolean booleanValue = getBooleanValue(autoIntegrationCanBeStarted);
			integrationProcess.addRbsStatus("AutoIntegrationCanBeStarted", booleanValue);
		} else if ("RbsIntegrationCanBeStarted".equalsIgnoreCase(qualifiedName)) {
			integrationCanBeStarted = attributes.getValue("value");
			final Boolean booleanValue = getBooleanValue(integrationCanBeStarted);
			integrationProcess.addRbsStatus("RbsIntegrationCanBeStarted", booleanValue);
		} else if ("RbsIntegrationStarted".equalsIgnoreCase(qualifiedName)) {
			integrationStarted = attributes.getValue("value");
			final Boolean booleanValue = getBooleanValue(integrationStarted);
			integrationProcess.addRbsStatus("RbsIntegrationStarted", booleanValue);
		} else if ("RbsIntegrationFinished".equalsIgnoreCase(qualifiedName)) {
			integrationFinished = attributes.getValue("value");
			final Boolean booleanValue = getBooleanValue(integrationFinished);
			integrationProcess.addRbsStatus("RbsIntegrationFinished", booleanValue);
        } else if ("RbsIntegrationCancelled".equalsIgnoreCase(qualifiedName)) {
            integrationCancelled = attributes.getValue("value");
            final Boolean booleanValue = getBooleanValue(integrationCancelled);
            integrationProcess.addRbsStatus("RbsIntegrationCancelled", booleanValue);
        } else if ("RbsIntegrationCanBeCancelled".equalsIgnoreCase(qualifiedName)) {
            integrationCanBeCancelled = attributes.getValue("value");
            final Boolean booleanValue = getBooleanValue(integrationCanBeCancelled);
            integrationProcess.addRbsStatus("RbsIntegrationCanBeCancelled", booleanValue);
	    } else {
	        result = false;
	    }

	    return result;
    }

    /**
     * Handles the remaining structural elements; names matching none of the branches are ignored,
     * as is SmrsInfo outside an erroneous ErroneousInput.
     */
    private void parseAttributes(final String qualifiedName, final Attributes attributes) {
	    if ("ErroneousInput".equalsIgnoreCase(qualifiedName)) {
			final String erroneousInputName = attributes.getValue("name");

			if (!erroneousInputName.equalsIgnoreCase("")) {
				insideErroneousSmrsInfo = true;
			}
		} else if ("IntegrationGroup".equalsIgnoreCase(qualifiedName)) {
			parseIntegrationGroup(attributes);
		} else if ("IntegrationStep".equalsIgnoreCase(qualifiedName)) {
			insideIntegrationStep = true;
			integrationStepNumber = attributes.getValue("step");
			integrationStepName = getStepName(integrationStepNumber);
			attributes.getValue("name");
			integrationStepStatus = attributes.getValue("status");
			integrationStepTimeStamp = attributes.getValue("timeStamp");

			// Initial capacity of 5000 characters; the buffer grows if a step's text is longer.
			integrationStepDetailedMessage = new StringBuffer(5000);
		} else if (insideErroneousSmrsInfo && "SmrsInfo".equalsIgnoreCase(qualifiedName)) {
			smrsErrorMsg = attributes.getValue("errorMsg");
			smrsUserName = attributes.getValue("smrsUserName");
			smrsPassword = attributes.getValue("smrsPassword");
			smrsServer = attributes.getValue("smrsServer");
			summaryFilePath = attributes.getValue("summaryFilePath");
			// Each SmrsInfo inside an erroneous ErroneousInput adds one ErroneousInput entry to
			// the result.
			final SmrsInfo smrsInfo = new SmrsInfo(smrsErrorMsg, smrsUserName, smrsPassword, smrsServer, summaryFilePath);
			final ErroneousInput erroneousInput = new ErroneousInput(smrsInfo);
			integrationProcess.addErroneousInput(erroneousInput);
		}
    }

    /**
     * Case-insensitive match against "true": "TRUE" gives TRUE, while "yes", "" or null give
     * FALSE.
     */
    private Boolean getBooleanValue(final String attributeName) {
	    return Boolean.TRUE.toString().equalsIgnoreCase(attributeName) ? Boolean.TRUE : Boolean.FALSE;
    }

	/**
	 * Group numbers must be integer text for Integer.parseInt; the name and message come from the
	 * reference process.
	 */
	private void parseIntegrationGroup(final Attributes attributes) {
		final String groupNumber = attributes.getValue("group");
		final String name = getGroupName(groupNumber);
		final String message = getGroupMessage(groupNumber);
		final IntegrationGroup integrationGroup = new IntegrationGroup(Integer.parseInt(groupNumber), name, message);

		// Is this a sub integration group?
		if (integrationGroupsList.size() > 0) {
			final int lastIndex = integrationGroupsList.size() - 1;
			final IntegrationGroup parentIntegrationGroup = (IntegrationGroup) integrationGroupsList.get(lastIndex);
			parentIntegrationGroup.addIntegrationGroup(integrationGroup);
		} else {
			integrationProcess.addIntegrationGroup(integrationGroup);
		}

		// Pushed after attaching, so it becomes the parent of nested groups and steps until its
		// end tag pops it.
		integrationGroupsList.add(integrationGroup);
	}

	/**
	 * Linear search of the reference groups; the first matching number wins, and an unknown number
	 * gives "".
	 */
	private String getGroupName(final String groupNumber) {
		String groupName = "";
		final int groupNumberValue = Integer.parseInt(groupNumber);
		final IntegrationGroup[] integrationGroups = newIntegrationProcess.getIntegrationGroups();

		for (int i = 0; i < integrationGroups.length; i++) {
			if (groupNumberValue == integrationGroups[i].getGroupNumber()) {
				groupName = integrationGroups[i].getName();
				break;
			}
		}

		return groupName;
	}

	private String getGroupMessage(final String groupNumber) {
		String groupMessage = "";
		final int groupNumberValue = Integer.parseInt(groupNumber);
		final IntegrationGroup[] integrationGroups = newIntegrationProcess.getIntegrationGroups();

		for (int i = 0; i < integrationGroups.length; i++) {
			if (groupNumberValue == integrationGroups[i].getGroupNumber()) {
				groupMessage = integrationGroups[i].getMessage();
				break;
			}
		}

		return groupMessage;
	}

	/**
	 * Searches the steps of every reference group. The found flag breaks out of both loops at the
	 * first match; "" is returned if nothing matches.
	 */
	private String getStepName(final String stepNumber) {
		String stepName = "";
		final int stepNumberValue = Integer.parseInt(stepNumber);
		final IntegrationGroup[] integrationGroups = newIntegrationProcess.getIntegrationGroups();
		boolean found = false;

		for (int i = 0; i < integrationGroups.length; i++) {
			final IntegrationStep[] integrationSteps = integrationGroups[i].getIntegrationSteps();

			for (int j = 0; j < integrationSteps.length; j++) {
				if (stepNumberValue == integrationSteps[j].getStepNumber()) {
					stepName = integrationSteps[j].getName();
					found = true;
					break;
				}
			}

			if (found) {
				break;
			}
		}

		return stepName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char[] charArray, final int start, final int length) throws SAXException {
		// SAX may deliver one step's text in several chunks, so the chunks are appended rather
		// than assigned.
		if (insideIntegrationStep) {
			integrationStepDetailedMessage.append(charArray, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java .lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String namespaceUri, final String simpleName, final String qualifiedName) throws SAXException {

		if ("ErroneousInput".equalsIgnoreCase(qualifiedName)) {
			insideErroneousSmrsInfo = false;
		} else if ("IntegrationGroup".equalsIgnoreCase(qualifiedName)) {
			// Pops the innermost open group, so following siblings attach to its parent.
			final int lastIndex = integrationGroupsList.size() - 1;
			integrationGroupsList.remove(lastIndex);
		} else if ("IntegrationStep".equalsIgnoreCase(qualifiedName)) {
			insideIntegrationStep = false;
			// Defaults to 0 when the status text matches none of STATUS_VALUE_STRINGS. A
			// case-insensitive match at index i yields STATUS_VALUES[i].
			int status = 0;

			for (int i = 0; i < ProgressReportCreator.STATUS_VALUE_STRINGS.length; i++) {
				if (ProgressReportCreator.STATUS_VALUE_STRINGS[i].equalsIgnoreCase(integrationStepStatus)) {
					status = ProgressReportCreator.STATUS_VALUES[i];
					break;
				}
			}

			long timeStamp;

			// The "Not started" marker maps to 0; any other text must follow the pattern
			// yyyy-MM-dd HH:mm:ss.SSS and is turned into milliseconds.
			if (IntegrationStep.NOT_STARTED.equalsIgnoreCase(integrationStepTimeStamp)) {
				timeStamp = 0;
			} else {
				timeStamp = DateTimeHelper.stringToDateTime(integrationStepTimeStamp, "yyyy-MM-dd HH:mm:ss.SSS").getTime();
			}

			// Surrounding whitespace from indentation is trimmed; IntegrationStep escapes &, < and
			// > in this text.
			final IntegrationStep integrationStep = new IntegrationStep(Integer.parseInt(integrationStepNumber), integrationStepName, status,
			    timeStamp, integrationStepDetailedMessage.toString().trim());
			// The step is attached to the innermost open group, so a step element is expected to
			// sit inside an IntegrationGroup element.
			final int lastIndex = integrationGroupsList.size() - 1;
			final IntegrationGroup integrationGroup = (IntegrationGroup) integrationGroupsList.get(lastIndex);
			integrationGroup.addIntegrationStep(integrationStep);
		}
	}

	/**
	 * Parses a progress report XML string into an integration process.
	 * 
	 * @param progressReport
	 * @throws IOException
	 *           if the progress report cannot be parsed
	 */
	public static IntegrationProcess parse(final String progressReport) throws IOException {
		// A fresh handler per call keeps state from one report out of the next.
		final IntegrationProcessParser integrationProcessParser = new IntegrationProcessParser();
		logger.traceEnter(THIS_CLASS, "parse(progressReport)");

		try {
			final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final SAXParser saxParser = saxParserFactory.newSAXParser();
			// The report is read as characters, so no charset conversion takes place.
			final StringReader reader = new StringReader(progressReport);
			final InputSource input = new InputSource(reader);
			// SMRS passwords are masked before logging
			final String maskedProgressReport = progressReport.replaceAll("(smrsPassword\\s*=\\s*)(\"[^\"]*\"|'[^']*')", "$1\"****\"");
			logger.traceDebug(THIS_CLASS, new StringBuffer().append("progressReport: \"").append(maskedProgressReport).append("\"").toString());
			// Parsing drives the startElement, characters and endElement callbacks on the handler,
			// which fill its result.
			saxParser.parse(input, integrationProcessParser);
		} catch (final SAXException e) {
			// SAX and configuration failures are rethrown as IOException carrying only the text of
			// the original exception.
			throw new IOException(e.toString());
		} catch (final ParserConfigurationException e) {
			throw new IOException(e.toString());
		}

		logger.traceReturn(THIS_CLASS, "parse(progressReport)");

		// Applies the revision and returns the process built during parsing.
		return integrationProcessParser.getIntegrationProcess();
	}

	/**
	 * Loads the class with the given name.
	 */
	static Class classForName(final String className) {
		// A ClassNotFoundException is wrapped as NoClassDefFoundError with the original exception
		// as its cause.
		Class result = null;

		try {
			result = Class.forName(className);
		} catch (final java.lang.ClassNotFoundException e) {
			throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}

		return result;
	}

}
