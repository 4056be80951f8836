/*
 * Holds a reference from one managed object to another and keeps the target's reservations in step
 * with it. init reserves the target given at creation, setValue releases the old target before
 * reserving the new one, and delete releases the current target. Null and LoadModuleMo targets are
 * never reserved or released, and any other target is cast to Reservable.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoRemovedException;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoReferenceAttribute implements LocalAttribute {
    private ReferenceAttribute attributeValue = null;
    private final String attributeName;
    private final boolean isAvcNotifier;
    private static final Class THIS_CLASS = MaoSequenceAttribute.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public MaoReferenceAttribute(String attributeName, boolean isAvcNotifier) {
        this.attributeName = attributeName;
        this.isAvcNotifier = isAvcNotifier;
    }

    public void delete(ManagedObject myMo, Coordinator coord) throws MoAccessException {

        // Exceptions from reading the current target propagate here, whereas setValue tolerates a
        // removed target.
        final ManagedObject referencedMO = attributeValue.getValue(coord);
        // Clean up references
        if ((!(referencedMO instanceof LoadModuleMo)) && (referencedMO != null)) {
            ((Reservable) referencedMO).release(myMo, coord);
        }
    }

    public Object getValue(final Coordinator aCoordinator) throws MoAccessException {
        return attributeValue.getValue(aCoordinator);
    }

    public void init(final AttrList attributes, final MoDataWrapper mMoData, final ManagedObject myMo,
            final Coordinator coord) throws MoAccessException {
        attributeValue = new ReferenceAttribute(attributeName, isAvcNotifier);
        if (attributes.contains(new String[] {attributeName})) {
            // Obtain a reference to the managed object used for this attribute
            // from the list
            final ManagedObject referencedMO = (ManagedObject) attributes.getValue(attributes.indexOf(attributeName));
            // The target is stored before it is reserved. A null from the list is stored too, but
            // it triggers no reservation.
            attributeValue.setValue(referencedMO);

            // Initialize the reference
            if ((!(referencedMO instanceof LoadModuleMo)) && (referencedMO != null)) {
                ((Reservable) referencedMO).reserve(myMo, coord);
            }
        }
        // Registered whether or not a target was given in the creation list.
        mMoData.registerPersistentAttr(attributeValue);
    }

    /**
     * Only takes over the framework's instance and makes no reserve call.
     */
    public void recover(final Attribute newValue) {
        attributeValue = (ReferenceAttribute) newValue;
    }

    public void setValue(final Object newValue, final Coordinator coord, final ManagedObject myMo)
            throws MoAccessException {
        // Clean up references
        try {
            // Releasing before reserving keeps the counts balanced when the same MO is set again:
            // it is released, then reserved once more, so its count ends unchanged.
            final ManagedObject referencedMO = attributeValue.getValue(coord);
            if (referencedMO != null && !(referencedMO instanceof LoadModuleMo)) {
                ((Reservable) referencedMO).release(myMo, coord);
            }
        } catch (MoRemovedException mre) {
            // An already removed target cannot be released, so the error is only logged and the
            // new value is still applied.
            logger.traceDebug(MaoReferenceAttribute.class, "Reference MO has been removed");
        }
        // New reference
        if (newValue != null && !(newValue instanceof LoadModuleMo)) {
            ((Reservable) newValue).reserve(myMo, coord);
        }
        // Reached only after the new target's reserve call has returned without an exception.
        attributeValue.setValue((ManagedObject) newValue);
    }

    public String toString() {
        return new StringBuffer().append("Name: ").append(attributeName).append(" Value: ").append(attributeValue)
                .append(" AVCNotifier ").append(isAvcNotifier).toString();
    }

}
