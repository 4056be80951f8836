/*
 * Sets a positionRef reference on listed HwUnit MOs during a step2 conversion, pointing each one
 * at the Cabinet whose LDN was persisted for that HwUnit, and adds the HwUnit to that Cabinet's
 * reservedBy sequence. perform returns at once unless the flag persisted under
 * sauPositionRefsUpdated equals "true", ignoring case. It then reads a colon-separated list of
 * LDNs from sauList and matches each one against every HwUnit, ignoring case. For each match it
 * reads the HwUnit's own persisted positionRef value and looks that value up among Cabinets. Only
 * when a Cabinet is found does it write positionRef on the HwUnit and then update the Cabinet's
 * reservedBy. Each write is committed through the caller's Coordinator.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 *
 * Action class to handle MoType where conversion of attributes position to positionRef is required.
 */
public class HandleMaoSauPositionRefAction implements MoDataAction {

    private final static Class THIS_CLASS = HandleMaoSauPositionRefAction.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static final String RESERVED_BY_ATTRIBUTE_NAME = "reservedBy";
    private static final String CABINET_MO_TYPE = "Cabinet";
    private static final String HWUNIT_MO_TYPE = "HwUnit";
    private static final String POSITION_REF_ATTRIBUTE_NAME = "positionRef";
	
	//following transient attributes are read from the AUE persistency by this step2 action
	private static final String SAU_UPDATED_TAG = "sauPositionRefsUpdated";
	private static final String SAU_LIST_TAG = "sauList";


    /**
     * The moDataWrapper argument is not read; the HwUnits are found through the context's
     * accessor.
     */
    @Override
	public void perform(MoDataWrapper moDataWrapper, ConverterContext ctx,
        Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");
		
		Step2Handler step2Handler = (Step2Handler) ctx.getAttribute("CURRENT_STEP2_HANDLER");
		// retrieve the persisted transient attribute.
		String persistedResult = step2Handler.retrieveFromAuePersistency("",SAU_UPDATED_TAG);
		// step2 converts only HwUnits where step1 did a conversion from position to positionRef.
		// Find out if the step1 handled any SAUs, if not no step2 conversion, just exit.
		if (persistedResult.equalsIgnoreCase("true")){
		        MoDataAccessor moDataAccessor = ctx.getMoDataAccessor();
        // The HwUnit collection is fetched once and walked again for each listed LDN.
        Collection hwUnits = moDataAccessor.getByType(HWUNIT_MO_TYPE);
		String ldnsOfHwUnits[] = getLdnsOfUpdatedSaus(ctx);
		
		for (int i=0;i<ldnsOfHwUnits.length;i++) {
			MoDataWrapper sauMoData = null;
			// The Cabinet is reset for each listed LDN, because each HwUnit may point at a
			// different Cabinet.
			MoDataWrapper cabinetMoData = null;
            Iterator hwUnitIter = hwUnits.iterator();
            logger.traceGeneral(THIS_CLASS, "perform(): Iterate over all MOs of type HwUnit");
			 while (hwUnitIter.hasNext()) {
				MoDataWrapper mo = (MoDataWrapper) hwUnitIter.next();
				if (mo.getLocalDistinguishedName().equalsIgnoreCase(ldnsOfHwUnits[i])) {
					
                    // The flag variable is reused here to hold the Cabinet LDN that was persisted
                    // under positionRef for this HwUnit.
                    persistedResult = step2Handler.retrieveFromAuePersistency(mo.getLocalDistinguishedName(),POSITION_REF_ATTRIBUTE_NAME);
					// This searches every Cabinet again for each matched HwUnit. A null result
					// means no Cabinet matches, and then this HwUnit is left unchanged.
					cabinetMoData=getCabinetMoWrapper(ctx,persistedResult);
					if (cabinetMoData != null) {
						// The reference uses the persisted string, not the found Cabinet's own
						// LDN, so it keeps the spelling and case that were persisted.
						addReferenceAttribute(mo, POSITION_REF_ATTRIBUTE_NAME, persistedResult, coordinator);
						// This runs after positionRef is committed, so a failure in
						// addReferenceAttribute leaves the Cabinet untouched.
						updateReservedBy(cabinetMoData,ldnsOfHwUnits[i],coordinator);

					}
				}
			}
		}
		}
      logger.traceReturn(THIS_CLASS, "perform()");
    }
	
	/**
     * Gets the MO the sauMo should refer to	
     */
    private MoDataWrapper getCabinetMoWrapper(ConverterContext ctx, String ldnOfMoToFind) {
        logger.traceEnter(THIS_CLASS, "getCabinetMoWrapper()");
        MoDataAccessor moDataAccessor = ctx.getMoDataAccessor();
        Collection collection = moDataAccessor.getByType(CABINET_MO_TYPE);
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            MoDataWrapper cabinetWrapper = (MoDataWrapper) iter.next();
            if (cabinetWrapper.getLocalDistinguishedName().toLowerCase().equals(ldnOfMoToFind.toLowerCase())) {
				logger.traceReturn(THIS_CLASS, "getCabinetMoWrapper(): Returning found cabinet");
                return cabinetWrapper;
            }
        }
		logger.traceReturn(THIS_CLASS, "getCabinetMoWrapper(): Returning null");
        return null;
    }
	
		/**
	 * This method return an array of the Saus that step2 should handle, 
	 * i.e Saus that have had a position to positionRef conversion in step1.
	 */
	private String[] getLdnsOfUpdatedSaus(ConverterContext context) throws CrbsAueException{
		logger.traceEnter(THIS_CLASS, "getLdnsOfUpdatedHwUnits()");
		// The zero-length typed array is the result when nothing was persisted, so perform's loop
		// then runs zero times.
		String retVal[] = new String[0];
		Step2Handler step2Handler = (Step2Handler) context.getAttribute("CURRENT_STEP2_HANDLER");
		String persistedResult = step2Handler.retrieveFromAuePersistency("",SAU_LIST_TAG);
		if (persistedResult != null && persistedResult.length() != 0) {
			ArrayList ldnList = new ArrayList();
			// Splitting on ":" keeps the "=" and "," inside each LDN and skips empty tokens. For
			// example, "A:B:" gives two entries.
			StringTokenizer st = new StringTokenizer(persistedResult, ":");
			while (st.hasMoreTokens()) {
			ldnList.add(st.nextToken());
			}
			// With a zero-length argument, toArray allocates a new String array sized to the list.
			retVal = (String[]) ldnList.toArray(retVal);
		} else {
			logger.traceGeneral(THIS_CLASS, "getLdnsOfUpdatedSaus(): No HwUnits were updated with positionRef.");
		}
		logger.traceReturn(THIS_CLASS, "getLdnsOfUpdatedHwUnits()");
		return retVal;
	}     

    /**
     * Adds sauLdn to the Cabinet's reservedBy sequence unless an entry equal to it, ignoring case,
     * is already there. It then re-registers the sequence and commits it.
     */
    private void updateReservedBy(MoDataWrapper cabinetWrapper, String sauLdn, Coordinator coordinator) throws CrbsAueException {
        
        final String CABINET_LDN = cabinetWrapper.getLocalDistinguishedName();
        logger.traceEnter(THIS_CLASS, "updateReservedBy() for " + CABINET_LDN);
        logger.traceGeneral(THIS_CLASS, "updateReservedBy(): Updating reservedBy attribute for "
            + CABINET_LDN + " with " + sauLdn);

        // The cast assumes an existing reservedBy attribute is a SequenceAttribute.
        SequenceAttribute reservedByAttribute = (SequenceAttribute) cabinetWrapper
            .getAttribute(RESERVED_BY_ATTRIBUTE_NAME);

        //If cabinet MO does not have reservedBy attribute we create a new one
        if (reservedByAttribute == null) {
            reservedByAttribute = new SequenceAttribute(RESERVED_BY_ATTRIBUTE_NAME, true);
        }
        try {
            boolean existBefore = false;
            // The loop runs to the end even after a match; existBefore only records whether one
            // was seen.
            Enumeration refEnum = reservedByAttribute.elements();
            while (refEnum.hasMoreElements()) {
                ReferenceAttribute referenceAttr = (ReferenceAttribute) refEnum.nextElement();
                if ((referenceAttr.getReferenceAsLDN().toLowerCase())
                    .equals(sauLdn.toLowerCase())) {
                    logger.traceGeneral(THIS_CLASS, "updateReservedBy(): ReservedBy attribute for " + CABINET_LDN
                        + " already contains " + sauLdn);
                    existBefore = true;
                }
            }
            if (!existBefore) {
                // The element is a reference with an empty attribute name that points at sauLdn.
                reservedByAttribute.addElement(new ReferenceAttribute("", sauLdn, true));
            }
            // Deregister and register replace any attribute of this name, which matters when the
            // sequence was created above rather than read from the MO.
            cabinetWrapper.deregisterAttribute(RESERVED_BY_ATTRIBUTE_NAME);
            cabinetWrapper.registerPersistentAttr(reservedByAttribute);
            cabinetWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
        } catch (AueException ex) {
            // The CrbsAueException copies the message and stack trace of the AueException, which
            // matches the throws clause.
            CrbsAueException crbsAueException = new CrbsAueException(ex.getMessage());
            crbsAueException.setStackTrace(ex.getStackTrace());
            throw crbsAueException;
        }

        logger.traceReturn(THIS_CLASS, "updateReservedBy()");
    }

    /**
     * Adds the reference attribute to sauMo
     * 
     * @param sauMo
     * @param referenceAttributeName
     * @param ldnOfReferredMo
     * @param coordinator
     * @throws CrbsAueException
     */
    private void addReferenceAttribute(MoDataWrapper sauMo, String referenceAttributeName,
        String ldnOfReferredMo, Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addReferenceAttribute()");

        try {
            ReferenceAttribute referenceAttr = new ReferenceAttribute(referenceAttributeName,
                ldnOfReferredMo, true);
            // The old value under this name is removed first, so the new reference replaces it
            // rather than sitting beside it.
            sauMo.deregisterAttribute(referenceAttributeName);
            sauMo.registerPersistentAttr(referenceAttr);
            sauMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
        } catch (AueException ex) {
            // Here the AueException is passed as the cause with a fixed message, unlike
            // updateReservedBy, which copies the message and stack trace instead.
            throw new CrbsAueException("addReferenceAttribute(): Failed to add ReferenceAttribute.", ex);
        }

        logger.traceReturn(THIS_CLASS, "addReferenceAttribute()");
    }
}
