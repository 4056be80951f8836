package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: FloatAttribute, a persistent float attribute value.
 */
public class FloatAttribute extends Attribute {

    private float value = 0f;

    public FloatAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public FloatAttribute(String name, boolean avcNotifier, float value) {
        super(name, avcNotifier);
        this.value = value;
    }

    public float getValue(Coordinator coordinator) {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setValue(Float value) {
        this.value = value.floatValue();
    }

    Object saved() {
        return Float.valueOf(value);
    }

    void restore(Object saved) {
        value = ((Float) saved).floatValue();
    }
}
