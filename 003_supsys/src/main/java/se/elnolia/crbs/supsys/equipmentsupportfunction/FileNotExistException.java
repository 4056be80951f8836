package se.elnolia.crbs.supsys.equipmentsupportfunction;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException raised for a missing file, carrying the MO type and id as variable values.
 */
public class FileNotExistException extends MoAccessException {

	private static final long serialVersionUID = 63252390679253000L;

    /**
     * Thrown when a file does not exist.
     *
     * @param moType is a type of managed Object.
     * @param moId is a reference id.
     */
    public FileNotExistException(final String moType, final String moId) {

        super("FileNotExistException");
        this.addVariableValue("moType", moType);
        // The id is stored under the key "message", not "moId".
        this.addVariableValue("message", moId);

    }
}
