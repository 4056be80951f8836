package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException thrown when a communication problem occurs towards the equipment
 * 
 * 
 */
public class NoConnectionWithUnitException extends MoAccessException {

	private static final long serialVersionUID = 1L;

    /** Constructor method that builds a NoConnectionWithUnitException */
    public NoConnectionWithUnitException(final String moType, final String message) {
        // Identifier string differs from this class's name; receivers see
        // "ReadUserDataFailureException".
        super("ReadUserDataFailureException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
