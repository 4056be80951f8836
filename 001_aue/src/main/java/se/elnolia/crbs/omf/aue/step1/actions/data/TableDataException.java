package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * Exception class which will be used when an exception occurs when trying to read or write 
 * data using the {@link se.elnolia.crbs.omf.aue.step1.actions.data.TableData} interface.
 *
 *
 */
public class TableDataException extends Exception {
    
    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     * 
     * @param errorMsg
     *            The error message.
     */
    public TableDataException(String errorMsg) {
        super(errorMsg);
    }
    
    /**
     * Constructor.
     * 
     * @param errorMsg
     *            The error message.
     * @param throwable The reason for the exception.
     */
    public TableDataException(String errorMsg, Throwable throwable) {
        // Keeps the underlying cause so callers can reach the original SQL or I/O failure.
        super(errorMsg, throwable);
    }

}
