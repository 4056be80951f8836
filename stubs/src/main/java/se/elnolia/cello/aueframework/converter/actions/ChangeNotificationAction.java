package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ChangeNotificationAction, with only what the load modules call.
 * Makes an attribute an AVC notifier or not, keeping its value.
 */
public class ChangeNotificationAction implements MoDataAction {
    private final String name;
    private final boolean isAvcNotifier;

    public ChangeNotificationAction(String name, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) throws AueException {
        final Attribute attribute = moData.getAttribute(name);
        if (attribute == null) {
            throw new AueException("No attribute " + name + " in " + moData.getLocalDistinguishedName());
        }
        moData.deregisterAttribute(name);
        moData.registerPersistentAttr(AttributeCopy.copy(attribute, name, isAvcNotifier, coordinator));
    }
}
