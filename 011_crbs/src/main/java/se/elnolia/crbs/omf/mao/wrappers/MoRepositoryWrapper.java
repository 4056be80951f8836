/*
 * Abstracts repository access to managed objects: lookup by transaction id, by local distinguished
 * name or by type, node resolution, and selection below an object to a given depth, using either a
 * ready filter or a coordinator with two values whose filter syntax errors surface as
 * FilterSyntaxException.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.FilterSyntaxException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFilter;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;

public interface MoRepositoryWrapper {
    public ManagedObject lookup(int transactionId);
    public ManagedObject lookup(String localDn);
    public MoIterator lookupType(String type);
    public boolean resolveAllNodes();
    public MoIterator select(ManagedObject mo, int depth, Coordinator coord,
        String value1, String value2)
        throws FilterSyntaxException;
    public MoIterator select(ManagedObject mo, int depth, MoFilter filter);
}
