package se.elnolia.crbs.omf.omfapplication;

/**
 * The identity of an OmfContext. Used as a key when registering OmfContexts <br>
 * Can be anything that generates a unique id for the contex.
 * 
 * 
 */
public class OmfContextId {

    /**
     * A null id is accepted here, but hashCode, and equals called on this object, then throw
     * NullPointerException.
     */
    private final String theId;

    /**
     * Constructor
     * 
     * @param contextId
     *            anything that generates a unique id for the context
     */
    public OmfContextId(String contextId) {
        theId = contextId;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, because instances are keys in HashMaps.
        return theId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean ret = false;

        if (other instanceof OmfContextId) {
            // Equality uses the id string only; a TBROmfContextId with the same text is never
            // equal.
            ret = theId.equals(((OmfContextId)other).theId);
        }
        return ret;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("OmfContextId ").append(theId).toString();
    }
}
