package se.elnolia.crbs.supsys.equipmentsupportfunction;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException raised for a lack of disk space, with the MO type and id attached as
 * variables.
 */
public class NotEnoughDiskSpaceException extends MoAccessException {

	private static final long serialVersionUID = 4272787968308278300L;

    /**
     * Thrown when there is not enough disk space.
     *
     * @param moType is a type of managed Object.
     * @param moId is a reference id.
     */
    public NotEnoughDiskSpaceException(final String moType, final String moId) {

        super("NotEnoughDiskSpace");
        this.addVariableValue("moType", moType);
        // As in FileNotExistException, the id is stored under the key "message".
        this.addVariableValue("message", moId);

    }
}
