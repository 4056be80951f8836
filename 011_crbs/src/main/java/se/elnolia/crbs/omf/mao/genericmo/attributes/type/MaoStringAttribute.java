/*
 * Keeps one string-valued attribute of a managed object in a framework StringAttribute. init
 * creates that attribute, seeds it from the creation list when the list names it, and registers it
 * with the MO data wrapper as persistent. getValue and setValue delegate to it, so init or recover
 * must run first. recover swaps in a restored attribute, and delete does nothing.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoStringAttribute implements LocalAttribute {
    /**
     * Stays null until init or recover runs, so getValue or setValue called before either one
     * fails on a null reference.
     */
    private StringAttribute attributeValue = null;
    private final String attributeName;
    /**
     * Passed unchanged to the StringAttribute constructor in init and shown by toString; this
     * class reads it nowhere else.
     */
    private final boolean isAvcNotifier;

    public MaoStringAttribute(String attributeName, boolean isAvcNotifier) {
        this.attributeName = attributeName;
        this.isAvcNotifier = isAvcNotifier;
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
        // NOP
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
        attributeValue = new StringAttribute(this.attributeName, this.isAvcNotifier);

        // contains takes an array of names. When the creation list does not carry this attribute,
        // the new StringAttribute keeps whatever default its constructor gives. A value of any
        // other type than String fails the cast with ClassCastException.
        if (attributes.contains(new String[] {attributeName})) {
            attributeValue.setValue((String) attributes.getValue(attributes.indexOf(attributeName)));
        }

        // Registration comes after the initial value is set, so the wrapper receives the attribute
        // already holding the creation value.
        mMoData.registerPersistentAttr(attributeValue);

    }

    @Override
    public void recover(Attribute newValue) {
        // Replaces the live attribute without registering it again. The argument must be a
        // StringAttribute or the cast throws.
        this.attributeValue = (StringAttribute) newValue;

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
        // The coordinator and owning MO are ignored, and a non-String value fails the cast.
        attributeValue.setValue((String) newValue);
    }

    @Override
    public String toString() {
        // For name "label", value attribute A and flag true this yields "Name: label Value: "
        // followed by A's own toString, then " AVCNotifier true".
        return new StringBuffer().append("Name: ").append(this.attributeName).append(" Value: ").append(this.attributeValue).append(" AVCNotifier ")
                .append(this.isAvcNotifier).toString();
    }

}
