/*
 * Carries a slogan and a message for a failed configuration step. When built from another
 * exception, it turns that exception and each level of its cause chain into a linked list of
 * nested instances through the rcfe field. getMessage and getFormattedMessages walk that list and
 * print each slogan with its message indented eight columns further. The static
 * convertVariablesMessage flattens the variable text of a MoAccessException for this report.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * An exception for error handling for the mao.
 */
public class RbsConfigurationFailedException extends MoAccessException {

	/**
	 * Next link of the nested chain; it stays null unless the three-argument constructor sets it.
	 */
	private RbsConfigurationFailedException rcfe;

	/**
	 * Empty in the one-argument constructor but otherwise taken as given, so it can be null and
	 * then prints as "null".
	 */
	private final String slogan;

	/**
	 * Never null, because every constructor turns a null message into an empty string.
	 */
	private final String message;

	private static final AbstractLogger logger = LoggingService
			.getLogger(RbsConfigurationFailedException.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            The message describing the error.
	 */
	public RbsConfigurationFailedException(final String message) {
		// The superclass gets only the class name, and the text is recorded as the variable named
		// Message.
		super(RbsConfigurationFailedException.class.getName());
		String msg = message;
		if (msg == null) {
			msg = "";
		}
		addVariableValue("Message", msg);

		slogan = "";
		this.message = msg;
	}

	/**
	 * Constructor.
	 * 
	 * @param slogan
	 *            The slogan describing the error
	 * @param message
	 *            The message describing the error.
	 */
	public RbsConfigurationFailedException(final String slogan, final String message) {
		super(RbsConfigurationFailedException.class.getName());
		String msg = message;
		if (msg == null) {
			msg = "";
		}
		addVariableValue("Message", msg);

		this.slogan = slogan;
		this.message = msg;
	}

	/**
	 * Constructor.
	 * 
	 * @param slogan
	 *            The slogan describing the error
	 * @param message
	 *            The message describing the error.
	 * @param e
	 *            The exception nested under the exception to create
	 */
	public RbsConfigurationFailedException(final String slogan, final String message,
			final Exception e) {
		super(RbsConfigurationFailedException.class.getName());
		String msg = message;

		// An instance of this type is linked as is and keeps its own chain, while any other
		// exception is rebuilt; a null e reaches e.getCause() and throws NullPointerException.
		if (e instanceof RbsConfigurationFailedException) {
			rcfe = (RbsConfigurationFailedException) e;
		} else {
			String subSlogan;
			String subMessage;
			Throwable causeThrowble = e.getCause();

			if (e instanceof MoAccessException) {
				subSlogan = e.getClass().getName();
				subMessage = convertVariablesMessage(((MoAccessException) e).getVariablesAsString());
			} else {
				subSlogan = e.getClass().getName();
				subMessage = e.getMessage();
			}

			// Recursion through the three-argument constructor adds one link per cause level; an
			// IOException caused by a cause-free SQLException gives two links, each named after
			// its class.
			if (causeThrowble == null) {
				rcfe = new RbsConfigurationFailedException(subSlogan, subMessage);
			} else {
				Exception cause;
				if (causeThrowble instanceof Exception) {
					cause = (Exception) causeThrowble;
				} else {
					// A Throwable that is not an Exception becomes a one-argument instance that
					// holds its toString text and has an empty slogan.
					cause = new RbsConfigurationFailedException(causeThrowble.toString());
				}
				rcfe = new RbsConfigurationFailedException(subSlogan, subMessage, cause);
			}
		}

		if (msg == null) {
			msg = "";
		}
		addVariableValue("Message", msg);

		this.slogan = slogan;
		this.message = msg;

		// Also keeps e as the standard Throwable cause, so printStackTrace shows it.
		super.initCause(e);
	}

	public String getFormattedMessages() {
		return formatMessage(72);
	}

	/**
	 * Overrides Throwable.getMessage, so toString shows the whole unindented report, which begins
	 * with a newline.
	 */
	public String getMessage() {
		return formatMessage(0);
	}

	/**
	 * At depth 0 with one link: newline, own slogan, newline, eight spaces and own message, then
	 * the same pattern for the link's slogan and message.
	 */
	private String formatMessage(final int depth) {
		RbsConfigurationFailedException currentE = rcfe;
		final List messages = new ArrayList();
		final List slogans = new ArrayList();
		final StringBuffer output = new StringBuffer();
		output.append('\n');
		output.append(padMsg(getAutoIntegrationSlogan(), depth));
		output.append('\n');
		output.append(padMsg(getAutoIntegrationMessage(), depth + 8));

		while (currentE != null) {
			slogans.add(currentE.getAutoIntegrationSlogan());
			messages.add(currentE.getAutoIntegrationMessage());

			currentE = currentE.getAutoIntegrationException();
		}
		for (int i = 0; i < messages.size(); i++) {
			output.append('\n');
			output.append(padMsg(slogans.get(i), depth));
			output.append('\n');
			output.append(padMsg(messages.get(i), depth + 8));
		}
		// Every call is logged, so even getMessage writes to the debug trace.
		logger.traceDebug(RbsConfigurationFailedException.class, output.toString());
		return output.toString();
	}

	/**
	 * StringBuffer.append(Object) writes a null msg as "null".
	 */
	private String padMsg(final Object msg, final int depth) {
		final StringBuffer paddedString = new StringBuffer();

		for (int i = 0; i < depth; i++) {
			paddedString.append(' ');
		}
		paddedString.append(msg);
		return paddedString.toString();
	}

	protected RbsConfigurationFailedException getAutoIntegrationException() {
		return rcfe;
	}

	protected String getAutoIntegrationSlogan() {
		return slogan;
	}

	protected String getAutoIntegrationMessage() {
		return message;
	}

	/**
	 * Remove the brakets from the message containing variables in the form a
	 * comma separated list.
	 * 
	 * "[$v1, "value1"], [$v2, "value2"]" to "value1, value2"
	 * 
	 * @param inMsg
	 * @return
	 */
	public static final String convertVariablesMessage(final String inMsg) {
		// Splits on every comma, strips each piece and rejoins the pieces with a comma and a
		// space; traced by the code, "[$v1, \"value1\"]" becomes "[v1, value1]". A null input
		// throws NullPointerException.
		String msg = inMsg;
		final ArrayList msgList = new ArrayList();
		while (msg.indexOf(',') != -1) {
			msgList.add(msg.substring(0, msg.indexOf(',')));
			msg = msg.substring(msg.indexOf(',') + 1);
		}

		// Adds the text after the last comma, so n commas give n+1 pieces.
		msgList.add(msg);

		String output = "";
		for (int i = 0; i < msgList.size(); i++) {
			output = new StringBuffer().append(output).append(removeCharacters(msgList.get(i).toString()))
					.append(i == msgList.size() - 1 ? "" : ", ").toString();
		}
		return output;
	}

	private static String removeCharacters(final String string) {
		String output = "";
		for (int i = 0; i < string.length(); i++) {
			// Drops every dollar sign and double quote, then trims surrounding whitespace.
			if (string.charAt(i) != '$' && string.charAt(i) != '\"') {
				output = new StringBuffer().append(output).append(string.charAt(i)).toString();
			}
		}
		return output.trim();
	}

}
