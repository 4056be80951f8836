/*
 * Keeps names and values in parallel lists; name lookups take the first match, an unknown name
 * throws NoSuchFieldException, and toString shows MOs by LDN and arrays as lists.
 */
package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: StructImpl, a Struct of named members in the order given.
 */
public class StructImpl implements Struct {

    private final List names = new ArrayList();

    private final List values = new ArrayList();

    public StructImpl() {
    }

    public StructImpl(String[] names, Object[] values) {
        for (int i = 0; i < names.length; i++) {
            addElement(names[i], values[i]);
        }
    }

    public void addElement(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    public String[] getNames() {
        return (String[]) names.toArray(new String[names.size()]);
    }

    public Object getValue(String name) throws NoSuchFieldException {
        return values.get(indexOf(name));
    }

    public Object[] getValues() {
        return values.toArray();
    }

    public void setValue(String name, Object value) throws NoSuchFieldException {
        values.set(indexOf(name), value);
    }

    public int size() {
        return names.size();
    }

    private int indexOf(String name) throws NoSuchFieldException {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new NoSuchFieldException("No struct member " + name);
        }
        return index;
    }

    public String toString() {
        StringBuffer result = new StringBuffer("{");
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (value instanceof ManagedObject) {
                value = ((ManagedObject) value).getLocalDistinguishedName();
            } else if (value instanceof Object[]) {
                value = java.util.Arrays.asList((Object[]) value);
            }
            result.append(i == 0 ? "" : ",").append(names.get(i)).append('=').append(value);
        }
        return result.append('}').toString();
    }
}
