package se.elnolia.crbs.omf.mao.commonmo;

import enea.ose.system.ThisProcess;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException thrown during the processing of the request.
 * This exception indicates
 * that the operation failed during handling of the request.
 * 
 * 
 */
public class ProcessingFailureException extends MoAccessException {

    private static final long serialVersionUID = 1L;
    /**
     * Set true when the native OSE library cannot be loaded, so the message variable is left out.
     */
    private static boolean isBt = false;
    
    // Without the native OSE library the message variable is not added
    static {
        try {
            // Used only as a probe: calling into the native library fails with
            // UnsatisfiedLinkError when it is absent.
            ThisProcess.getThisProcess();
        }
        catch (UnsatisfiedLinkError e) {
            isBt = true;
        }
    }

    /** Constructor method that builds a ProcessingFailureException */
    public ProcessingFailureException(final String message) {
        super("ProcessingFailureException");
        if (!isBt) 
            addVariableValue("Message", message);
    }
}
