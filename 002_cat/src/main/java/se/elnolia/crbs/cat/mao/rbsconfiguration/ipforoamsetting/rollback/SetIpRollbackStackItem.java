/*
 * Restores attribute values on one MO during rollback by setting each recorded name to its paired
 * value through the configuration service. Names and values are parallel arrays matched by index.
 * A value that is a StringReplacingManagedObject placeholder is first converted back through the
 * service before it is set. Any conversion or set failure logs a reason and returns false at once,
 * so attributes before the failing index stay set and later ones are left untouched.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <P>
 * A messenger class to remember the actions that have been performed during configuration. This
 * class contains data that defines a SetAttribute operation in rollback.
 * 
 */
public class SetIpRollbackStackItem extends AbstractIpRollbackStackItem {

  private static final Class THIS_CLASS = SetIpRollbackStackItem.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Parallel to attributeValues: index i names the attribute that receives attributeValues[i].
   * Both arrays are kept as passed, not copied.
   */
  private final String[] attributeNames;

  private final Object[] attributeValues;

  public SetIpRollbackStackItem(final String inLdn, final String[] inAttributeNames,
      final Object[] inAttributeValues) {
    super(inLdn);
    attributeNames = inAttributeNames;
    attributeValues = inAttributeValues;
  }

  @Override
  public boolean doRollback() {
    logger.traceEnter(THIS_CLASS, "doRollback()");
    final String ldn = getLdn();

    // A length mismatch rejects the whole item before anything is set; for example, two names with
    // one value sets nothing and returns false.
    if (attributeNames.length == attributeValues.length) {
      for (int i = 0; i < attributeNames.length; i++) {
        final String attributeName = attributeNames[i];
        Object attributeValue = attributeValues[i];

        // Placeholders holding only an LDN are replaced by whatever the service's
        // convertBackMoReference returns; all other values are passed on unchanged.
        if (attributeValue instanceof StringReplacingManagedObject) {
          try {
            attributeValue = getConfigurationService().convertBackMoReference((StringReplacingManagedObject) attributeValue);
          } catch (final MoNotFoundException e) {
            logErrorMessage(ldn, e.getLocalizedMessage());
            return false;
          }
        }

        // Each exception type is logged with its own fixed reason text that names the MO or
        // attribute, not with the exception's message as the conversion failure above is.
        try {
          getConfigurationService().setAttribute(ldn, attributeName, attributeValue);
        } catch (final MoNotFoundException e) {
          logErrorMessage(ldn, new StringBuffer().append("Cannot find MO ").append(ldn).append(".").toString());
          return false;
        } catch (final NoSuchAttributeException e) {
          logErrorMessage(ldn, new StringBuffer().append("The attribute ").append(attributeName).append(" cannot be found for MO ").append(ldn).append(".").toString());
          return false;
        } catch (final MoAccessException e) {
          logErrorMessage(ldn, new StringBuffer().append("Cannot access MO ").append(ldn).append(".").toString());
          return false;
        }
      }
    } else {
      logErrorMessage(ldn, "attributeNames and attributeValues are not of equal length.");
      return false;
    }
    logger.traceReturn(THIS_CLASS, "doRollback()");
    return true;
  }

  private void logErrorMessage(final String ldn, final String reason) {
    final String errorMsg = new StringBuffer()
        .append("Could not set attributes on MO ").append(ldn).append(" in rollback. ")
        .append(reason).toString();
    logger.traceAbnormal(THIS_CLASS, errorMsg);
  }

  @Override
  public String toString() {
    return new StringBuffer().append("Set on MO ")
        .append(getLdn()).append(" of attributes:\n").append(getAttributesAsString(attributeNames, attributeValues))
        .toString();
  }
}
