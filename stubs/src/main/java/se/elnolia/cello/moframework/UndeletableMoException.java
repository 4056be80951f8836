package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: UndeletableMoException, the MO cannot be deleted.
 */
public class UndeletableMoException extends MoAccessException {

    public UndeletableMoException(String message) {
        super(message);
    }

    public UndeletableMoException(ManagedObject mo, String message) {
        super(message, null, mo == null ? null : mo.getLocalDistinguishedName());
    }
}
