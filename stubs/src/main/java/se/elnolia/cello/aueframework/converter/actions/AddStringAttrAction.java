package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.StringAttribute;

/*
 * Stand-in of the node platform: AddStringAttrAction, with only what the load modules call.
 * Adds a string attribute with its default value (none when not given).
 */
public class AddStringAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;
    private final String defaultValue;

    public AddStringAttrAction(String name, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.defaultValue = null;
    }

    public AddStringAttrAction(String name, boolean isAvcNotifier, String defaultValue) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.defaultValue = defaultValue;
    }

    public Attribute createAttribute() {
        return new StringAttribute(name, isAvcNotifier, defaultValue);
    }
}
