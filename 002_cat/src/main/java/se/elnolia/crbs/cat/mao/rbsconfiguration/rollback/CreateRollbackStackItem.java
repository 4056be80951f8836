/*
 * Recreates a deleted MO from its saved LDN, attribute names and values. At rollback the parent MO
 * is found from the LDN without its last element, and the MO factory from the last element. The
 * factory then creates the MO under the parent in the given transaction. packItem writes a create
 * element with one child per attribute, and getItemInfo renders the same data for logs.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Rollback item that creates again, with its attributes, an MO that the integration deleted.
 */
public class CreateRollbackStackItem extends AbstractRollbackStackAttributeItem {

    private static final Class THIS_CLASS = CreateRollbackStackItem.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Source of MO factories, looked up on each rollback by the last LDN element.
     */
    private final MoFactoryMgrWrapper moFactoryMgrWrapper;

    public CreateRollbackStackItem(final MoFactoryMgrWrapper inMoFactoryMgrWrapper, final String inLdn,
            final String[] inAttributeNames, final Object[] inAttributeValues) {
        super(inLdn, inAttributeNames, inAttributeValues);
        moFactoryMgrWrapper = inMoFactoryMgrWrapper;
    }

    protected void packItem(final Element topElement, final XmlPack xmlpack, final Document document) {
        final Element typeElement = createTypeElement("create", getLdn(), document);
        final String[] attributeNames = getAttributeNames();
        final Object[] attributeValues = getAttributeValues();
        for (int i = 0; i < attributeNames.length; i++) {
            final Element attrElement = createAttrElement(xmlpack, attributeNames[i], attributeValues[i], document);
            // A value that cannot be packed ends packing before the create element is appended, so
            // nothing of this item reaches topElement.
            if (attrElement == null) {
                return;
            }
            typeElement.appendChild(attrElement);
        }
        topElement.appendChild(typeElement);
    }

    public boolean doRollback(final MoRepositoryWrapper moRepositoryWrapper, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "doRollback()");
        boolean result = true;
        final String ldn = getLdn();
        // Cuts at the last comma: ManagedElement=1,IpSystem=1,DnsResolver=1 gives the parent
        // ManagedElement=1,IpSystem=1. The LDN must hold a comma, since lastIndexOf gives -1
        // otherwise and substring then throws.
        final ManagedObject parent = moRepositoryWrapper.lookup(ldn.substring(0, ldn.lastIndexOf(',')));
        final MoFactory moFactory = moFactoryMgrWrapper.lookup(LdnHelper.getLastLdnElement(ldn));
        if (parent == null || moFactory == null) {
            result = false;
            logger.traceError(THIS_CLASS, "Could not create MO " + ldn + ". Parent MO or MO factory not found.");
        } else {
            try {
                // The attribute list is rebuilt from the saved names and values together with the
                // repository wrapper, and the RDN value taken from the LDN names the new MO.
                final AttrListImpl attrList = new AttrListImpl(getAttributeNames(), getAttributeValues(), moRepositoryWrapper);
                moFactory.createMo(parent, attrList, LdnHelper.getRdnAttributeValue(ldn), null, coordinator);
            } catch (final MoAccessException mae) {
                // A failed create is logged with its stack trace and reported as false; the
                // MoAccessException does not leave the method.
                result = false;
                logger.traceError(THIS_CLASS, "Exception when trying to create MO " + ldn + ". " + mae.getMessage(), mae);
            }
        }
        logger.traceReturn(THIS_CLASS, "doRollback()");
        return result;
    }

    public String getItemInfo() {
        return "Create of MO " + getLdn() + " with attributes " + Arrays.toString(getAttributeNames())
                + " with attribute values " + Arrays.toString(getAttributeValues());
    }
}
