/*
 * Undoes an earlier step by calling, through reflection, a named action on the MO found at the
 * saved LDN. The saved attribute values become the leading arguments and the transaction
 * Coordinator the last one. So only public methods with that name and exactly one more parameter
 * than there are values are tried. packItem writes the item as an action element with its
 * actionName and one child per value, and getItemInfo gives the same data as text for logs.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Rollback item that undoes an action by running the named undoing action of the MO, for example
 * actionRemoveSyncRefResource, with the saved values as its arguments in order.
 */
public class ActionRollbackStackItem extends AbstractRollbackStackAttributeItem {

    private static final Class THIS_CLASS = ActionRollbackStackItem.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Name of the public method that is looked up on the MO class at rollback; it must match
     * exactly, including case.
     */
    private final String actionName;

    public ActionRollbackStackItem(final String inLdn, final String inActionName, final String[] inAttributeNames,
            final Object[] inAttributeValues) {
        super(inLdn, inAttributeNames, inAttributeValues);
        actionName = inActionName;
    }

    protected void packItem(final Element topElement, final XmlPack xmlpack, final Document document) {
        final Element typeElement = createTypeElement("action", getLdn(), document);
        typeElement.setAttribute("actionName", actionName);
        final String[] attributeNames = getAttributeNames();
        final Object[] attributeValues = getAttributeValues();
        for (int i = 0; i < attributeNames.length; i++) {
            final Element attrElement = createAttrElement(xmlpack, attributeNames[i], attributeValues[i], document);
            // If any value cannot be packed, the method returns before the type element is
            // appended, so the whole item is left out of topElement rather than packed in part.
            if (attrElement == null) {
                return;
            }
            typeElement.appendChild(attrElement);
        }
        topElement.appendChild(typeElement);
    }

    public boolean doRollback(final MoRepositoryWrapper moRepositoryWrapper, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "doRollback()");
        boolean result = false;
        final ManagedObject mo = moRepositoryWrapper.lookup(getLdn());
        if (mo == null) {
            logger.traceError(THIS_CLASS, "Could not run " + actionName + " on MO " + getLdn() + ". MO not found.");
        } else {
            final Object[] values = getAttributeValues();
            // Two saved values give a three element array, values first and coordinator last, so
            // only three-parameter overloads of the action are candidates.
            final Object[] arguments = new Object[values.length + 1];
            System.arraycopy(values, 0, arguments, 0, values.length);
            arguments[values.length] = coordinator;
            final Method[] methods = mo.getClass().getMethods();
            // Stops at the first overload whose invocation succeeds; an overload whose parameter
            // types reject the values is logged and the search goes on.
            for (int i = 0; i < methods.length && !result; i++) {
                if (methods[i].getName().equals(actionName) && methods[i].getParameterTypes().length == arguments.length) {
                    try {
                        methods[i].invoke(mo, arguments);
                        result = true;
                    } catch (final IllegalArgumentException iae) {
                        logger.traceDebug(THIS_CLASS, actionName + " does not take the saved values: " + iae.getMessage());
                    } catch (final IllegalAccessException iae) {
                        logger.traceError(THIS_CLASS, "Could not run " + actionName + " on MO " + getLdn() + ". " + iae.getMessage());
                    } catch (final InvocationTargetException ite) {
                        logger.traceError(THIS_CLASS, "Exception when running " + actionName + " on MO " + getLdn() + ". "
                                + ite.getTargetException());
                        // An exception thrown by the action itself ends the rollback of this item
                        // at once with false, without trying other overloads.
                        return false;
                    }
                }
            }
            if (!result) {
                logger.traceError(THIS_CLASS, "MO " + getLdn() + " has no action " + actionName + " taking the saved values.");
            }
        }
        logger.traceReturn(THIS_CLASS, "doRollback()");
        return result;
    }

    public String getItemInfo() {
        return "Action " + actionName + " on MO " + getLdn() + " with attributes " + Arrays.toString(getAttributeNames())
                + " with attribute values " + Arrays.toString(getAttributeValues());
    }
}
