package se.elnolia.crbs.supsys.ecport;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class EcPortMaoImpl extends GenericMao {

	private static final String MO_TYPE_EC_BUS = "EcBus";
	private static final String ATTRIBUTE_EC_BUS_REF = "ecBusRef";
	private static final Class THIS_CLASS = EcPortMaoImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String MO_TYPE = "EcPort";

	/**
	 * Constructor called when the MO is first created. 
	 * Calls the super class constructor. 
	 * 
	 * @param moRef the MO reference
	 * @param creationDeletionAttributesList attribute list including creation and deletion only attributes for the MO.
	 * @param name of the MO
	 * @param genericMaoContext a convenience class used to transfer dependencies to the GenericMao
	 * @param parentHandle is the MOs parent's handle
	 * @param coordinator is the current coordinator
	 * @param initialMaoContext is available at the creation of the MO
	 */
	public EcPortMaoImpl(final ManagedObject moRef,
			final AttrList creationDeletionAttributesList, final String name,
			final GenericMaoContext genericMaoContext, final Integer parentHandle,
			final Coordinator coordinator, final InitialMaoContext initialMaoContext) throws MoAccessException {
		// No reference check runs at creation here, so ecBusRef is validated only when it is later
		// set through preSet.
		super(moRef, creationDeletionAttributesList, name, MO_TYPE, genericMaoContext,
				parentHandle, coordinator, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EcPortMaoImpl() - constructor");
		logger.traceReturn(THIS_CLASS, "EcPortMaoImpl() - constructor");
	}

	/**
	 * Constructor used at restore
	 * 
	 * @param moDataWrapper  wrapper contains the prepareToSaveData data that this MO instance wants stored persistently.
	 * @param name is the MO name
	 * @param genericMaoContext a convenient set of parameters needed to instanciate a MO
	 * @param initialMaoContext is available at creation of this MO only
	 * @throws MoAccessException if problems when restoring
	 */
	public EcPortMaoImpl(final MoDataWrapper moDataWrapper,
			final String name, final GenericMaoContext genericMaoContext, 
			final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
		super(moDataWrapper, name, genericMaoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EcPortMaoImpl() - Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "EcPortMaoImpl() - Constructor used at restore");		
	}
	
	public Object preSet(final String moAttributeName,
			final Map originalAttributeMap, final Object attributeValue,
			final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSet() -- "+ moAttributeName);
		// Only ecBusRef is checked; any other attribute is accepted and returned unchanged.
		if (moAttributeName.equalsIgnoreCase(ATTRIBUTE_EC_BUS_REF)){
			preSetEcBusRef((ManagedObject) attributeValue);
		} 
		logger.traceReturn(THIS_CLASS, "preSet()");
		return attributeValue;
	}
	
	private void preSetEcBusRef(final ManagedObject ecBusRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetEcBusRef()");
		validateEcBusRef(ecBusRef);
		logger.traceReturn(THIS_CLASS, "preSetEcBusRef()");
	}
	
	/*
	 * Checks that ecBusRef refers to an MO of type EcBus, otherwise it raises a MoAccessException
	 *
	 * @param ecBusRef	the managed object to validate.
	 * @throws MoAccessException - thrown in case the attribute value is not valid
	 */
	private void validateEcBusRef(final ManagedObject ecBusRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEcBusRef()");
		// Unlike the EcBus checks, the type name is compared case-insensitively, so "ecbus" also
		// passes.
		if(! ecBusRef.getType().equalsIgnoreCase(MO_TYPE_EC_BUS)) {
			final String errorMessage = "Attribute "+ATTRIBUTE_EC_BUS_REF+" can only refer to MO of type "+MO_TYPE_EC_BUS+".";
			logger.traceGeneral(THIS_CLASS, errorMessage);
			throw new ValueOutOfRangeException(ATTRIBUTE_EC_BUS_REF, MO_TYPE, errorMessage);
		}
		logger.traceReturn(THIS_CLASS, "validateEcBusRef()");
	}
}
