package se.elnolia.cello.aueframework.common;

/*
 * Stand-in of the node platform: FixedRevisionReader, with only what the load modules call.
 * Gives the revision it was made with.
 */
public class FixedRevisionReader {
    private final String revision;

    public FixedRevisionReader(String revision) {
        this.revision = revision;
    }

    public String getRevision() {
        return revision;
    }
}
