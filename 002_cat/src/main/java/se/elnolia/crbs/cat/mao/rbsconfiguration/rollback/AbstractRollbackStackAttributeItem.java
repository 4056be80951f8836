package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.SAXException;

import se.elnolia.crbs.cat.common.xml.ArrayCreator;

/**
 * A rollback item that carries attribute names and values, paired by position.
 */
public abstract class AbstractRollbackStackAttributeItem extends AbstractRollbackStackItem {

    /**
     * The names and values lists are parallel: the name at index i belongs to the value at index
     * i.
     */
    private final List attributeNames = new ArrayList();

    private final List attributeValues = new ArrayList();

    protected AbstractRollbackStackAttributeItem(final String inLdn, final String[] inAttributeNames,
            final Object[] inAttributeValues) {
        super(inLdn);
        // A null array adds nothing, so the item starts with no attributes.
        if (inAttributeNames != null) {
            attributeNames.addAll(Arrays.asList(inAttributeNames));
        }
        if (inAttributeValues != null) {
            attributeValues.addAll(Arrays.asList(inAttributeValues));
        }
    }

    /**
     * Adds an attribute read back from the stored rollback stack. An array value arrives as the
     * ArrayCreator that collected its elements.
     */
    public void addAttribute(final String name, final Object value) throws SAXException {
        attributeNames.add(name);
        // The ArrayCreator is unwrapped so this list always holds the array itself, just as the
        // constructor's values do.
        attributeValues.add((value instanceof ArrayCreator) ? ((ArrayCreator) value).getArray() : value);
    }

    public String[] getAttributeNames() {
        return (String[]) attributeNames.toArray(new String[attributeNames.size()]);
    }

    public Object[] getAttributeValues() {
        return attributeValues.toArray();
    }
}
