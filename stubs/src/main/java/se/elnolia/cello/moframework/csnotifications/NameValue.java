package se.elnolia.cello.moframework.csnotifications;

/*
 * Stand-in of the node platform: NameValue, an attribute name with its new value.
 */
public class NameValue {

    private String name;

    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
