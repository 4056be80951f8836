package se.elnolia.crbs.omf.omfapplication;

/**
 * The identity of an OmfContext. Used as a key when registering OmfContexts <br>
 * Can be anything that generates a unique id for the contex.
 * 
 * 
 */
public class TBROmfContextId {

    /**
     * A null id makes hashCode, and equals called on this object, throw NullPointerException.
     */
    private final String theId;

    /**
     * Constructor
     * 
     * @param contextId
     *            anything that generates a unique id for the context
     */
    public TBROmfContextId(String contextId) {
        theId = contextId;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals for use as a map key.
        return theId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean ret = false;

        if (other instanceof TBROmfContextId) {
            // Equality uses the id string only; an OmfContextId with the same text is never equal.
            ret = theId.equals(((TBROmfContextId)other).theId);
        }
        return ret;
    }

    @Override
    public String toString() {
        // The text prefix is "OmfContextId", the same as OmfContextId.toString, so the two types
        // cannot be told apart in logs.
        return new StringBuffer().append("OmfContextId ").append(theId).toString();
    }
}
