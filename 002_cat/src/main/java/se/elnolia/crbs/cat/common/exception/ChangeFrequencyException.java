package se.elnolia.crbs.cat.common.exception;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * The ChangeFrequencyException should be thrown when attributes (or associations)
 * are modified to frequently.
 */
public class ChangeFrequencyException extends MoAccessException {

    /**
     * Instantiates a new ChangeFrequencyException.
     *
     * @param msg the message
     */
    public ChangeFrequencyException(String msg) {
        // Unlike the sibling exceptions, the caller's text itself becomes the message and no
        // variables are added.
        super(msg);
    }
}
