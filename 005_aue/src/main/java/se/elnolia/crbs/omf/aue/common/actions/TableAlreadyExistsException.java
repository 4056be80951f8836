package se.elnolia.crbs.omf.aue.common.actions;

/**
 * This exception is thrown when the table for a fro Data already exists.
 * 
 */

public class TableAlreadyExistsException extends Exception {

  /**
   * Serial version Id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor which accepts an error message string.
   * 
   * @param errorMsg
   *          Error message describing exception and the context in which it occurred.
   */
  public TableAlreadyExistsException(String errorMsg) {
    // The message is passed unchanged to Exception; callers rely on it to name the table that
    // clashed.
    super(errorMsg);
  }

  /**
   * Constructor which accepts an error message string and a throwable.
   * 
   * @param errorMsg
   *          Error message describing exception and the context in which it occurred.
   * @param throwable
   *          Throwable containing the original exception.
   */
  public TableAlreadyExistsException(String errorMsg, Throwable throwable) {
    // Keeps the cause attached so the underlying database error is not lost when this is thrown
    // instead.
    super(errorMsg, throwable);
  }
}
