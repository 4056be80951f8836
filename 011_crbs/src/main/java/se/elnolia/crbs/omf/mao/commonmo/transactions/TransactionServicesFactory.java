package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.TransactionFactory;

/**
 * Holds the process-wide services and factory; the setters replace them, for example with test
 * doubles.
 */
public interface TransactionServicesFactory {

      /**
       * @return The global transaction service, with production timeout, used in runtime
       *         environment
       */
      public TransactionServices getTransactionServices();

      /**
       * @return The transaction factory for creating production transactions
       */
      public TransactionFactory getCppTransactionFactory();

      /**
       * Replaces what getTransactionServices returns for every caller.
       */
      public void setTransactionServices(TransactionServices aService);

      public void setCppTransactionFactory(TransactionFactory aFactory);
}
