/*
 * Forwards each call to the MoRepository singleton, fetching it again on every call instead of
 * holding it. The four lookup and resolve methods hold this wrapper's monitor, so callers sharing
 * the one instance a factory hands out run them one at a time. The two select methods take no lock
 * and may run alongside them.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.FilterSyntaxException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoFilter;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.transaction.Coordinator;

class MoRepositoryWrapperImpl implements MoRepositoryWrapper {
    
    public ManagedObject lookup(int transactionId) {
        synchronized (this) {
            return MoRepository.instance().lookup(transactionId);
        }
    }
    
    public ManagedObject lookup(String localDn) {
        synchronized (this) {
            return MoRepository.instance().lookup(localDn);
        }
    }
    
    public MoIterator lookupType(String type) {
        synchronized (this) {
            return MoRepository.instance().lookupType(type);
        }
    }
    
    public boolean resolveAllNodes() {
        synchronized (this) {
            return MoRepository.instance().resolveAllNodes();
        }
    }
    
    public MoIterator select(ManagedObject mo, int depth, Coordinator coord,
        String value1, String value2)
        throws FilterSyntaxException {
        // Takes no lock, like the other select, and a FilterSyntaxException from the repository
        // passes straight to the caller.
        return MoRepository.instance().select(mo, depth, coord, value1, value2);
    }
    
    public MoIterator select(ManagedObject mo, int depth, MoFilter filter) {
        return MoRepository.instance().select(mo, depth, filter);
    }

}
