package se.elnolia.cello.maofro.proxy;

/*
 * Stand-in of the node platform: TagNameDictionaryException, with only what the load modules call.
 */

public class TagNameDictionaryException extends Exception {
    public TagNameDictionaryException() {
    }

    public TagNameDictionaryException(String message) {
        super(message);
    }
}
