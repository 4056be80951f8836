package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: UnsignedIntParameter, with only what the load modules call.
 */
public class UnsignedIntParameter extends Parameter {

    private static final long MAX_U32 = 0xFFFFFFFFL;

    private final long value;

    public UnsignedIntParameter(final String name, final long value) throws IllegalParameterValueException {
        super(name);
        if (value < 0 || value > MAX_U32) {
            throw new IllegalParameterValueException("Value out of unsigned 32-bit range: " + name + "=" + value);
        }
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitUnsignedIntParameter(this);
    }

    public String getValueAsString() {
        return String.valueOf(value);
    }
}
