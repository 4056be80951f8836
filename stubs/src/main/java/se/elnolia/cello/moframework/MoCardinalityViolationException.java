package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoCardinalityViolationException, the MOM cardinality of a class is exceeded.
 */
public class MoCardinalityViolationException extends MoAccessException {

    public MoCardinalityViolationException(String message) {
        super(message);
    }
}
