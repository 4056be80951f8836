package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.SequenceAttribute;

/*
 * Stand-in of the node platform: AddSequenceAttrAction, with only what the load modules call.
 * Adds an empty sequence attribute.
 */
public class AddSequenceAttrAction extends AddAttributeAction {
    private final String name;
    private final boolean isAvcNotifier;

    public AddSequenceAttrAction(String name, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
    }

    public Attribute createAttribute() {
        return new SequenceAttribute(name, isAvcNotifier);
    }
}
