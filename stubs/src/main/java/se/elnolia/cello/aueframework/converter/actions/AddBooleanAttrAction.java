package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;

/*
 * Stand-in of the node platform: AddBooleanAttrAction, with only what the load modules call.
 * Adds a boolean attribute with its default value.
 */
public class AddBooleanAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;
    private final boolean defaultValue;

    public AddBooleanAttrAction(String name, boolean isAvcNotifier, boolean defaultValue) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.defaultValue = defaultValue;
    }

    public Attribute createAttribute() {
        return new BooleanAttribute(name, isAvcNotifier, defaultValue);
    }
}
