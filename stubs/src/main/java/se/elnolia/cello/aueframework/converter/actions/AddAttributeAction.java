package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: AddAttributeAction, with only what the load modules call.
 * Adds the attribute that createAttribute makes to the MO's persistent data, in place of one of the same
 * name.
 */
public abstract class AddAttributeAction implements MoDataAction {
    public AddAttributeAction() {
    }

    public abstract Attribute createAttribute();

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) {
        final Attribute attribute = createAttribute();
        if (moData.getAttribute(attribute.getName()) != null) {
            moData.deregisterAttribute(attribute.getName());
        }
        moData.registerPersistentAttr(attribute);
    }
}
