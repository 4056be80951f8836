package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * An item on the rollback stack: the operation that undoes one change made on the MO with the
 * given LDN during the integration. Each item is packed as an XML element of the persistently
 * stored rollback stack, named after its operation (create, set, action, delete), that
 * RollbackStackXmlHandler reads back.
 */
public abstract class AbstractRollbackStackItem {

    private static final Class THIS_CLASS = AbstractRollbackStackItem.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String ldn;

    protected AbstractRollbackStackItem(final String inLdn) {
        ldn = inLdn;
    }

    public String getLdn() {
        return ldn;
    }

    /**
     * Adds the XML element of this item to the top element of the stack.
     */
    protected abstract void packItem(Element topElement, XmlPack xmlpack, Document document);

    /**
     * Performs the rollback operation within the transaction.
     *
     * @return true if the operation succeeded
     */
    public abstract boolean doRollback(MoRepositoryWrapper moRepositoryWrapper, Coordinator coordinator);

    /**
     * @return a description of the item for fault messages
     */
    public abstract String getItemInfo();

    /**
     * Creates the element of an operation on the MO with the given LDN.
     */
    protected Element createTypeElement(final String type, final String inLdn, final Document document) {
        // The element name is the operation type, for example "delete". The stored stack is read
        // back by this name.
        final Element typeElement = document.createElement(type);
        // The LDN attribute identifies the MO that the undo operation applies to.
        typeElement.setAttribute("ldn", inLdn);
        return typeElement;
    }

    /**
     * Packs one attribute value.
     *
     * @return the element, or null if the value cannot be packed
     */
    protected Element createAttrElement(final XmlPack xmlpack, final String name, final Object value,
            final Document document) {
        // A value that cannot be packed is logged, and null is returned instead of an exception.
        // The subclasses in this package then leave out the whole item.
        try {
            return xmlpack.packParameter(name, value, document);
        } catch (final IllegalParameterValueException ipve) {
            logger.traceAbnormal(THIS_CLASS, "Could not pack the attribute " + name + " of " + ldn + ": " + ipve.getMessage());
            return null;
        }
    }
}
