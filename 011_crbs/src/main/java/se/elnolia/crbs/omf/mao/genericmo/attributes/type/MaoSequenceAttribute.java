package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.swmanagement.LoadModuleMoImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class implements the methods needed for a Mao Sequence Attribute to work
 * properly. It provides facilities to convert to and from a mobject with a
 * mattribute to a mo repository with a sequence attribute.
 * 
 */
public class MaoSequenceAttribute implements LocalAttribute {

	private static final String RESERVED_BY = "reservedBy";

	// Java Type Strings
	private static final String JAVA_TYPE_STRING_ARRAY = "String[]";

	private static final String JAVA_TYPE_INTEGER_ARRAY = "Integer[]";

	private static final String JAVA_TYPE_MANAGED_OBJECT_ARRAY = "ManagedObject[]";

	private static final String JAVA_TYPE_BOOLEAN_ARRAY = "Boolean[]";

	private static final String JAVA_TYPE_STRUCT_ARRAY = "struct[]";

	private static final Class THIS_CLASS = MaoSequenceAttribute.class;

	private static AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private SequenceAttribute attributeValue = null;

	private final String attributeName;

	private final boolean isAvcNotifier;

	private final MoRepositoryWrapper moRepositoryWrapper;

	private final SeqDataType seqMetaData;

	/**
	 * Constructor
	 * 
	 * @param moName
	 *            : Name of the Managed Object
	 * @param attributeName
	 *            : Name of the attribute
	 * @param isAvcNotifier
	 *            : Indicates if this attribute will send a notification on the
	 *            event bus whenever this attribute is modified by a client.
	 * @param aFinder
	 *            : Finder containing the metadata
	 * @param aMoRepositoryWrapper
	 *            : The MO repository wrapper used to look up referenced MOs
	 * @throws MoAccessException
	 */
	public MaoSequenceAttribute(final String moName,
			final String attributeName, final boolean isAvcNotifier,
			final MoMetaDataFinder aFinder,
			final MoRepositoryWrapper aMoRepositoryWrapper)
			throws MoAccessException {
		this.attributeName = attributeName;
		this.isAvcNotifier = isAvcNotifier;
		// This cast assumes the metadata for this attribute describes a sequence; any other
		// metadata type fails with ClassCastException.
		this.seqMetaData = (SeqDataType) aFinder.getMoAttributes(moName,
				attributeName).getData();
		this.moRepositoryWrapper = aMoRepositoryWrapper;
	}

	public void addElement(final Attribute attrToAdd) {
		// Elements go straight into the backing sequence with no reservation; init must have run
		// first so the backing sequence exists.
		attributeValue.addElement(attrToAdd);
	}

	/**
	 * Converts one member of the sequence attribute to its plain value
	 * (ManagedObject, Integer, String, Boolean or Struct) according to the
	 * element type of the sequence.
	 * 
	 * @param sequenceAttributeMember
	 *            : One member from the sequence attribute
	 * @param coordinator
	 *            : current transaction
	 * @return the value held by the member
	 */
	private Object attributeToObject(
			final Attribute sequenceAttributeMember,
			final Coordinator coordinator) throws MoAccessException {

		Object requiredValue = null;
		// The element type comes from the metadata return type string. An unknown type, or a
		// seqMetaData of null, ends in a ProcessingFailureException.
		if (JAVA_TYPE_MANAGED_OBJECT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredValue = ((ReferenceAttribute) sequenceAttributeMember)
					.getValue(coordinator);
		} else if (JAVA_TYPE_INTEGER_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			// Boxed so it can be stored in the Integer[] built by getValue.
			requiredValue = Integer
					.valueOf(((IntegerAttribute) sequenceAttributeMember)
							.getValue(coordinator));
		} else if (JAVA_TYPE_STRING_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredValue = ((StringAttribute) sequenceAttributeMember)
					.getValue(coordinator);
		} else if (JAVA_TYPE_BOOLEAN_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredValue = ((BooleanAttribute) sequenceAttributeMember)
					.getValue(coordinator);
		} else if (JAVA_TYPE_STRUCT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredValue = ((StructAttribute) sequenceAttributeMember)
					.getValue(coordinator);
		} else {
			String type = null;
			if (seqMetaData != null) {
				type = seqMetaData.getJavaReturnType();
			}
			final String msg = "Mao sequence attribute with element type other than"
					+ " ManagedObject, Integer, String and Boolean not implemented! JavaReturnType="
					+ type;
			logger.traceError(THIS_CLASS, msg);
			throw new ProcessingFailureException(msg);

		}
		return requiredValue;
	}

	/**
	 * Converts an array of integers to integer wrappers.
	 * 
	 * @param intArray
	 *            : The array of integers that will be converted
	 * @return array of Integers
	 */
	private Integer[] convertToIntegerArray(final int[] intArray) {
		// An empty array gives an empty result.
		final Integer[] integerArray = new Integer[intArray.length];
		for (int i = 0; i < integerArray.length; i++) {
			integerArray[i] = Integer.valueOf(intArray[i]);
		}
		return integerArray;
	}

	/**
	 * Converts an array of booleans to boolean wrappers .
	 * 
	 * @param booleanArray
	 *            : The array of booleans that will be converted
	 * @return array of Booleans
	 */
	private Boolean[] convertToBooleanArray(final boolean[] booleanArray) {
		final Boolean[] aBooleanArray = new Boolean[booleanArray.length];
		for (int i = 0; i < aBooleanArray.length; i++) {
			aBooleanArray[i] = Boolean.valueOf(booleanArray[i]);
		}
		return aBooleanArray;
	}

	/**
	 * Called by the Mao framework when ever a reserved attribute has to be
	 * released.
	 * 
	 * @param myMo
	 *            : A reference to the Managed Object
	 * @param coord
	 *            : The current transaction
	 */
	@Override
	public void delete(final ManagedObject myMo, final Coordinator coord)
			throws MoAccessException {
		// The reservedBy sequence records which MOs hold this MO. The MO may only be deleted while
		// that sequence is empty; otherwise deletion fails with ProcessingFailureException.
		if (RESERVED_BY.equals(attributeName)) {
			final Attribute[] referenceAttribute = attributeValue
					.getValue(coord);

			if (referenceAttribute.length > 0) {
				final String msg = myMo.getType()
						+ " could not be deleted, there are still references to other MO(s)";
				logger.traceAbnormal(THIS_CLASS, msg);
				throw new ProcessingFailureException(msg);
			}
		} else if (JAVA_TYPE_STRUCT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			final Attribute[] arrayAttrs = attributeValue.getValue(coord);
			for (int i = 0; i < arrayAttrs.length; i++) {
				// Only StructAttribute elements are scanned. Each ManagedObject member of each
				// struct is released for this MO, and the member name is taken from names at the
				// same index.
				if (arrayAttrs[i] instanceof StructAttribute) {
					final StructAttribute attribute = (StructAttribute) arrayAttrs[i];
					final Struct struct = attribute.getValue(coord);

					final Object[] members = struct.getValues();
					final String[] names = struct.getNames();
					for (int x = 0; x < members.length; x++) {
						if (members[x] instanceof ManagedObject) {
							final ManagedObject currentReferredToMO = (ManagedObject) members[x];
							logger.traceDebug(THIS_CLASS,
									"Found reference in struct "
											+ attribute.getName() + " member "
											+ names[x] + " to "
											+ currentReferredToMO
													.getFullDistinguishedName());

							((Reservable) currentReferredToMO).release(myMo,
									coord);
							logger.traceGeneral(THIS_CLASS,
									"release of Mo "
											+ currentReferredToMO
													.getLocalDistinguishedName());
						}
					}
				}
			}
		} else if (JAVA_TYPE_MANAGED_OBJECT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {

			// Every referenced MO is released for myMo; each element must be a ReferenceAttribute
			// holding a Reservable MO.
			final Attribute[] referencedMOs = attributeValue.getValue(coord);
			for (int i = 0; i < referencedMOs.length; i++) {
				final ManagedObject currentReferredToMO = ((ReferenceAttribute) referencedMOs[i])
						.getValue(coord);
				((Reservable) currentReferredToMO).release(myMo, coord);
			}
		}

	}

	/**
	 * Returns the value of the sequence attribute
	 * 
	 * @param coord
	 *            : The current transaction
	 * @return Sequence attribute with correct entries.
	 */
	@Override
	public Object getValue(final Coordinator coord) throws MoAccessException {
		final Attribute[] currentValues = attributeValue.getValue(coord);
		final String javaReturnType = seqMetaData.getJavaReturnType();
		Object[] objectValues;
		// The returned array has the runtime element type of the metadata, so callers can cast it
		// to, for example, ManagedObject[]. Struct sequences return StructImpl[].
		if (JAVA_TYPE_MANAGED_OBJECT_ARRAY.equals(javaReturnType)) {
			objectValues = new ManagedObject[currentValues.length];
		} else if (JAVA_TYPE_INTEGER_ARRAY.equals(javaReturnType)) {
			objectValues = new Integer[currentValues.length];
		} else if (JAVA_TYPE_STRING_ARRAY.equals(javaReturnType)) {
			objectValues = new String[currentValues.length];
		} else if (JAVA_TYPE_BOOLEAN_ARRAY.equals(javaReturnType)) {
			objectValues = new Boolean[currentValues.length];
		} else if (JAVA_TYPE_STRUCT_ARRAY.equals(javaReturnType)) {
			objectValues = new StructImpl[currentValues.length];
		} else {
			final String msg = "Mao sequence attribute with element type other than"
					+ " ManagedObject, Integer, String and Boolean not implemented! JavaReturnType="
					+ javaReturnType;
			logger.traceError(THIS_CLASS, msg);
			throw new ProcessingFailureException(msg);
		}
		for (int i = 0; i < currentValues.length; i++) {
			objectValues[i] = attributeToObject(currentValues[i], coord);
		}
		return objectValues;
	}

	public Attribute[] getValueAsAttributeArray(final Coordinator coord)
			throws MoAccessException {
		return attributeValue.getValue(coord);
	}

	/**
	 * Handles the changes to the reservable attributes, releasing the Mo's that
	 * are no longer referenced by this attribute and reserving the Mo's that
	 * became referenced after the set.
	 * 
	 * @param coordinator
	 *            : The current transaction
	 * @param myMo
	 *            : The Mo by which the attribute belongs to
	 * @param newValue
	 *            : The Mo's to be referenced by this attribute
	 */
	private void handleChangesToReferences(final Coordinator coordinator,
			final ManagedObject myMo, final Object newValue)
			throws MoAccessException {
		// newValue must be a ManagedObject[]; a primitive or other array type fails here with
		// ClassCastException.
		final ManagedObject[] newMOsToReference = (ManagedObject[]) newValue;
		final Attribute[] currentReferencedMOsArray = attributeValue
				.getValue(coordinator);
		// MOs are compared by local distinguished name, so the same MO listed twice in a sequence
		// counts once, and it is released or reserved only once.
		final Set currentReferencedMOLDNs = new HashSet();
		final Set newReferencedMOLDNs = new HashSet();
		final Set copyCurrentReferencedMOLDNs = new HashSet();
		for (int i = 0; i < currentReferencedMOsArray.length; i++) {
			currentReferencedMOLDNs.add(((ReferenceAttribute) currentReferencedMOsArray[i])
					.getValue(coordinator).getLocalDistinguishedName());
		}
		for (int i = 0; i < newMOsToReference.length; i++) {
			newReferencedMOLDNs.add(newMOsToReference[i]
					.getLocalDistinguishedName());
		}
		// The copy keeps the full current set, because the next line strips it down to only the
		// MOs to release. Example: current {A,B}, new {B,C} gives release {A} and reserve {C}, and
		// B is left untouched.
		copyCurrentReferencedMOLDNs.addAll(currentReferencedMOLDNs);
		currentReferencedMOLDNs.removeAll(newReferencedMOLDNs);
		releaseReferences(currentReferencedMOLDNs, myMo, coordinator);
		// Subtracting the copy and not currentReferencedMOLDNs matters: by this point that set
		// holds only the removed MOs, so subtracting it would leave already reserved MOs in the
		// reserve set.
		newReferencedMOLDNs.removeAll(copyCurrentReferencedMOLDNs);
		reserveReferences(newReferencedMOLDNs, myMo, coordinator);
	}

	/**
	 * Handles the changes to the reservable attributes, releasing the Mo's that
	 * are no longer referenced by this attribute and reserving the Mo's that
	 * became referenced after the set. Currently checks all new values against
	 * references, and releases old ones that no longer exist. New references
	 * are reserved.
	 * 
	 * @param coordinator
	 *            : The current transaction
	 * @param myMo
	 *            : The Mo by which the attribute belongs to
	 * @param newReferences
	 *            : The Mo's to be referenced by this attribute
	 * @param currReferences
	 *            : The Mo's previously referenced by this attribute
	 */
	private void handleChangesToReferences(final Coordinator coordinator,
			final ManagedObject myMo, final ManagedObject[] newReferences,
			final ManagedObject[] currReferences) throws MoAccessException {
		final Set newReferencedMOLDNs = new HashSet();
		for (int i = 0; i < newReferences.length; i++) {
			newReferencedMOLDNs.add(newReferences[i]
					.getLocalDistinguishedName());
		}
		final Set currentReferencedMOLDNs = new HashSet();
		for (int i = 0; i < currReferences.length; i++) {
			currentReferencedMOLDNs.add(currReferences[i]
					.getLocalDistinguishedName());
		}
		final Set copyCurrentReferencedMOLDNs = new HashSet();
		// The copy is taken before removeAll shrinks currentReferencedMOLDNs, just as in the
		// overload above; the release step comes before the reserve step.
		copyCurrentReferencedMOLDNs.addAll(currentReferencedMOLDNs);
		currentReferencedMOLDNs.removeAll(newReferencedMOLDNs);
		releaseReferences(currentReferencedMOLDNs, myMo, coordinator);
		newReferencedMOLDNs.removeAll(copyCurrentReferencedMOLDNs);
		reserveReferences(newReferencedMOLDNs, myMo, coordinator);
	}

	/**
	 * Goes through the set of MO LDN's and tries to release the Mo's relations
	 * to them.
	 * 
	 * @param mosToRelease
	 *            : The set of LDNS to the Mo's that needs to be released.
	 * @param myMo
	 *            : The Mo which wants to be released from other Mo's
	 * @param coordinator
	 *            : The current transaction.
	 */
	private void releaseReferences(final Set mosToRelease,
			final ManagedObject myMo, final Coordinator coordinator)
			throws MoAccessException {
		final Iterator mosToReleaseIter = mosToRelease.iterator();
		while (mosToReleaseIter.hasNext()) {
			final String currentMOLdnToRelease = (String) mosToReleaseIter
					.next();
			ManagedObject currentMoToRelease;

			// Each name is looked up in the repository again, and the MO found must implement
			// Reservable.
			currentMoToRelease = moRepositoryWrapper
					.lookup(currentMOLdnToRelease);
			((Reservable) currentMoToRelease).release(myMo, coordinator);
		}
	}

	/**
	 * Goes through the set of MO LDN's and tries to reserve the Mo's relations
	 * to them.
	 * 
	 * @param mosToReserve
	 *            : The set of LDNS to the Mo's that needs to be reserved.
	 * @param myMo
	 *            : The Mo which wants to be reserved from other Mo's
	 * @param coordinator
	 *            : The current transaction.
	 */
	private void reserveReferences(final Set mosToReserve,
			final ManagedObject myMo, final Coordinator coordinator)
			throws MoAccessException {
		final Iterator mosToReserveIter = mosToReserve.iterator();
		while (mosToReserveIter.hasNext()) {
			final String currentMOLdnToReserve = (String) mosToReserveIter
					.next();
			ManagedObject currentMoToReserve;

			// Each name is looked up in the repository again, and the MO found must implement
			// Reservable.
			currentMoToReserve = moRepositoryWrapper
					.lookup(currentMOLdnToReserve);
			((Reservable) currentMoToReserve).reserve(myMo, coordinator);
		}
	}

	/**
	 * This method inits the sequence attribute in the Mo, registers it as a
	 * persistent attribute and fills it with the initial values from the
	 * attribute list.
	 * 
	 * It also handles reservations made by this attribute.
	 * 
	 * @param attributes
	 *            : The AttrList that contains the sequence attributes
	 * @param mMoData
	 *            : The MoDataWrapper
	 * @param managedObject
	 *            : The Mo where this attribute belongs to
	 * @param coordinator
	 *            : The current transaction
	 */
	@Override
	public void init(final AttrList attributes, final MoDataWrapper mMoData,
			final ManagedObject managedObject, final Coordinator coordinator)
			throws MoAccessException {
		final String msg = "init() - " + mMoData.getMoTypeName();
		logger.traceEnter(THIS_CLASS, msg);
		// A new SequenceAttribute is created and registered as persistent on every init, even when
		// the attribute list supplies no value, so the attribute is never left null for the other
		// methods.
		attributeValue = new SequenceAttribute(attributeName, isAvcNotifier);
		mMoData.registerPersistentAttr(attributeValue);
		// reservedBy is never filled from the attribute list; it is kept as an empty sequence
		// here.
		if (!RESERVED_BY.equals(attributeName)) {
			if (attributes.contains(new String[] { attributeName })) {
				final Object newValue = attributes.getValue(attributes
						.indexOf(attributeName));
				Object[] sequenceValues;
				// Primitive int[] and boolean[] values are boxed first, because the cast to
				// Object[] below would fail on a primitive array.
				if ((JAVA_TYPE_INTEGER_ARRAY
						.equals(seqMetaData.getJavaReturnType()))
						&& (newValue instanceof int[])) {
					// Need to convert array of Int to Integer
					sequenceValues = convertToIntegerArray((int[]) newValue);
				} else if ((JAVA_TYPE_BOOLEAN_ARRAY.equals(seqMetaData
						.getJavaReturnType()))
						&& (newValue instanceof boolean[])) {
					// Need to convert array of booleans to Boolean
					sequenceValues = convertToBooleanArray((boolean[]) newValue);
				} else {
					sequenceValues = (Object[]) newValue;
				}
				// A null value in the list leaves the sequence empty. Otherwise every element is
				// converted with reserveMO true, so each referenced MO is reserved at creation.
				if (sequenceValues != null) {
					for (int i = 0; i < sequenceValues.length; i++) {
						attributeValue.addElement(objectToAttribute(i,
								sequenceValues[i], managedObject, coordinator,
								true));
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, msg);
	}

	/**
	 * Based on the element type of the sequence, creates a new
	 * ReferenceAttribute, IntegerAttribute, StringAttribute, BooleanAttribute
	 * or StructAttribute holding the given value.
	 * 
	 * @param sequenceIndex
	 *            : The position of the sequence attribute member
	 * @param sequenceIndexValue
	 *            : the value of the sequence attribute member
	 * @param managedObject
	 *            : The Managed object
	 * @param coordinator
	 *            : The current transaction
	 * @param reserveMO
	 *            : true if a referenced Mo shall be reserved
	 * @return the new attribute for the sequence member
	 */
	private Attribute objectToAttribute(final int sequenceIndex,
			final Object sequenceIndexValue,
			final ManagedObject managedObject, final Coordinator coordinator,
			final boolean reserveMO) throws MoAccessException {
		Attribute requiredAttribute = null;

		if (JAVA_TYPE_MANAGED_OBJECT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			// Elements are named after the attribute with their position, for example "links[2]"
			// for the third element of an attribute named links.
			requiredAttribute = new ReferenceAttribute(attributeName + "["
					+ sequenceIndex + "]", isAvcNotifier);
			(((ReferenceAttribute) requiredAttribute))
					.setValue((ManagedObject) sequenceIndexValue);
			if (reserveMO) {
				((Reservable) sequenceIndexValue).reserve(managedObject,
						coordinator);
			}
		} else if (JAVA_TYPE_INTEGER_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredAttribute = new IntegerAttribute(attributeName + "["
					+ sequenceIndex + "]", isAvcNotifier);
			(((IntegerAttribute) requiredAttribute))
					.setValue(((Integer) sequenceIndexValue).intValue());

		} else if (JAVA_TYPE_STRING_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredAttribute = new StringAttribute(attributeName + "["
					+ sequenceIndex + "]", isAvcNotifier);
			(((StringAttribute) requiredAttribute))
					.setValue((String) sequenceIndexValue);

		} else if (JAVA_TYPE_BOOLEAN_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredAttribute = new BooleanAttribute(attributeName + "["
					+ sequenceIndex + "]", isAvcNotifier,
					((Boolean) sequenceIndexValue).booleanValue());

		} else if (JAVA_TYPE_STRUCT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			requiredAttribute = new StructAttribute(attributeName + "["
					+ sequenceIndex + "]", isAvcNotifier);
			// The struct's names and values are matched by index. Each member is converted on its
			// own, and any ManagedObject member is reserved at once only when reserveMO is true.
			final Struct structValues = (Struct) sequenceIndexValue;
			final String[] structNames = structValues.getNames();
			final Object[] newValues = structValues.getValues();
			final Attribute[] newValueAttributes = new Attribute[newValues.length];
			for (int i = 0; i < newValues.length; i++) {
				if (!reserveMO && (newValues[i] instanceof ManagedObject)) {
					newValueAttributes[i] = new ReferenceAttribute(
							structNames[i], isAvcNotifier);
					((ReferenceAttribute) newValueAttributes[i])
							.setValue((ManagedObject) newValues[i]);
				} else {
					newValueAttributes[i] = structObjectToAttribute(
							newValues[i], structNames[i], managedObject,
							coordinator);
				}
				((StructAttribute) requiredAttribute)
						.addElement(newValueAttributes[i]);
			}
		} else {
			throw new ProcessingFailureException(
					"Mao sequence attribute with element type other than"
							+ " ManagedObject, Integer, String not implemented!");
		}

		return requiredAttribute;
	}

	/**
	 * Based on structIndexValue Object, creates a new Attribute.
	 * 
	 * @param structIndexValue
	 *            : The Object
	 * @param structName
	 *            : The name of the attribute
	 * @param myMo
	 *            : The Managed object
	 * @param coordinator
	 *            : The current transaction
	 * 
	 * @return new ReferenceAttribute, IntegerAttribute, StringAttribute or
	 *         BooleanAttribute for the struct member
	 */
	private Attribute structObjectToAttribute(
			final Object structIndexValue, final String structName,
			final ManagedObject myMo, final Coordinator coordinator)
			throws MoAccessException {

		Attribute requiredAttribute = null;

		if ((structIndexValue == null)
				|| (structIndexValue instanceof ManagedObject)) {

			requiredAttribute = new ReferenceAttribute(structName,
					isAvcNotifier);
			((ReferenceAttribute) requiredAttribute)
					.setValue((ManagedObject) structIndexValue);
			// A null member is stored as an empty reference and not reserved. LoadModuleMoImpl
			// references are stored but never reserved.
			if ((structIndexValue != null)
					&& !(structIndexValue instanceof LoadModuleMoImpl)) {

				((Reservable) structIndexValue).reserve(myMo, coordinator);
			}
		} else {
			// Matching on the exact class name means only java.lang.Integer, String and Boolean
			// are accepted; any other value, arrays included, throws
			// NotHandledAttributeTypeException after it is logged.
			if (structIndexValue.getClass().toString().equals(
					"class java.lang.Integer")) {
				requiredAttribute = new IntegerAttribute(structName,
						isAvcNotifier);
				(((IntegerAttribute) requiredAttribute))
						.setValue(((Integer) structIndexValue).intValue());
			} else if (structIndexValue.getClass().toString().equals(
					"class java.lang.String")) {
				requiredAttribute = new StringAttribute(structName,
						isAvcNotifier);
				(((StringAttribute) requiredAttribute))
						.setValue((String) structIndexValue);
			} else if (structIndexValue.getClass().toString().equals(
					"class java.lang.Boolean")) {
				requiredAttribute = new BooleanAttribute(structName,
						isAvcNotifier,
						((Boolean) structIndexValue).booleanValue());
			} else {
				String classname;
				if (structIndexValue instanceof Object[]) {
					classname = structIndexValue.getClass().getName();
					logger.traceError(THIS_CLASS,
							"structObjectToAttribute(), No handling of "
									+ classname);
					throw new NotHandledAttributeTypeException();
				} else {
					logger.traceError(THIS_CLASS,
							"structObjectToAttribute(), No handling of "
									+ structIndexValue.getClass().getName());
					throw new NotHandledAttributeTypeException();
				}
			}
		}
		return requiredAttribute;
	}

	@Override
	public void recover(final Attribute newValue) {
		// The given attribute becomes the backing value directly and must be a SequenceAttribute.
		// No reservations are changed.
		attributeValue = (SequenceAttribute) newValue;
	}

	public boolean removeElement(final Attribute attrToRemove) {
		return attributeValue.removeElement(attrToRemove);
	}

	/**
	 * This method sets the sequence attribute in the Mo by converting the
	 * object value into the correct values. Reservations made by this attribute
	 * are also handled.
	 * 
	 * @param newValue
	 *            : The Object containing the new values
	 * @param coord
	 *            : The current transaction
	 * @param myMo
	 *            : The Mo where this attribute belongs to
	 */
	@Override
	public void setValue(final Object newValue, final Coordinator coord,
			final ManagedObject myMo) throws MoAccessException {
		// Reference sequences other than reservedBy are diffed here before being overwritten: only
		// MOs that leave the sequence are released and only MOs that join it are reserved, so an
		// MO kept across the set is neither released nor reserved again. The diff must run before
		// attributeValue.setValue below, because it reads the current elements from
		// attributeValue.
		if (((!RESERVED_BY.equals(attributeName)))
				&& (JAVA_TYPE_MANAGED_OBJECT_ARRAY.equals(seqMetaData
						.getJavaReturnType()))) {
			handleChangesToReferences(coord, myMo, newValue);
		} else if (JAVA_TYPE_STRUCT_ARRAY.equals(seqMetaData
				.getJavaReturnType())) {
			setNewValue(newValue, coord, myMo);
		}
		Object[] newValues;
		if ((JAVA_TYPE_INTEGER_ARRAY.equals(seqMetaData.getJavaReturnType()))
				&& (newValue instanceof int[])) {
			// Need to convert array of Int to Integer
			newValues = convertToIntegerArray((int[]) newValue);
		} else if ((JAVA_TYPE_BOOLEAN_ARRAY.equals(seqMetaData
				.getJavaReturnType()))
				&& (newValue instanceof boolean[])) {
			// Need to convert array of booleans to Boolean
			newValues = convertToBooleanArray((boolean[]) newValue);
		} else {
			newValues = (Object[]) newValue;
		}
		final Attribute[] newValueAttributes = new Attribute[newValues.length];
		for (int i = 0; i < newValues.length; i++) {
			// reserveMO is false because handleChangesToReferences or setNewValue has already
			// reserved what is new; passing true would reserve every kept MO a second time.
			newValueAttributes[i] = objectToAttribute(i, newValues[i], myMo,
					coord, false);
		}
		attributeValue.setValue(newValueAttributes);
	}

	/**
	 * Goes through struct, finds references and compares that against old ones.
	 * 
	 * @param newValue
	 *            : The Object containing the new values
	 * @param coord
	 *            : The current transaction
	 * @param myMo
	 *            : The Mo where this attribute belongs to
	 */
	private void setNewValue(final Object newValue, final Coordinator coord,
			final ManagedObject myMo) throws MoAccessException {
		final ArrayList newRefMoList = new ArrayList();
		// Every ManagedObject member of every struct goes into one flat list, so a reference that
		// moves from one struct element or member to another is seen as unchanged and is neither
		// released nor reserved.
		final Struct[] newStructArray = (Struct[]) newValue;
		for (int i = 0; i < newStructArray.length; i++) {
			final Struct struct = newStructArray[i];
			final Object[] members = struct.getValues();
			for (int x = 0; x < members.length; x++) {
				if ((members[x] != null)
						&& (members[x] instanceof ManagedObject)) {
					newRefMoList.add(members[x]);
				}
			}
		}
		final ManagedObject[] newRefMos = (ManagedObject[]) newRefMoList
				.toArray(new ManagedObject[newRefMoList.size()]);
		final ArrayList currRefMoList = new ArrayList();
		final SequenceAttribute currSeqAttr = attributeValue;
		final Attribute[] currAttrs = currSeqAttr.getValue(coord);
		for (int i = 0; i < currAttrs.length; i++) {
			// Each current element is cast to StructAttribute without a check, so the stored
			// sequence must hold only StructAttributes.
			final StructAttribute structAttr = (StructAttribute) currAttrs[i];
			final Struct struct = structAttr.getValue(coord);
			final Object[] members = struct.getValues();
			for (int x = 0; x < members.length; x++) {
				if ((members[x] != null)
						&& (members[x] instanceof ManagedObject)) {
					currRefMoList.add(members[x]);
				}
			}
		}

		final ManagedObject[] currRefMos = (ManagedObject[]) currRefMoList
				.toArray(new ManagedObject[currRefMoList.size()]);

		handleChangesToReferences(coord, myMo, newRefMos, currRefMos);
	}

	@Override
	public String toString() {
		return "Name: " + attributeName + " Value: " + attributeValue
				+ " AVCNotifier " + isAvcNotifier;
	}

	public SequenceDiffInfo getSequenceDiffInfo(final Coordinator coordinator) {
		return attributeValue.getSequenceDiffInfo(coordinator);
	}

	public void setValueAsAttributeArray(final Attribute[] attributes)
			throws MoAccessException {
		// The backing value is replaced as given, with no conversion and no reserve or release.
		attributeValue.setValue(attributes);
	}
}
