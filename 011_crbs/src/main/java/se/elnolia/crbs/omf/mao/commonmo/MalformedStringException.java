package se.elnolia.crbs.omf.mao.commonmo;

import java.io.IOException;

/**
 * Used to indicate that a string is not of the expected format
 * 
 * 
 */

public class MalformedStringException extends IOException {

    private static final long serialVersionUID = 1L;

    public MalformedStringException(final String message) {
        // An IOException subtype, so it is checked and can be caught along with other IO failures.
        super(message);
    }
}
