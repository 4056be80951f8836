/*
 * Undoes the creation of an MO by deleting it within the given transaction. The item holds only
 * the LDN, so packItem writes a bare delete element. doRollback looks the MO up again and deletes
 * it, returning false when the MO is gone or the delete fails.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.xml.XmlPack;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Rollback item that deletes an MO that the integration created.
 */
public class DeleteRollbackStackItem extends AbstractRollbackStackItem {

    private static final Class THIS_CLASS = DeleteRollbackStackItem.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public DeleteRollbackStackItem(final String inLdn) {
        super(inLdn);
    }

    protected void packItem(final Element topElement, final XmlPack xmlpack, final Document document) {
        topElement.appendChild(createTypeElement("delete", getLdn(), document));
    }

    public boolean doRollback(final MoRepositoryWrapper moRepositoryWrapper, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "doRollback()");
        boolean result = true;
        // The MO is looked up at rollback time rather than held, so an MO that is already removed
        // yields false and an error log instead of an exception.
        final ManagedObject mo = moRepositoryWrapper.lookup(getLdn());
        if (mo == null) {
            result = false;
            logger.traceError(THIS_CLASS, "Could not delete MO " + getLdn() + ". MO not found.");
        } else {
            try {
                mo.delete(coordinator);
            } catch (final MoAccessException mae) {
                // The access failure is logged with its stack trace and turned into false.
                result = false;
                logger.traceError(THIS_CLASS, "Exception when trying to delete MO " + getLdn() + ". " + mae.getMessage(), mae);
            }
        }
        logger.traceReturn(THIS_CLASS, "doRollback()");
        return result;
    }

    public String getItemInfo() {
        return "Delete of MO " + getLdn();
    }
}
