package se.elnolia.cello.faultmanagement;

/*
 * Stand-in of the node platform: AlarmDuplicatedException, with only what the load modules call.
 */

public class AlarmDuplicatedException extends Exception {
    public AlarmDuplicatedException() {
    }

    public AlarmDuplicatedException(String message) {
        super(message);
    }
}
