/*
 * Reports a failed software download by giving MoAccessException a fixed key and recording the MO
 * type and message as named variable values.
 */
package se.elnolia.crbs.cat.mao.antennanearunit;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * Exception thrown during a Download Software action
 * 
 * 
 */
public class DownloadFailureException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public DownloadFailureException(final String moType, final String message) {
        super("DownLoadFailureException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);

    }

}
