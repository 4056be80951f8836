package se.elnolia.cello.aueframework.converter;

import java.util.Collection;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: MoDataAccessor, with only what the load modules call.
 * Access to the node's stored MO data (MoDataWrapper each).
 */
public interface MoDataAccessor {
    /** The MO data of a class. */
    Collection getByType(String moTypeName);

    /** The MO data that the filter accepts. */
    Collection find(MoDataFilter filter) throws AueException;

    /** The first MO data that the filter accepts, or null. */
    MoDataWrapper findFirst(MoDataFilter filter) throws AueException;

    /** New stored data of an MO, of the class that the LDN's last RDN names. */
    MoDataWrapper create(String ldn, Coordinator coordinator) throws AueException;

    void delete(MoDataWrapper moData, Coordinator coordinator) throws AueException;
}
