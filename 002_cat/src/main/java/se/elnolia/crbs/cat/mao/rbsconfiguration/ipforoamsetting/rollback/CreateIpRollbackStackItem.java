/*
 * Recreates one MO during rollback from the LDN and attribute list captured when the item was
 * pushed. doRollback first hands the list to the configuration service's back-conversion of MO
 * references, then creates the MO from that same list. A failure in either step is logged with the
 * exception's message and returned as false to the caller. The stack that runs the item then logs
 * the failure and goes on with the next item.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <P>
 * A messenger class to remember the actions that have been performed during configuration.
 * This class contains data that defines a MO Create operation in rollback.
 * 
 */
public class CreateIpRollbackStackItem extends AbstractIpRollbackStackItem {

  private static final Class THIS_CLASS = CreateIpRollbackStackItem.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Kept as passed, not copied; toString prints it as well.
   */
  private final AttrList attributeList;

  public CreateIpRollbackStackItem(final String ldn, final AttrList inAttributeList) {
    super(ldn);
    attributeList = inAttributeList;
  }

  @Override
  public boolean doRollback() {
    logger.traceEnter(THIS_CLASS, "doRollback()");
    final String ldn = getLdn();
    // The conversion has to run before createMo because both calls get the same list object; if
    // the conversion fails, createMo is never attempted.
    try {
      getConfigurationService().convertBackMoReferencesInAttrList(attributeList);
    } catch (final MoNotFoundException e) {
      logErrorMessage(ldn, e.getLocalizedMessage());
      return false;
    }
    try {
      getConfigurationService().createMo(ldn, attributeList);
    } catch (final RbsConfigurationFailedException e) {
      logErrorMessage(ldn, e.getLocalizedMessage());
      return false;
    }
    logger.traceReturn(THIS_CLASS, "doRollback()");
    return true;
  }

  private void logErrorMessage(final String ldn, final String reason) {
    final String errorMsg = new StringBuffer().append("Could not create MO ").append(ldn)
        .append(" in rollback. ").append(reason).toString();
    logger.traceAbnormal(THIS_CLASS, errorMsg);
  }

  @Override
  public String toString() {
    return new StringBuffer().append("Create of MO ").append(getLdn())
        .append(" with attributes:\n").append(getAttributesAsString(attributeList)).toString();
  }
}
