package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ConvertRefToSeqAttrAction, with only what the load modules call.
 * Turns a reference attribute into a sequence of references holding its reference (empty when it
 * referred to nothing).
 */
public class ConvertRefToSeqAttrAction implements MoDataAction {
    private final String name;
    private final boolean isAvcNotifier;

    public ConvertRefToSeqAttrAction(String name, boolean isAvcNotifier) {
        this.name = name;
        this.isAvcNotifier = isAvcNotifier;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) throws AueException {
        final Attribute attribute = moData.getAttribute(name);
        if (!(attribute instanceof ReferenceAttribute)) {
            throw new AueException("No reference attribute " + name + " in " + moData.getLocalDistinguishedName());
        }
        final String ldn = ((ReferenceAttribute) attribute).getReferenceAsLDN();
        final SequenceAttribute sequence = new SequenceAttribute(name, isAvcNotifier);
        if (ldn != null) {
            sequence.addElement(new ReferenceAttribute("", ldn, false));
        }
        moData.deregisterAttribute(name);
        moData.registerPersistentAttr(sequence);
    }
}
