/*
 * A rollback item that restores stored attribute values on one managed object named by its LDN.
 * packItem writes it as a set element with one child per attribute, and doRollback looks the
 * object up and writes each stored value back through the given transaction coordinator, reporting
 * the outcome as a boolean instead of throwing.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetRollbackStackItem extends AbstractRollbackStackAttributeItem {

  private static final Class<SetRollbackStackItem> THIS_CLASS = SetRollbackStackItem.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  public SetRollbackStackItem(String inLdn, String[] inAttributeNames, Object[] inAttributeValues) {
    super(inLdn, inAttributeNames, inAttributeValues);
  }

  /**
   * If any attribute cannot be turned into an element, the loop stops and the whole set element is
   * left out of topElement, so a partly packed item is never appended.
   */
  protected void packItem(Element topElement, XmlPack xmlpack, Document document) {
    Element typeElement = createTypeElement("set", getLdn(), document);
    boolean invalidAttrElement = false;
    String[] attributeNames = getAttributeNames();
    Object[] attributeValues = getAttributeValues();
    Element attrElement;
    for (int i = 0; i < attributeNames.length; i++) {
      attrElement = createAttrElement(xmlpack, attributeNames[i], attributeValues[i], document);
      if (attrElement == null) {
        invalidAttrElement = true;
        break;
      }
      typeElement.appendChild(attrElement);
    }
    typeElement.toString();
    if (!invalidAttrElement) {
      topElement.appendChild(typeElement);
    }
  }

  /**
   * Returns false when the MO is missing, when the name and value arrays differ in length (then
   * nothing is set), or when a set throws MoAccessException. Attributes set before such a failure
   * stay set, since the loop does not undo them.
   */
  public boolean doRollback(MoRepositoryWrapper moRepositoryWrapper, Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "doRollback()");
    boolean result = true;
    String attributeName = null;
    Object attributeValue = null;
    final String ldn = getLdn();
    final ManagedObject mo = moRepositoryWrapper.lookup(ldn);
    if (mo == null) {
      result = false;
      String errorMsg = "Could not set attribute " + attributeName + " to value " + attributeValue
          + " on MO " + ldn + ". MO not found.";
      logger.traceError(THIS_CLASS, errorMsg);
    } else {
      try {
        final String[] attributeNames = getAttributeNames();
        final Object[] attributeValues = getAttributeValues();
        if (attributeNames.length == attributeValues.length) {
          for (int i = 0; i < attributeNames.length; i++) {
            attributeName = attributeNames[i];
            attributeValue = attributeValues[i];
            // this attribute is stored as an LDN and must be resolved to the MO itself
            if (attributeName.equals("accessControlListRef")) {
              attributeValue = moRepositoryWrapper.lookup((String) attributeValue);
            }
            // Each set runs under the caller's coordinator, so committing or undoing the whole
            // batch is left to it.
            mo.setAttribute(attributeName, attributeValue, coordinator);
          }
        } else {
          result = false;
        }
      } catch (MoAccessException mae) {
        result = false;
        String errorMsg = "Exception when trying to set attribute " + attributeName
            + " to value " + attributeValue + ". " + mae.getMessage();
        logger.traceError(THIS_CLASS, errorMsg, mae);
      }
    }
    logger.traceReturn(THIS_CLASS, "doRollback()");
    return result;
  }

  /**
   * One-line description for logs, e.g. "Set on MO L of attributes [a] with attribute values [5]".
   */
  public String getItemInfo() {
    return "Set on MO " + getLdn() + " of attributes " + Arrays.toString(getAttributeNames())
        + " with attribute values " + Arrays.toString(getAttributeValues());
  }

}
