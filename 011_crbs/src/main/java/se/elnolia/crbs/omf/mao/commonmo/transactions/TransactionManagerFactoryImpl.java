/*
 * Creates a new TransactionManagerImpl on every call, choosing the constructor by the static type
 * of the resource argument, so each caller gets its own registration state.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.transaction.Resource;
import se.elnolia.cello.transaction.Resource2;

public class TransactionManagerFactoryImpl implements TransactionManagerFactory,
                                                      TransactionManagerFactory2 {

  public TransactionManager createTransactionManager(Resource aResource, String aResourceName) {
    return new TransactionManagerImpl(aResource, aResourceName);
  }
  
  public TransactionManager createTransactionManager(Resource2 aResource, String aResourceName) {
    return new TransactionManagerImpl(aResource, aResourceName);
  }

}
