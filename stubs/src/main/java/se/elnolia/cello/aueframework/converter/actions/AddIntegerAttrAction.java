package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;

/*
 * Stand-in of the node platform: AddIntegerAttrAction, with only what the load modules call.
 * Adds an integer attribute with its default value.
 */
public class AddIntegerAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;
    private final int defaultValue;

    public AddIntegerAttrAction(String name, boolean isAvcNotifier, int defaultValue) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.defaultValue = defaultValue;
    }

    public Attribute createAttribute() {
        return new IntegerAttribute(name, isAvcNotifier, defaultValue);
    }
}
