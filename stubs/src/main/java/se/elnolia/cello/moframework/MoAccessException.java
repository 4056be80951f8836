package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: MoAccessException, the base of the MO framework's exceptions
 * to a request. It carries a reason tag and named variables that tell what was wrong, written
 * "name" = "value".
 */
public class MoAccessException extends Exception {

    private final String reasonTag;

    private final List variables = new ArrayList();

    public MoAccessException() {
        this("");
    }

    public MoAccessException(String reasonTag) {
        super(reasonTag);
        this.reasonTag = reasonTag;
    }

    protected MoAccessException(String reasonTag, String attribute, String moType) {
        this(reasonTag);
        if (attribute != null) {
            addVariableValue("attribute", attribute);
        }
        if (moType != null) {
            addVariableValue("moType", moType);
        }
    }

    public String getReasonTag() {
        return reasonTag;
    }

    public void addVariableValue(String name, Object value) {
        variables.add("\"" + name + "\" = \"" + value + "\"");
    }

    public String getVariablesAsString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < variables.size(); i++) {
            result.append(i == 0 ? "" : ", ").append(variables.get(i));
        }
        return result.toString();
    }

    public String getMessage() {
        return variables.isEmpty() ? reasonTag : reasonTag + " [" + getVariablesAsString() + "]";
    }
}
