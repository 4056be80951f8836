package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RenameAttributeAction, with only what the load modules call.
 * Gives an attribute another name, keeping its value and notification kind.
 */
public class RenameAttributeAction implements MoDataAction {
    private final String name;
    private final String newName;

    public RenameAttributeAction(String name, String newName) {
        this.name = name;
        this.newName = newName;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) throws AueException {
        final Attribute attribute = moData.getAttribute(name);
        if (attribute == null) {
            throw new AueException("No attribute " + name + " in " + moData.getLocalDistinguishedName());
        }
        moData.deregisterAttribute(name);
        moData.registerPersistentAttr(
                AttributeCopy.copy(attribute, newName, AttributeCopy.isAvcNotifier(attribute), coordinator));
    }
}
