package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: MoDataAction, with only what the load modules call.
 * One change to the stored data of an MO.
 */
public interface MoDataAction {
    void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) throws AueException;
}
