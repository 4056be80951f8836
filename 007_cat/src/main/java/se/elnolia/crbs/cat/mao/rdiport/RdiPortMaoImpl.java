/*
 * Creates RdiPort managed objects only when the value after the last '=' in the local
 * distinguished name is one of the strings "1" to "8", and otherwise leaves all work to
 * GenericMao. The check runs in addFroParametersAtCreate, which refuses any other ID with
 * MoCanNotBeCreatedException before the superclass builds any creation parameters. Attribute reads
 * go through getAttribute, which passes each read straight to the superclass and which
 * getAttributes calls once per requested name.
 */
package se.elnolia.crbs.cat.mao.rdiport;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * The RdiPortManagedObject represents the Rdi Port parameters.  
 *  The ID for RdiPort class can take value from 1 to 8, e.g.,
 *  RdiPort=8 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RdiPortMaoImpl extends GenericMao implements RdiPortMao {

	private final static Class THIS_CLASS = RdiPortMaoImpl.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	// Allowed identities are held as strings and filled once in the static block. Matching is
	// exact string equality, so "08" or " 8" is refused just like "9".
	private static final List ALLOWED_ID = new ArrayList(8);
	static {
		ALLOWED_ID.add("1");
		ALLOWED_ID.add("2");
		ALLOWED_ID.add("3");
		ALLOWED_ID.add("4");
		ALLOWED_ID.add("5");
		ALLOWED_ID.add("6");
		ALLOWED_ID.add("7");
		ALLOWED_ID.add("8");
	}
	
	public RdiPortMaoImpl(ManagedObject parent, AttrList attributes, String identity,
			GenericMaoContext aGenericMaoContext, Integer softwareRevision,
			Coordinator coordinator,
			InitialMaoContext initialmaocontext)
			throws MoAccessException {
		super(parent, attributes, identity, TYPE_NAME, aGenericMaoContext, softwareRevision,
				coordinator,initialmaocontext);

	}

	public RdiPortMaoImpl(MoDataWrapper recoveredData, String moType,
			GenericMaoContext aGenericMaoContext,
			InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException {
		super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
	}
	
	public AttrList addFroParametersAtCreate(AttrList signalParameters, AttrList clientProvidedParameters, Coordinator aCoordinator) throws MoAccessException {
		String ldn = getLocalDistinguishedName();
		// The ID is whatever follows the last '=': for "RdiPort=8" the index is 7 and the id is
		// "8". With no '=' at all the index is -1, so substring(0) yields the whole name, which
		// then fails the list check.
		int index = ldn.lastIndexOf('=');
		String id = "";
		id = ldn.substring(index+1);
		
		if (ALLOWED_ID.contains(id)) {
			return super.addFroParametersAtCreate(signalParameters, clientProvidedParameters, aCoordinator);
		}
		else {
			throw new MoCanNotBeCreatedException(("Unallowed ID for MO RdiPort: " + id));
		}
	}
	

	@Override
	public Object getAttribute(String attrName, Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
		Object attr = super.getAttribute(attrName, coordinator);
		return attr;
	}



	// Results keep the order of attrNames, so retValues[i] belongs to attrNames[i]. An empty array
	// gives an empty result, and an exception from any single name ends the loop with nothing
	// returned.
	public Object[] getAttributes(String[] attrNames, Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getAttributes()");
		Object retValues[] = new Object[attrNames.length];
		for (int i = 0; i < attrNames.length; i++) {
			retValues[i] = getAttribute(attrNames[i], coordinator);
		}
		logger.traceReturn(THIS_CLASS, "getAttributes()");
		return retValues;
	}
}
