package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.indications.fropxy.MaoFroIndicationSubscriber;
import se.elnolia.cello.transaction.Coordinator;

/**
 * This class is a atomic subscriber and handle the notifications the generic MAO
 * wishes to get. (Observer design pattern)
 * 
 * This interface should handle : i) Availability status changes ii) Alarms
 */
public interface IndicationHandler extends MaoFroIndicationSubscriber {

  /**
   * Reports a changed attribute value for this handler's MO; a null coordinator means the change
   * is pushed at once rather than collected in a transaction.
   */
  void handleAvcNotification(final String attrName, final Object attrValue, final Coordinator coord);

  /**
   * Cease all alarms for this Managed Object.
   * 
   * @param coordinator
   */
  void ceaseAllAlarms(final Coordinator coordinator);

}
