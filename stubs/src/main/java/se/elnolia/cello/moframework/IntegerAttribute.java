package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: IntegerAttribute, a persistent int attribute value.
 */
public class IntegerAttribute extends Attribute {

    private int value = 0;

    public IntegerAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public IntegerAttribute(String name, boolean avcNotifier, int value) {
        super(name, avcNotifier);
        this.value = value;
    }

    public int getValue(Coordinator coordinator) {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setValue(Integer value) {
        this.value = value.intValue();
    }

    Object saved() {
        return Integer.valueOf(value);
    }

    void restore(Object saved) {
        value = ((Integer) saved).intValue();
    }
}
