/*
 * Abstracts managed-object data operations (attribute registration and lookup, revision, deletion
 * and transaction handling), so callers depend on this interface instead of MoData itself.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import java.util.Enumeration;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;

public interface MoDataWrapper {

    /**
     * Re-exports MoData's access types so callers of handleTransaction need not reference MoData
     * for them.
     */
    public static final MoData.AccessType READ_ACCESS = MoData.READ_ACCESS;

    public static final MoData.AccessType WRITE_ACCESS = MoData.WRITE_ACCESS;

    void delete(Coordinator coordinator) throws TransactionRequiredException;

    void deregisterAttribute(Attribute attribute);

    void deregisterAttribute(String attribute);

    Enumeration getAllPersistentAttributes();

    Attribute getAttribute(String attributeName);

    String getLocalDistinguishedName();

    /**
     * Returns the managed object type associated with this class.
     * 
     * @return the type name
     */
    String getMoTypeName();

    int getRevision();

    /**
     * Takes READ_ACCESS or WRITE_ACCESS, and declares failures for a missing transaction, lacking
     * permission or a locked resource.
     */
    void handleTransaction(Coordinator coordinator, MoData.AccessType access) throws TransactionRequiredException,
            NoPermissionException, ResourceLockedException;

    boolean isDeleted();

    void registerPersistentAttr(Attribute attribute);

    public void setRevision(int revision);
}
