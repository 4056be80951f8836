/*
 * Keeps a struct-valued attribute of a managed object as a StructAttribute whose elements are
 * framework attributes built from plain Java values. The constructor reads the struct's metadata
 * through the finder. init then registers a new StructAttribute and converts each member of the
 * creation Struct with objectToAttribute. That method maps Integer, String, Boolean,
 * managed-object references and arrays to attributes, and it reserves referenced objects for the
 * owning MO. setValue either adds elements on first assignment or updates existing ones member by
 * member through setTypeOfValue, which releases old references and reserves new ones. delete
 * releases the references that the struct still holds.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import java.io.IOException;
import java.util.ArrayList;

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
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.swmanagement.LoadModuleMoImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoStructureAttribute implements LocalAttribute {
    /**
     * Stays null until init or recover runs, and every method except the constructor and toString
     * reads it.
     */
    private StructAttribute attributeValue = null;
    private final String attributeName;
    private final boolean isAvcNotifier;
    /**
     * Kept because lookupAttribute needs it to resolve the struct's member list.
     */
    private MoMetaDataFinder finder;
    /**
     * Fetched once in the constructor and used only when a member value arrives as null and must
     * be typed from metadata.
     */
    private StructRefType structMetaData;

    /**
     * The attribute metadata must be a StructRefType, or construction fails with
     * ClassCastException before any state exists.
     */
    public MaoStructureAttribute(String moName, String attributeName, boolean isAvcNotifier, MoMetaDataFinder finder) throws MoAccessException {
        this.attributeName = attributeName;
        this.isAvcNotifier = isAvcNotifier;
        this.finder = finder;

        /*
         * Looking up the metadata of the struct attribute
         */
        structMetaData = (StructRefType) finder.getMoAttributes(moName, attributeName).getData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.crbs.omf.mao.genericmo.attributes.type.LocalAttribute#delete
     * (se.elnolia.cello.moframework.ManagedObject,
     * se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public void delete(ManagedObject myMo, Coordinator coordinator) throws MoAccessException {
        // Only top-level elements and items directly inside top-level sequences are checked. Each
        // non-null ReferenceAttribute value is released on behalf of myMo, and elements of other
        // types are skipped.
        Attribute[] attributes = attributeValue.getElements(coordinator);
        for (int i = 0; i < attributes.length; ++i) {
            if (attributes[i] instanceof ReferenceAttribute) {
                ManagedObject referencedMo = ((ReferenceAttribute) attributes[i]).getValue(coordinator);
                if (referencedMo != null) {
                    ((Reservable) referencedMo).release(myMo, coordinator);
                }
            } else if (attributes[i] instanceof SequenceAttribute) {
                // Sequence items that are not references, such as integers, hold nothing to
                // release and are passed over.
                Attribute[] sequenceAttributes = ((SequenceAttribute) attributes[i]).getValue(coordinator);
                for (int j = 0; j < sequenceAttributes.length; ++j) {
                    if (sequenceAttributes[j] instanceof ReferenceAttribute) {
                        ReferenceAttribute referenceAttribute = (ReferenceAttribute) sequenceAttributes[j];
                        ManagedObject referencedMo = referenceAttribute.getValue(coordinator);
                        if (referencedMo != null) {
                            ((Reservable) referencedMo).release(myMo, coordinator);
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.crbs.omf.mao.genericmo.attributes.type.LocalAttribute#getValue
     * (se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public Object getValue(Coordinator coordinator) throws MoAccessException {
        return attributeValue.getValue(coordinator);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.crbs.omf.mao.genericmo.attributes.type.LocalAttribute#init
     * (se.elnolia.cello.moframework.AttrList,
     * se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper,
     * se.elnolia.cello.moframework.ManagedObject,
     * se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public void init(AttrList attributes, MoDataWrapper mMoData, ManagedObject managedObject, Coordinator coordinator) throws MoAccessException {

        // Here registration happens before population, so the elements added below end up in the
        // same registered object.
        attributeValue = new StructAttribute(attributeName, isAvcNotifier);
        mMoData.registerPersistentAttr(attributeValue);

        if (attributes.contains(new String[] {attributeName})) {
            // A null Struct, or a list without this attribute, leaves the registered struct with
            // no elements.
            Struct structValues = (Struct) attributes.getValue(attributes.indexOf(attributeName));
            if (structValues != null) {
                // Names and values are parallel arrays, so value i is stored under name i. A names
                // array shorter than the values array would throw.
                String[] structMemberName = structValues.getNames();
                Object[] structMemberValuesArray = structValues.getValues();
                for (int i = 0; i < structMemberValuesArray.length; i++) {
                    attributeValue.addElement(objectToAttribute(structMemberValuesArray[i], structMemberName[i], managedObject, coordinator));
                }
            }
        }
    }

    /**
     * Converts one member value by its runtime type and recurses for arrays. For example, name "m"
     * with Integer 5 gives an IntegerAttribute "m" holding 5. Object[]{mo, null} gives a
     * SequenceAttribute whose first item references mo, which is reserved, and whose second item
     * comes from lookupAttribute. That lookup works only if member "m" is declared as an MO
     * reference.
     */
    private Attribute objectToAttribute(Object structIndexValue, String structMemberName, ManagedObject myMo, Coordinator coordinator)
            throws MoAccessException {
        Attribute requiredAttribute = null;
        // A null value has no runtime type to choose by, so the member's declared type in the
        // metadata decides.
        if (structIndexValue == null) {
            requiredAttribute = lookupAttribute(structMemberName);
        } else if (structIndexValue.getClass().toString().equals("class java.lang.Integer")) {
            requiredAttribute = new IntegerAttribute(structMemberName, isAvcNotifier);
            ((IntegerAttribute) requiredAttribute).setValue((Integer) structIndexValue);
        } else if (structIndexValue.getClass().toString().equals("class java.lang.String")) {
            requiredAttribute = new StringAttribute(structMemberName, isAvcNotifier);
            ((StringAttribute) requiredAttribute).setValue((String) structIndexValue);
        } else if (structIndexValue.getClass().toString().equals("class java.lang.Boolean")) {
            requiredAttribute = new BooleanAttribute(structMemberName, isAvcNotifier, (Boolean) structIndexValue);
        } else if (structIndexValue instanceof ManagedObject) {
            // The owning MO reserves the referenced object so that it stays in use. Load module
            // objects are stored but never reserved.
            requiredAttribute = new ReferenceAttribute(structMemberName, isAvcNotifier);
            ((ReferenceAttribute) requiredAttribute).setValue((ManagedObject) structIndexValue);
            // Load modules are not reserved
            if (!(structIndexValue instanceof LoadModuleMoImpl) && structIndexValue != null) {
                ((Reservable) structIndexValue).reserve(myMo, coordinator);
            }
        } else if (structIndexValue instanceof Object[]) {
            // Sequences are always created with a false notifier flag, whatever isAvcNotifier is.
            // Each item is converted under the member's own name, so a nested Object[] becomes a
            // nested sequence.
            SequenceAttribute seqAttribute = new SequenceAttribute(structMemberName, false);
            Object[] newArray = (Object[]) structIndexValue;

            for (int i = 0; i < ((Object[]) structIndexValue).length; i++) {
                Attribute newAttribute = objectToAttribute(newArray[i], structMemberName, myMo, coordinator);
                seqAttribute.addElement(newAttribute);
            }
            requiredAttribute = seqAttribute;
        } else if (structIndexValue instanceof int[]) {
            SequenceAttribute seqAttribute = new SequenceAttribute(structMemberName, false);
            int[] newArray = (int[]) structIndexValue;
            for (int i = 0; i < newArray.length; i++) {
                // Primitive ints are boxed so that each one goes through the Integer branch above.
                Attribute newAttribute = objectToAttribute(new Integer(newArray[i]), structMemberName, myMo, coordinator);
                seqAttribute.addElement(newAttribute);
            }
            requiredAttribute = seqAttribute;
        } else if (structIndexValue instanceof boolean[]) {
            SequenceAttribute seqAttribute = new SequenceAttribute(structMemberName, false);
            boolean[] newArray = (boolean[]) structIndexValue;
            for (int i = 0; i < newArray.length; i++) {
                // Autoboxing turns each boolean into a Boolean, which lands in the Boolean branch.
                Attribute newAttribute = objectToAttribute(newArray[i], structMemberName, myMo, coordinator);
                seqAttribute.addElement(newAttribute);
            }

            requiredAttribute = seqAttribute;
        } else {
            // Any other type, such as Long or a nested Struct, is rejected.
            throw new NotHandledAttributeTypeException();
        }
        return requiredAttribute;
    }

    /**
     * This method is required only when structIndexValue is Null(reference Attribute).
     */
    private Attribute lookupAttribute(String structMemberName) throws MoAccessException {
        // Scans the struct's member metadata for the given name. Only a member declared as
        // MoRefType yields a result, which is an empty ReferenceAttribute. A name that is missing,
        // or declared with any other type, leaves attribute null and leads to
        // NotHandledAttributeTypeException.
        Attribute attribute = null;
        AttributeDataType[] structMembers;
        try {
            structMembers = structMetaData.getStructMembers(finder);
            for (int index = 0; index < structMembers.length; index++) {
                AttributeDataType datatype = structMembers[index];
                if (datatype.getAttributeName().equals(structMemberName)) {
                    if (datatype instanceof MoRefType) {
                        attribute = new ReferenceAttribute(structMemberName, isAvcNotifier);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // Metadata read failures are rethrown as the framework's SoftwareErrorException, so
            // callers only see MoAccessException subtypes.
            throw new SoftwareErrorException(e);
        }
        if (attribute == null) {
            throw new NotHandledAttributeTypeException();
        }
        return attribute;
    }

    @Override
    public void recover(Attribute newValue) {
        // Replaces the live struct without registering it again or touching any reservations. The
        // argument must be a StructAttribute.
        this.attributeValue = (StructAttribute) newValue;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.crbs.omf.mao.genericmo.attributes.type.LocalAttribute#setValue
     * (java.lang.Object, se.elnolia.cello.transaction.Coordinator,
     * se.elnolia.cello.moframework.ManagedObject)
     */
    @Override
    public void setValue(Object newValue, Coordinator coordinator, ManagedObject myMo) throws MoAccessException {
        // Whether the first member name already has an element decides between first population
        // and update. The code assumes either all members exist or none do. An empty Struct fails
        // at index 0.
        Struct structValues = (Struct) newValue;
        String[] structNames = structValues.getNames();
        Object[] newValues = structValues.getValues();
        Attribute[] newValueAttributes = new Attribute[newValues.length];
        if (attributeValue.getElement(structNames[0], coordinator) == null) {
            for (int i = 0; i < newValues.length; i++) {
                // On first population the new elements are built exactly as in init, including
                // reservation of referenced objects.
                newValueAttributes[i] = objectToAttribute(newValues[i], structNames[i], myMo, coordinator);
                attributeValue.addElement(newValueAttributes[i]);
            }
        } else {
            for (int i = 0; i < newValues.length; i++) {
                // On update each member is written into its existing element, one at a time and in
                // the Struct's order.
                setTypeOfValue(newValues[i], structNames[i], coordinator, myMo);
            }
        }
    }

    /**
     * Sets the value of the individual struct.
     * 
     * @param newValue
     * @param structName
     * @param coordinator
     * @param myMo
     * @throws MoAccessException
     */
    private void setTypeOfValue(Object newValue, String structName, Coordinator coordinator, ManagedObject myMo) throws MoAccessException {
        // A null value is accepted only for an existing reference element. For a non-reference or
        // missing element it matches none of the branches below and ends in the final exception.
        if (newValue == null) {
            /*
             * A null value can only be handled for an existing reference element, which is then cleared.
             */
            Attribute attribute = attributeValue.getElement(structName, coordinator);
            // The old target is released before the slot is cleared, so the owning MO gives up its
            // reservation.
            if (attribute != null && attribute instanceof ReferenceAttribute) {
                ReferenceAttribute structElement = (ReferenceAttribute) attribute;
                ManagedObject referencedMO = structElement.getValue(coordinator);
                if (referencedMO != null) {
                    ((Reservable) referencedMO).release(myMo, coordinator);
                }
                structElement.setValue(null);
                return;
            }
        }
        // Each typed branch needs the element to exist already with the matching attribute class.
        // Otherwise the cast throws, or the missing element causes a null dereference.
        if (newValue instanceof Integer) {
            IntegerAttribute structElement = (IntegerAttribute) attributeValue.getElement(structName, coordinator);
            structElement.setValue((Integer) newValue);
        } else if (newValue instanceof String) {
            StringAttribute structElement = (StringAttribute) attributeValue.getElement(structName, coordinator);
            structElement.setValue((String) newValue);
        } else if (newValue instanceof Boolean) {
            BooleanAttribute structElement = (BooleanAttribute) attributeValue.getElement(structName, coordinator);
            structElement.setValue((Boolean) newValue);
        } else if (newValue instanceof ManagedObject) {
            // The old target is released before the new one is reserved. Assigning the same object
            // again therefore releases it and then reserves it again.
            ReferenceAttribute structElement = (ReferenceAttribute) attributeValue.getElement(structName, coordinator);
            ManagedObject referencedMO = structElement.getValue(coordinator);
            if (referencedMO != null) {
                ((Reservable) referencedMO).release(myMo, coordinator);
            }
            ((Reservable) newValue).reserve(myMo, coordinator);
            structElement.setValue((ManagedObject) newValue);
        } else if (newValue instanceof Object[]) {
            // The whole sequence is replaced. References held by the old elements are released
            // here, while new ones are reserved inside objectToAttribute.
            SequenceAttribute structElement = (SequenceAttribute) attributeValue.getElement(structName, coordinator);
            // Skipping load modules here matches objectToAttribute, which never reserves them.
            Attribute[] oldElements = structElement.getValue(coordinator);
            for (int j = 0; j < oldElements.length; j++) {
                if (oldElements[j] instanceof ReferenceAttribute) {
                    ManagedObject oldMo = ((ReferenceAttribute) oldElements[j]).getValue(coordinator);
                    if (oldMo != null && !(oldMo instanceof LoadModuleMoImpl)) {
                        ((Reservable) oldMo).release(myMo, coordinator);
                    }
                }
            }
            // The new items are converted first and then set in one call, so the sequence is
            // replaced as a whole rather than edited in place.
            ArrayList newAttributeArray = new ArrayList();
            Object[] newArray = (Object[]) newValue;
            for (int j = 0; j < newArray.length; j++) {
                Attribute newAttribute = objectToAttribute(newArray[j], structName, myMo, coordinator);
                newAttributeArray.add(newAttribute);
            }
            Attribute[] tmp = (Attribute[]) newAttributeArray.toArray(new Attribute[newAttributeArray.size()]);
            structElement.setValue(tmp);
        } else if (newValue instanceof int[]) {
            // Integer items hold no references, so the old contents are overwritten without any
            // release.
            SequenceAttribute structElement = (SequenceAttribute) attributeValue.getElement(structName, coordinator);
            int[] newArray = (int[]) newValue;
            ArrayList newAttributeArray = new ArrayList();
            for (int j = 0; j < newArray.length; j++) {
                Attribute newAttribute = objectToAttribute(new Integer(newArray[j]), structName, myMo, coordinator);
                newAttributeArray.add(newAttribute);
            }
            Attribute[] tmp = (Attribute[]) newAttributeArray.toArray(new Attribute[newAttributeArray.size()]);
            structElement.setValue(tmp);
        } else if (newValue instanceof boolean[]) {
            // Boolean items likewise hold no references, so the sequence is rebuilt and set
            // without releasing anything.
            SequenceAttribute structElement = (SequenceAttribute) attributeValue.getElement(structName, coordinator);
            boolean[] newArray = (boolean[]) newValue;
            ArrayList newAttributeArray = new ArrayList();
            for (int j = 0; j < newArray.length; j++) {
                Attribute newAttribute = objectToAttribute(newArray[j], structName, myMo, coordinator);
                newAttributeArray.add(newAttribute);
            }
            Attribute[] tmp = (Attribute[]) newAttributeArray.toArray(new Attribute[newAttributeArray.size()]);
            structElement.setValue(tmp);
        } else if (newValue instanceof Struct) {
            // Nested structs are not supported
            throw new NotHandledAttributeTypeException();
        } else {
            throw new NotHandledAttributeTypeException();
        }
    }

    @Override
    public String toString() {
        // Uses the same layout as the string attribute, and the struct part comes from
        // StructAttribute's own toString.
        return new StringBuffer().append("Name: ").append(this.attributeName).append(" Value: ").append(this.attributeValue).append(" AVCNotifier ")
                .append(this.isAvcNotifier).toString();
    }

}
