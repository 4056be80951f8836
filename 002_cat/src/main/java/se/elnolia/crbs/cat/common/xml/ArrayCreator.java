package se.elnolia.crbs.cat.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Struct;

/**
 * Helper class which will help creating the proper array type
 * based on added elements.
 */

public class ArrayCreator {
    /**
     * This is a raw list, so any element type is accepted here; the type is only checked when the
     * array is built.
     */
    private final List list = new ArrayList();

    public void addElement(final Object o) {
        list.add(o);
    }

    public Object[] getArray() throws SAXException {
        // An empty list gives no first element to choose the array type from, so it is rejected.
        if (list.isEmpty()) {
            throw new SAXException("Empty array not supported!");
        }
        // Only the first element picks the type. If a later element is of another type, toArray
        // throws ArrayStoreException.
        Object[] array = createCorrectArrayType(list.get(0));
        return list.toArray(array);
    }

    /**
     * Depending on the type of the first element the correct type of
     * array will be created.
     */
    private Object[] createCorrectArrayType(final Object o) throws SAXException {
        if (o instanceof String) {
            return new String[list.size()];
        } else if (o instanceof Integer) {
            return new Integer[list.size()];
        } else if (o instanceof Long) {
            return new Long[list.size()];
        } else if (o instanceof Boolean) {
            return new Boolean[list.size()];
        } else if (o instanceof ManagedObject) {
            return new ManagedObject[list.size()];
        } else if (o instanceof Struct) {
            return new Struct[list.size()];
        }
        // Any type not listed above, including null as the first element, ends here.
        throw new SAXException("Unsupported type in array!");
    }
}
