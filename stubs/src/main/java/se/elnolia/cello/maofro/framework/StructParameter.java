package se.elnolia.cello.maofro.framework;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: StructParameter, with only what the load modules call.
 */
public class StructParameter extends Parameter {

    private final Map members = new LinkedHashMap();

    public StructParameter(final String name) {
        super(name);
    }

    public void add(final Parameter member) throws IllegalParameterValueException {
        if (member == null || members.containsKey(member.getName())) {
            throw new IllegalParameterValueException("Null or repeated member in struct parameter " + getName());
        }
        members.put(member.getName(), member);
    }

    public Parameter get(final String memberName) {
        return (Parameter) members.get(memberName);
    }

    public int size() {
        return members.size();
    }

    public Iterator iterator() {
        return members.values().iterator();
    }

    public void accept(final ParameterVisitor visitor) throws Exception {
        visitor.visitStructParameter(this);
    }

    public String getValueAsString() {
        final StringBuffer sb = new StringBuffer("{");
        for (final Iterator it = iterator(); it.hasNext();) {
            final Parameter p = (Parameter) it.next();
            sb.append(p.getName()).append('=').append(p.getValueAsString()).append(it.hasNext() ? "," : "");
        }
        return sb.append("}").toString();
    }
}
