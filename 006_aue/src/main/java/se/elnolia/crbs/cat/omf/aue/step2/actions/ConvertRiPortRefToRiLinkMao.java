package se.elnolia.crbs.cat.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * This action creates the required RiLink MOs from the RiLink data stored in the AUE persistency and makes the
 * referenced ports reserved by the new RiLink.
 */
public class ConvertRiPortRefToRiLinkMao implements MoDataAction {

    private static final Class THIS_CLASS = ConvertRiPortRefToRiLinkMao.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String FRO_ID = "froId";
    /**
     * Upper bound (exclusive) of the RiLink index
     */
    private static final int RI_LINK_CARDINALITY = 40;

    /**
     * Persistency key prefix of the RiLink data; each value holds two port LDNs separated by '&'
     */
    private static final String RI_LINK_DATA = "riLinkData";
    private static final String RI_LINK_IDENTITY_ATTR = "riLinkId";
    private static final String RI_LINK_RI_PORT_REF1_ATTR = "riPortRef1";
    private static final String RI_LINK_RI_PORT_REF2_ATTR = "riPortRef2";
    private static final String RILINK_LDN = "ManagedElement=1,Equipment=1,RiLink=";
    private static Step2Handler step2Handler;

    /**
     * Default constructor
     */
    public ConvertRiPortRefToRiLinkMao() {
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.aueframework.converter.MoDataAction#perform(se.elnolia.cello.aueframework.converter.MoDataWrapper,
     * se.elnolia.cello.aueframework.converter.ConverterContext, se.elnolia.cello.transaction.Coordinator)
     */
    public void perform(final MoDataWrapper dummyDataWrapper, final ConverterContext converterContext,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        String riLinkData = "";
        String tmpRef1Ldn = "";
        String tmpRef2Ldn = "";

        // The handler is read from the context on every call and kept in a static field shared by
        // all instances.
        step2Handler = (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");

        // Indexes 1 to 39 are tried; a missing or empty entry is skipped, so gaps in the numbering
        // are allowed and an index of 40 or more is never read.
        for (int riLinkIndex = 1; riLinkIndex < RI_LINK_CARDINALITY; riLinkIndex++) {

            riLinkData = step2Handler.retrieveFromAuePersistency("", RI_LINK_DATA + riLinkIndex);

            if (riLinkData != null && riLinkData.length() != 0) {
                logger.traceDebug(THIS_CLASS, "Ri Link required FOUND");

                // part before the last '&' is the first port LDN
                tmpRef1Ldn = riLinkData.substring(0, riLinkData.lastIndexOf('&'));

                // part after the last '&' is the second port LDN
                tmpRef2Ldn = riLinkData.substring((riLinkData.lastIndexOf('&') + 1), riLinkData.length());

                // Both ends are looked up with the same existence check; each returns true when
                // several matches are impossible and one was found, or when no accessor is
                // available.
                boolean ref1MaoExist = checkRef1MaoExist(tmpRef1Ldn, converterContext);
                boolean ref2MaoExist = checkRef1MaoExist(tmpRef2Ldn, converterContext);
                // A single missing port aborts the whole action with an exception, so RiLinks
                // created for earlier indexes in this run are left to the transaction handling of
                // the caller.
                if (ref1MaoExist && ref2MaoExist) {
                    String riLinkLdn = RILINK_LDN + riLinkIndex;
                    String IdStr = Integer.toString(riLinkIndex);
                    // The froId is one less than the link index, e.g. index 3 gives RiLink=3 with
                    // froId 2, so froIds start at 0.
                    String froIdSttr = Integer.toString(riLinkIndex - 1);

                    // The MO must exist before the ports point at it, since reservedBy is set to
                    // this same LDN.
                    createMo(converterContext, IdStr, froIdSttr, tmpRef1Ldn, tmpRef2Ldn, coordinator);

                    // Both ports are reserved by the new link; any previous reservedBy entries on
                    // them are dropped.
                    replaceReservedBy(riLinkLdn, tmpRef1Ldn, coordinator, converterContext);
                    replaceReservedBy(riLinkLdn, tmpRef2Ldn, coordinator, converterContext);

                } else {
                    throw new CrbsAueException("One of the references ref1 or 2 does not exist");

                }

            }
        }
        logger.traceReturn(THIS_CLASS, "perform() executed");
    }

    /**
     * @param context
     * @param riLinkId
     * @param riLinkFroId
     * @param coordinator
     * @throws CrbsAueException
     */
    private void createMo(final ConverterContext context, final String riLinkId, final String riLinkFroId,
            final String ref1Ldn, final String ref2Ldn, final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createMo()");

        final MoDataAccessor moDataAccessor = context.getMoDataAccessor();

        try {
            final String ldn = RILINK_LDN + riLinkId;

            final MoDataWrapper newMo = moDataAccessor.create(ldn, coordinator);
            // The new MO is opened for write in the coordinator's transaction before any attribute
            // is registered on it.
            newMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);

            addFroIdAttribute(newMo, riLinkFroId);

            addStringAttribute(newMo, RI_LINK_IDENTITY_ATTR, riLinkId);
            addReferenceAttribute(newMo, RI_LINK_RI_PORT_REF1_ATTR, ref1Ldn);
            addReferenceAttribute(newMo, RI_LINK_RI_PORT_REF2_ATTR, ref2Ldn);

        } catch (final AueException ae) {
            // The framework exception is rewrapped with the original stack trace so callers only
            // see CrbsAueException.
            final CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
        logger.traceReturn(THIS_CLASS, "createMo() executed");
    }

    /**
     * @param moData
     * @param froId
     */
    private void addFroIdAttribute(final MoDataWrapper moData, final String froId) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addFroIdAttribute()");

        // The string comes from Integer.toString in perform, so parsing it back cannot fail there.
        final IntegerAttribute froIdAttribute = new IntegerAttribute(FRO_ID, false, Integer.parseInt(froId));
        moData.registerPersistentAttr(froIdAttribute);
        logger.traceReturn(THIS_CLASS, "addFroIdAttribute() executed");
    }

    /**
     * Creates a StringAttribute on given MoData with given attribute name and value
     * 
     * @param dummyDataWrapper
     *            The MoData on which the StringAttribute is added
     * @param attributeName
     *            The name of the added attribute
     * @param attributeValue
     *            The value of the added attribute
     * @throws CrbsAueException
     */
    private void addStringAttribute(final MoDataWrapper dummyDataWrapper, final String attributeName,
            final String attributeValue) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addStringAttribute()");
        final StringAttribute stringAttribute = new StringAttribute(attributeName, false, attributeValue);
        dummyDataWrapper.registerPersistentAttr(stringAttribute);
        logger.traceReturn(THIS_CLASS, "addStringAttribute() executed");
    }

    /**
     * Adds a RerefenceAttribute to a MoDataWrapper
     * 
     * @param moData
     *            The MoData to which the attribute will be added
     * @param attributeName
     *            The name of the RefenceAttribute
     * @param refLdn
     *            The reference that the attribute will hold
     * @throws CrbsAueException
     */
    private void addReferenceAttribute(final MoDataWrapper moData, final String attributeName, final String refLdn)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addReferenceAttribute()");
        final ReferenceAttribute refAttr = new ReferenceAttribute(attributeName, refLdn, false);
        moData.registerPersistentAttr(refAttr);
        logger.traceReturn(THIS_CLASS, "addReferenceAttribute()");
    }

    /**
     * Checks whether a MO with the given LDN exists
     * 
     * @param refLdn
     *            The LDN of the MO to look for
     * @param converterContext
     *            The supplied microConverterContext
     * @return false if no MO was found, otherwise true
     * @throws CrbsAueException
     *             If more than one MO is found
     */
    private boolean checkRef1MaoExist(final String refLdn, final ConverterContext converterContext)
            throws CrbsAueException {
        // Starts true, so a null accessor or a null result from find counts as the MO existing.
        boolean ref1MaoExist = true;
        logger.traceEnter(THIS_CLASS, "checkRef1MaoExist()");

        final MoDataAccessor accessor = converterContext.getMoDataAccessor();
        if (accessor == null) {
            logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
        } else {
            Collection mos;
            try {
                mos = accessor.find(new FindMoDataByLDNFilter(refLdn));
                if (mos != null) {
                    // More than one match for a single LDN is treated as an error rather than a
                    // choice.
                    if (mos.size() > 1) {
                        throw new CrbsAueException("More than 1 (" + mos.size() + ") children of " + refLdn);
                    } else if (mos.size() == 0) {
                        ref1MaoExist = false;
                    }
                }
            } catch (final AueException ae) {
                final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                cae.setStackTrace(ae.getStackTrace());
                throw cae;
            }
        }
        logger.traceReturn(THIS_CLASS, "checkRef1MaoExist()");
        return ref1MaoExist;
    }

    // Removes the current reservedBy for the Mao and adds the link to Ri-link
    /**
     * @param riLinkLdn
     * @param riPortRefLdn
     * @param coordinator
     * @param converterContext
     * @throws CrbsAueException
     */
    private void replaceReservedBy(final String riLinkLdn, final String riPortRefLdn, final Coordinator coordinator,
            final ConverterContext converterContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "replaceReservedBy()");
        final String reservedByAttrName = "reservedBy";

        final MoDataAccessor accessor = converterContext.getMoDataAccessor();
        if (accessor == null) {
            logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
        } else {
            Collection mos;
            try {
                mos = accessor.find(new FindMoDataByLDNFilter(riPortRefLdn));

                // create ref with new info
                final ReferenceAttribute theNewRefAttribute = new ReferenceAttribute("", riLinkLdn, false);

                // No null check on mos here, unlike the existence check; when find returns nothing
                // the loop simply does no work.
                final Iterator moIter = mos.iterator();
                while (moIter.hasNext()) {
                    final MoDataWrapper realMoDataWrapper = (MoDataWrapper) moIter.next();

                    SequenceAttribute seqAttribute = (SequenceAttribute) realMoDataWrapper
                            .getAttribute(reservedByAttrName);

                    if (seqAttribute == null) {
                        throw new CrbsAueException("Attribute " + reservedByAttrName + " do not exist");
                    }
                    // Every old element is removed so that after the loop the sequence holds
                    // exactly the new RiLink reference.
                    final Enumeration elements = Collections.enumeration(Collections.list(seqAttribute.elements()));
                    while (elements.hasMoreElements()) {

                        final ReferenceAttribute theOldRefAttribute = (ReferenceAttribute) elements.nextElement();
                        seqAttribute.removeElement(theOldRefAttribute);
                    }
                    seqAttribute.addElement(theNewRefAttribute);

                    // The write transaction is taken after the sequence was changed in place.
                    realMoDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
                }
            } catch (final AueException ae) {
                final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                cae.setStackTrace(ae.getStackTrace());
                throw cae;
            }
        }
        logger.traceReturn(THIS_CLASS, "replaceReservedBy() executed");
    }
}
