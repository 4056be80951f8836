/*
 * Deletes the MO that a reference attribute points to. perform reads the ldn and moRef arguments
 * from the context's moActionArgMap and looks up the MO with that LDN. It checks that the MO's
 * moRef attribute exists and is a ReferenceAttribute, then hands the attribute to
 * deleteMoInstance, which resolves the referenced LDN to its MO and runs a DeleteMoInstanceAction
 * on it. Both lookups go through checkJustOneInstance, and framework AueExceptions are rethrown as
 * CrbsAueException with the original message and stack trace.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.RealMoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class RemoveAttibuteMoReferenceWithChildren implements MoDataAction {
    /* Trace declarations */
    private static final Class THIS_CLASS = RemoveAttibuteMoReferenceWithChildren.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /*
     * (non-Javadoc)
     * @see
     * se.elnolia.cello.aueframework.converter.MoDataAction#perform(se.elnolia.cello.aueframework
     * .converter.MoDataWrapper, se.elnolia.cello.aueframework.converter.ConverterContext,
     * se.elnolia.cello.transaction.Coordinator)
     */
    public void perform(final MoDataWrapper moDataWrapper, final ConverterContext converterContext, final Coordinator coordinator)
            throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "perform()");

        // The action's arguments come from the context attribute moActionArgMap, not from fields
        // of this class.
        final Map paramMap = (Map) converterContext.getAttribute("moActionArgMap");

        /* Get LDN */
        final String ldn = AueUtil.getAndCheckParamMapString("ldn", paramMap, "The LDN is not specified in "
                + AueUtil.doubleQuote(this.getClass().getName()));

        logger.traceGeneral(THIS_CLASS, "RemoveAttibuteMoReferenceWithChildren ldn:" + ldn);

        /* Get MoRef */
        final String moRef = AueUtil.getAndCheckParamMapString("moRef", paramMap, "The MoRef is not specified in "
                + AueUtil.doubleQuote(this.getClass().getName()));
        logger.traceGeneral(THIS_CLASS, "RemoveAttibuteMoReferenceWithChildren moRef:" + moRef);
        final MoDataAccessor accessor = converterContext.getMoDataAccessor();
        // Without an accessor nothing is looked up or deleted; the condition is only logged and
        // perform returns normally.
        if (accessor == null) {
            logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
        } else {
            try {
                final Collection mos = accessor.find(new FindMoDataByLDNFilter(ldn));
                // A null result skips the work, and an empty one runs the loop zero times, so an
                // LDN with no MO deletes nothing without failing.
                if (mos != null) {

                    // After this check the loop below runs at most once.
                    checkJustOneInstance(mos, ldn);

                    final Iterator moIter = mos.iterator();

                    while (moIter.hasNext()) {
                        final RealMoDataWrapper realMoDataWrapper = (RealMoDataWrapper) moIter.next();
                        final Attribute attribute = realMoDataWrapper.getAttribute(moRef);
                        // Both checks throw before any deletion, so a missing or non-reference
                        // moRef attribute stops the action with nothing removed.
                        if (attribute == null) {
                            throw new CrbsAueException("Attribute " + moRef + " do not exist");
                        }
                        if (!(attribute instanceof ReferenceAttribute)) {
                            throw new CrbsAueException("Found attribute " + moRef + " is not an MoRef but a "
                                    + attribute.getClass().toString());
                        }
                        deleteMoInstance(converterContext, coordinator, accessor, attribute);
                    }
                }
            } catch (AueException ae) {
                // Only the message and stack trace are copied; the AueException is not attached as
                // a cause.
                final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                cae.setStackTrace(ae.getStackTrace());
                throw cae;
            }
        }

        logger.traceReturn(THIS_CLASS, "perform()");
    }

    /**
     * Resolves the reference to an LDN, finds the MO with that LDN, and runs on it a new
     * DeleteMoInstanceAction built with the same LDN, sharing the caller's context and
     * coordinator. A null reference LDN or no matching MO leaves everything unchanged.
     */
    private void deleteMoInstance(final ConverterContext converterContext, final Coordinator coordinator,
            final MoDataAccessor accessor, final Attribute attribute) throws CrbsAueException {
        final ReferenceAttribute refAtr = (ReferenceAttribute) attribute;
        final String deleteLdn = refAtr.getReferenceAsLDN();

        logger.traceGeneral(THIS_CLASS, "RemoveAttibuteMoReferenceWithChildren refAtr:" + refAtr.getName() + " deleteLdn:" + deleteLdn);

        if (deleteLdn != null) {
            try {
                final Collection deleteLdnChildren = accessor.find(new FindMoDataByLDNFilter((deleteLdn)));

                if (deleteLdnChildren != null) {
                    // Two MOs under the same referenced LDN make the action fail before anything
                    // is deleted.
                    checkJustOneInstance(deleteLdnChildren, deleteLdn);

                    final Iterator deleteLdnChildIter = deleteLdnChildren.iterator();

                    while (deleteLdnChildIter.hasNext()) {
                        final RealMoDataWrapper deleteLdnRealMoDataWrapper = (RealMoDataWrapper) deleteLdnChildIter.next();

                        logger.traceGeneral(THIS_CLASS, "RemoveAttibuteMoReferenceWithChildren create DeleteMoInstanceAction:" + deleteLdn);
                        final DeleteMoInstanceAction deleteMoInstanceAction = new DeleteMoInstanceAction(deleteLdn);
                        logger.traceGeneral(THIS_CLASS, "Deleting MO " + deleteLdn + " and all below");
                        // The wrapper found under the referenced LDN is what gets passed on, not
                        // the MO that holds the reference.
                        deleteMoInstanceAction.perform(deleteLdnRealMoDataWrapper, converterContext, coordinator);
                    }
                }
            } catch (AueException ae) {
                final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                cae.setStackTrace(ae.getStackTrace());
                throw cae;
            }
        }
    }

    /**
     * Accepts an empty or one-element collection; for example, two found MOs for LDN X throw "More
     * than 1 (2) children of X". It is protected, so subclasses can change the rule.
     */
    protected void checkJustOneInstance(final Collection children, final String ldn) throws CrbsAueException {
        if (children.size() > 1) {
            throw new CrbsAueException("More than 1 (" + children.size() + ") children of "
                    + ldn);
        }
    }

}
