package se.elnolia.crbs.omf.mao.commonmo.transactions;

/**
 * Checked exception for a transaction that could not be started; it keeps its own cause field
 * instead of passing it to the superclass.
 */
public class CouldNotCreateTransactionException extends Exception {
  
  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1L;

  private Throwable chainedException = null;

  /**
   * Default Constructor
   */
  public CouldNotCreateTransactionException() {
    // Delegates so the no-argument form always carries a non-null message.
    this("No message given.");
  }

  /**
   * Constructor with String object
   * 
   * @param message Message
   */
  public CouldNotCreateTransactionException(String message) {
    super(message);
  }

  /**
   * Constructor with String and Exceptions
   * 
   * @param message Message
   * @param originalThrowable Throwable
   */
  public CouldNotCreateTransactionException(String message, Throwable originalThrowable) {
    super(message);
    chainedException = originalThrowable;
  }

  /**
   * Constructor with Exception
   * 
   * @param originalThrowable Exception
   */
  public CouldNotCreateTransactionException(Throwable originalThrowable) {
    this("No message given.", originalThrowable);
  }

  
  /**
   * Method to get Cause
   */
  public Throwable getCause() {
    // Overrides the inherited cause lookup; returns null when built without a throwable.
    return this.chainedException;
  }
}
