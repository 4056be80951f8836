/*
 * MoAccessException subtype that also carries, as an LDN string, the reference it reports as not
 * yet available.
 */
package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

import se.elnolia.cello.moframework.MoAccessException;

public class ReferenceNotYetAvailableException extends MoAccessException {

    private static final long serialVersionUID = 1L;
    private final String referenceAsLdn;

    public ReferenceNotYetAvailableException(String message, String referenceAsLdn) {
        // The class name becomes the framework identifier passed to the superclass, while the text
        // message travels as a named variable value.
        super(ReferenceNotYetAvailableException.class.getName());
        super.addVariableValue("message", message);
        this.referenceAsLdn = referenceAsLdn;

    }

    public String getMissingReferenceAsLdn() {
        return referenceAsLdn;
    }

}
