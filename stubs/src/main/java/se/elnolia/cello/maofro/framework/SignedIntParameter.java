package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: SignedIntParameter, with only what the load modules call.
 */
public class SignedIntParameter extends Parameter {

    private final int value;

    public SignedIntParameter(final String name, final int value) {
        super(name);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** A boolean travels as a signed int: zero is false, anything else true. */
    public Boolean getBoolean() {
        return Boolean.valueOf(value != 0);
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitSignedIntParameter(this);
    }

    public String getValueAsString() {
        return String.valueOf(value);
    }
}
