package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: StringParameter, with only what the load modules call.
 */
public class StringParameter extends Parameter {

    private final String value;

    public StringParameter(final String name, final String value) throws IllegalParameterValueException {
        super(name);
        if (value == null) {
            throw new IllegalParameterValueException("String parameter " + name + " has no value");
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitStringParameter(this);
    }

    public String getValueAsString() {
        return value;
    }
}
