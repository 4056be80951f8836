package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: FilterSyntaxException, a select filter does not parse.
 */
public class FilterSyntaxException extends MoAccessException {

    public FilterSyntaxException(String message) {
        super(message);
    }
}
