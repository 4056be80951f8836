/*
 * Creates MoDataWrapper objects, either around an existing MoData or from a distinguished name,
 * type and persistence flag within a coordinator.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;

public interface MoDataWrapperFactory {

    MoDataWrapper createMoDataWrapper(MoData moData);

    MoDataWrapper createMoDataWrapper(String ldn, String moTypeName, boolean persistent, Coordinator coordinator)
            throws TransactionRequiredException;
}
