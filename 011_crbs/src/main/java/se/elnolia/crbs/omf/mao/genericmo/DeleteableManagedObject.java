/*
 * Declares a delete operation that takes an attribute list and a transaction coordinator. It may
 * throw when the object still has children or cannot be accessed.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.transaction.Coordinator;

/**
 * @hidden
 * Interface for GenericMao objects that can be deleted 
 */
public interface DeleteableManagedObject  {
  public void delete(final AttrList anOptimalListOfAttributes,
          					 final Coordinator aTransactionCoordinator)
               throws MoHasChildrenException, MoAccessException ;    
}
