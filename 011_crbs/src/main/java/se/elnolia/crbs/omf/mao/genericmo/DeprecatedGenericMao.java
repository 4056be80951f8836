/*
 * Represents a deprecated managed object kept for backwards compatibility, whose lifecycle
 * operations are forwarded to the MO that replaced it. Each forwarding method uses
 * DeprecatedGenericMaoHelper to find the replacing MO from this MO's type, naming attribute value
 * and parent LDN, then calls the same operation on it. Deprecated types can form a chain, in which
 * one deprecated type replaces an even older one. Construction walks down that chain creating each
 * older MO, and deprecatedDelete walks it again to remove them. Recovery uses a separate
 * constructor that does not walk the chain.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Extends GenericMao to represent a deprecated MO, used for
 * backwards compatibility support. Delete, reserve and release
 * are delegated to the MO that replaces it.
 */

public class DeprecatedGenericMao extends GenericMao {

  private static final Class THIS_CLASS = DeprecatedGenericMao.class;
  /**
   * Logger named after this class; every trace call below passes THIS_CLASS as its source.
   */
  private static final AbstractLogger logger = LoggingService.getLogger(DeprecatedGenericMao.THIS_CLASS.getName());
  
  public DeprecatedGenericMao(final ManagedObject     aContainment, 
      final String            anIdentity, 
      final String            anMoType, 
      final GenericMaoContext aGenericMaoContext,
      final Coordinator aTransactionCoordinator,
      final InitialMaoContext initcontext) throws MoAccessException {
    super(aContainment, anIdentity, anMoType, aGenericMaoContext, aTransactionCoordinator,initcontext);
    
    // When this deprecated type itself replaces an older deprecated type, an MO of that older type
    // is built with the same parent, identity, context and coordinator. That constructor repeats
    // this check, so the whole chain down to the oldest type gets created.
    if (replacesAnotherMO()) {
      final String replacedMoName = DeprecatedGenericMaoHelper.getReplacedMoName(getMoType(), aGenericMaoContext);
      // Create the MO that this deprecated MO in turn replaces.
      new DeprecatedGenericMao(aContainment, anIdentity, replacedMoName, aGenericMaoContext, aTransactionCoordinator, initcontext);
    }
    
  }

  /**
   * Rebuilds this MO from recovered data. Unlike the public constructor, it does not create the
   * MOs this type replaces.
   */
  protected DeprecatedGenericMao(final MoDataWrapper recoveredData, 
  		 final String moType, final GenericMaoContext genericMaoContext,final InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException,MoAccessException{
    super(recoveredData, moType, genericMaoContext,initialmaocontext);
  }

  public void delete(Coordinator aTransactionCoordinator) throws MoAccessException,ProcessingFailureException{
    logger.traceEnter(THIS_CLASS,"delete() - "+this.getLocalDistinguishedName());
    // The replacing MO is found from this MO's type, its naming attribute value and the parent's
    // LDN, so it must sit under the same parent. Only the replacing MO's delete is called here.
    final GenericMao replacingMo = DeprecatedGenericMaoHelper.lookupReplacingMo(getMoType(), getNamingAttributeValue(), getParent().getLocalDistinguishedName(),genericMaoContext);
    // Delegate the delete to the replacing MO.
    replacingMo.delete(aTransactionCoordinator);
    logger.traceReturn(THIS_CLASS,"delete() - "+this.getLocalDistinguishedName());
  }  // delete

  public void deprecatedDelete(Coordinator aTransactionCoordinator) throws MoAccessException,ProcessingFailureException {
    logger.traceEnter(THIS_CLASS,"deprecatedDelete() - "+this.getLocalDistinguishedName());
    // Removes this MO itself, calling preDelete before deleteMo, instead of forwarding as delete()
    // does.
    preDelete(aTransactionCoordinator);
    deleteMo(aTransactionCoordinator);
    
    // Delete the replaced MO as well, if any
    if (replacesAnotherMO()) {
      // The cast relies on the replaced MO being a DeprecatedGenericMao, as the constructor chain
      // builds them. The recursive call then deletes the next older MO in turn.
      final DeprecatedGenericMao deprMo = (DeprecatedGenericMao) DeprecatedGenericMaoHelper.lookupReplacedMo(getMoType(), getNamingAttributeValue(), getLocalDistinguishedName(), getParent().getLocalDistinguishedName(),genericMaoContext);
      deprMo.deprecatedDelete(aTransactionCoordinator);
    }
    logger.traceReturn(THIS_CLASS,"deprecatedDelete() - "+this.getLocalDistinguishedName());
  }

  public void deleteInternal(Coordinator aTransactionCoordinator) throws MoAccessException,ProcessingFailureException {
    logger.traceEnter(THIS_CLASS,"deleteInternal() - "+this.getLocalDistinguishedName());
    // Same forwarding as delete(), but calls the replacing MO's deleteInternal.
    final GenericMao replacingMo =  DeprecatedGenericMaoHelper.lookupReplacingMo(getMoType(), getNamingAttributeValue(), getParent().getLocalDistinguishedName(),genericMaoContext);
    replacingMo.deleteInternal(aTransactionCoordinator);
    logger.traceReturn(THIS_CLASS,"deleteInternal() - "+getMoType());
  }  

  public void reserve(ManagedObject         aManagedObject,
          Coordinator           aTransactionCoordinator) throws TransactionRequiredException,
                                                                ProcessingFailureException,
          ResourceUnavailableException,
          MoAccessException{
    logger.traceEnter(THIS_CLASS,"reserve("+aManagedObject.getLocalDistinguishedName()+") - "+getMoType());
    // The reservation by aManagedObject is made on the replacing MO, not on this one.
    final GenericMao replacingMo = DeprecatedGenericMaoHelper.lookupReplacingMo(getMoType(), getNamingAttributeValue(), getParent().getLocalDistinguishedName(),genericMaoContext);
    replacingMo.reserve(aManagedObject, aTransactionCoordinator);
    logger.traceReturn(THIS_CLASS,"reserve("+aManagedObject.getLocalDistinguishedName()+") - "+getMoType());
  }
  
  
  /**
   * Does nothing for a deprecated MO.
   * 
   * @exception MoAccessException 
   * @exception TransactionRequiredException 
   */
  public void postRecover ( ) throws TransactionRequiredException, MoAccessException {
  }

  public void release(ManagedObject aManagedObject,
          					  Coordinator   aTransactionCoordinator) throws TransactionRequiredException,
          		  			 																	    MoAccessException,
          		  			 																	    ProcessingFailureException{
    logger.traceEnter(THIS_CLASS,"release("+aManagedObject.getLocalDistinguishedName()+") - "+getMoType());
    // Mirrors reserve: the release goes to the same replacing MO, so a reserve and its release
    // made through this deprecated MO meet on one object.
    final GenericMao replacingMo = DeprecatedGenericMaoHelper.lookupReplacingMo(getMoType(), getNamingAttributeValue(), getParent().getLocalDistinguishedName(),genericMaoContext);
    replacingMo.release(aManagedObject, aTransactionCoordinator);
    logger.traceReturn(THIS_CLASS,"release("+aManagedObject.getLocalDistinguishedName()+") - "+getMoType());
  }       

}
