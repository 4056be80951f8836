/*
 * Holds the attributes of one managed object that are kept locally. There are three kinds: a
 * per-type map of local attributes, a persistent froId integer, and extra "additional" String or
 * Integer attributes registered directly on the MO data wrapper. The wrapper is attached by
 * initMoData or recover, and delete, initFroId and the additional-attribute calls use it without a
 * null check; only handleTransaction skips when it is absent. Every read and write takes the
 * caller's transaction Coordinator. reservedBy is handled either as a sequence of references or as
 * a single reference, chosen by the runtime class of the stored local attribute and checked
 * against the MO type's metadata before writing.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoRemovedException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BiDirectionalAssociationDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SingleRefBiDirectionalAssociationDataType;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeMetaDataValidator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.LocalAttribute;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoAttributeFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoIntegerAttribute;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoSequenceAttribute;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoStringAttribute;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

class LocalAttributeManagerImpl implements LocalAttributeManager {

	private final static Class THIS_CLASS = LocalAttributeManagerImpl.class;
	/**
	 * Matched case-insensitively by getAttribute and isLocal, but recover looks it up in the
	 * wrapper by this exact spelling.
	 */
	private final static String FRO_ID = "froId";

	private final GenericManagedObject myMo;
	private final String myMoType;

	/**
	 * Null until initMoData or recover runs, so those must precede any call that dereferences it.
	 */
	private MoDataWrapper mMoData = null;
	/**
	 * Null until initFroId or recover runs; getFroId reports -1 while it is unset.
	 */
	private IntegerAttribute mFroId = null;

	/**
	 * Raw map from attribute name to LocalAttribute, fixed at construction for the MO type; its
	 * keys decide which names count as local, and only the attributes' values change afterwards.
	 */
	private final Map locallyStoredAttributes;
	private final MoMetaDataFinder moMetaDataFinder;
	private final MoValidatorFactory moValidatorFactory;
	private final MoRepositoryWrapper moRepositoryWrapper;

	private static AbstractLogger logger = LoggingService.getLogger(LocalAttributeManagerImpl.class.getName());

	LocalAttributeManagerImpl(final GenericManagedObject managedObject, final MaoAttributeFactory anMaoAttributeFactory,
			final MoMetaDataFinder moMetaDataFinder, final MoValidatorFactory aMoValidatorFactory,
			MoRepositoryWrapper moRepositoryWrapper) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "LocalAttributeManagerImpl() constructor called");
		// Built from managedObject directly, before myMo is assigned, so the set of local names
		// depends only on the MO type and the repository wrapper.
		locallyStoredAttributes = anMaoAttributeFactory.getMaoStoredAttributes(managedObject.getType(),
				moRepositoryWrapper);
		myMo = managedObject;
		this.moMetaDataFinder = moMetaDataFinder;
		this.moValidatorFactory = aMoValidatorFactory;
		this.moRepositoryWrapper = moRepositoryWrapper;
		this.myMoType = myMo.getType();
		logger.traceReturn(THIS_CLASS, "LocalAttributeManagerImpl() constructor called - " + myMoType);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void addReservedBy(final ManagedObject moToReference, final Coordinator coordinator)
			throws TransactionRequiredException, MoAccessException {

		logger.traceEnter(THIS_CLASS, "addReservedBy() - " + myMoType);

		// A type without a local reservedBy cannot be reserved: the else branch throws
		// ProcessingFailureException rather than ignoring the call.
		if (this.locallyStoredAttributes.containsKey("reservedBy")) {
			// A sequence attribute means the MO can hold several reservations and the new one is
			// appended; any other LocalAttribute is treated as a single reference that is
			// replaced.
			if (locallyStoredAttributes.get("reservedBy") instanceof MaoSequenceAttribute) {
				MaoSequenceAttribute mReservedBy = (MaoSequenceAttribute) this.locallyStoredAttributes.get("reservedBy");

				try {
					// The cast requires the sequence-valued reservedBy to be described by
					// BiDirectionalAssociationDataType metadata for this MO type.
					BiDirectionalAssociationDataType reservedByMetaData = (BiDirectionalAssociationDataType) this.moMetaDataFinder
							.getMoAttributes(this.myMo.getType(), "reservedBy").getData();

					Object[] reservedMos = (Object[]) mReservedBy.getValue(coordinator);

					try {
						// Validates the new reference against the current ones. On failure the
						// transaction is marked rollback-only and the same exception is rethrown;
						// if marking fails because the transaction is inactive, the original
						// exception is still the one thrown.
						reservedByMetaData.checkAttribute("reservedBy", moToReference, reservedMos);
					} catch (ProcessingFailureException pfe) {
						try {
							logger.traceGeneral(THIS_CLASS, "Marked rollback Only.");
							coordinator.rollbackOnly();
						} catch (InactiveTransactionException e) {
							throw pfe;
						}
						throw pfe;
					}
					// Duplicates are detected by full distinguished name, and a match returns
					// without writing, so reserving the same MO twice is harmless. Example: with
					// {A, B} stored, adding B returns at the second element.
					if (reservedMos.length > 0) {
						for (int i = 0; i < reservedMos.length; i++) {
							if (((ManagedObject) reservedMos[i]).getFullDistinguishedName().equals(
									moToReference.getFullDistinguishedName())) {
								logger.traceReturn(getClass(), "addReservedBy(): The " + moToReference.getType() + " reference is already stored in "
										+ this.myMo.getType() + " " + "reservedBy");
								return;
							}
						}
					}

					// Create new reference to the MO to be reserved
					final ReferenceAttribute newMoRefValue = new ReferenceAttribute("reservedBy",
							moToReference.getLocalDistinguishedName(), true);
					newMoRefValue.setValue(moToReference);

					// Create a new version of the sequence of references
					// Get the old values
					final Attribute[] oldValue = (Attribute[]) mReservedBy.getValueAsAttributeArray(coordinator);

					// Make room for one more entry
					final Attribute[] newValue = new Attribute[oldValue.length + 1];

					// Fill in old values and add on newly created reference
					// (we have no duplicates of refs)
					System.arraycopy(oldValue, 0, newValue, 0, oldValue.length);
					// The new reference goes at index oldValue.length. For example, two existing
					// references give a new array of length 3 with the new entry at index 2.
					newValue[oldValue.length] = newMoRefValue;

					// Write the new value of the sequence of references
					mReservedBy.setValueAsAttributeArray(newValue);

				} catch (MoRemovedException e) {
					// A removed MO met while reading the sequence is turned into
					// ProcessingFailureException naming both MO types; unlike a failed check, this
					// path does not mark the transaction rollback-only.
					StringBuffer buf = new StringBuffer("Error reading ");
					buf.append(moToReference.getType());
					buf.append(" reference from reservedBy in ");
					buf.append(this.myMo.getType());
					buf.append(" MO");

					logger.traceError(getClass(), buf.toString());

					throw new ProcessingFailureException(buf.toString());
				}
			} else {
				// Single-reference branch: the metadata may be of either association kind, so the
				// check is chosen by the metadata's runtime type.
				LocalAttribute mReservedBy = (LocalAttribute) this.locallyStoredAttributes.get("reservedBy");
			    AttributeMetaData amData = moMetaDataFinder.getMoAttributes(myMo.getType(), "reservedBy");
			    AttributeDataType adType = amData.getData();
			    if(adType instanceof BiDirectionalAssociationDataType){
				    BiDirectionalAssociationDataType reservedByMetaData = (BiDirectionalAssociationDataType) adType;
				    Object reservedMo = mReservedBy.getValue(coordinator);
				    // The current single value is wrapped in a one-element array to fit the
				    // multi-valued check; it is {null} when nothing is reserved yet.
				    reservedByMetaData.checkAttribute("reservedBy", moToReference, new Object[]{reservedMo});
			    }else{
			    	SingleRefBiDirectionalAssociationDataType reservedByMetaData =  
				    		(SingleRefBiDirectionalAssociationDataType) adType;
			    	Object reservedMo = mReservedBy.getValue(coordinator);
			    	// Single-reference metadata is checked through a validator created for this MO
			    	// type, which also receives whether reservedBy is mandatory.
			    	AttributeMetaDataValidator amdv = moValidatorFactory.createAttributeMetaDataValidator(myMo
									.getType());
			    	amdv.checkSingleRefAttribute(reservedByMetaData,"reservedBy", moToReference,reservedMo,
			    			amData.isMandatory());
			    }
			    final ReferenceAttribute newMoRefValue = new ReferenceAttribute("reservedBy",
						moToReference.getLocalDistinguishedName(), true);
				newMoRefValue.setValue(moToReference);
			    // Writes the MO itself as the new value, replacing any previous reservation
			    // instead of appending to it.
			    mReservedBy.setValue(moToReference, coordinator, myMo);
			}
		} else {
			final String msg = "No attribute reservedBy found on this MO! Can not reserve this MO type!"
					+ this.myMoType;
			throw new ProcessingFailureException(msg);
		}
		logger.traceReturn(THIS_CLASS, "addReservedBy() - " + this.myMoType);
	}

	/**
	 * Each local attribute deletes its own data first, and only then is the MO data deleted;
	 * mMoData must already be attached.
	 */
	public void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "delete() - " + this.myMoType);
		final Iterator localAttributesIter = this.locallyStoredAttributes.values().iterator();
		while (localAttributesIter.hasNext()) {
			final LocalAttribute currentLocalAttribute = (LocalAttribute) localAttributesIter.next();
			currentLocalAttribute.delete(this.myMo, coordinator);
		}
		this.mMoData.delete(coordinator);
		logger.traceReturn(THIS_CLASS, "delete() - " + this.myMoType);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void deleteAdditionalAttribute(final String attributeName, final Coordinator coordinator) {
		logger.traceEnter(THIS_CLASS, "deleteAdditionalAttribute(" + attributeName + ") - " + this.myMoType);
		// Only non-local names are touched, and a name with no registered attribute is ignored, so
		// repeated calls have no effect.
		if (!isLocal(attributeName)) {
			final Attribute attribute = this.mMoData.getAttribute(attributeName);
			if (attribute != null) {
				this.mMoData.deregisterAttribute(attribute);
			}
		}
		logger.traceReturn(THIS_CLASS, "deleteAdditionalAttribute(" + attributeName + ") - " + this.myMoType);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public Object getAdditionalAttribute(final String attributeName, final Coordinator coordinator)
			throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
			MoAccessException {

		logger.traceEnter(THIS_CLASS, "getAdditionalAttribute(" + attributeName + ") - " + this.myMoType);

		Object attributeValue = null;

		// Returns null for local names, for unknown names, and for attributes that are neither
		// Integer nor String attributes.
		if (!isLocal(attributeName)) {
			final Attribute attribute = this.mMoData.getAttribute(attributeName);
			if (attribute != null) {
				try {
					// The attribute's kind is found by trying casts: a ClassCastException, or any
					// other RuntimeException from getValue, falls through to the String attempt.
					// If that fails too, it is only traced and null is returned.
					final IntegerAttribute iAttribute = (IntegerAttribute) attribute;
					attributeValue = new Integer(iAttribute.getValue(coordinator));
				} catch (RuntimeException e) {
					try {
						final StringAttribute sAttribute = (StringAttribute) attribute;
						attributeValue = sAttribute.getValue(coordinator);
					} catch (RuntimeException ree) {
						logger.traceGeneral(THIS_CLASS, "getAdditionalAttribute(" + attributeName + ") - "
								+ this.myMoType + "runtimeException");
					}
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "getAdditionalAttribute(" + attributeName + ") - " + this.myMoType);
		return attributeValue;
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public Object getAttribute(final String attributeName, final Coordinator coordinator) throws TransactionRequiredException,
			ProcessingFailureException, ResourceUnavailableException, MoAccessException {

		logger.traceEnter(THIS_CLASS, "getAttribute(" + attributeName + ") - " + this.myMoType);

		Object attributeValue = null;

		// froId is matched ignoring case and read from mFroId; other names are looked up only in
		// the local map, so additional attributes come back as null here.
		if (attributeName.equalsIgnoreCase(FRO_ID)) {
			attributeValue = new Integer(this.mFroId.getValue(coordinator));
		} else if (this.locallyStoredAttributes.containsKey(attributeName)) {
			final LocalAttribute attribute = (LocalAttribute) this.locallyStoredAttributes.get(attributeName);
			attributeValue = attribute.getValue(coordinator);
		}

		logger.traceReturn(THIS_CLASS, "getAttribute(" + attributeName + ") - " + this.myMoType);
		return attributeValue;
	}

	public int getFroId(final Coordinator coordinator) throws MoAccessException, TransactionRequiredException {
		logger.traceEnter(THIS_CLASS, "getFroId() - " + this.myMoType);
		// -1 is the result whenever froId has not been set up by initFroId or recover.
		int res = -1;
		if (mFroId != null) {
			res = mFroId.getValue(coordinator);
		}
		logger.traceReturn(THIS_CLASS, "getFroId() - " + this.myMoType);
		return res;
	}

	public void handleTransaction(final Coordinator coordinator, final MoData.AccessType accesstype)
			throws TransactionRequiredException, NoPermissionException, ResourceLockedException {
		logger.traceEnter(THIS_CLASS, "handleTransaction() - " + this.myMoType);
		// Before initMoData or recover there is no data to lock, so the call does nothing.
		if (this.mMoData != null) {
			this.mMoData.handleTransaction(coordinator, accesstype);
		}
		logger.traceReturn(THIS_CLASS, "handleTransaction() - " + this.myMoType);
	}

	public void initFroId(int froId) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "initFroId() - " + this.myMoType);
		// Creates froId as an integer attribute and registers it as persistent on the MO data,
		// which initMoData must have attached beforehand.
		this.mFroId = new IntegerAttribute(FRO_ID, false, froId);
		this.mMoData.registerPersistentAttr(mFroId);
		logger.traceReturn(THIS_CLASS, "initFroId() - " + this.myMoType);
	}

	public void initMoData(final AttrList attributes, final MoDataWrapper inMMoData, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "initMoData() - " + this.myMoType);
		// Stored before the loop so the attributes and all later calls use the same wrapper; each
		// local attribute receives the full attribute list, the wrapper, the MO and the
		// coordinator.
		mMoData = inMMoData;
		final Iterator localAttributesIter = this.locallyStoredAttributes.values().iterator();

		logger.traceDebug(THIS_CLASS, "Attributes (size: " + attributes.size() + ")\n" + attributes.toString());

		while (localAttributesIter.hasNext()) {
			final LocalAttribute currentLocalAttribute = (LocalAttribute) localAttributesIter.next();
			currentLocalAttribute.init(attributes, inMMoData, this.myMo, coordinator);
			// The message is built before traceDebug is called, so every attribute's value is read
			// through the coordinator on each initialisation.
			logger.traceDebug(THIS_CLASS, "Attribute: " + currentLocalAttribute.toString() + " with value "
					+ currentLocalAttribute.getValue(coordinator) + " stored locally.");
		}
		logger.traceReturn(THIS_CLASS, "initMoData() - " + this.myMoType);
	}

	public boolean isLocal(final String attributeName) {
		logger.traceEnter(THIS_CLASS, "isLocal(" + attributeName + ") - " + this.myMoType);
		// froId counts as local by name alone, even before initFroId has created it.
		final boolean res = FRO_ID.equalsIgnoreCase(attributeName)
				|| this.locallyStoredAttributes.containsKey(attributeName);
		logger.traceReturn(THIS_CLASS, "isLocal() - " + this.myMoType);
		return res;
	}

	public void recover(final MoDataWrapper recoveredData) {
		logger.traceEnter(THIS_CLASS, "recover() - " + this.myMoType);
		this.mMoData = recoveredData;
		// Restores froId and each local attribute by exact name from the recovered wrapper; the
		// cast requires the stored froId to be an IntegerAttribute.
		this.mFroId = (IntegerAttribute) recoveredData.getAttribute(FRO_ID);
		final Iterator localAttributeIter = this.locallyStoredAttributes.keySet().iterator();
		while (localAttributeIter.hasNext()) {
			final String currentAttributeName = (String) localAttributeIter.next();
			final Attribute currentAttribute = recoveredData.getAttribute(currentAttributeName);
			final LocalAttribute currentLocalAttribute = (LocalAttribute) this.locallyStoredAttributes
					.get(currentAttributeName);
			// Each LocalAttribute receives whatever the wrapper returns for its name, which may be
			// null if nothing was stored under it.
			currentLocalAttribute.recover(currentAttribute);
		}
		logger.traceGeneral(getClass(), "Version Attribute in MoData = " + recoveredData.getRevision());
		logger.traceReturn(THIS_CLASS, "recover() - " + this.myMoType);
	}

	public void removeReservedBy(final ManagedObject moToRemove, final Coordinator coordinator)
			throws TransactionRequiredException, MoAccessException {
		final String ref = moToRemove.getType();
		logger.traceEnter(THIS_CLASS,
				"removeReservedBy(" + ref + ") - " + this.myMoType);

		if (this.locallyStoredAttributes.containsKey("reservedBy")) {
			if (this.locallyStoredAttributes.get("reservedBy") instanceof MaoSequenceAttribute) {
				MaoSequenceAttribute mReservedBy = (MaoSequenceAttribute) this.locallyStoredAttributes
						.get("reservedBy");

				// Removal matches on local distinguished name, whereas addReservedBy detects
				// duplicates by full distinguished name.
				final String moToRemoveName = moToRemove.getLocalDistinguishedName();

				final ManagedObject[] oldValue = (ManagedObject[]) mReservedBy
						.getValue(coordinator);

				ArrayList resByList = new ArrayList(Arrays.asList(oldValue));
				boolean isFound = false;
				// Only the first match is removed before the loop stops. Example: {A, B, C} with B
				// removed becomes {A, C}.
				for (int i = 0; i < resByList.size(); i++) {
					if (moToRemoveName.equals(((ManagedObject) resByList.get(i)).getLocalDistinguishedName())) {
						resByList.remove(i);
						isFound = true;
						break;
					}
				}

				// If the MO is not in the list, nothing is written.
				if (isFound) {
					final ManagedObject[] newValue = (ManagedObject[]) resByList.toArray(new ManagedObject[resByList
							.size()]);

					mReservedBy.setValue(newValue, coordinator, this.myMo);
				}
			} else {
				LocalAttribute mReservedBy = (LocalAttribute) this.locallyStoredAttributes
						.get("reservedBy");
				// In the single-reference case the stored reference is cleared whatever MO was
				// passed. A type with no reservedBy at all falls through silently, unlike
				// addReservedBy.
				mReservedBy.setValue(null, coordinator, this.myMo);
			}
		}
		logger.traceReturn(THIS_CLASS, "removeReservedBy() - " + this.myMoType);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void setAdditionalAttribute(final String attributeName, final Object attributeValue,
			final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "setAdditionalAttribute(" + attributeName + ", " + attributeValue + ") - "
				+ this.myMoType);

		// Names that are local or "froId" are left unchanged. Any existing additional attribute of
		// the same name is deregistered once the new value's type is accepted, so its type may
		// change, for example from Integer to String.
		if (!isLocal(attributeName)) {
			LocalAttribute lAttribute = null;
			// Names that are local or "froId" are left unchanged. Any existing additional
			// attribute of the same name is deregistered only after the new value's type is
			// accepted, so its type may change, for example from Integer to String.
			if (attributeValue instanceof String) {
				lAttribute = new MaoStringAttribute(attributeName, false);
			} else if (attributeValue instanceof Integer) {
				lAttribute = new MaoIntegerAttribute(attributeName, false);
			} else {
				// Only String and Integer values are accepted. null and all other types are
				// refused, and the existing attribute is kept.
				throw new AttrNotSettableException(this.myMo, "This attribute type is not supported as Additional Attribute.");
			}
			// Deregistration comes after the type check, so a refused value leaves the existing
			// attribute in place.
			final Attribute attribute = this.mMoData.getAttribute(attributeName);
			if (attribute != null) {
				this.mMoData.deregisterAttribute(attribute);
			}
			// The value is set through the same init path used for local attributes, using a
			// one-entry attribute list that pairs the name with the value.
			lAttribute.init(new AttrListImpl(new String[] { attributeName }, new Object[] { attributeValue },
					moRepositoryWrapper), this.mMoData, this.myMo, coordinator);
		}

		logger.traceReturn(THIS_CLASS, "setAdditionalAttribute(" + attributeName + ", " + attributeValue + ") - "
				+ this.myMoType);
	}

	public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator)
			throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "setAttribute(" + attributeName + ") - " + this.myMoType);

		// Names outside the local map, including froId and additional attributes, are ignored
		// without error.
		if (this.locallyStoredAttributes.containsKey(attributeName)) {
			final LocalAttribute attribute = (LocalAttribute) this.locallyStoredAttributes.get(attributeName);
			attribute.setValue(attributeValue, coordinator, this.myMo);
		}
		logger.traceReturn(THIS_CLASS, "setAttribute(" + attributeName + ") - " + this.myMoType);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void setAttributes(final Map attributes, final Coordinator coordinator) throws MoAccessException {
		// Entries are applied one at a time in the map's iteration order, with non-local names
		// skipped. An exception partway leaves the earlier writes in the transaction.
		final Iterator iterator = attributes.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final String attributeName = (String) entry.getKey();
			final Object attributeValue = entry.getValue();
			this.setAttribute(attributeName, attributeValue, coordinator);
		}
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void validateReferencesAtDelete(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "validateReferencesAtDelete() - " + this.myMoType);
		if (this.locallyStoredAttributes.containsKey("reservedBy")) {
			final LocalAttribute currentLocalAttribute = (LocalAttribute) this.locallyStoredAttributes
					.get("reservedBy");
			Object value = currentLocalAttribute.getValue(coordinator);
			// A null reservedBy lets the delete go ahead with only a trace. A non-array value (a
			// single reference that is set) blocks it, as does a non-empty array; an empty array
			// passes.
			if (value == null) {
				logger.traceGeneral(getClass(), "reservedBy was null when validating references at delete!");
			} else if (!value.getClass().isArray()) {
				logger.traceGeneral(getClass(), "Cannot remove " + myMo.getType() + "until the references are removed!");
				throw new ProcessingFailureException("" + myMo.getType() + " could not be deleted, there are still references to the MO");
			} else {
				// The value is read again through the coordinator rather than reusing the one
				// already fetched.
				final ManagedObject[] refs = (ManagedObject[]) currentLocalAttribute.getValue(coordinator);

				if (refs != null && refs.length > 0) {
					logger.traceGeneral(getClass(), "Cannot remove " + myMo.getType() + " until the references are removed!");
					throw new ProcessingFailureException("" + myMo.getType() + " could not be deleted, there are still references to the MO");
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "validateReferencesAtDelete() - " + this.myMoType);
	}
	
	/**
	 * Returns the LocalAttribute object itself rather than its value, unlike getAttribute, so
	 * callers can act on it directly; unknown names give null.
	 */
	public Object  getLocalAttribute(String attributeName, Coordinator coordinator){
		logger.traceEnter(THIS_CLASS, "getLocalAttribute(" + attributeName + ") - " + this.myMoType);
		if (this.locallyStoredAttributes.containsKey(attributeName)) {
			 LocalAttribute attribute = (LocalAttribute)this.locallyStoredAttributes.get(attributeName);
			 return attribute;
		}
		logger.traceReturn(THIS_CLASS, "getLocalAttribute(" + attributeName + ") - " + this.myMoType);
		return null;
	}

}
