package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: helpers of the attribute classes.
 */
final class Attributes {

    private Attributes() {
    }

    /** The value of an attribute as the MO framework hands it out. */
    static Object valueOf(Attribute attribute, Coordinator coordinator) {
        if (attribute instanceof ReferenceAttribute) {
            return ((ReferenceAttribute) attribute).getValue(coordinator);
        }
        if (attribute instanceof StructAttribute) {
            return ((StructAttribute) attribute).getValue(coordinator);
        }
        if (attribute instanceof SequenceAttribute) {
            Attribute[] elements = ((SequenceAttribute) attribute).getValue(coordinator);
            Object[] values = new Object[elements.length];
            for (int i = 0; i < elements.length; i++) {
                values[i] = valueOf(elements[i], coordinator);
            }
            return values;
        }
        return attribute.saved();
    }

    /** Puts back the elements and their values from pairs of {attribute, saved value}. */
    static List restoreAll(List saved) {
        List result = new ArrayList();
        for (int i = 0; i < saved.size(); i++) {
            Object[] pair = (Object[]) saved.get(i);
            ((Attribute) pair[0]).restore(pair[1]);
            result.add(pair[0]);
        }
        return result;
    }
}
