/*
 * Fixed set of transaction states as constants; the private constructor makes these four the only
 * instances, so callers compare them by identity with == and !=.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

public class TransactionState {

  public static final TransactionState ACTIVE = new TransactionState("Active");
  public static final TransactionState ROLLBACK_ONLY =
      new TransactionState("Marked Rollback-only");
  public static final TransactionState ROLLED_BACK = new TransactionState("Rolled Back");
  public static final TransactionState COMMITTED = new TransactionState("Committed");

  /**
   * Text used only by toString, for logs and exception messages.
   */
  private final String debugStr;

  private TransactionState(String debugStr) {
    this.debugStr = debugStr;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return this.debugStr;
  }
}
