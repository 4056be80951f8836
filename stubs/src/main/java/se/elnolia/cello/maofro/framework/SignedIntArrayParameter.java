package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: SignedIntArrayParameter, with only what the load modules call.
 */
public class SignedIntArrayParameter extends Parameter {

    private final int[] value;

    public SignedIntArrayParameter(final String name, final int[] value) {
        super(name);
        this.value = value;
    }

    public int[] getValue() {
        return value;
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitSignedIntArrayParameter(this);
    }

    public String getValueAsString() {
        return java.util.Arrays.toString(value);
    }
}
