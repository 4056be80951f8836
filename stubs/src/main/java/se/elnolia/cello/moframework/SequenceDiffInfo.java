package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: SequenceDiffInfo, the elements a change of a sequence attribute
 * added and removed.
 */
public class SequenceDiffInfo {

    private final Attribute[] added;

    private final Attribute[] removed;

    public SequenceDiffInfo(Attribute[] added, Attribute[] removed) {
        this.added = added;
        this.removed = removed;
    }

    public Attribute[] getAdded() {
        return added;
    }

    public Attribute[] getRemoved() {
        return removed;
    }

    public String toString() {
        return "added " + java.util.Arrays.asList(added) + " removed " + java.util.Arrays.asList(removed);
    }
}
