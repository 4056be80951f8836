package se.elnolia.crbs.omf.mao.commonmo;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.omf.mao.genericmo.NullManagedObject;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * AttrList implementation backed by a list of names and a list of values.
 * 
 * 
 */
public class AttrListImpl implements AttrList {

    /**
     * Names and values are parallel lists; index i in one always pairs with index i in the other.
     */
    private final List attrNames;
    protected final List attrValues;
    private final MoRepositoryWrapper moRepositoryWrapper;

    /** constructor */
    public AttrListImpl(List names, final List values, final MoRepositoryWrapper moRepositoryWrapper) {
        // Stores the given lists as they are, so outside changes to them show up in this list.
        attrNames = names;
        attrValues = values;
        this.moRepositoryWrapper = moRepositoryWrapper;
    }

    /** constructor */
    public AttrListImpl(final MoRepositoryWrapper moRepositoryWrapper) {
        attrNames = new ArrayList();
        attrValues = new ArrayList();
        this.moRepositoryWrapper = moRepositoryWrapper;
    }

    /** constructor */
    public AttrListImpl(final String[] names, Object[] values, final MoRepositoryWrapper moRepositoryWrapper) {
        attrNames = new ArrayList();
        attrValues = new ArrayList();

        // Values array must be at least as long as names, otherwise indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int idx = 0; idx < names.length; idx++) {
            attrNames.add(names[idx]);
            attrValues.add(values[idx]);
        }
        this.moRepositoryWrapper = moRepositoryWrapper;
    }

    /**
     * Add an Attribute OR replace one allready in the list.
     */
    public void addAttribute(final String attrName, final Object attrValue) {
        // Look for an attribute with that name and replace if it exist
        int index = indexOf(attrName);

        // Replaced entry moves to the end, so attribute order changes on update.
        if (index != -1) {
            // Removeal needed
            removeElementAt(index);
        }

        attrNames.add(attrName);
        attrValues.add(attrValue);
    }

    /**
     * Add an atribute to the list. This is the corresponding method to addAttribute.
     */
    @Override
    public void addElement(final String attributeName, final Object attributeValue) {
        // Appends without a duplicate check, so a name may occur twice; indexOf then finds only
        // the first.
        attrNames.add(attributeName);
        attrValues.add(attributeValue);
    }

    /**
     * supported MO-derived primitives
     * 
     * @return true if supported
     */
    private boolean checkIfSupportedPrimitiveType(final Object value) {
        // Object wrappers and arrays qualify; there is no check for float[] or long-free primitive
        // forms beyond those listed.
        boolean res = false;

        // Since we dont have a generic interface to our MO-scalar types
        // we need to check all of them.

        boolean isInteger = (value instanceof Integer) || (value instanceof Integer[]) || (value instanceof int[]);
        boolean isLong = (value instanceof Long) || ((value instanceof Long[])) || (value instanceof long[]);
        boolean isFloat = (value instanceof Float) || (value instanceof Float[]);
        boolean isBoolean = (value instanceof Boolean) || (value instanceof Boolean[]) || (value instanceof boolean[]);
        boolean isString = (value instanceof String) || (value instanceof String[]);
        boolean isStruct = (value instanceof Struct) || (value instanceof Struct[]);

        if (isInteger || isLong || isFloat || isBoolean || isString || isStruct) {
            res = true;
        }

        return res;
    }

    /**
     * Check if the list contains all the elements.
     * 
     * @param searchList
     *            the names that are to be searched for.
     * @return <code>true</code> if all elements in the
     *         name list exist in the attribute list otherwise
     *         <code>false</code>.
     */
    @Override
    public boolean contains(final String[] searchList) {
        // Loop through the names and check for their existence
        boolean result = true;

        for (int idx = 0; idx < searchList.length; idx++) {
            if (indexOf(searchList[idx]) == -1) {
                result = false;

                break;
            }
        }

        return result;
    }

    /**
     * Retrieve the name of the attribute in the given position
     */
    @Override
    public String getName(final int index) {
        return (String) attrNames.get(index);
    }

    /**
     * Null values are returned as null; managed object references are checked against the
     * repository before return.
     */
    @Override
    public Object getValue(final int index) throws NotHandledAttributeTypeException, MoNotFoundException {
        Object value = attrValues.get(index);
        Object result = null;

        if (value != null) {
            if (value instanceof ManagedObject) {
                result = getValueManagedObject(index);
            } else if (value instanceof ManagedObject[]) {
                result = getValueManagedObjectArray(index, value);
            } else if (checkIfSupportedPrimitiveType(value)) {
                result = value;
            } else {
                // Any value type outside the listed primitives, structs and managed objects is
                // rejected here.
                throw new NotHandledAttributeTypeException();
            }
        }
        return result;
    }

    private Object getValueManagedObject(final int index) throws MoNotFoundException {
        ManagedObject managedObject = (ManagedObject) attrValues.get(index);

        String distName = managedObject.getLocalDistinguishedName();

        // A single reference must resolve in the repository, otherwise it is reported as not
        // found.
        if (moRepositoryWrapper.lookup(distName) == null) {
            throw new MoNotFoundException(distName);
        }
        return managedObject;
    }

    private Object getValueManagedObjectArray(final int index, final Object value) throws MoNotFoundException {
        for (int idx = 0; idx < ((ManagedObject[]) value).length; idx++) {
            ManagedObject managedObject = ((ManagedObject[]) attrValues.get(index))[idx]; // Gets each ManagedObject separately from
                                                                                          // an array of ManagedObjects
            String distName = managedObject.getLocalDistinguishedName();

            // NullManagedObject entries act as placeholders and are accepted even when lookup
            // finds nothing.
            if ((moRepositoryWrapper.lookup(distName) == null) && (!(managedObject instanceof NullManagedObject))) {
                throw new MoNotFoundException(distName);
            }
        }
        return value;
    }

    /**
     * Retrieve the index of the attribute identified by name in the list.
     * This name is case insensitive.
     * 
     * @param name
     *            name to be searched in the list.
     * @return index where the name is found or -1 if the name is not present in the list.
     */
    public int indexOf(final String name) {
        // Loop through the names and check for their existence

        int result = -1;

        for (int idx = 0; idx < attrNames.size(); idx++) {
            // Case-insensitive match, so "Id" and "ID" address the same attribute; a null name
            // never matches.
            if (getName(idx).equalsIgnoreCase(name)) {
                result = idx;

                break;
            }
        }

        return result;
    }

    /**
     * Deletes the attribute at the given position in the List.
     */
    @Override
    public void removeElementAt(final int index) {
        // Both lists must be updated together to keep names and values aligned.
        attrNames.remove(index);
        attrValues.remove(index);
    }

    @Override
    public int size() {
        return attrNames.size();
    }

    @Override
    public String toString() {
        return StringHelper.toString(this);
    }

    /**
     * Returns the live list, not a copy; changing it alone breaks the name-value pairing.
     */
    public List getAttrNames() {
        return attrNames;
    }

    public List getAttrValues() {
        return attrValues;
    }

}
