/*
 * Deletes one MO during rollback, known only by the LDN stored in the item. doRollback gets the
 * configuration service, locks the MO when its LDN calls for it, then deletes it. A
 * MoAccessException from either call is logged with its message and yields false, so the stack
 * running the item logs the failure and moves on.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.DeleteRollbackStackItem;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <P>
 * A messenger class to remember the actions that have been performed during configuration.
 * This class contains data that defines a MO delete operation in rollback.
 * 
 */
public class DeleteIpRollbackStackItem extends AbstractIpRollbackStackItem {

  private static final Class THIS_CLASS = DeleteRollbackStackItem.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  public DeleteIpRollbackStackItem(final String inLdn) {
    super(inLdn);
  }

  @Override
  public boolean doRollback() {
    logger.traceEnter(THIS_CLASS, "doRollback()");
    final IpOamConfigurationService ipOamConfigurationService = getConfigurationService();
    final String ldn = getLdn();
    try {
      // Only LDNs that contain the text IpAccessHostEt somewhere are locked first, e.g. one ending
      // in IpAccessHostEt=1. A lock failure jumps straight to the catch, so the delete is skipped.
      if (ldn.indexOf("IpAccessHostEt") > -1) {
        ipOamConfigurationService.lockMo(ldn);
      }
      ipOamConfigurationService.deleteMo(getLdn());
    } catch (final MoAccessException e) {
      logErrorMessage(getLdn(), e.getLocalizedMessage());
      return false;
    }
    logger.traceReturn(THIS_CLASS, "doRollback()");
    return true;
  }

  private void logErrorMessage(final String ldn, final String reason) {
    final String errorMsg = new StringBuffer().append("Could not delete MO ").append(ldn)
        .append(" in rollback. ").append(reason).toString();
    logger.traceAbnormal(THIS_CLASS, errorMsg);
  }

  @Override
  public String toString() {
    return "Delete of MO " + getLdn();
  }

}
