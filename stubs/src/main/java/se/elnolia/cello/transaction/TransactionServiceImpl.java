package se.elnolia.cello.transaction;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: TransactionServiceImpl, the node's transaction service.
 */
public class TransactionServiceImpl {

    private static final TransactionServiceImpl INSTANCE = new TransactionServiceImpl();

    private final Map running = new HashMap();

    private int nextId = 1;

    private final TransactionFactory factory = new TransactionFactory() {
        public Control create(int timeout) {
            synchronized (running) {
                Transaction transaction = new Transaction(nextId++);
                running.put(new Integer(transaction.getTransactionID()), transaction);
                return transaction;
            }
        }

        public Control get(int transactionId) {
            synchronized (running) {
                return (Control) running.get(new Integer(transactionId));
            }
        }
    };

    public static TransactionServiceImpl instance() {
        return INSTANCE;
    }

    public TransactionFactory getTransactionFactory() {
        return factory;
    }

    void ended(Transaction transaction) {
        synchronized (running) {
            running.remove(new Integer(transaction.getTransactionID()));
        }
    }
}
