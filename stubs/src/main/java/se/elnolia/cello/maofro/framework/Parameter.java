package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: Parameter, with only what the load modules call.
 */
public abstract class Parameter {

    private final String name;

    public Parameter(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void accept(ParameterVisitor visitor) throws Exception;

    public abstract String getValueAsString();

    public String toString() {
        return name + "=" + getValueAsString();
    }
}
