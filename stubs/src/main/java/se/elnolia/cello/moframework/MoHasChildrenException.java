package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoHasChildrenException, the MO cannot be deleted while it has children.
 */
public class MoHasChildrenException extends MoAccessException {

    public MoHasChildrenException(String message) {
        super(message);
    }

    public MoHasChildrenException(ManagedObject mo) {
        super("The MO " + mo.getLocalDistinguishedName() + " has children");
    }
}
