package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: AttrMissingAtCreateException, a mandatory attribute is missing at create.
 */
public class AttrMissingAtCreateException extends MoAccessException {

    public AttrMissingAtCreateException(String attribute, String message) {
        super(message, attribute, null);
    }
}
