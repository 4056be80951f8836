/*
 * Sets the froId integer attribute of the given MO to zero, changing an existing attribute's value
 * or registering a new persistent one when the MO has none.
 */
package se.elnolia.crbs.cat.omf.aue.step2.actions;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class CorrectResAllocFunctionMaoFroId implements MoDataAction {

    private static final Class THIS_CLASS = CorrectResAllocFunctionMaoFroId.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.aueframework.converter.MoDataAction#perform(se.elnolia.cello.aueframework.converter.MoDataWrapper,
     * se.elnolia.cello.aueframework.converter.ConverterContext, se.elnolia.cello.transaction.Coordinator)
     */
    public void perform(final MoDataWrapper moDataWrapper, final ConverterContext converterContext,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        final String CORRECT_FRO_ID_NAME = "froId";
        // Target value written by both branches below.
        final int froId = 0;

        // A null result means the MO has no froId attribute yet; a non-null one must be an
        // IntegerAttribute or the cast fails.
        final IntegerAttribute froIdAttr = ((IntegerAttribute) moDataWrapper.getAttribute(CORRECT_FRO_ID_NAME));
        if (froIdAttr != null) {
            // Existing attribute: its value is replaced in place, e.g. a froId of 3 becomes 0.
            froIdAttr.setValue(froId);
        } else {
            // Missing attribute: a new froId of 0 is registered as persistent, so either way the
            // MO ends with froId 0.
            final IntegerAttribute newFroIdAttr = new IntegerAttribute(CORRECT_FRO_ID_NAME, false, froId);
            moDataWrapper.registerPersistentAttr(newFroIdAttr);
        }
        logger.traceReturn(THIS_CLASS, "perform()");

    }
}
