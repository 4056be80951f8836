package se.elnolia.crbs.omf.aue.common.actions;

/**
 * This exception is thrown when the table for a fro data does not already exist.
 * 
 */

public class NoSuchTableException extends Exception {

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor which accepts an error message string.
   * 
   * @param errorMsg
   *          Error message describing exception and the context in which it occurred.
   */
  public NoSuchTableException(String errorMsg) {
    // The message is passed unchanged to Exception, so callers see exactly the text given here.
    super(errorMsg);
  }

  /**
   * Constructor which accepts an error message string and a throwable.
   * 
   * @param errorMsg
   *          Error message describing exception and the context in which it occurred.
   * 
   * @param throwable
   *          Throwable containing the original exception.
   */
  public NoSuchTableException(String errorMsg, Throwable throwable) {
    // Keeps the cause attached so the underlying failure, such as an SQLException, stays visible
    // in the stack trace.
    super(errorMsg, throwable);
  }

}
