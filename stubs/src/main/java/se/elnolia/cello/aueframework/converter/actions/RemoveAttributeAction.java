package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RemoveAttributeAction, with only what the load modules call.
 * Removes an attribute from the MO's persistent data.
 */
public class RemoveAttributeAction implements MoDataAction {
    private final String name;

    public RemoveAttributeAction(String name) {
        this.name = name;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) {
        if (moData.getAttribute(name) != null) {
            moData.deregisterAttribute(name);
        }
    }
}
