/*
 * Keeps member attributes in order; getElement returns the first with that name or null, and
 * getValue builds a StructImpl of each member's name and value.
 */
package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: StructAttribute, a persistent struct whose members are
 * attributes.
 */
public class StructAttribute extends Attribute {

    private List elements = new ArrayList();

    public StructAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public void addElement(Attribute element) {
        elements.add(element);
    }

    public Attribute getElement(String name, Coordinator coordinator) {
        for (int i = 0; i < elements.size(); i++) {
            if (((Attribute) elements.get(i)).getName().equals(name)) {
                return (Attribute) elements.get(i);
            }
        }
        return null;
    }

    public Attribute[] getElements(Coordinator coordinator) {
        return (Attribute[]) elements.toArray(new Attribute[elements.size()]);
    }

    /** The members' values as a Struct. */
    public Struct getValue(Coordinator coordinator) {
        StructImpl result = new StructImpl();
        for (int i = 0; i < elements.size(); i++) {
            Attribute element = (Attribute) elements.get(i);
            result.addElement(element.getName(), Attributes.valueOf(element, coordinator));
        }
        return result;
    }

    Object saved() {
        List copy = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            Attribute element = (Attribute) elements.get(i);
            copy.add(new Object[] {element, element.saved()});
        }
        return copy;
    }

    void restore(Object saved) {
        elements = Attributes.restoreAll((List) saved);
    }
}
