package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RemoveReferencesToType, with only what the load modules call.
 * Clears the references of an attribute (a reference or a sequence of them) that point at MOs of one
 * class.
 */
public class RemoveReferencesToType implements MoDataAction {
    private final String type;
    private final String name;

    public RemoveReferencesToType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    private boolean refersToType(Attribute attribute) {
        if (!(attribute instanceof ReferenceAttribute)) {
            return false;
        }
        final String ldn = ((ReferenceAttribute) attribute).getReferenceAsLDN();
        if (ldn == null) {
            return false;
        }
        final String rdn = ldn.substring(ldn.lastIndexOf(',') + 1);
        return rdn.startsWith(type + "=");
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) {
        final Attribute attribute = moData.getAttribute(name);
        if (refersToType(attribute)) {
            moData.deregisterAttribute(name);
            moData.registerPersistentAttr(new ReferenceAttribute(name, AttributeCopy.isAvcNotifier(attribute)));
        } else if (attribute instanceof SequenceAttribute) {
            final Attribute[] elements = ((SequenceAttribute) attribute).getValue(coordinator);
            for (int i = 0; elements != null && i < elements.length; i++) {
                if (refersToType(elements[i])) {
                    ((SequenceAttribute) attribute).removeElement(elements[i]);
                }
            }
        }
    }
}
