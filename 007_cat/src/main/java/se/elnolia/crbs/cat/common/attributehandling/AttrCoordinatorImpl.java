/*
 * Implements a Coordinator that holds only a transaction id: it always reports an ACTIVE status
 * and no termination cause, and accepts resource registration and rollback-only requests without
 * acting on them.
 */
package se.elnolia.crbs.cat.common.attributehandling;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.cello.transaction.Resource2;
import se.elnolia.cello.transaction.Status;
import se.elnolia.cello.transaction.TerminationCause;

public class AttrCoordinatorImpl implements Coordinator
{
    public AttrCoordinatorImpl(int txid) {
        this.txid = txid;
    }

    public Status getStatus()
    {
        return Status.ACTIVE;
    }

    public TerminationCause getTerminationCause()
    {
        return null;
    }

    public int getTransactionID()
    {
        return txid;
    }

    /**
     * Reports a size of zero because registered resources are never kept.
     */
    public int getTransactionSize() throws InactiveTransactionException
    {
        return 0;
    }

    /**
     * Transactions match by id alone; a null argument throws NullPointerException.
     */
    public boolean isSameTransaction(Coordinator c)
    {
        return c.getTransactionID() == txid;
    }

    public void registerResource(Resource resource) throws InactiveTransactionException
    {
    }

    public void registerResource(Resource2 resource) throws InactiveTransactionException
    {
    }

    public void rollbackOnly() throws InactiveTransactionException
    {
    }

    public Status getStatus2()
    {
        return Status.ACTIVE;
    }

    /**
     * Set once in the constructor and compared by isSameTransaction.
     */
    private final int txid;
}
