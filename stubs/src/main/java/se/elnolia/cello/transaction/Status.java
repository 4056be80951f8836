package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Status, the state of a transaction.
 */
public final class Status {

    public static final Status ACTIVE = new Status("ACTIVE");

    public static final Status MARKED_ROLLBACK = new Status("MARKED_ROLLBACK");

    public static final Status COMMITTED = new Status("COMMITTED");

    public static final Status ROLLEDBACK = new Status("ROLLEDBACK");

    private final String name;

    private Status(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
