package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: TerminationCause, why a transaction ended.
 */
public final class TerminationCause {

    public static final TerminationCause COMMITTED = new TerminationCause("COMMITTED");

    public static final TerminationCause ROLLED_BACK = new TerminationCause("ROLLED_BACK");

    private final String name;

    private TerminationCause(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
