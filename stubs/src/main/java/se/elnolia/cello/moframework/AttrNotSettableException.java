package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: AttrNotSettableException, the attribute cannot be set.
 */
public class AttrNotSettableException extends MoAccessException {

    public AttrNotSettableException(String attribute, String message) {
        super(message, attribute, null);
    }

    public AttrNotSettableException(ManagedObject mo, String message) {
        super(message, null, mo == null ? null : mo.getLocalDistinguishedName());
    }
}
