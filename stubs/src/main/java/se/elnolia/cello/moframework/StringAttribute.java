/*
 * Holds one String, null until set; saved and restore copy it directly.
 */
package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: StringAttribute, a persistent String attribute value.
 */
public class StringAttribute extends Attribute {

    private String value = null;

    public StringAttribute(String name, boolean avcNotifier) {
        super(name, avcNotifier);
    }

    public StringAttribute(String name, boolean avcNotifier, String value) {
        super(name, avcNotifier);
        this.value = value;
    }

    public String getValue(Coordinator coordinator) {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    Object saved() {
        return value;
    }

    void restore(Object saved) {
        value = (String) saved;
    }
}
