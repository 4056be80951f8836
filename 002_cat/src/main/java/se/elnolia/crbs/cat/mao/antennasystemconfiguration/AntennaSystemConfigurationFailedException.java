package se.elnolia.crbs.cat.mao.antennasystemconfiguration;

import java.util.ArrayList;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class defines the exception for the AntennaSystemConfigurationFailedException.
 *
 *
 */
public class AntennaSystemConfigurationFailedException extends MoAccessException {

  /**
   * The internal linked list exception.
   */
  private AntennaSystemConfigurationFailedException sscfe;
  /** Contains the Root Cause of the exception. */
  private final String slogan;
  /** Contains the the Root Cause message. */
  private final String message;

  /** This class. */
  private static final Class THIS_CLASS = AntennaSystemConfigurationFailedException.class;

  /** The class name of this class. */
  private static final String CLASS_NAME = THIS_CLASS.getName();

  /**
   * The logger associated with this class.
   */
  private static final AbstractLogger logger = LoggingService.getLogger(CLASS_NAME);


  /**
   * Constructs a AntennaSystemConfigurationFailedException when just a message is available.
   *
   * @param inputMessage
   *          the description of the exception.
   *
   */
  public AntennaSystemConfigurationFailedException(final String inputMessage) {
    // The slogan passed to the parent is always the class name; the caller's text is kept in the
    // "Message" variable and in the message field.
    super(CLASS_NAME);
    String msg = inputMessage;
    // A null message is stored as "" so formatting never prints "null" for this level.
    if (msg == null) {
      msg = "";
    }
    addVariableValue("Message", msg);
    // With no slogan given, this level's slogan line in formatMessage is only the indent.
    slogan = "";
    message = msg;
  }

  /**
   * Constructs a AntennaSystemConfigurationFailedException when both a slogan and a message is available.
   *
   * @param inputSlogan
   *          String The Slogan to identify the message
   * @param inputMessage
   *          the description of the exception.
   *
   */
  public AntennaSystemConfigurationFailedException(final String inputSlogan, final String inputMessage) {
    super(CLASS_NAME);
    String msg = inputMessage;
    if (msg == null) {
      msg = "";
    }
    addVariableValue("Message", msg);
    // The slogan is not null-checked, so a null slogan is printed as "null" by padMsg.
    slogan = inputSlogan;
    message = msg;
  }

  /**
   * Constructs a AntennaSystemConfigurationFailedException from another exception.
   *
   * @param inputSlogan
   *          String The slogan that defines this specific exception
   * @param inputMessage
   *          the description of the exception.
   * @param exception
   *          the related exception
   *
   */
  public AntennaSystemConfigurationFailedException(final String inputSlogan, final String inputMessage,
      final Exception exception) {
    // The cause is turned into the next link of a chain that formatMessage walks; a null cause
    // makes the chain end here.
    super(CLASS_NAME);
    String msg = inputMessage;
    // An exception of this same type is linked as it is, so its own chain follows on unchanged.
    if (exception instanceof AntennaSystemConfigurationFailedException) {
      // reassign the exception
      sscfe = (AntennaSystemConfigurationFailedException) exception;
    } else if (exception instanceof MoAccessException) {
      // For other MO access errors, the cause's class name becomes the slogan and its variables,
      // cleaned up by convertMessage, become the message.
      sscfe = new AntennaSystemConfigurationFailedException(exception.getClass().getName(),
          convertMessage(((MoAccessException) exception).getVariablesAsString()));
    } else if (exception != null) {
      // For any other exception, the slogan is the class name and the message is getMessage(),
      // which may be null; the two-argument constructor turns null into "".
      sscfe = new AntennaSystemConfigurationFailedException(exception.getClass().getName(), exception.getMessage());
    }
    if (msg == null) {
      msg = "";
    }
    addVariableValue("Message", msg);
    slogan = inputSlogan;
    message = msg;
  }

  /**
   * Gets the formatted message in the format:
   * <CR>+72 spaces + slogan<CR>+80 spaces + message
   * etcetera
   *
   * @return the formatted message.
   */
  public String getFormattedMessages() {
    // Slogans are indented by 72 blanks and messages by 80, giving the layout shown above.
    return formatMessage(72); 
  }

  /**
   * Gets the message in the format:
   * <CR>slogan<CR>+8 spaces + message
   * etcetera
   *
   * @return the formatted message.
   */
  @Override
  public String getMessage() {
    // With no indent, slogans start in the first column and messages are indented by 8, giving the
    // layout shown above.
    return formatMessage(0); 
  }


  /**
   * format and return the message.
   *
   * @param indentLength
   *          number of blanks to add infront of the messages
   *
   * @return the formatted message.
   */
  private String formatMessage(final int indentLength) {

    // This level is printed first, then each linked exception in order, one slogan line and one
    // message line per level.
    AntennaSystemConfigurationFailedException currentE = sscfe;
    final ArrayList messages = new ArrayList();
    final ArrayList slogans = new ArrayList();
    final StringBuffer output = new StringBuffer();

    output.append('\n');
    output.append(padMsg(getAutoIntegrationSlogan(), indentLength)); 
    output.append('\n');
    // Messages are always indented 8 more than their slogan.
    output.append(padMsg(getAutoIntegrationMessage(), indentLength + 8)); 

    // The loop reads the fields of each linked exception directly, so linked levels add no extra
    // nested output; it stops at the first null link.
    while (currentE != null) {
      slogans.add(currentE.getAutoIntegrationSlogan());
      messages.add(currentE.getAutoIntegrationMessage());
      currentE = currentE.getAutoIntegrationException();
    }
    for (int i = 0; i < messages.size(); i++) {
      output.append('\n');
      output.append(padMsg(slogans.get(i), indentLength)); 
      output.append('\n');
      output.append(padMsg(messages.get(i), indentLength + 8)); 
    }
    // Every call to getMessage() or getFormattedMessages() writes this text to the debug trace.
    logger.traceDebug(THIS_CLASS, output.toString());
    return output.toString();
  }

  /**
   * @param msg
   *          Object to pad
   * @param paddingLength
   *          number of blanks to add infront of the messages
   * @return the padded message.
   */
  private String padMsg(final Object msg, final int paddingLength) {
    // A zero or negative length adds no blanks; a null msg is appended as "null".
    final StringBuffer paddedString = new StringBuffer();
    for (int i = 0; i < paddingLength; i++) {
      paddedString.append(' ');
    }
    paddedString.append(msg);
    return paddedString.toString();
  }

  /**
   * Gets the next AntennaSystemConfigurationFailedException.
   *
   *
   * @return AntennaSystemConfigurationFailedException The next AntennaSystemConfigurationFailedException in the
   *         stack.
   *
   */
  protected AntennaSystemConfigurationFailedException getAutoIntegrationException() {
    return sscfe;
  }

  /**
   * Gets the slogan.
   *
   * @return String - the slogan.
   *
   */
  protected String getAutoIntegrationSlogan() {
    return slogan;
  }

  /**
   * Gets the message.
   *
   * @return the message
   *
   */
  protected String getAutoIntegrationMessage() {
    return message;
  }

  /**
   * This method converts the attributes MO attributes so that they can be displayed to the user.
   *
   * @param inMsg
   *          The message to convert
   *
   * @return A converted message
   */
  protected final String convertMessage(final String inMsg) {
    // Splits the text at every comma, cleans each piece, and joins them with ", ". For example,
    // "a=\"x\",$b=2" becomes "a=x, b=2". The input must not be null.
    String msg = inMsg;
    final ArrayList msgList = new ArrayList();
    while (msg.indexOf(',') != -1) {
      msgList.add(msg.substring(0, msg.indexOf(',')));
      msg = msg.substring(msg.indexOf(',') + 1);
    }

    // The text after the last comma is always added, so a string with no comma gives a single
    // piece and an empty string gives "".
    msgList.add(msg);

    String output = "";
    for (int i = 0; i < msgList.size(); i++) {
      output = new StringBuffer().append(output).append(removeCharacters(msgList.get(i).toString())).append(i == msgList.size() - 1 ? "" : ", ").toString();
    }
    return output;
  }

  /**
   * Drops every '$' and '"' and then trims the ends. For example, " $x\"y " becomes "xy".
   */
  private String removeCharacters(final String string) {
    String output = "";

    for (int i = 0; i < string.length(); i++) {
      if (string.charAt(i) != '$' && string.charAt(i) != '"') {
        output = new StringBuffer().append(output).append(string.charAt(i)).toString();
      }
    }

    return output.trim();
  }
}
