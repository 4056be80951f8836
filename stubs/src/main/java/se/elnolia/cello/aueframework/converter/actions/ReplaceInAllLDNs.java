package se.elnolia.cello.aueframework.converter.actions;

import java.util.Enumeration;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.RealMoDataSource;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ReplaceInAllLDNs, with only what the load modules call.
 * Replaces a part of LDNs by another: in the MO's own LDN (its data moves there) and in every
 * reference its attributes hold.
 */
public class ReplaceInAllLDNs implements MoDataAction {
    private final String oldPart;
    private final String newPart;

    public ReplaceInAllLDNs(String oldPart, String newPart) {
        this.oldPart = oldPart;
        this.newPart = newPart;
    }

    /** The attribute with the part replaced in its references: itself, changed, or a new one. */
    private Attribute replaced(Attribute attribute, Coordinator coordinator) {
        if (attribute instanceof ReferenceAttribute) {
            final String ldn = ((ReferenceAttribute) attribute).getReferenceAsLDN();
            if (ldn != null && ldn.indexOf(oldPart) >= 0) {
                return new ReferenceAttribute(attribute.getName(), ldn.replace(oldPart, newPart),
                        attribute.getNotificationType() == 1);
            }
        } else if (attribute instanceof SequenceAttribute) {
            final Attribute[] elements = ((SequenceAttribute) attribute).getValue(coordinator);
            boolean changed = false;
            for (int i = 0; elements != null && i < elements.length; i++) {
                final Attribute element = replaced(elements[i], coordinator);
                changed |= element != elements[i];
                elements[i] = element;
            }
            if (changed) {
                ((SequenceAttribute) attribute).setValue(elements);
            }
        } else if (attribute instanceof StructAttribute) {
            final Attribute[] members = ((StructAttribute) attribute).getElements(coordinator);
            boolean changed = false;
            for (int i = 0; members != null && i < members.length; i++) {
                final Attribute member = replaced(members[i], coordinator);
                changed |= member != members[i];
                members[i] = member;
            }
            if (changed) {
                final StructAttribute struct = new StructAttribute(attribute.getName(), attribute.getNotificationType() == 1);
                for (int i = 0; i < members.length; i++) {
                    struct.addElement(members[i]);
                }
                return struct;
            }
        }
        return attribute;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) throws AueException {
        for (Enumeration e = moData.getAllPersistentAttributes(); e != null && e.hasMoreElements();) {
            final Attribute attribute = (Attribute) e.nextElement();
            final Attribute changed = replaced(attribute, coordinator);
            if (changed != attribute) {
                moData.registerPersistentAttr(changed);
            }
        }
        final String ldn = moData.getLocalDistinguishedName();
        if (ldn.indexOf(oldPart) >= 0) {
            ((RealMoDataSource) context.getMoDataAccessor()).moveTo(moData, ldn.replace(oldPart, newPart), coordinator);
        }
    }
}
