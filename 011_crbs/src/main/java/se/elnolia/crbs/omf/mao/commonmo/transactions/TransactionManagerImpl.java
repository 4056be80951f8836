/*
 * Tracks whether one resource, held as either a Resource or a Resource2, is enlisted in a
 * transaction, and remembers the last coordinator it registered with. registerAndCheckResource
 * enlists the resource only when the given coordinator belongs to a different transaction than the
 * remembered one. getCoordinator returns that remembered coordinator, and markRollBackOnly
 * forwards to whichever coordinator it is given. An InactiveTransactionException from the platform
 * becomes a ProcessingFailureException naming the resource.
 */
package se.elnolia.crbs.omf.mao.commonmo.transactions;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.cello.transaction.Resource2;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

public class TransactionManagerImpl implements TransactionManager {

  private static final Class THIS_CLASS = TransactionManagerImpl.class;
  private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Null until the first successful registration, then replaced each time the resource is enlisted
   * in a different transaction.
   */
  private Coordinator registeredCoord = null;
  private final Resource myResource;
  /**
   * Each constructor sets the other resource field to null; registration uses myResource2 whenever
   * it is non-null.
   */
  private final Resource2 myResource2;
  private final String myResourceName;

  TransactionManagerImpl(Resource aResource, String aResourceName){
    myResource = aResource;
    myResource2 = null;
    myResourceName = aResourceName;
  }
  
  TransactionManagerImpl(Resource2 aResource2, String aResourceName){
    myResource = null;
    myResource2 = aResource2;
    myResourceName = aResourceName;
  }
  
  public Coordinator getCoordinator() {
    logger.traceGeneral(
        THIS_CLASS,
        "Returning coordinator " + registeredCoord + (registeredCoord == null ? "" : " for Transaction " + registeredCoord.getTransactionID()));
    return registeredCoord;
  }

  public void markRollBackOnly(Coordinator coordinator) throws ProcessingFailureException {
    logger.traceEnter(getClass(), "markRollBackOnly() " + myResourceName);
    try {
      coordinator.rollbackOnly();
      logger.traceGeneral(
          THIS_CLASS,
          "Resource " + myResourceName + " marked Transaction " + coordinator.getTransactionID() + " as rollbackOnly");
    } catch (InactiveTransactionException e) {
      throw new ProcessingFailureException(myResourceName + " " + e.reason);
    }
    logger.traceReturn(getClass(), "markRollBackOnly()");
  }

  public void registerAndCheckResource(Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(getClass(), "registerAndCheckResource() " + myResourceName);
    try {
      if (registeredCoord != null) {
        // A repeat call for the same transaction returns early, so the resource is enlisted once
        // per transaction; a call for another transaction falls through and registers again.
        if (coordinator.isSameTransaction(registeredCoord)) {
          logger.traceDebug(
              getClass(),
              "Resource " + myResourceName + " is already registered in Transaction " +
                  coordinator.getTransactionID());
          return;
        }
      }
      if (myResource2 == null){
        coordinator.registerResource(myResource);
      }else{
        coordinator.registerResource(myResource2);
      }
      // Assigned only after registerResource succeeds, so an inactive transaction leaves the
      // previous coordinator in place.
      registeredCoord = coordinator;
      logger.traceGeneral(
          THIS_CLASS,
          "Resource " + myResourceName + " registered in Transaction " +
              coordinator.getTransactionID());
    } catch (InactiveTransactionException e) {
      throw new ProcessingFailureException("Transaction is inactive, failed to register Resource " + myResourceName);
    }
    logger.traceReturn(getClass(), "registerAndCheckResource()");
  }
}
