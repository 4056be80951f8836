/*
 * Keeps elements in a list and records only the latest change's added and removed elements;
 * setValue matches each new element against one remaining old one by equals, and a failed
 * removeElement keeps the previous record.
 */
package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SequenceAttribute, a persistent sequence whose elements are
 * attributes. It keeps what the last change added and removed.
 */
public class SequenceAttribute extends Attribute {

    private List elements = new ArrayList();

    private SequenceDiffInfo lastChange = new SequenceDiffInfo(new Attribute[0], new Attribute[0]);

    public SequenceAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public void addElement(Attribute element) {
        elements.add(element);
        lastChange = new SequenceDiffInfo(new Attribute[] {element}, new Attribute[0]);
    }

    public boolean removeElement(Attribute element) {
        boolean removed = elements.remove(element);
        if (removed) {
            lastChange = new SequenceDiffInfo(new Attribute[0], new Attribute[] {element});
        }
        return removed;
    }

    public Attribute[] getValue(Coordinator coordinator) {
        return (Attribute[]) elements.toArray(new Attribute[elements.size()]);
    }

    public void setValue(Attribute[] newElements) {
        List added = new ArrayList();
        List removed = new ArrayList(elements);
        for (int i = 0; i < newElements.length; i++) {
            if (!removed.remove(newElements[i])) {
                added.add(newElements[i]);
            }
        }
        elements = new ArrayList();
        for (int i = 0; i < newElements.length; i++) {
            elements.add(newElements[i]);
        }
        lastChange = new SequenceDiffInfo((Attribute[]) added.toArray(new Attribute[added.size()]),
                (Attribute[]) removed.toArray(new Attribute[removed.size()]));
    }

    public Enumeration elements() {
        return new Vector(elements).elements();
    }

    public int size() {
        return elements.size();
    }

    /** What the last change of this sequence added and removed. */
    public SequenceDiffInfo getSequenceDiffInfo(Coordinator coordinator) {
        return lastChange;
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
