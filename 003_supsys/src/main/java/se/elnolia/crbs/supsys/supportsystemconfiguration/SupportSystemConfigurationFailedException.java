package se.elnolia.crbs.supsys.supportsystemconfiguration;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Exception thrown when the support system configuration fails.
 *
 */
public class SupportSystemConfigurationFailedException extends MoAccessException {

	private static final long serialVersionUID = -5728483448841978944L;
	/**
	 * Next exception in the chain. Only the three-argument constructor sets it, so it stays null
	 * for the other two and ends the walk in formatMessage.
	 */
	private SupportSystemConfigurationFailedException sscfe;
	private final String slogan;
	private final String message;

	/* Final Class Constants */
	private static final Class THIS_CLASS = classForName("se.elnolia.crbs.supsys.supportsystemconfiguration."
			+ "SupportSystemConfigurationFailedException");
	private static final String CLASS_NAME = THIS_CLASS.getName();
	private static final AbstractLogger logger = LoggingService.getLogger(CLASS_NAME);

	/**
	 * Exception constructor with an empty autointegration slogan.
	 * 
	 * @param msg
	 *            -- autointegration message
	 */
	public SupportSystemConfigurationFailedException(final String msg) {

		// The class name is passed to the base class. The text is recorded as the "Message"
		// variable, and getMessage() returns the formatted chain.
		super(CLASS_NAME);
		String message = msg;

		// A null message becomes empty text, so formatting never prints "null" for it.
		if (message == null) {
			message = "";
		}

		addVariableValue("Message", message);

		this.slogan = "";
		this.message = message;
	}

	/**
	 * Exception constructor that includes an autointegration slogan.
	 * 
	 * @param slogan
	 *            -- autointegration slogan
	 * @param msg
	 *            -- autointegration message
	 */
	public SupportSystemConfigurationFailedException(final String slogan, final String msg) {

		super(CLASS_NAME);
		String message = msg;
		if (message == null) {
			message = "";
		}
		addVariableValue("Message", message);
		this.slogan = slogan;
		this.message = message;
	}


	/**
	 * Exception constructor that includes an autointegration slogan.
	 * 
	 * @param slogan
	 *            -- autointegration slogan
	 * @param msg
	 *            -- autointegration message
	 * @param rootException
	 *            -- root exception
	 */
	public SupportSystemConfigurationFailedException(final String slogan, final String msg, final Exception rootException) {

		super(CLASS_NAME);
		String message = msg;

		// An exception of this same type is linked directly, so its own chain of causes stays
		// reachable.
		if (rootException instanceof SupportSystemConfigurationFailedException) {
			sscfe = (SupportSystemConfigurationFailedException) rootException;
		} else if (rootException instanceof MoAccessException) {
			// Wrap other MoAccessExceptions using their cleaned-up variables
			sscfe = new SupportSystemConfigurationFailedException(
					rootException.getClass().getName(),
					convertMessage(((MoAccessException) rootException).getVariablesAsString()));
		} else {
			// Any other exception is wrapped with its class name as the slogan. A null
			// getMessage() becomes empty text in the wrapper.
			sscfe = new SupportSystemConfigurationFailedException(
					rootException.getClass().getName(), rootException.getMessage());
		}

		if (message == null) {
			message = "";
		}

		addVariableValue("Message", message);

		this.slogan = slogan;
		this.message = message;
	}
	
	/**
	 * This method returns all the error messages stored in this exception as a string,
	 * each message at a new row and with an indent of 72 spaces.
	 * 
	 * @return the formatted string
	 */
	public String getFormattedMessages() {
		return formatMessage(72);
	}
	
	/**
	 * This method returns all the error messages stored in this exception as a string,
	 * each message at a new row and without extra indent.
	 * 
	 * @return the formatted string
	 */
	@Override
	public String getMessage() {
		return formatMessage(0);
	}

	/**
	 * Returns all error messages from this {@link SupportSystemConfigurationFailedException} and all it's root exceptions,
	 * on a readable format.
	 * 
	 * @return the formatted string
	 */
	private String formatMessage(final int indentLength) {
		// The output starts with this exception's slogan and message, followed by each linked
		// exception in chain order. Messages are indented 8 more than slogans; with indentLength
		// 72, a slogan gets 72 spaces and its message 80.
		SupportSystemConfigurationFailedException autoIntegrationException = sscfe;
		final List<String> slogans = new ArrayList<String>();
		final List<String> messages = new ArrayList<String>();
		final StringBuffer tmpMessage = new StringBuffer();
		tmpMessage.append('\n');
		tmpMessage.append(padMsg(getAutoIntegrationSlogan(), indentLength));
		tmpMessage.append('\n');
		tmpMessage.append(padMsg(getAutoIntegrationMessage(), indentLength + 8));
		// The chain is collected into lists first and written afterwards, keeping slogans and
		// messages paired by index.
		while (autoIntegrationException != null) {
			slogans.add(autoIntegrationException
					.getAutoIntegrationSlogan());
			messages.add(autoIntegrationException.getAutoIntegrationMessage());
			autoIntegrationException = autoIntegrationException
					.getAutoIntegrationException();
		}
		for (int i = 0; i < messages.size(); ++i) {
			tmpMessage.append('\n');
			tmpMessage.append(padMsg(slogans.get(i), indentLength));
			tmpMessage.append('\n');
			tmpMessage.append(padMsg(messages.get(i), indentLength + 8));
		}
		logger.traceDebug(THIS_CLASS, tmpMessage.toString());
		return tmpMessage.toString();
	}

	/**
	 * Adds indentation to the message.
	 * 
	 * @param message
	 * @param nrSpaces
	 * @return the indented message
	 */
	private String padMsg(final Object message, final int nrSpaces) {
		StringBuffer string = new StringBuffer();
		for (int i = 0; i < nrSpaces; ++i) {
			string.append(' ');
		}
		// append(Object) prints a null slogan as "null". This matters for the slogan constructors,
		// which store the slogan as given.
		string.append(message);
		return string.toString();
	}

	/**
	 * Returns the root autointegration exception
	 * 
	 * @return the root autointegration exception
	 */
	protected SupportSystemConfigurationFailedException getAutoIntegrationException() {
		return sscfe;
	}

	/**
	 * Returns slogan
	 * 
	 * @return the error slogan
	 */
	protected String getAutoIntegrationSlogan() {
		return slogan;
	}

	/**
	 * Returns the error message
	 * 
	 * @return the error message
	 */
	protected String getAutoIntegrationMessage() {
		return message;
	}

	/**
	 * Splits the serialized string at commas, removes the characters $ and "
	 * caused by baseclass MoAccessException and joins the parts with ", "
	 * 
	 * @param serilizedStr
	 *            The serilized string
	 * @return The converted string
	 */
	protected final String convertMessage(final String serilizedStr) {

		// Example: the input $a$,"b" gives a, b. Input without a comma becomes a single part, and
		// empty input gives empty text.
		String tmpStr = serilizedStr;
		String secondStr = "";

		ArrayList list = new ArrayList();

		while (true) {
			if (tmpStr.indexOf(',') == -1) {
				list.add(tmpStr);
				break;
			}
			list.add(tmpStr.substring(0, tmpStr.indexOf(',')));
			tmpStr = tmpStr.substring(tmpStr.indexOf(',') + 1);
		}

		for (int i = 0; i < list.size(); i++) {
			secondStr += removeCharacters(list.get(i).toString())
					+ (i == list.size() - 1 ? "" : ", ");
		}
		return secondStr;
	}

	/**
	 * Removes the character $ and " caused by baseclass MoAccessException
	 * 
	 * @param serilizedStr
	 *            The serilized string
	 * @return The removed string
	 */
	private String removeCharacters(final String serilizedStr) {

		String tmpStr = "";
		for (int i = 0; i < serilizedStr.length(); i++) {
			if (serilizedStr.charAt(i) == '$' || serilizedStr.charAt(i) == '"') {
				continue;
			}
			tmpStr += serilizedStr.charAt(i);
		}
		// Trimming removes the spaces left around each part after splitting at commas.
		tmpStr = tmpStr.trim();
		return tmpStr;
	}

	/**
	 * For forName caching
	 */
	static Class cachedClass;

	/**
	 * Shadow java.lang.Class.forName to enable optimizations
	 */
	static Class classForName(String className) {
		try {
			// As in PowerSupplyMaoImpl, the first loaded class is cached and returned for every
			// later name.
			return cachedClass != null ? cachedClass : (cachedClass=(Class.forName(className)));
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
