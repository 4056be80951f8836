/*
 * Represents a failed reset of a system constant that was not found. The constructor stores the MO
 * type and message as variable values under the keys type and Message.
 */
package se.elnolia.crbs.cat.mao.systemconstants;

import se.elnolia.cello.moframework.MoAccessException;

public class SystConstantNotFoundException extends MoAccessException{
    /**
     * Id for serializable classes
     */
    private static final long serialVersionUID = 1L;

    public SystConstantNotFoundException(String moType, String message)
    {
        // The superclass gets only the fixed exception name, and the details travel as variable
        // values.
        super("SystConstantNotFoundException");
        addVariableValue("type", moType);
        addVariableValue("Message", message);
    }
    
}
