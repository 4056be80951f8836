package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: LongAttribute, a persistent long attribute value.
 */
public class LongAttribute extends Attribute {

    private long value = 0L;

    public LongAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public LongAttribute(String name, boolean avcNotifier, long value) {
        super(name, avcNotifier);
        this.value = value;
    }

    public long getValue(Coordinator coordinator) {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setValue(Long value) {
        this.value = value.longValue();
    }

    Object saved() {
        return Long.valueOf(value);
    }

    void restore(Object saved) {
        value = ((Long) saved).longValue();
    }
}
