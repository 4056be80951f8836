package se.elnolia.crbs.supsys.ecbus;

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
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class EcBusMaoImpl extends GenericMao {

	private static final String EMPTY_STRING = "";
	private static final String AUX = "AUX";
	private static final String EC = "EC";
	private static final String MO_TYPE_AUX_PLUG_IN_UNIT = "AuxPlugInUnit";
	private static final String MO_TYPE_PLUG_IN_UNIT = "PlugInUnit";
	private static final String ATTRIBUTE_CONNECTION_TYPE = "connectionType";
	private static final String ATTRIBUTE_EC_BUS_CONNECTOR_REF = "ecBusConnectorRef";
	private static final Class THIS_CLASS = EcBusMaoImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String MO_TYPE = "EcBus";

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
	public EcBusMaoImpl(final ManagedObject moRef,
			final AttrList creationDeletionAttributesList, final String name,
			final GenericMaoContext genericMaoContext, final Integer parentHandle,
			final Coordinator coordinator, final InitialMaoContext initialMaoContext) throws MoAccessException {
		super(moRef, creationDeletionAttributesList, name, MO_TYPE, genericMaoContext,
				parentHandle, coordinator, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EcBusMaoImpl() - constructor");

		// The reference is looked up by name in the creation attribute list and validated before
		// the constructor returns, so an EcBus cannot be created pointing at a disallowed MO type.
		final int i = creationDeletionAttributesList.indexOf(ATTRIBUTE_EC_BUS_CONNECTOR_REF);
		// If the attribute is absent, the index is whatever indexOf returns for a missing name, so
		// creation depends on the caller always supplying ecBusConnectorRef.
		final ManagedObject ecBusConnectorRef = (ManagedObject) creationDeletionAttributesList.getValue(i);
		validateEcBusConnectorRef(ecBusConnectorRef);
		
		logger.traceReturn(THIS_CLASS, "EcBusMaoImpl() - constructor");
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
	public EcBusMaoImpl(final MoDataWrapper moDataWrapper,
			final String name, final GenericMaoContext genericMaoContext, 
			final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
		super(moDataWrapper, name, genericMaoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");		
	}


	public Object preSet(final String moAttributeName,
			final Map originalAttributeMap, final Object attributeValue,
			final Coordinator coordinator) throws ResourceUnavailableException,
			MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSet() -- "+ moAttributeName);
		// Attribute names are matched case-insensitively, while the values they carry are checked
		// case-sensitively below.
		if (moAttributeName.equalsIgnoreCase(ATTRIBUTE_CONNECTION_TYPE)){
			preSetConnectionType((String) attributeValue);
		} else if (moAttributeName.equalsIgnoreCase(ATTRIBUTE_EC_BUS_CONNECTOR_REF)){
			preSetEcBusConnectorRef((ManagedObject) attributeValue);
		}
		logger.traceReturn(THIS_CLASS, "preSet()");
		// Values are only validated, never changed, so the requested value is always returned as
		// given.
		return attributeValue;
	}

	private void preSetConnectionType(final String value) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetConnectionType()");
		validateConnectionType(value);
		logger.traceReturn(THIS_CLASS, "preSetConnectionType()");
	}

	private void preSetEcBusConnectorRef(final ManagedObject connectorRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetEcBusConnectorRef()");
		validateEcBusConnectorRef(connectorRef);		
		logger.traceReturn(THIS_CLASS, "preSetEcBusConnectorRef()");
	}
	
	/*
	 * Checks that the referenced MO is of one of the allowed types
	 * else, raise a MoAccessException
	 */
	private void validateEcBusConnectorRef(final ManagedObject connectorRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEcBusConnectorRef()");
		// The type comparison is exact and case-sensitive, unlike the attribute-name match in
		// preSet; a null reference fails here with NullPointerException rather than
		// ValueOutOfRangeException.
		if (!connectorRef.getType().equals(MO_TYPE_PLUG_IN_UNIT)
				&& !connectorRef.getType().equals(MO_TYPE_AUX_PLUG_IN_UNIT)){
			final String errorMessage = "Attribute "
					+ ATTRIBUTE_EC_BUS_CONNECTOR_REF
					+ " can only refer to MO of type "
					+ MO_TYPE_PLUG_IN_UNIT + " or " + MO_TYPE_AUX_PLUG_IN_UNIT	+ ".";
			logger.traceGeneral(THIS_CLASS, errorMessage);
			throw new ValueOutOfRangeException(ATTRIBUTE_EC_BUS_CONNECTOR_REF, MO_TYPE, errorMessage);
		}
		logger.traceReturn(THIS_CLASS, "validateEcBusConnectorRef()");
	}
	
	/*
	 * Checks that the assigned value is one of the allowed values
	 * else, raise a MoAccessException
	 */
	private void validateConnectionType(final String value) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateConnectionType()");
		// Three values pass: "EC", "AUX" and the empty string; any other text, including different
		// letter case such as "ec", is rejected.
		if(!value.equals(EC) && !value.equals(AUX) && !value.equals(EMPTY_STRING)) {
			final String errorMessage = "Only values \""+EC+"\" \""+AUX+"\" and \""+EMPTY_STRING+"\" are currently allowed.";
			logger.traceGeneral(THIS_CLASS, errorMessage);
			throw new ValueOutOfRangeException(ATTRIBUTE_CONNECTION_TYPE, MO_TYPE, errorMessage);
		}		
		logger.traceReturn(THIS_CLASS, "validateConnectionType()");
	}
}
