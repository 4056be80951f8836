package se.elnolia.cello.mao;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;

/*
 * Stand-in of the node platform: AttrListImpl, the platform's plain AttrList: names and values in
 * the order added; names are matched without regard to case.
 */
public class AttrListImpl implements AttrList {

    private final List names;

    private final List values;

    public AttrListImpl() {
        this(10);
    }

    public AttrListImpl(int initialCapacity) {
        names = new ArrayList(initialCapacity);
        values = new ArrayList(initialCapacity);
    }

    public void addElement(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    public boolean contains(String[] wanted) {
        for (int i = 0; i < wanted.length; i++) {
            if (indexOf(wanted[i]) < 0) {
                return false;
            }
        }
        return true;
    }

    public String getName(int index) {
        return (String) names.get(index);
    }

    public Object getValue(int index) {
        return values.get(index);
    }

    public int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (((String) names.get(i)).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public void removeElementAt(int index) {
        names.remove(index);
        values.remove(index);
    }

    public int size() {
        return names.size();
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            result.append(names.get(i)).append('=').append(values.get(i)).append('\n');
        }
        return result.toString();
    }
}
