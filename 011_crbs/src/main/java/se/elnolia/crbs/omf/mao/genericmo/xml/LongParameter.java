/*
 * Wraps a signed 64-bit value as a named framework parameter. Only a CrbsParameterVisitor can
 * visit it, and its string form is the plain decimal value.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.ParameterVisitor;
import se.elnolia.cello.pms.generic.ParameterNotAcceptedException;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.CrbsParameterVisitor;

public class LongParameter extends Parameter {
    public LongParameter(final String name, final long value) {
        super(name);
        this.value = value;
    }

    public LongParameter(final String name, final Long value) {
        // Unboxes the value, so passing a null Long throws NullPointerException here.
        this(name, value.longValue());
    }

    public void accept(final ParameterVisitor parametervisitor) throws Exception {
        if (parametervisitor instanceof CrbsParameterVisitor) {
            ((CrbsParameterVisitor) parametervisitor).visitLongParameter(this);
            return;
        }
        // Any other visitor gets ParameterNotAcceptedException instead of being ignored.
        throw new ParameterNotAcceptedException("Unable to convert Long attribute!");
    }

    public long getValue() {
        return this.value;
    }

    public String getValueAsString() {
        return String.valueOf(this.getValue());
    }

    private final long value;
}
