package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: SourceMoWrongTypeException, the source MO of a create has the wrong type.
 */
public class SourceMoWrongTypeException extends MoAccessException {

    public SourceMoWrongTypeException(String message) {
        super(message);
    }
}
