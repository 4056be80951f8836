package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: BooleanAttribute, a persistent boolean attribute value.
 */
public class BooleanAttribute extends Attribute {

    private boolean value = false;

    public BooleanAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public BooleanAttribute(String name, boolean avcNotifier, boolean value) {
        super(name, avcNotifier);
        this.value = value;
    }

    public boolean getValue(Coordinator coordinator) {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setValue(Boolean value) {
        this.value = value.booleanValue();
    }

    Object saved() {
        return Boolean.valueOf(value);
    }

    void restore(Object saved) {
        value = ((Boolean) saved).booleanValue();
    }
}
