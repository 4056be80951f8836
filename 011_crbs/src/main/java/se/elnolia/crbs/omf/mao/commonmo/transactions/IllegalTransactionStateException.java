package se.elnolia.crbs.omf.mao.commonmo.transactions;

/**
 * Carries the state the transaction was in when the operation was refused, plus an optional cause.
 */
public class IllegalTransactionStateException extends Exception {
  
  /**
   * Default UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * Transient, so after serialization the state reads back as null.
   */
  private final transient TransactionState state;

  private Throwable chainedException = null;

  /**
   * Constructor
   * 
   * @param state TransactionState
   */
  public IllegalTransactionStateException(final TransactionState state) {
    this(state, "No message given.");
  }

  /**
   * Constructor with Strings
   * 
   * @param state State
   * @param message Message
   */
  public IllegalTransactionStateException(final TransactionState state,
      final String message) {
    super(message);
    this.state = state;
  }

  /**
   * Constructor with Strings and Exception
   * 
   * @param state State
   * @param message Message
   * @param originalThrowable Exception Object
   */
  public IllegalTransactionStateException(final TransactionState state,
      final String message, final Throwable originalThrowable) {
    super(message);
    this.chainedException = originalThrowable;
    this.state = state;
  }

  /**
   * Constructor with Exception
   * 
   * @param state State
   * @param originalThrowable Exception Object
   */
  public IllegalTransactionStateException(final TransactionState state,
      final Throwable originalThrowable) {
    super("No message given.");
    this.chainedException = originalThrowable;
    this.state = state;
  }

  /**
   * Returns only the throwable passed in; null for the message-only constructors.
   */
  public Throwable getCause() {
    return this.chainedException;
  }

  /*
   * Get the state of the transaction when it failed
   */
  public TransactionState getOriginalState() {
    return this.state;
  }
}
