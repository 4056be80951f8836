package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: Attribute, one persistent attribute value of an MO's MoData. A
 * MoData takes a copy of its attributes' values when a transaction first writes to it and puts it
 * back if that transaction rolls back.
 */
public abstract class Attribute {

    private final String name;

    private final boolean avcNotifier;

    protected Attribute(String name, boolean avcNotifier) {
        this.name = name;
        this.avcNotifier = avcNotifier;
    }

    public String getName() {
        return name;
    }

    /** 1 for an attribute whose changes are notified (AVC), else 0. */
    public int getNotificationType() {
        return avcNotifier ? 1 : 0;
    }

    abstract Object saved();

    abstract void restore(Object saved);

    public String toString() {
        return name + "=" + saved();
    }
}
