package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.LongAttribute;

/*
 * Stand-in of the node platform: AddLongAttrAction, with only what the load modules call.
 * Adds a long attribute with its default value.
 */
public class AddLongAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;
    private final long defaultValue;

    public AddLongAttrAction(String name, boolean isAvcNotifier, long defaultValue) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.defaultValue = defaultValue;
    }

    public Attribute createAttribute() {
        return new LongAttribute(name, isAvcNotifier, defaultValue);
    }
}
