package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: AttrNotSettableAtCreateException, the attribute cannot be given at create.
 */
public class AttrNotSettableAtCreateException extends MoAccessException {

    public AttrNotSettableAtCreateException(String attribute, String message) {
        super(message, attribute, null);
    }
}
