package se.elnolia.crbs.cat.common.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.crbs.cat.common.attributehandling.AttributeUtilities;
import se.elnolia.crbs.cat.common.attributehandling.AttributeValueHandler;
import se.elnolia.crbs.cat.common.attributehandling.AttributeValueHandlerFactory;
import se.elnolia.crbs.cat.common.exception.PreCreateValidationException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * This class is an extension of GenericMao that provides a simple way of
 * validating attributes. To be able to validate an attribute the attribute must
 * be registered in this class before it is used. Validation of attributes
 * occurs in two steps, first the on-create (of the mo) and then at prepare.
 */
public abstract class AbstractGenericAttributeValidatorMao extends GenericMao {

	private static final Class			THIS_CLASS					= AbstractGenericAttributeValidatorMao.class;
	private static final AbstractLogger	logger						= LoggingService.getLogger(THIS_CLASS.getName());

	private Map							attrValidatorMap;
	private Coordinator					lastTransactionUsed;
	private Coordinator					createdInCurrentTransaction;

	/**
	 * Create an instance of the GenericAttributeValidatorMao
	 * 
	 * @param parent
	 *            The parent of this object
	 * @param attributes
	 *            The attribute to be set in the created object
	 * @param identity
	 *            The instance id for the new object
	 * @param inputMoType
	 *            The MO type of the new object
	 * @param inputGenericMaoContext
	 *            The srvices provided by the MO context
	 * @param softwareRevision
	 *            The revision for the MO object
	 * @param coordinator
	 *            The transaction object
	 * @param initialMaoContext
	 *            Initial Mo Context
	 * 
	 * @throws MoAccessException
	 *             If the <code>Coordinator</code> was not called during the
	 *             create due to a software fault
	 */
	public AbstractGenericAttributeValidatorMao(final ManagedObject parent, final AttrList attributes, final String identity, final String inputMoType,
			final GenericMaoContext inputGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator, final InitialMaoContext initialMaoContext)
			throws MoAccessException {

		super(parent, attributes, identity, inputMoType, inputGenericMaoContext, softwareRevision, coordinator, initialMaoContext);
		logger.traceDebug(THIS_CLASS, "AbstractGenericAttributeValidatorMao(): super() invoked");

	}

	/**
	 * Perform a successful recover within the coordinator transaction
	 * 
	 * @param recoveredData
	 *            The recovered data
	 * @param inputMoType
	 *            The object type
	 * @param inputGenericMaoContext
	 *            The context services the MO context provides
	 * @param initialMaoContext
	 *            Initial Mo Context
	 * 
	 * @throws MoNameAlreadyTakenException
	 *             Failure when recovering in a coordinator
	 * @throws MoAccessException
	 *             Failure to get the service
	 */
	public AbstractGenericAttributeValidatorMao(final MoDataWrapper recoveredData, final String inputMoType, final GenericMaoContext inputGenericMaoContext, final InitialMaoContext initialMaoContext)
			throws MoNameAlreadyTakenException, MoAccessException {
		super(recoveredData, inputMoType, inputGenericMaoContext, initialMaoContext);
		logger.traceDebug(THIS_CLASS, "AbstractGenericAttributeValidatorMao(recover): super() invoked");
	}

	/**
	 * 
	 * @return a <code>Map</code> of the validators registered for this
	 *         <code>GenericAttributeValidatorMao</code>
	 */
	private Map getValidatorMap() {
		// Validators are registered lazily on first use, not in the constructors. Every path that
		// needs the map, including getAttribute(), sets up the registrations as a side effect.
		logger.traceEnter(THIS_CLASS, "getValidatorMap()");

		// The field is assigned before registerValidators() runs because registerValidator() calls
		// back into this method. Assigning it afterwards would make every registration recurse
		// into a fresh registerValidators() call.
		if (attrValidatorMap == null) {
			attrValidatorMap = new HashMap();
			registerValidators();
		}

		logger.traceReturn(THIS_CLASS, "getValidatorMap()");

		return attrValidatorMap;
	}

	/**
	 * This method will be called at <code>GenericAttributeValidatorMao</code>
	 * creation and is used to register all attribute validators this class will
	 * use (and subclasses also)
	 */
	protected abstract void registerValidators();

	/**
	 * 
	 * Used to register <code>AbstractAttributeValidator</code> for MO
	 * attributes
	 * 
	 * @param attributeName
	 *            The name of the attribute to validate
	 * @param validator
	 *            An AbstractAttributeValidator (.. "AND" validator)
	 */
	protected void registerValidator(final String attributeName, final AbstractAttributeValidator validator) {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("registerValidator(attributeName[").append(attributeName).append("])").toString());

		final Map validatorMap = getValidatorMap();
		List validators = null;

		// Validators for one attribute keep their registration order and all of them run ("AND").
		// Registering the same validator twice makes it run twice.
		if (validatorMap.containsKey(attributeName)) {
			validators = (List) validatorMap.get(attributeName);
		} else {
			validators = new ArrayList();
			validatorMap.put(attributeName, validators);
		}

		validators.add(validator);

		logger.traceReturn(THIS_CLASS, "registerValidator()");
	}

	/**
	 * The validation of parameters will take place in the context of a
	 * transaction and this transaction must be one that is currently used for
	 * creating the MO
	 * 
	 * To be sure that the parameters you validate are correct this method should
	 * validate their correctness.
	 * 
	 * @param attributes
	 *            Parameter(s) to validate
	 * @param coordinator
	 *            Transaction object
	 * @throws MoAccessException
	 */
	public void preCreateValidation(final AttrList attributes, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preCreateValidation(AttrList, Coordinator)");
		// This coordinator marks the creating transaction, which isCreatedInCurrentTransaction()
		// later matches by transaction ID.
		this.createdInCurrentTransaction = coordinator;
		registerAndStoreCoordinator(coordinator, true);
		final Map validatorsMap = getValidatorMap();
		String attribute = null;
		Object attributeValue = null;
		List validators = null;
		for (int i = 0; i < attributes.size(); i++) {
			attribute = attributes.getName(i);
			attributeValue = attributes.getValue(i);

			// Only attributes with at least one registered validator are checked at create. Any
			// other attribute in the list passes through unvalidated.
			if (validatorsMap.containsKey(attribute)) {
				validators = (List) validatorsMap.get(attribute);
				try {
					validateAtCreate(attributeValue, attributes, validators, coordinator);
				} catch (final PrepareFailedException e) {
					// A validator failure surfaces as a PreCreateValidationException carrying the
					// MO type and the validator's reason. The first failing attribute stops the
					// loop.
					throw new PreCreateValidationException(getMoType(), e.reason);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "preCreateValidation(AttrList, Coordinator)");
	}

	/**
	 * To simplify the work for validators this method will add to the
	 * AttributeValueHandler all attributes that should be handled (most of the
	 * attributes are handled)
	 * 
	 * @param attributes
	 *            THe attributes that will be put in the MO later on
	 * @param coordinator
	 *            the transactioin object
	 * @throws NotHandledAttributeTypeException
	 *             thrown if the attribute is not handled
	 * @throws MoNotFoundException
	 *             thrown if the MO is not found
	 */
	private void storeAllAttributesInValueHandler(final AttrList attributes, final Coordinator coordinator) throws NotHandledAttributeTypeException, MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "storeAllAttributesInValueHandler()");

		final AttributeValueHandler attributeValueHandler = AttributeValueHandlerFactory.getAttributeValueHandler(coordinator);
		final Map map = getValidatorMap();

		for (int i = 0; i < attributes.size(); i++) {
			final String attribute = attributes.getName(i);
			// Only attributes that have validators are stored. getCachedValue() never reads other
			// names from the handler, so storing them would be of no use.
			if (map.containsKey(attribute)) {
				final Object attributeValue = attributes.getValue(i);
				attributeValueHandler.setValue(this.getLocalDistinguishedName(), attribute, attributeValue);
			}
		}
		logger.traceReturn(THIS_CLASS, "storeAllAttributesInValueHandler()");
	}

	private void validateAtCreate(final Object attributeValue, final AttrList attributes, final List validators, final Coordinator coordinator) throws PrepareFailedException {
		final Iterator iterator = validators.iterator();
		while (iterator.hasNext()) {
			final AbstractAttributeValidator validator = (AbstractAttributeValidator) iterator.next();
			validator.validateAtCreate(this, attributeValue, attributes, coordinator);
		}
	}

	/**
	 * @param tx
	 *            Is the MO created in this transaction
	 * @return true if the MO was created in the supplied <code>Coordinator</code>
	 */
	public boolean isCreatedInCurrentTransaction(final Coordinator tx) {
		boolean result = false;
		if (this.createdInCurrentTransaction != null) {
			// Coordinators are compared by transaction ID, not by object identity. A different
			// Coordinator object for the same transaction still counts as the creating one.
			result = this.createdInCurrentTransaction.getTransactionID() == tx.getTransactionID();
		}
		return result;
	}

	/**
	 * This method should be called when an attribute is changed so that the
	 * attribute can be stored for prepare time.
	 * 
	 * @param attrName
	 *            the name of the attribute to store
	 * @param value
	 *            the value of the attribute to store
	 * @param coordinator
	 *            the transaction
	 * @throws ResourceUnavailableException
	 *             failure to access the resources
	 * @throws MoAccessException
	 *             The MO could not be accessed
	 */
	@Override
	public void postSet(final String attrName, final Object value, final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("postSet(), attribute: ").append(attrName).append("=").append(value).toString());
		final Map map = getValidatorMap();
		if (map.containsKey(attrName)) {
			// The new value is put into the value handler before the validators run, so that
			// handlePostSet() and the later prepare() read the value just set.
			registerAndStoreCoordinator(coordinator, true);
			final AttributeValueHandler attributeValueHandler = AttributeValueHandlerFactory.getAttributeValueHandler(coordinator);
			attributeValueHandler.setValue(this.getLocalDistinguishedName(), attrName, value);
			final List validators = (List) map.get(attrName);
			final Iterator iterator = validators.iterator();
			while (iterator.hasNext()) {
				final AbstractAttributeValidator validator = (AbstractAttributeValidator) iterator.next();
				validator.handlePostSet(this, attrName, attributeValueHandler, coordinator);
			}

		}
		// This runs for every attribute, validated or not, with register set to false. The
		// transaction is remembered, so commit() and rollback() reach the value handler, without
		// registering the MO again.
		registerAndStoreCoordinator(coordinator, false);
		logger.traceReturn(THIS_CLASS, "postSet()");

	}

	/**
	 * Store the last transaction that was used for deleting this MO.
	 * 
	 * @param coordinator
	 *            the transaction
	 * @throws ResourceUnavailableException
	 *             failure to access the resources
	 * @throws MoAccessException
	 *             The MO could not be accessed
	 */
	@Override
	public void preDelete(final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
		// Deletion only needs the transaction remembered here, so that commit() and rollback() can
		// hand it to the value handler. A null coordinator keeps the earlier one.
		if (coordinator != null) {
			this.lastTransactionUsed = coordinator;
		}
	}

	/**
	 * Perform validations according to the validators registered for this MO
	 * type
	 * 
	 * @param coordinator
	 *            The instance that supplied the transaction handling service
	 * 
	 * @throws PrepareFailedException
	 *             If it was not possible to create the definitive MO object
	 */
	@Override
	public void prepare(final Coordinator coordinator) throws PrepareFailedException {
		logger.traceEnter(THIS_CLASS, "prepare()");

		// Every registered validator runs at prepare, not only those for attributes touched in
		// this transaction. A validator registered for several attributes runs once per attribute.
		final Map map = getValidatorMap();
		final Iterator keys = map.keySet().iterator();
		while (keys.hasNext()) {
			final Object key = keys.next();
			final List validators = (List) map.get(key);
			final Iterator validatorIterator = validators.iterator();
			while (validatorIterator.hasNext()) {
				final AbstractAttributeValidator validator = (AbstractAttributeValidator) validatorIterator.next();

				// A removed MO gets validateAtDelete() instead of validateAtPrepare() from the
				// same validators.
				if (isRemoved()) {
					validator.validateAtDelete(this, coordinator);
				} else {
					validator.validateAtPrepare(this, coordinator);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "prepare()");
	}

	/**
	 * Call the parent commit method that will commit the transaction
	 */
	@Override
	public void commit() {
		logger.traceEnter(THIS_CLASS, "commit()");
		// The value handler is committed before the superclass commit. Without a remembered
		// transaction, nothing in the handler is touched.
		if (this.lastTransactionUsed != null) {
			AttributeValueHandlerFactory.handleCommit(this.lastTransactionUsed);
		}
		super.commit();
		logger.traceReturn(THIS_CLASS, "commit()");
	}

	/**
	 * Call the parent rollback method
	 */
	@Override
	public void rollback() {
		logger.traceEnter(THIS_CLASS, "rollback()");
		if (this.lastTransactionUsed != null) {
			AttributeValueHandlerFactory.handleRollBack(this.lastTransactionUsed);
		}
		super.rollback();
		logger.traceReturn(THIS_CLASS, "rollback()");
	}

	private void registerAndStoreCoordinator(final Coordinator coordinator, final boolean register) {
		if (coordinator != null) {
			// The stored coordinator is only replaced when the transaction ID differs. Repeated
			// calls within one transaction keep the first object seen.
			if (this.lastTransactionUsed == null || this.lastTransactionUsed.getTransactionID() != coordinator.getTransactionID()) {
				this.lastTransactionUsed = coordinator;
			}

			// A failure to register in the transaction is only logged, not thrown. The caller
			// continues as if registration had succeeded.
			try {
				if (register) {
					registerGenericMaoInTransaction(coordinator);
				}

			} catch (final MoAccessException e) {
				logger.traceError(THIS_CLASS, new StringBuffer().append("Could not register in the coordinator, got exception: ").append(e).toString());

			}
		}
	}

	/**
	 * A subclass should override this method to add the deprecated attributes.
	 * This method will be called each time an attribute is get/set/added and can
	 * be called from the implementation !So @calls this method with care
	 * 
	 * @return A Map of all deprecated attributes
	 * @throws MoAccessException
	 *             thrown if MO's are not accessible
	 */
	protected Map getDeprecatedAttributesMap() throws MoAccessException {
		// This map is rebuilt on every get, set and create call that handles deprecated
		// attributes. Keys are attribute names. Each value is an AttributeUtilities.Pair or a List
		// of Pairs.
		return new HashMap(); // By default not used but MAY have attributes

	}

	/**
	 * This method is a callback that is called by the superclass.
	 * 
	 * It should not be implemented by subclasses (see super class for more
	 * details).
	 * 
	 * This method does not need to call
	 * {@link #removeParametersAtCreate(String[], AttrList, AttrList, Coordinator)},
	 * that is taken care of by this method !
	 * 
	 * @param attributes
	 *            The attributes that should be added
	 * @param otherAttributes
	 *            The rest of the attributes for a creation.
	 * @param coordinator
	 *            The transaction object
	 * @throws MoAccessException
	 *             thrown when a MO can not be accessed
	 * @return <code>AttrList</code> with all the attributes
	 * 
	 */
	@Override
	public AttrList addFroParametersAtCreate(final AttrList attributes, final AttrList otherAttributes, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "addFroParametersAtCreate()");

		// Deprecated attributes are stripped before values are stored and before the superclass
		// sees the list. They are never created on this MO nor cached in the value handler. Only
		// the first occurrence of each name is removed.
		final Map deprecatedAttributes = getDeprecatedAttributesMap();
		final Set keySet = deprecatedAttributes.keySet();
		final Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			final String keyValue = (String) iterator.next();
			final int indexOf = attributes.indexOf(keyValue);
			if (indexOf != -1) {
				attributes.removeElementAt(indexOf);
			}
		}

		logger.traceReturn(THIS_CLASS, "addFroParametersAtCreate()");

		// Storing in the value handler must use the already stripped list, so that cached values
		// match what is actually created.
		storeAllAttributesInValueHandler(attributes, coordinator);
		return super.addFroParametersAtCreate(attributes, otherAttributes, coordinator);

	}

	/**
	 * Should be used to remove a parameter from the create list, this method
	 * should be called before call to
	 * {@link #addFroParametersAtCreate(AttrList, AttrList, Coordinator)}, since
	 * this method to be able to work correctly also call <b>addFroParameters</b>
	 * in the super's class
	 * 
	 * @param attributeNamesToRemove
	 *            a list of attribute name that should be removed from the
	 *            creation
	 * @param attributes
	 *            The attributes that should be added
	 * @param otherAttributes
	 *            The rest of the attributes for a creation.
	 * @param coordinator
	 *            The transaction object
	 * @throws MoAccessException
	 *             thrown when a MO can not be accessed
	 * @return <code>AttrList</code>
	 */
	protected AttrList removeParametersAtCreate(final String[] attributeNamesToRemove, final AttrList attributes, final AttrList otherAttributes, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "removeParametersAtCreate()");

		// Only the first occurrence of each name is removed.
		for (int i = 0; i < attributeNamesToRemove.length; i++) {
			final String keyValue = (String) attributeNamesToRemove[i];
			final int indexOf = attributes.indexOf(keyValue);
			if (indexOf != -1) {
				attributes.removeElementAt(indexOf);
			}
		}

		logger.traceReturn(THIS_CLASS, "removeParametersAtCreate()");
		// This calls the superclass directly. It skips both the deprecated stripping and the value
		// handler storing done in addFroParametersAtCreate().
		return super.addFroParametersAtCreate(attributes, otherAttributes, coordinator);
	}

	/**
	 * Sets an attribute. Deprecated attributes are handled.
	 */
	@Override
	public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("setAttribute(attributeName[").append(attributeName).append("], attributeValue[").append(attributeValue).append("])")
				.toString());

		// A deprecated attribute is written only to its target MOs and never to this MO's own
		// storage.
		if (!setDeprecated(attributeName, attributeValue, coordinator)) {
			super.setAttribute(attributeName, attributeValue, coordinator);
		}

		logger.traceReturn(THIS_CLASS, "setAttribute()");
	}

	/**
	 * Sets several attributes. Deprecated attributes are handled.
	 */
	@Override
	public void setAttributes(final String[] attributeNames, final Object[] attributeObjs, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("setAttributes(no of attributes = ").append(attributeNames.length).append(")").toString());

		final List attributeNamesList = new ArrayList();
		final List attributeValuesList = new ArrayList();

		// Arrays are walked in parallel, so attributeObjs must be at least as long as
		// attributeNames. The superclass is still called when every name was deprecated, with two
		// empty arrays.
		for (int i = 0; i < attributeNames.length; i++) {
			if (!setDeprecated(attributeNames[i], attributeObjs[i], coordinator)) {
				attributeNamesList.add(attributeNames[i]);
				attributeValuesList.add(attributeObjs[i]);
			}
		}
		super.setAttributes((String[]) attributeNamesList.toArray(new String[attributeNamesList.size()]), (Object[]) attributeValuesList.toArray(new Object[attributeValuesList.size()]), coordinator);
		logger.traceReturn(THIS_CLASS, "setAttributes()");

	}

	/**
	 * Handles the case that an attribute is deprecated.
	 * 
	 * THis method is more or less a wrap of the same method from the parent class
	 * (that is not accessible)
	 * 
	 * @param name
	 *            Name of the attribute
	 * @param value
	 *            Value of the attribute
	 * @param coordinator
	 *            Transaction object
	 * @throws MoAccessException
	 *             thrown when a mo could not be accessed
	 * @return true if the attribute is deprecated and was handled, otherwise false
	 */
	private boolean setDeprecated(final String name, final Object value, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "setDeprecated()");
		boolean attributeIsDeprecated = false;

		final Map deprecatedAttributes = getDeprecatedAttributesMap();
		final Set keySet = deprecatedAttributes.keySet();
		if (keySet.contains(name)) {
			final Object deprecationObject = deprecatedAttributes.get(name);
			// For a List, the value is written to every Pair in it. When reading, getDeprecated()
			// uses only the first Pair.
			if (deprecationObject instanceof List) {
				final List list = (List) deprecationObject;
				final Iterator iter = list.iterator();
				while (iter.hasNext()) {
					setDeprecatedAttribute((AttributeUtilities.Pair) iter.next(), value, coordinator);
				}
			} else {
				setDeprecatedAttribute((AttributeUtilities.Pair) deprecationObject, value, coordinator);
			}
			// The attribute counts as handled even when no Pair had an ldn and nothing was
			// written. It is therefore never set locally.
			attributeIsDeprecated = true;
		}

		logger.traceReturn(THIS_CLASS, new StringBuffer().append("setDeprecated(Attribute is depreicated [").append(attributeIsDeprecated).append("])").toString());
		return attributeIsDeprecated;
	}

	private void setDeprecatedAttribute(final AttributeUtilities.Pair pair, final Object value, final Coordinator coordinator) throws MoAccessException {
		final String ldn = pair.ldn;

		// A Pair without an ldn holds a fixed value rather than a target, so there is nothing to
		// write to.
		if (ldn != null) {
			final String derecatedAttr = (String) pair.value;
			final ManagedObject lookup = genericMaoContext.getMoRepositoryWrapper().lookup(ldn);
			lookup.setAttribute(derecatedAttr, value, coordinator);
		}
	}

	/**
	 * Gives an attribute value. If the attribute is deprecated the deprecated
	 * attribute will be looked up. If attribute is not deprecated the value will
	 * be looked up in the coordinator. If the attribute is not deprecated nor
	 * exists as a local variable in the GenericMao, the attribute will be looked
	 * up is the MANAGED super class (MO)
	 * 
	 * Since the incomming Coordiantor can be a not the coordinator used when the
	 * optimized constructor was used, and we have a local vartiable tha remebers
	 * the last trasnaction used. If we want to use the local transaction this
	 * transaction must match the incomming.
	 * 
	 * 
	 * @see #removeParametersAtCreate(String[], AttrList, AttrList, Coordinator)
	 * @see #addFroParametersAtCreate(AttrList, AttrList, Coordinator)
	 */
	@Override
	public Object getAttribute(final String attributeName, Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("getAttribute(attributeName[").append(attributeName).append("])").toString());

		// The lookup order is deprecated mapping, then value handler cache, then superclass. A
		// null from one step falls through to the next, so a deprecated attribute whose value is
		// null is also read from this MO.
		Object returnValue = getDeprecated(attributeName, coordinator);

		if (returnValue == null) {
			returnValue = getCachedValue(attributeName, coordinator);
			if (returnValue == null) {
				// The superclass only gets the caller's coordinator when it is the transaction
				// last used on this MO; otherwise it gets null.
				returnValue = super.getAttribute(attributeName, getCoordinatorToUse(coordinator));
			}
		}

		logger.traceReturn(THIS_CLASS, new StringBuffer().append("getAttribute(returnValue[").append(returnValue).append("])").toString());
		return returnValue;
	}

	private Coordinator getCoordinatorToUse(final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("getCoordinatorToUse(coordinator[").append(coordinator).append("])").toString());
		Coordinator toUSe = null;
		// A null result means the caller is not in the transaction last recorded on this MO, or no
		// transaction was recorded.
		if (coordinator != null && lastTransactionUsed != null && coordinator.getTransactionID() == lastTransactionUsed.getTransactionID()) {
			toUSe = coordinator;
		}
		logger.traceReturn(THIS_CLASS, new StringBuffer().append("getCoordinatorToUse(Coordinator[").append(toUSe).append("]").toString());
		return toUSe;
	}

	private Object getCachedValue(final String attributeName, final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "getCachedValue()");
		Object cachedValue = null;

		final Map map = getValidatorMap();
		// Only attributes with validators are cached, and only per transaction. With no
		// coordinator there is no handler to ask, so the result is null.
		if (map.containsKey(attributeName) && coordinator != null) {
			final AttributeValueHandler attributeValueHandler = AttributeValueHandlerFactory.getAttributeValueHandler(coordinator);
			cachedValue = attributeValueHandler.getAttributeValue(this, attributeName);
		}
		logger.traceReturn(THIS_CLASS, new StringBuffer().append("getCachedValue(cachedValue[").append(cachedValue).append("])").toString());
		return cachedValue;
	}

	/*
	 * @see
	 * se.elnolia.cello.moframework.ManagedObject#getAttributes(java.lang.String
	 * [], se.elnolia.cello.transaction.Coordinator)
	 */
	/**
	 * This method basically splits the getAttribute request into several smaller
	 * request (that is necessary if deprecated attributes are to be handled). To
	 * try provide some "performance" we try to "unwrap" the super's class
	 * method.
	 */
	@Override
	public Object[] getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getAttributes()");

		final List attributeNamesList = new ArrayList();
		final Map derecatedValues = new HashMap();
		String attributeName = null;
		Object returnValue = null;
		// Names resolved through the deprecated mapping or the cache are kept in a map. Only the
		// unresolved names are passed to the superclass in a single call.
		for (int i = 0; i < attributeNames.length; i++) {
			attributeName = attributeNames[i];
			returnValue = getDeprecated(attributeName, coordinator);

			if (returnValue == null) {
				returnValue = getCachedValue(attributeName, coordinator);
			}

			if (returnValue == null) {
				attributeNamesList.add(attributeName);
			} else {
				derecatedValues.put(attributeName, returnValue);
			}
		}

		// The superclass is called even when the reduced list is empty.
		final Object[] myAttributes = super.getAttributes((String[]) attributeNamesList.toArray(new String[attributeNamesList.size()]), getCoordinatorToUse(coordinator));

		logger.traceReturn(THIS_CLASS, "getAttributes()");
		return combineAttributeLists(attributeNames, attributeNamesList, myAttributes, derecatedValues);
	}

	/**
	 * The deprecated name-value pair is stored in the getDeprecatedAttributesMap
	 * map-construct. This value is either a Pair or a List of Pairs (of which
	 * the first is used). A Pair without ldn holds the value itself. Return null
	 * if the attribute is not deprecated
	 * 
	 * @throws MoAccessException
	 *             thrown if a MO could not be accessed
	 */
	protected Object getDeprecated(final String attributeName, final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("getDeprecated(attributeName[").append(attributeName).append("])").toString());

		Object returnValue = null;
		final Map deprecatedAttributes = getDeprecatedAttributesMap();
		final Set keySet = deprecatedAttributes.keySet();

		if (keySet.contains(attributeName)) {
			Object o = deprecatedAttributes.get(attributeName);
			AttributeUtilities.Pair pair = null;
			if (o instanceof List) {
				final List list = (List) o;
				// For a List, only the first Pair is read, and an empty List yields null.
				if (!list.isEmpty()) {
					pair = (AttributeUtilities.Pair) list.get(0);
				}
			} else {
				pair = (AttributeUtilities.Pair) o;
			}

			if (pair != null) {
				String ldn = pair.ldn;
				// A Pair without an ldn returns its own value as the attribute value. Otherwise
				// pair.value names the attribute on the MO at that ldn.
				if (ldn == null) {
					returnValue = pair.value;
				} else {
					String deprecatedAttr = (String) pair.value;
					final ManagedObject lookupMo = getDeprecatedMo(ldn);
					returnValue = lookupMo.getAttribute(deprecatedAttr, coordinator);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, new StringBuffer().append("getDeprecated(returnValue[").append(returnValue).append("])").toString());
		return returnValue;
	}

	private ManagedObject getDeprecatedMo(final String ldn) {
		logger.traceEnter(THIS_CLASS, new StringBuffer().append("getDeprecatedMo(ldn = ").append(ldn).append(")").toString());

		ManagedObject mo = null;

		// When the ldn is this MO's own, this instance is used instead of a repository lookup. The
		// mapping can then point at another attribute of the same MO.
		if (ldn.equals(getLocalDistinguishedName())) {
			mo = this;
		} else {
			mo = genericMaoContext.getMoRepositoryWrapper().lookup(ldn);
		}

		logger.traceReturn(THIS_CLASS, "getDeprecatedMo()");
		return mo;
	}

	/**
	 * Help method that will combine values for a list of attribute names. The
	 * first list (newAttributeValues) has values in the same order as they where
	 * requested by newAttributeNamesList. The deprecatedValues has name-value
	 * pairs.
	 * 
	 * NOTE: The "look up" of attributes are made several times ! Could be made
	 * better ! (re-usage of data)
	 * 
	 * @param originalAttributeNames
	 *            The original multi request of names
	 * @param newAttributeNamesList
	 *            The reduced array (since some attributes might be deprecated
	 *            request
	 * @param newAttributeValues
	 *            The values The <b>values</b> corresponding to newAttributeNames
	 * @param deprecatedValues
	 *            The Map of name-value pairs for deprecated attributes.
	 * 
	 * @return a set of values in correct order
	 */
	protected Object[] combineAttributeLists(final String[] originalAttributeNames, final List newAttributeNamesList,
			final Object[] newAttributeValues, final Map deprecatedValues) {
		logger.traceEnter(THIS_CLASS, "combineAttributeLists()");
		final List originalAttributeValues = new ArrayList();
		String currentAttributeName = null;
		int indexOf = -1;

		// The result has one slot per original name, in the original order. For example, with
		// names [a, b, c] where b is deprecated, the reduced list is [a, c] and the values are
		// [va, vc], so the result is [va, deprecatedValues(b), vc]. Duplicate names resolve to
		// their first position in the reduced list.
		for (int i = 0; i < originalAttributeNames.length; i++) {
			currentAttributeName = originalAttributeNames[i];
			indexOf = newAttributeNamesList.indexOf(currentAttributeName);

			if (indexOf >= 0) {
				originalAttributeValues.add(newAttributeValues[indexOf]);
			} else {
				// A name missing from both sources yields null in its slot.
				originalAttributeValues.add(deprecatedValues.get(currentAttributeName));
			}
		}

		logger.traceReturn(THIS_CLASS, "combineAttributeLists()");
		return originalAttributeValues.toArray(new Object[originalAttributeValues.size()]);

	}
}
