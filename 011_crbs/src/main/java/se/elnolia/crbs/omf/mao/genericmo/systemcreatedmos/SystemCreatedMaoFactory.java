/*
 * Declares one operation that creates a managed object of the named child type under a parent,
 * from a source object and attribute list, with a transaction Coordinator passed along.
 */
package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface SystemCreatedMaoFactory {

    ManagedObject createSystemMo (ManagedObject source, AttrList attrList, String childType, ManagedObject parent, Coordinator coordinator) throws MoAccessException;

}
