/*
 * Holds one long attribute of a managed object in a framework LongAttribute. init creates and
 * registers it when the MO is created, or recover takes it over from the framework at startup.
 * getValue and setValue then read and write that instance, and delete has nothing to release.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoLongAttribute implements LocalAttribute {
    /**
     * Null until init or recover assigns it, so one of them must run before getValue or setValue.
     */
    private LongAttribute attributeValue = null;
    private final String attributeName;
    private final boolean isAvcNotifier;

    public MaoLongAttribute(final String attributeName, final boolean isAvcNotifier) {
        super();
        this.attributeName = attributeName;
        this.isAvcNotifier = isAvcNotifier;
    }

    public void delete(ManagedObject myMo, Coordinator coord) throws MoAccessException {
        //Intentionally left empty
    }

    public Object getValue(final Coordinator aCoordinator) throws MoAccessException {
        // Boxes the framework's value into a Long so it fits the Object return type of
        // LocalAttribute.
        return new Long(attributeValue.getValue(aCoordinator));
    }

    public void init(final AttrList attributes, final MoDataWrapper mMoData, final ManagedObject myMo,
            final Coordinator coord) throws MoAccessException {
        attributeValue = new LongAttribute(attributeName, isAvcNotifier);
        // The value from the creation list is applied only when the list names this attribute.
        // Registration below happens in either case.
        if (attributes.contains(new String[] {attributeName})) {
            attributeValue.setValue((Long) attributes.getValue(attributes.indexOf(attributeName)));
        }
        mMoData.registerPersistentAttr(attributeValue);
    }

    public void recover(final Attribute newValue) {
        attributeValue = (LongAttribute) newValue;
    }

    public void setValue(final Object newValue, final Coordinator coord, final ManagedObject myMo)
            throws MoAccessException {
        // The argument must be a Long. An Integer, for example, fails the cast instead of being
        // widened.
        attributeValue.setValue((Long) newValue);
    }

    public String toString() {
        return new StringBuffer().append("Name: ").append(attributeName).append(" Value: ").append(attributeValue)
                .append(" AVCNotifier ").append(isAvcNotifier).toString();
    }

}
