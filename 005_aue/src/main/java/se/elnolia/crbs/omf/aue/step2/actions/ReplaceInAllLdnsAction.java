/*
 * Applies the framework's ReplaceInAllLDNs, with one fixed old and new LDN part, to a tree of MOs.
 * perform first updates each MO reached through the MO's persistent reference attributes,
 * including references nested in structs and sequences. It then calls itself on each child MO
 * found by parent LDN, and only after that updates the MO itself. The recursion through children
 * processes the whole subtree depth first, finishing each MO's children before the MO. Framework
 * AueExceptions are rethrown as CrbsAueException carrying the original message and stack trace.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.actions.ReplaceInAllLDNs;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StructAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.FindMoDataByParentLDNFilter;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/***
 * Action class for step 2 that replaces a part of the LDNs in an MO, in the MOs it
 * references and, recursively, in its child MOs.
 * 
 */
public class ReplaceInAllLdnsAction implements MoDataAction {

    /* Trace declarations */
    private static final Class THIS_CLASS = ReplaceInAllLdnsAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Both parts are stored as given and passed unchanged to a new ReplaceInAllLDNs on every
     * update; ReplaceMoTypeNameInAllLdnsAction, for instance, passes ",OldType=" and ",NewType="
     * built from the type names.
     */
    private final String oldLdnPart;
    private final String newLdnPart;

    public ReplaceInAllLdnsAction(String oldLdnPart, String newLdnPart) {
        this.oldLdnPart = oldLdnPart;
        this.newLdnPart = newLdnPart;
    }

    public void perform(MoDataWrapper moDataWrapper,
            ConverterContext context,
            Coordinator coordinator)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        // Children are looked up by this MO's LDN as it stands on entry, because updateMo on this
        // MO runs only after findAndUpdateChildMos returns.
        findAndUpdateReferencedMos(moDataWrapper, context, coordinator);
        findAndUpdateChildMos(moDataWrapper, context, coordinator);
        updateMo(moDataWrapper, context, coordinator);

        logger.traceReturn(THIS_CLASS, "perform()");
    }

    private void findAndUpdateReferencedMos(final MoDataWrapper moDataWrapper,
            ConverterContext context,
            Coordinator coordinator)
            throws CrbsAueException {
        logger.traceDebug(THIS_CLASS,
                "Enter findAndUpdateInReferencedMos() for MO: "
                        + moDataWrapper.getLocalDistinguishedName());

        final Enumeration allAttributes = moDataWrapper.getAllPersistentAttributes();

        // A null enumeration is treated like an MO with no persistent attributes.
        while (allAttributes != null && allAttributes.hasMoreElements()) {
            Attribute attribute = (Attribute) allAttributes.nextElement();
            if (attribute != null) {
                findAndUpdateMosFromAttribute(attribute, context, coordinator);
            }
        }
        logger.traceDebug(THIS_CLASS,
                "Return findAndUpdateInReferencedMos()");
    }

    /**
     * Walks one attribute. A reference leads to an update of the MO it names, a struct is walked
     * element by element, and a sequence is walked only when its first element is a reference,
     * struct or sequence. Any other attribute type is ignored, and referenced MOs are updated
     * without following their own references or children.
     */
    private void findAndUpdateMosFromAttribute(final Attribute attribute,
            ConverterContext context,
            Coordinator coordinator)
            throws CrbsAueException {
        logger.traceDebug(THIS_CLASS,
                "Enter findAndUpdateMosFromAttribute() for attribute: "
                        + attribute.getName());

        if (attribute instanceof ReferenceAttribute) {

            if (attribute != null) {
                String ldn = ((ReferenceAttribute) attribute).getReferenceAsLDN();
                updateMo(ldn, context, coordinator);
            }
        } else if (attribute instanceof StructAttribute) {

            Attribute[] attributes = ((StructAttribute) attribute).getElements(coordinator);
            for (int i = 0; i < attributes.length; i++) {
                findAndUpdateMosFromAttribute(attributes[i], context, coordinator);
            }
        } else if (attribute instanceof SequenceAttribute) {

            Attribute[] attributes = ((SequenceAttribute) attribute).getValue(coordinator);
            Attribute firstAttr = null;
            // An empty sequence leaves firstAttr null, which fails every instanceof test below, so
            // the sequence is skipped.
            if (attributes.length > 0) {
                firstAttr = attributes[0];
            }
            // Only the first element decides, so a sequence of integers is skipped entirely, while
            // a sequence of structs is walked element by element.
            if (firstAttr instanceof ReferenceAttribute
                    || firstAttr instanceof StructAttribute
                    || firstAttr instanceof SequenceAttribute) {

                for (int i = 0; i < attributes.length; i++) {
                    findAndUpdateMosFromAttribute(attributes[i], context, coordinator);
                }
            }

        }
        logger.traceDebug(THIS_CLASS,
                "Return findAndUpdateMosFromAttribute() for attribute: "
                        + attribute.getName());
    }

    /**
     * Calls perform, not updateMo, on each child, so the references and children of each child are
     * handled too; the recursion ends at MOs whose parent-LDN lookup finds no children.
     */
    private void findAndUpdateChildMos(final MoDataWrapper parentMo,
            ConverterContext context,
            Coordinator coordinator)
            throws CrbsAueException {
        logger.traceDebug(THIS_CLASS,
                "Enter findAndUpdateChildMos() for parent MO: "
                        + parentMo.getLocalDistinguishedName());

        MoDataAccessor moDataAccessor = context.getMoDataAccessor();
        String parentLdn = parentMo.getLocalDistinguishedName();

        try {
            final Collection children = moDataAccessor.find(
                    new FindMoDataByParentLDNFilter(parentLdn));
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                MoDataWrapper child = (MoDataWrapper) childIterator.next();
                perform(child, context, coordinator);
            }
        } catch (AueException ae) {
            final CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
        logger.traceDebug(THIS_CLASS,
                "Return findAndUpdateChildMos() for parent MO: "
                        + parentMo.getLocalDistinguishedName());
    }

    /**
     * A fresh ReplaceInAllLDNs is built for each MO from the stored parts and run with the
     * caller's context and coordinator.
     */
    private void updateMo(final MoDataWrapper moDataWrapper,
            final ConverterContext context,
            final Coordinator coordinator)
            throws CrbsAueException {
        logger.traceDebug(THIS_CLASS,
                "Enter updateMo() for MO: " + moDataWrapper.getLocalDistinguishedName());

        ReplaceInAllLDNs cppReplaceInAllLdns = new ReplaceInAllLDNs(oldLdnPart, newLdnPart);

        try {
            cppReplaceInAllLdns.perform(moDataWrapper, context, coordinator);

        } catch (AueException ae) {
            final CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }

        logger.traceDebug(THIS_CLASS,
                "Return updateMo()");
    }

    /**
     * Looks up the first MO with the given LDN and updates it. A null LDN or no matching MO is
     * logged as abnormal and returns without an exception, so an unresolvable reference does not
     * stop the walk.
     */
    private void updateMo(final String ldn,
            final ConverterContext context,
            final Coordinator coordinator)
            throws CrbsAueException {

        if (ldn == null) {
            /* Abnormal flow */
            logger.traceAbnormal(THIS_CLASS,
                    "Could not update the LDN and/or reference LDNs for: "
                            + ldn + ". Reason: Ldn is null");
            return;
        }
        final FindMoDataByLDNFilter filter = new FindMoDataByLDNFilter(ldn);
        try {
            // findFirst yields one MO or null, so unlike the child lookup there is no loop and no
            // check for several MOs under the same LDN.
            final MoDataWrapper mo = context.getMoDataAccessor().findFirst(filter);
            if (mo == null) {
                /* Abnormal flow */
                logger.traceAbnormal(THIS_CLASS,
                        "Could not update the LDN and/or reference LDNs for: "
                                + ldn + ". Reason: No MO with that LDN was found.");
                return;
            }
            updateMo(mo, context, coordinator);
        } catch (AueException ae) {
            final CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
    }

}
