/*
 * Sets a positionRef reference on listed HwUnit MOs during a step2 conversion and adds each such
 * HwUnit to the reservedBy sequence of a Cabinet. perform first reads a flag from AUE persistency
 * through the Step2Handler kept in the context, and does nothing unless the flag equals "true",
 * ignoring case. It then takes the first Cabinet the accessor returns and reads a colon-separated
 * list of HwUnit LDNs persisted under a second tag. For each HwUnit whose LDN matches, it calls
 * addReferenceAttribute and then updateReservedBy. Both helpers replace an attribute on a wrapper
 * and commit it through the caller's Coordinator with write access.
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
public class HandleMaoHwUnitPositionRefAction implements MoDataAction {

    private final static Class THIS_CLASS = HandleMaoHwUnitPositionRefAction.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static final String RESERVED_BY_ATTRIBUTE_NAME = "reservedBy";
    private static final String CABINET_MO_TYPE = "Cabinet";
    private static final String HWUNIT_MO_TYPE = "HwUnit";
    private static final String POSITION_REF_ATTRIBUTE_NAME = "positionRef";
	
	//following transient attributes are read from the AUE persistency by this step2 action
	private static final String STEP2_HWUNITS_UPDATED_TAG = "hwUnitPositionRefsUpdated";
	private static final String STEP2_HWUNITS_LIST_TAG = "hwUnitsWithUpdatedPositionRef";


    /**
     * The moDataWrapper argument is not read; the MOs to change are found through the context's
     * accessor.
     */
    @Override
	public void perform(MoDataWrapper moDataWrapper, ConverterContext ctx,
        Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");
		
		
		
		// The handler is stored in the context under CURRENT_STEP2_HANDLER and is cast, so any
		// other object under that key fails here with a ClassCastException.
		Step2Handler step2Handler = (Step2Handler) ctx.getAttribute("CURRENT_STEP2_HANDLER");
		// retrieve the persisted transient attribute.
		String persistedResult = step2Handler.retrieveFromAuePersistency("",STEP2_HWUNITS_UPDATED_TAG);
		// step2 converts only HwUnits where step1 did a conversion from position to positionRef.
		// Find out if the step1 handled any HwUnits, if not no step2 conversion, just exit.
		if (persistedResult.equalsIgnoreCase("true")){
		
        MoDataAccessor moDataAccessor = ctx.getMoDataAccessor();
        Collection cabinets = moDataAccessor.getByType(CABINET_MO_TYPE);
        // The HwUnit collection is fetched once and walked again with a fresh iterator for each
        // listed LDN.
        Collection hwUnits = moDataAccessor.getByType(HWUNIT_MO_TYPE);
        Iterator cabinetIter = cabinets.iterator();
        MoDataWrapper cabinetMoData = null;
		
        // Every listed HwUnit is pointed at the same first Cabinet. With no Cabinet, cabinetMoData
        // stays null and no HwUnit is converted.
        if (cabinetIter.hasNext()) {
            // Only the first cabinet is used.
            cabinetMoData = (MoDataWrapper) cabinetIter.next();
        }
        if (cabinetMoData == null) {
            logger.traceDebug(THIS_CLASS, "No Cabinet found, no HwUnit updated with positionRef.");
            return;
        }
		
		
		// An empty array comes back when nothing was persisted, so the loop below then runs zero
		// times.
		String ldnsOfHwUnits[] = getLdnsOfUpdatedHwUnits(ctx);
		
		// Every HwUnit is scanned once per listed LDN. A duplicate LDN in the list rewrites
		// positionRef again, but updateReservedBy does not add a second reservedBy entry.
		for (int i=0;i<ldnsOfHwUnits.length;i++) {
			MoDataWrapper sauMoData = null;
            Iterator hwUnitIter = hwUnits.iterator();
            logger.traceGeneral(THIS_CLASS, "Iterate over all MOs of type HwUnit");
			 while (hwUnitIter.hasNext()) {
				MoDataWrapper mo = (MoDataWrapper) hwUnitIter.next();
				// Matching ignores case, so "HwUnit=A" in the list matches an MO whose LDN is
				// "hwunit=a".
				if (mo.getLocalDistinguishedName().equalsIgnoreCase(ldnsOfHwUnits[i])) {
					addReferenceAttribute(mo, POSITION_REF_ATTRIBUTE_NAME, cabinetMoData
						.getLocalDistinguishedName(), coordinator);
					// This runs after positionRef is committed. If addReferenceAttribute throws,
					// the exception leaves perform before the Cabinet is touched.
					updateReservedBy(cabinetMoData,ldnsOfHwUnits[i],coordinator);
				}
			}
		}
		}
    }
	
	/**
	 * This method return an array of the HwUnits that step2 should handle, 
	 * i.e HwUnits that have had a position to positionRef conversion in step1.
	 */
	private String[] getLdnsOfUpdatedHwUnits(ConverterContext context) throws CrbsAueException{
		logger.traceEnter(THIS_CLASS, "getLdnsOfUpdatedHwUnits()");
		// A zero-length typed array serves as the default result and as the type argument for
		// toArray below.
		String retVal[] = new String[0];
		Step2Handler step2Handler = (Step2Handler) context.getAttribute("CURRENT_STEP2_HANDLER");
		String persistedResult = step2Handler.retrieveFromAuePersistency("",STEP2_HWUNITS_LIST_TAG);
		if (persistedResult != null && persistedResult.length() != 0) {
			ArrayList ldnList = new ArrayList();
			// The ":" delimiter does not split on the "=" and "," inside each LDN, and empty
			// tokens are skipped. For example, "ME=1,HwUnit=A::ME=1,HwUnit=B" gives two entries.
			StringTokenizer st = new StringTokenizer(persistedResult, ":");
			while (st.hasMoreTokens()) {
			ldnList.add(st.nextToken());
			}
			// Because retVal has length zero, toArray allocates a new String array that is exactly
			// the list's size.
			retVal = (String[]) ldnList.toArray(retVal);
		} else {
			logger.traceDebug(THIS_CLASS, "No HwUnits was upated with positionRef.");
		}
		logger.traceReturn(THIS_CLASS, "getLdnsOfUpdatedHwUnits()");
		return retVal;
	}    

    /**
     * Adds sauLdn to the Cabinet's reservedBy sequence unless it is already there, then writes the
     * whole sequence back to the Cabinet.
     */
    private void updateReservedBy(MoDataWrapper cabinetWrapper, String sauLdn, Coordinator coordinator) throws CrbsAueException {
        
        final String CABINET_LDN = cabinetWrapper.getLocalDistinguishedName();
        logger.traceEnter(THIS_CLASS, "updateReservedBy() for " + CABINET_LDN);
        logger.traceGeneral(THIS_CLASS, "Updating reservedBy attribute for "
            + CABINET_LDN + " with " + sauLdn);

        // The cast assumes any existing reservedBy attribute is a SequenceAttribute.
        SequenceAttribute reservedByAttribute = (SequenceAttribute) cabinetWrapper
            .getAttribute(RESERVED_BY_ATTRIBUTE_NAME);

        //If cabinet MO does not have reservedBy attribute we create a new one
        if (reservedByAttribute == null) {
            reservedByAttribute = new SequenceAttribute(RESERVED_BY_ATTRIBUTE_NAME, true);
        }
        try {
            boolean existBefore = false;
            // The scan compares lower-cased LDNs, so an entry that differs only in case counts as
            // present. The loop does not stop at the first hit.
            Enumeration refEnum = reservedByAttribute.elements();
            while (refEnum.hasMoreElements()) {
                ReferenceAttribute referenceAttr = (ReferenceAttribute) refEnum.nextElement();
                if ((referenceAttr.getReferenceAsLDN().toLowerCase())
                    .equals(sauLdn.toLowerCase())) {
                    logger.traceGeneral(THIS_CLASS, "ReservedBy attribute for " + CABINET_LDN
                        + " already contains " + sauLdn);
                    existBefore = true;
                }
            }
            if (!existBefore) {
                // The new element is a reference with an empty attribute name that points at
                // sauLdn.
                reservedByAttribute.addElement(new ReferenceAttribute("", sauLdn, true));
            }
            // Deregistering first clears any attribute of the same name, so the registration below
            // replaces it. This matters when the sequence was newly created above.
            cabinetWrapper.deregisterAttribute(RESERVED_BY_ATTRIBUTE_NAME);
            cabinetWrapper.registerPersistentAttr(reservedByAttribute);
            // The change is committed through the caller's Coordinator, so every HwUnit processed
            // by perform causes its own write on the Cabinet.
            cabinetWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
        } catch (AueException ex) {
            // The AueException is turned into a CrbsAueException that carries the same message and
            // stack trace, which matches the throws clause.
            CrbsAueException crbsAueException = new CrbsAueException(ex.getMessage());
            crbsAueException.setStackTrace(ex.getStackTrace());
            throw crbsAueException;
        }

        logger.traceReturn(THIS_CLASS, "updateReservedBy()");
    }

    /**
     * Replaces the named attribute on the MO with a reference to ldnOfReferredMo and commits it
     * with write access. Any previous value under that name is deregistered first.
     */
    private void addReferenceAttribute(MoDataWrapper moDataWrapper, String referenceAttributeName,
        String ldnOfReferredMo, Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addReferenceAttribute()");

        try {
            ReferenceAttribute referenceAttr = new ReferenceAttribute(referenceAttributeName,
                ldnOfReferredMo, true);
            moDataWrapper.deregisterAttribute(referenceAttributeName);
            moDataWrapper.registerPersistentAttr(referenceAttr);
            moDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
        } catch (AueException ex) {
            CrbsAueException crbsAueException = new CrbsAueException(ex.getMessage());
            crbsAueException.setStackTrace(ex.getStackTrace());
            throw crbsAueException;
        }

        logger.traceReturn(THIS_CLASS, "addReferenceAttribute()");
    }
}
