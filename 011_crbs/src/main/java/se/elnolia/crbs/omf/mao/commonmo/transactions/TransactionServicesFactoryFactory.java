/*
 * Asks HelperClassUtil for the implementation class's getInstance result by name, so callers reach
 * the shared factory without referencing its class.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public class TransactionServicesFactoryFactory {

  public static TransactionServicesFactory getTransactionServicesFactory() {
    return (TransactionServicesFactory) HelperClassUtil.getInstance("se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl", "getInstance");
  }
}
