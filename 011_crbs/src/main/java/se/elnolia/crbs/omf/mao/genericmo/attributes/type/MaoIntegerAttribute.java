/*
 * Holds one integer attribute of a managed object in a framework IntegerAttribute. init builds and
 * registers it at MO creation, or recover swaps in the framework's instance at startup, and
 * getValue and setValue then go through it. MaoAttributeFactoryImpl also creates this class for
 * enum-typed attributes, so enum values pass through here as Integer objects.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoIntegerAttribute implements LocalAttribute {
    /**
     * Null until init or recover assigns it, so getValue and setValue depend on one of them having
     * run.
     */
    private IntegerAttribute attributeValue = null;
    private final String attributeName;
    private final boolean isAvcNotifier;

    public MaoIntegerAttribute(final String attributeName, final boolean isAvcNotifier) {
        super();
        this.attributeName = attributeName;
        this.isAvcNotifier = isAvcNotifier;
    }

    public void delete(ManagedObject myMo, Coordinator coord) throws MoAccessException {
        //Intentionally left empty
    }

    public Object getValue(final Coordinator aCoordinator) throws MoAccessException {
        // Boxes the framework's value into an Integer so it fits the Object return type of
        // LocalAttribute.
        return new Integer(attributeValue.getValue(aCoordinator));
    }

    public void init(final AttrList attributes, final MoDataWrapper mMoData, final ManagedObject myMo,
            final Coordinator coord) throws MoAccessException {
        attributeValue = new IntegerAttribute(attributeName, isAvcNotifier);
        // Only a name present in the creation list sets a value. A list that holds only other
        // names leaves the new attribute unset, but it is still registered below.
        if (attributes.contains(new String[] {attributeName})) {
            attributeValue.setValue((Integer) attributes.getValue(attributes.indexOf(attributeName)));
        }
        mMoData.registerPersistentAttr(attributeValue);
    }

    public void recover(final Attribute newValue) {
        attributeValue = (IntegerAttribute) newValue;
    }

    public void setValue(final Object newValue, final Coordinator coord, final ManagedObject myMo)
            throws MoAccessException {
        // The argument must be an Integer, and enum-typed values therefore arrive as Integer too.
        attributeValue.setValue((Integer) newValue);
    }

    public String toString() {
        return new StringBuffer().append("Name: ").append(attributeName).append(" Value: ").append(attributeValue)
                .append(" AVCNotifier ").append(isAvcNotifier).toString();
    }

}
