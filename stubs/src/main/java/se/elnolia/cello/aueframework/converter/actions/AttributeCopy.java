package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.FloatAttribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: AttributeCopy, with only what the load modules call.
 * Copies an attribute, with its value, under a name and notification kind.
 */
final class AttributeCopy {
    private AttributeCopy() {
    }

    static boolean isAvcNotifier(Attribute attribute) {
        return attribute.getNotificationType() == 1;
    }

    static Attribute copy(Attribute attribute, String name, boolean isAvcNotifier, Coordinator coordinator) {
        if (attribute instanceof BooleanAttribute) {
            return new BooleanAttribute(name, isAvcNotifier, ((BooleanAttribute) attribute).getValue(coordinator));
        } else if (attribute instanceof IntegerAttribute) {
            return new IntegerAttribute(name, isAvcNotifier, ((IntegerAttribute) attribute).getValue(coordinator));
        } else if (attribute instanceof LongAttribute) {
            return new LongAttribute(name, isAvcNotifier, ((LongAttribute) attribute).getValue(coordinator));
        } else if (attribute instanceof FloatAttribute) {
            return new FloatAttribute(name, isAvcNotifier, ((FloatAttribute) attribute).getValue(coordinator));
        } else if (attribute instanceof StringAttribute) {
            return new StringAttribute(name, isAvcNotifier, ((StringAttribute) attribute).getValue(coordinator));
        } else if (attribute instanceof ReferenceAttribute) {
            return new ReferenceAttribute(name, ((ReferenceAttribute) attribute).getReferenceAsLDN(), isAvcNotifier);
        } else if (attribute instanceof SequenceAttribute) {
            final SequenceAttribute result = new SequenceAttribute(name, isAvcNotifier);
            final Attribute[] elements = ((SequenceAttribute) attribute).getValue(coordinator);
            for (int i = 0; elements != null && i < elements.length; i++) {
                result.addElement(elements[i]);
            }
            return result;
        } else if (attribute instanceof StructAttribute) {
            final StructAttribute result = new StructAttribute(name, isAvcNotifier);
            final Attribute[] members = ((StructAttribute) attribute).getElements(coordinator);
            for (int i = 0; members != null && i < members.length; i++) {
                result.addElement(members[i]);
            }
            return result;
        }
        throw new IllegalArgumentException("Attribute " + attribute.getName() + " of an unknown kind: " + attribute.getClass().getName());
    }
}
