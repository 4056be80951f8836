package se.elnolia.cello.aueframework.common;

import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.TransactionServiceImpl;

/*
 * Stand-in of the node platform: TransactionWrapperFactoryImpl, with only what the load modules call.
 * Begins each transaction through the node stand-in's transaction service; commit ends it.
 */
public class TransactionWrapperFactoryImpl implements TransactionWrapperFactory {
    /** Seconds a transaction may stay open. */
    private static final int TIMEOUT = 600;

    private final TransactionServiceImpl transactionService;
    private final AueContext context;

    public TransactionWrapperFactoryImpl(TransactionServiceImpl transactionService, AueContext context) {
        this.transactionService = transactionService;
        this.context = context;
    }

    public TransactionWrapper create() throws AueException {
        final Control control;
        try {
            control = transactionService.getTransactionFactory().create(TIMEOUT);
        } catch (Exception e) {
            context.getLogger().info("Could not begin a transaction: " + e);
            throw new AueException("Could not begin a transaction", e);
        }
        return new TransactionWrapper() {
            public Coordinator getCoordinator() {
                return control.getCoordinator();
            }

            public void commit() throws AueException {
                try {
                    control.getTerminator().commit();
                } catch (Exception e) {
                    throw new AueException("Transaction rolled back: " + e.getMessage(), e);
                }
            }

            public void rollback() throws AueException {
                try {
                    control.getTerminator().rollback();
                } catch (Exception e) {
                    throw new AueException("Could not roll back the transaction: " + e.getMessage(), e);
                }
            }
        };
    }
}
