package se.elnolia.cello.maofro.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Stand-in of the node platform: ArrayParameter, with only what the load modules call.
 */
public class ArrayParameter extends Parameter {

    private final List elements = new ArrayList();

    public ArrayParameter(final String name) {
        super(name);
    }

    public void add(final Parameter element) throws IllegalParameterValueException {
        if (element == null) {
            throw new IllegalParameterValueException("Null element in array parameter " + getName());
        }
        elements.add(element);
    }

    public Parameter get(final int index) {
        return (Parameter) elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public Iterator iterator() {
        return elements.iterator();
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitArrayParameter(this);
    }

    public String getValueAsString() {
        final StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < elements.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(get(i).getValueAsString());
        }
        return sb.append("]").toString();
    }
}
