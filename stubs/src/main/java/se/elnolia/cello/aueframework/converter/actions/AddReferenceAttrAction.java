package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;

/*
 * Stand-in of the node platform: AddReferenceAttrAction, with only what the load modules call.
 * Adds a reference attribute to the MO of the LDN given (none when not given).
 */
public class AddReferenceAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;
    private final String ldn;

    public AddReferenceAttrAction(String name, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.ldn = null;
    }

    public AddReferenceAttrAction(String name, String ldn, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
        this.ldn = ldn;
    }

    public Attribute createAttribute() {
        return new ReferenceAttribute(name, ldn, isAvcNotifier);
    }
}
