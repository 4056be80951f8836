package se.elnolia.crbs.supsys.controlport;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class ControlPortMaoImpl extends GenericMao {
	
	private static final int LOCKED = 0;
	private static final int SHUTTING_DOWN = 2;
	
	private static final Class THIS_CLASS = ControlPortMaoImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	private static final String MO_TYPE = "ControlPort";
	private static final String ADMINISTRATIVE_STATE = "administrativeState";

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
	public ControlPortMaoImpl(final ManagedObject moRef,
			final AttrList creationDeletionAttributesList, final String name,
			final GenericMaoContext genericMaoContext, final Integer parentHandle,
			final Coordinator coordinator, final InitialMaoContext initialMaoContext) throws MoAccessException {
		super(moRef, creationDeletionAttributesList, name, MO_TYPE, genericMaoContext,
				parentHandle, coordinator, initialMaoContext);
		// The trace text names AlarmPortMaoImpl even though this class is ControlPortMaoImpl, so
		// search logs accordingly.
		logger.traceEnter(THIS_CLASS, "AlarmPortMaoImpl() - constructor");
		logger.traceReturn(THIS_CLASS, "AlarmPortMaoImpl() - constructor");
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
	public ControlPortMaoImpl(final MoDataWrapper moDataWrapper,
			final String name, final GenericMaoContext genericMaoContext, 
			final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
		super(moDataWrapper, name, genericMaoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "AlarmPortMaoImpl() - reconstructor");
		logger.traceReturn(THIS_CLASS, "AlarmPortMaoImpl() - reconstructor");		
	}

	
	/**
	 * Only administrativeState is altered; all other attributes are returned exactly as given.
	 */
	public Object preSet(final String moAttributeName,
			final Map originalAttributeMap, final Object attributeValue,
			final Coordinator coordinator) throws ResourceUnavailableException,
			MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSet()");
		// The returned object, not the argument, is what gets applied, so returning a different
		// value here replaces the requested one.
		Object result = attributeValue;
		if (ADMINISTRATIVE_STATE.equals(moAttributeName)){
			// The value is parsed from its string form, so any non-numeric value throws
			// NumberFormatException here and a null value throws NullPointerException.
			Integer attributeIntegerValue = new Integer(attributeValue.toString()); 
			switch(attributeIntegerValue.intValue()) {
			// Only SHUTTING_DOWN (2) is rewritten; for example a request of 2 is stored as 0
			// (LOCKED), while every other value passes through unchanged.
			case SHUTTING_DOWN:
				//map "shutting down" to locked.
				result = new Integer(LOCKED);
			}	
		}
		logger.traceReturn(THIS_CLASS, "preSet()");
		return result;
	}
}
