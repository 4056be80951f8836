package se.elnolia.cello.maofro.proxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.StringParameter;

/*
 * Stand-in of the node platform: MaoFroGenericFaultInd, with only what the load modules call.
 */
public class MaoFroGenericFaultInd {

    private final int froType;

    /** Parameter name to its text, as the FRO sent them. */
    private final Map parameters;

    public MaoFroGenericFaultInd(final int froType, final Map parameters) {
        this.froType = froType;
        this.parameters = parameters;
    }

    public int getFroType() {
        return froType;
    }

    /** The signal's parameters by name; each name must be one the dictionary knows. */
    public Map getParameters(final TagNameDictionary dictionary) throws IllegalParameterValueException,
            TagNameDictionaryException {
        final Map result = new HashMap();
        for (final Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            final String name = (String) entry.getKey();
            dictionary.getTag(name);
            result.put(name, new StringParameter(name, (String) entry.getValue()));
        }
        return result;
    }
}
