/*
 * Rebuilds the reservedBy sequence of every Cabinet MO so that it lists the SUP HwUnits whose
 * positionRef points at that Cabinet. This happens only when step1 stored "true" for isCascaded or
 * isDualBox. perform reads both flags through the Step2Handler and walks all Cabinet MOs. For each
 * one it passes the current sequence and the Cabinet's LDN to updateReservedByAttribute, then
 * swaps in the returned sequence and takes write access in the transaction.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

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
 * class UpdateReservedByOnCabinetAction
 * 
 * When the node is cascaded or dual box, this class updates the reservedBy
 * attribute of every Cabinet MO so that it references the SUP HwUnits
 * (sup-1, sup-2) positioned in that Cabinet.
 * 
 */


public class UpdateReservedByOnCabinetAction implements MoDataAction {

	private final static Class THIS_CLASS = se.elnolia.crbs.supsys.omf.aue.step2.actions.UpdateReservedByOnCabinetAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String  HWUNIT_ATT_POSREF = "positionRef";
	
	private static final String  CABINET_ATT_RESERVEDBY = "reservedBy";
	private static final String  CABINET_MO_TYPE = "Cabinet";
	private static final String  HWUNIT_MO_TYPE = "HwUnit";
	private static final String IS_DUALBOX = "isDualBox";
	private static final String IS_CASCADED = "isCascaded";
	private static final String TRUE = "true";
	/**
	 * Old reservedBy entries are lowercased and tested against this prefix. An entry that starts
	 * with it counts as a SUP reference and is not carried over as it stands.
	 */
	private static final String SUP_LDN = "managedelement=1,equipment=1,hwunit=sup";

	/*
	 * perform method
	 * 
	 * @param moData
	 * @param converterContext
	 * @param transactionCoordinator
	 * 
	 * Updates and persists the reservedBy attribute of every Cabinet MO.
	 * 
	 * @exception CrbsAueException
	 * 
	 */
	public void perform(MoDataWrapper moData, ConverterContext converterContext, Coordinator transactionCoordinator)
	throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");
		// read the cascaded and dual box flags passed from step1
		Step2Handler step2hadler_ = (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");
		String isCascaded = step2hadler_.retrieveFromAuePersistency("", IS_CASCADED);
		String isDualBox = step2hadler_.retrieveFromAuePersistency("", IS_DUALBOX);
		
		// Both flags are node-wide values stored under an empty LDN. They must equal "true"
		// exactly; any other value, "TRUE" included, leaves every Cabinet untouched.
		if(isCascaded.equals(TRUE) || isDualBox.equals(TRUE)){
			Collection rbCollection = null;

			// get accessor
			MoDataAccessor accessor = converterContext.getMoDataAccessor();

			if (accessor == null) {
				logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
			} else {
				// get collection of mo
				logger.traceGeneral(THIS_CLASS, "Accessing MOs of type "+ CABINET_MO_TYPE);
				Collection cabinetMoCollection = accessor.getByType(CABINET_MO_TYPE);

				if (cabinetMoCollection != null) {
					// iterate all Cabinet
					Iterator cabinetIterator = cabinetMoCollection.iterator();

					logger.traceGeneral(THIS_CLASS, "Iterate over all MOs of type "+ CABINET_MO_TYPE);
					while (cabinetIterator.hasNext()) {

						MoDataWrapper currentCabinet = (MoDataWrapper) cabinetIterator.next();
						logger.traceGeneral(THIS_CLASS, "Creating ReservedBy attribute");
						SequenceAttribute ecBusReservedByAttribute = (SequenceAttribute) currentCabinet.getAttribute(CABINET_ATT_RESERVEDBY);

						// A missing reservedBy is replaced by an empty sequence, so
						// updateReservedByAttribute always receives a non-null attribute.
						if(ecBusReservedByAttribute == null)
							ecBusReservedByAttribute = new SequenceAttribute(CABINET_ATT_RESERVEDBY, true);

						try {
							logger.traceGeneral(THIS_CLASS, "Find and Assert ReservedBy Attribute");					
							ecBusReservedByAttribute = updateReservedByAttribute(converterContext, ecBusReservedByAttribute, currentCabinet.getLocalDistinguishedName());
							
							logger.traceGeneral(THIS_CLASS, "deregister and register Attribute: "+ CABINET_ATT_RESERVEDBY);
							
							// The whole sequence is replaced before write access is taken. An
							// AueException here ends perform as a CrbsAueException, and the
							// Cabinets after this one are left unchanged.
							currentCabinet.deregisterAttribute(CABINET_ATT_RESERVEDBY);
			                currentCabinet.registerPersistentAttr(ecBusReservedByAttribute);
			                currentCabinet.handleTransaction(transactionCoordinator, MoData.WRITE_ACCESS);					
						} catch (AueException e) {
							CrbsAueException exception = new CrbsAueException(e.getMessage());
							exception.setStackTrace(e.getStackTrace());
							throw exception;
						}
						
					}
				} else {
					logger.traceAbnormal(THIS_CLASS, "ecBusMosCollection  is null");
				}

			}
		}
	}

	/*
	 * updateReservedByAttribute method
	 * 
	 * @param converterContext = AUE context
	 * @param ecBusReservedByAttribute = current reservedBy attribute of the Cabinet MO
	 * @param cabinetLdn = ldn of the Cabinet MO
	 * 
	 * @return New updated reservedBy attribute of the Cabinet MO
	 * 
	 * @exception = CrbsAueException
	 * 
	 */
	private SequenceAttribute updateReservedByAttribute(ConverterContext converterContext,SequenceAttribute ecBusReservedByAttribute,String cabinetLdn)
	throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "updateReservedByAttribute()");
		
		Collection rbCollection = null;
		boolean foundLdn = false;
		boolean copiedOld = false;
		// The result is always a fresh sequence that entries are copied into; the old sequence is
		// only read. If the old attribute is null, the result comes back empty.
		SequenceAttribute currentEcBusReservedByAttribute = new SequenceAttribute("reservedBy", true);
		
		
		if(ecBusReservedByAttribute != null){
			// get accessor
			MoDataAccessor accessor = converterContext.getMoDataAccessor();

			if (accessor == null) {
				logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
			} else {

				// get collection of mo (HWUNIT)
				logger.traceGeneral(THIS_CLASS, "Accessing MOs of type "+ HWUNIT_MO_TYPE);
				Collection hwUnitMoCollection = accessor.getByType(HWUNIT_MO_TYPE);

				if (hwUnitMoCollection != null) {
					// iterate all HwUnit

					logger.traceGeneral(THIS_CLASS, "Iterate over MOs");
					Iterator hwUnitIterator = hwUnitMoCollection.iterator();

					while (hwUnitIterator.hasNext()) {
						foundLdn = false;

						MoDataWrapper currentHwUnit = (MoDataWrapper) hwUnitIterator.next();
						logger.traceGeneral(THIS_CLASS, "Extract attribute positionRef where ldn match the Cabinet: " + cabinetLdn );

						ReferenceAttribute positionRefAttribute = null;
						
						
						// Only HwUnits whose lowercased LDN ends in "sup-1" or "sup-2" are
						// considered; all others are skipped.
						if((currentHwUnit != null && currentHwUnit.getLocalDistinguishedName().toLowerCase().endsWith("sup-1"))
								|| currentHwUnit.getLocalDistinguishedName().toLowerCase().endsWith("sup-2"))
							positionRefAttribute = (ReferenceAttribute) currentHwUnit.getAttribute(HWUNIT_ATT_POSREF);
						else
							continue;
					
						if(positionRefAttribute != null){
							// check if it is for the current Cabinet
							String currentPositionReference = positionRefAttribute.getReferenceAsLDN();
							// The HwUnit's position is compared with the Cabinet's LDN without
							// regard to case. A HwUnit with no positionRef, or placed elsewhere,
							// adds nothing.
							if(currentPositionReference.toLowerCase().equals(cabinetLdn.toLowerCase())){
								/* 
								* to avoid double update
								*/
								Enumeration rbEnumeration = ecBusReservedByAttribute.elements();
								
								while(rbEnumeration.hasMoreElements()){
									
									ReferenceAttribute refAttr = (ReferenceAttribute) rbEnumeration.nextElement();
									String valueDnfromStep1 = refAttr.getReferenceAsLDN();

									// Method to handle this to avoid double or wrong assignments 
									logger.traceGeneral(THIS_CLASS, "checkExistenceOfRefAttr(): Reference exist in sequence attribut" );													
									// An old entry equal to the position reference, which is the
									// Cabinet's LDN, is kept and sets foundLdn. That stops the
									// HwUnit's own reference from being added below.
									if(valueDnfromStep1.toLowerCase().equals(currentPositionReference.toLowerCase())){
										currentEcBusReservedByAttribute.addElement(refAttr);
										foundLdn = true;
									}else if (!copiedOld && !valueDnfromStep1.toLowerCase().startsWith(SUP_LDN)) {
										currentEcBusReservedByAttribute.addElement(refAttr);
									}
								}

								copiedOld = true;

								// Example: take the old sequence
								// [managedelement=1,equipment=1,hwunit=sup-1, X] with sup-1 and
								// sup-2 both in this Cabinet. The first pass copies X and drops
								// the old SUP entry, then each HwUnit adds a reference to its own
								// LDN, giving [X, sup-1, sup-2] in iteration order.
								if (foundLdn == false) {
									currentEcBusReservedByAttribute.addElement(new ReferenceAttribute("",currentHwUnit.getLocalDistinguishedName(),true));

								}											
							}
						} 
					}

				}else {
					logger.traceAbnormal(THIS_CLASS, "hwUnitMoCollection is null");
				}
			}
		} 

		// This copy runs when no SUP HwUnit matched this Cabinet or the HwUnits could not be read.
		// For example, [sup-1 reference, X] becomes [X], so stale SUP references disappear.
		if (!copiedOld && ecBusReservedByAttribute != null) {
			Enumeration oldEnumeration = ecBusReservedByAttribute.elements();
			while (oldEnumeration.hasMoreElements()) {
				ReferenceAttribute oldRef = (ReferenceAttribute) oldEnumeration.nextElement();
				if (!oldRef.getReferenceAsLDN().toLowerCase().startsWith(SUP_LDN))
					currentEcBusReservedByAttribute.addElement(oldRef);
			}
		}

		logger.traceReturn(THIS_CLASS, "updateEcBusReservedBy()");
		return currentEcBusReservedByAttribute;
	}
}
