package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: AttrNotReadableException, the attribute cannot be read.
 */
public class AttrNotReadableException extends MoAccessException {

    public AttrNotReadableException(ManagedObject mo, String message) {
        super(message, null, mo == null ? null : mo.getLocalDistinguishedName());
    }
}
