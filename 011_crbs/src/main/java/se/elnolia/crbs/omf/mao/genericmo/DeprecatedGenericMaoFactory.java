/*
 * Creates and recovers deprecated MOs of one type. Creation does not build the deprecated MO
 * directly. Instead it finds the replacing type in metadata, asks that type's registered factory
 * to create the MO, and then fetches the deprecated MO by LDN from the repository. Recovery builds
 * a DeprecatedGenericMao from stored data, using the context given to setMaoContext. init
 * registers the factory under its type, and setMaoContext must run before recovery for a recovered
 * MO to receive a context.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;

/**
*  Used for deprecated MOs
*  The replacing MO will be created with MoFactory.createMo()
*  Then the deprecated MO is looked up in the MO repository
*/
public class DeprecatedGenericMaoFactory implements MaoFactory {

private static final Class THIS_CLASS = DeprecatedGenericMaoFactory.class;
private static final AbstractLogger logger = LoggingService.getLogger(DeprecatedGenericMaoFactory.THIS_CLASS.getName());
  
private final MoDataWrapperFactory moDataWrapperFactory;
private final GenericMaoContext    genericMaoContext;
/**
 * Not final because it arrives after construction through setMaoContext. It stays null until then
 * and is passed unchanged to recovered MOs.
 */
private InitialMaoContext initMaocontext;
private final String               moType;

protected DeprecatedGenericMaoFactory(final String            aMoType, 
                                      final GenericMaoContext aGenericMaoContext) 
{
  super();
  logger.traceEnter(THIS_CLASS, "DeprecatedGenericMaoFactory() - "+aMoType);
  this.moType  = aMoType;
  this.genericMaoContext    = aGenericMaoContext;
  this.moDataWrapperFactory = aGenericMaoContext.getMoDataWrapperFactory();
  logger.traceReturn(THIS_CLASS, "DeprecatedGenericMaoFactory() - "+aMoType);
}

/*
 * Registers this factory for its MO type.
 */
public void init(){
  logger.traceEnter(THIS_CLASS, "init() - "+this.moType);
  // Makes this factory the one the factory manager returns for moType.
  this.genericMaoContext.getMoFactoryMgrWrapper().register(this.moType, this);
  logger.traceReturn(THIS_CLASS, "init() - "+this.moType);
}

public void start(){

}


public void setMaoContext(InitialMaoContext initialmaocontext) {
	initMaocontext=initialmaocontext;
}

public ManagedObject createMo(final ManagedObject      aParent, 
		final AttrList           anOptimalListOfAttributes,
		final String             anIdentity,
		final ManagedObject      aSource,
		final Coordinator        aTransactionCoordinator)
		throws MoAccessException
{
	logger.traceEnter(THIS_CLASS,"createMo() - "+moType);

	// Look up the replacing MO and its factory
	String replacingMo = DeprecatedGenericMaoHelper.getReplacingMoName(moType, genericMaoContext);
	// A deprecated type with no replacing type in metadata cannot be created, so the call fails
	// with MoNotFoundException before anything else is done.
	if (replacingMo == null) {
		throw new MoNotFoundException("Missing replacing MO in meta data for deprecated MO " + moType + ".");
	}
	MoFactory factory = genericMaoContext.getMoFactoryMgrWrapper().lookup(replacingMo);
	if (factory == null) {
		throw new MoNotFoundException("Could not find MO factory for " + replacingMo + ".");
	}

	// Create the replacing MO while holding the parent's lock
	synchronized (aParent) {
		factory.createMo(aParent, anOptimalListOfAttributes, anIdentity, aSource, aTransactionCoordinator);
	}

	// Return the deprecated MO from the repository
	StringBuffer ldn = new StringBuffer();
	// The LDN is the parent LDN, a comma, the type, "=" and the identity. For parent
	// ManagedElement=1, type Foo and identity 2 it is ManagedElement=1,Foo=2.
	ldn.append(aParent.getLocalDistinguishedName());
	ldn.append(",");
	ldn.append(moType);
	ldn.append("=");
	ldn.append(anIdentity);

	ManagedObject deprecatedMo = genericMaoContext.getMoRepositoryWrapper().lookup(ldn.toString());

	// Creating the replacing MO alone is not enough. The deprecated MO must also be in the
	// repository under that LDN, otherwise MoNotFoundException is thrown.
	if (deprecatedMo == null) {
		throw new MoNotFoundException("Failed to find deprecated MO with LDN " + ldn.toString() + ".");
	}

	logger.traceReturn(THIS_CLASS,"createMo() - "+moType);   
	return deprecatedMo;
}  

public ManagedObject recoverMo( MoData aRecoveredMoData ) throws MoNameAlreadyTakenException {
	logger.traceEnter(THIS_CLASS,"recoverMo() - "+moType);
	// Wraps the raw data with the context's wrapper factory and hands it to the wrapper overload.
	final MoDataWrapper moDataWrapper = moDataWrapperFactory.createMoDataWrapper(aRecoveredMoData);
	final ManagedObject recoveredMo = recoverMo(moDataWrapper);
	logger.traceReturn(THIS_CLASS,"recoverMo() - "+moType);
	return recoveredMo;
}

public ManagedObject recoverMo( MoDataWrapper aRecoveredMoDataWrapper ) throws MoNameAlreadyTakenException {
	logger.traceEnter(THIS_CLASS,"recoverMo() - "+moType);
	ManagedObject recoveredMo = null;
  try {
    recoveredMo = new DeprecatedGenericMao(aRecoveredMoDataWrapper, moType, genericMaoContext,initMaocontext);
  }
  catch (final MoAccessException e) {
    logger.traceError(getClass(), "Could not recover MO instance for MO Type " +
                      moType +
                      " and LDN " +
                      aRecoveredMoDataWrapper.getLocalDistinguishedName() +
                      ".", e);
      // Any access failure is logged with the MO type and LDN, then rethrown as
      // MoNameAlreadyTakenException carrying the original reason tag, since that is the only
      // checked exception this method declares.
      throw new MoNameAlreadyTakenException(e.getReasonTag());
  }
  logger.traceReturn(THIS_CLASS,"recoverMo() - "+moType);   
  return recoveredMo;
}

}
