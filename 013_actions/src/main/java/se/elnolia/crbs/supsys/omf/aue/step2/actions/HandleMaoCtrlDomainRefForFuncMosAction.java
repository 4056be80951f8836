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

public class HandleMaoCtrlDomainRefForFuncMosAction implements MoDataAction {

	// Class identification
	private static final Class THIS_CLASS = HandleMaoCtrlDomainRefForFuncMosAction.class;

	// Get reference to logger
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	// Constants
	private static final String RESERVED_BY_ATTRIBUTE_NAME = "reservedBy";
	private static final String CABINET_MO_TYPE = "Cabinet";
	private static final String POWERSUPPLY_MO_TYPE = "PowerSupply";
	private static final String POWERDISTRIBUTION_MO_TYPE = "PowerDistribution";
	private static final String BATTERYBACKUP_MO_TYPE = "BatteryBackup";
	private static final String EQUIPSUPPORTFUNC_LDN = "ManagedElement=1,EquipmentSupportFunction=1,";
	private static final String CONTROL_DOMAIN_REF_ATTRIBUTE_NAME = "controlDomainRef";

	private static final String STEP2_FUNCMO_UPDATED = "funcMoUpdated";
	private static final String STEP2_FUNCMO_LIST = "funcMoList";
	
	/**
	 * Sets the controlDomainRef attribute of updated FuncMOs and updates the
	 * reservedBy attribute of the referred Cabinet MO, if necessary.
	 * 
	 * @param moData Data object aka MO.
	 * @param ctx Context of the current UpdateAllMoFile transaction.
	 * @param coord Transaction coordinator used to persist the changed attributes.
	 * 
	 * @see se.elnolia.cello.aueframework.converter.MoDataAction#perform(se.elnolia.cello.aueframework.converter.MoDataWrapper,
	 * se.elnolia.cello.aueframework.converter.ConverterContext,
	 * se.elnolia.cello.transaction.Coordinator)
	 */
	public void perform(MoDataWrapper moData, ConverterContext ctx, Coordinator coord) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");
		
		// The Step2Handler is expected to have been stored in the context under this key before
		// the action runs.
		Step2Handler step2Handler = (Step2Handler) ctx.getAttribute("CURRENT_STEP2_HANDLER");
		
		String funcMoUpdated = step2Handler.retrieveFromAuePersistency("", STEP2_FUNCMO_UPDATED);
		
		// Only a persisted flag equal to "true", in any letter case, starts the update. Any other
		// value leaves every MO untouched.
		if (funcMoUpdated.equalsIgnoreCase("true")) {
			
			// Get LDNs of the updated FuncMOs, if any
			final String[] funcMoLdns = getLdnsOfUpdatedFuncMos(ctx);
			
			// Set controlDomainRef attribute of FuncMO
			for (int i = 0; i < funcMoLdns.length; i++) {
				// Get value of controlDomainRef attribute which was persisted
				// earlier for this LDN
				String maoCtrlDomainRefValue = step2Handler.retrieveFromAuePersistency(funcMoLdns[i],
						CONTROL_DOMAIN_REF_ATTRIBUTE_NAME);
				
				// Obtain MO accessor
				MoDataAccessor moDataAccessor = ctx.getMoDataAccessor();
				
				// Get the FuncMOs of the matching type, if any
				Collection fMoSet = moDataAccessor.getByType(getFuncMoType(funcMoLdns[i]));
				MoDataWrapper fMo = null;
				boolean funcMoFound = false;
				if ((fMoSet != null) && (!fMoSet.isEmpty())) {
					Iterator funcMoIt = fMoSet.iterator();
					while (funcMoIt.hasNext()) {
						// Get MO object from MO Wrapper object
						fMo = (MoDataWrapper) funcMoIt.next();
						// Proove LDN
						if ((fMo != null)
								&& (fMo.getLocalDistinguishedName().equalsIgnoreCase(funcMoLdns[i]))) {
							// Intializing controlDomainRef attribute of given FuncMo with passed value
							setControlDomainRefOnFuncMo(fMo, maoCtrlDomainRefValue, coord);
							funcMoFound = true;
						}
					}
				}
				
				// Update reservedBy attribute of Cabinet, if necessary: only for a FuncMO still there
				// (RemoveUnusedFunctionalMosAction runs first and may have removed it)
				Collection cabinetSet = moDataAccessor.getByType(CABINET_MO_TYPE);
				MoDataWrapper cabinet = null;
				if (cabinetSet != null && funcMoFound) {
					Iterator cabinetIt = cabinetSet.iterator();
					while (cabinetIt.hasNext()) {
						// Get cabinet from wrapper
						cabinet = (MoDataWrapper) cabinetIt.next();
						// Proove if this cabinet is the one to be updated with
						// added reference
						if (cabinet.getLocalDistinguishedName().equalsIgnoreCase(maoCtrlDomainRefValue)){
							updateReservedBy(cabinet, funcMoLdns[i],coord);
						}
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "perform()");
	}

	/*
	 * Set controlDomainRef attribute of FuncMO
	 */
	private void setControlDomainRefOnFuncMo(MoDataWrapper fMo, String maoCtrlDomainRefValue, Coordinator coord)
			throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "setControlDomainRefOnFuncMo()");
		// Obtain controlDomainRef attribute of FuncMO
		SequenceAttribute funcMoCdr = (SequenceAttribute) fMo.getAttribute(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME);
		
		// Create reference attribute if it doesn't exist
		if (funcMoCdr == null) {
			funcMoCdr = new SequenceAttribute(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME, false);
		}

		try {
			// Add reference to controlDomainRef attribute of FuncMO, if necessary
			boolean found = false;
			// Existing references are scanned first, so running the action again does not add the
			// same LDN twice. Matching ignores case.
			for (Enumeration attrRefEnum = funcMoCdr.elements(); attrRefEnum.hasMoreElements();) {
				ReferenceAttribute attrRef = (ReferenceAttribute) attrRefEnum.nextElement();
				if (attrRef.getReferenceAsLDN().equalsIgnoreCase(maoCtrlDomainRefValue)) {
					found = true;
				}
			}
			if (!found) {
				funcMoCdr.addElement(new ReferenceAttribute("",maoCtrlDomainRefValue,true));
			}

			// Persist attribute
			fMo.deregisterAttribute(CONTROL_DOMAIN_REF_ATTRIBUTE_NAME);
			fMo.registerPersistentAttr(funcMoCdr);
			// Each FuncMO is written in its own call against the shared coordinator. The Cabinet
			// update below runs separately.
			fMo.handleTransaction(coord, MoData.WRITE_ACCESS);
		} catch (AueException e) {
			// Execution failed due to transaction layer error
			CrbsAueException crbsEx = new CrbsAueException(e.getMessage());
			// The original stack trace is kept, so the wrapped error still points at the
			// transaction layer call that failed.
			crbsEx.setStackTrace(e.getStackTrace());
			throw crbsEx;
		}
		logger.traceReturn(THIS_CLASS, "updateReservedBy()");
	}

	/*
	 * Get type of FuncMO
	 */
	private String getFuncMoType(String funcMoLdn) {
		logger.traceReturn(THIS_CLASS, "getFuncMoType()");
		String funcMoName = "";
		String funcMoLdnType = "";
		// Each candidate type is read from the part of the LDN just after the
		// EquipmentSupportFunction prefix and compared ignoring case. The first match is returned.
		// If none matches, "" is returned, and the type lookup in perform is then made with that
		// empty type.
		for (int i = 0; i < 3; i++) {
			// A case falls through to the next one when the LDN is too short
			switch (i) {
			case 0:
				funcMoName = POWERSUPPLY_MO_TYPE;
				// The prefix "ManagedElement=1,EquipmentSupportFunction=1," is 44 characters, so
				// for PowerSupply (11) the type is read from 44 to 55 and the LDN must be longer
				// than 55. "ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1" has 58
				// characters and yields "PowerSupply".
				if (funcMoLdn.length() > EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length()) {
					funcMoLdnType = funcMoLdn.substring(EQUIPSUPPORTFUNC_LDN.length(),
							EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length());
					break;
				}
			// Reached either for i == 1 or by falling through from case 0 when the LDN is too
			// short to hold a PowerSupply name.
			case 1:
				funcMoName = BATTERYBACKUP_MO_TYPE;
				if (funcMoLdn.length() > EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length()) {
					funcMoLdnType = funcMoLdn.substring(EQUIPSUPPORTFUNC_LDN.length(),
							EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length());
					break;
				}
			case 2:
				funcMoName = POWERDISTRIBUTION_MO_TYPE;
				if (funcMoLdn.length() > EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length()) {
					funcMoLdnType = funcMoLdn.substring(EQUIPSUPPORTFUNC_LDN.length(),
							EQUIPSUPPORTFUNC_LDN.length() + funcMoName.length());
					break;
				}
			// Reached only when the LDN is too short for every candidate. The empty name then
			// matches only an empty funcMoLdnType.
			default:
				funcMoName = "";
				break;
			}
			
			if (funcMoLdnType.equalsIgnoreCase(funcMoName)) {
				logger.traceReturn(THIS_CLASS, "getFuncMoType() funcMo: " + funcMoName);
				return funcMoName;
			}
		}
		logger.traceReturn(THIS_CLASS, "getFuncMoType(): ");
		return "";
	}
	
	/*
	 * Get LDNs of the FuncMOs updated in step 2.
	 */
	private String[] getLdnsOfUpdatedFuncMos(final ConverterContext ctx) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getLdnsOfUpdatedFuncMos()");
		String[] funcMoLdns = new String[0];
		
		Step2Handler step2Handler = (Step2Handler) ctx.getAttribute("CURRENT_STEP2_HANDLER");
		
		// Retrieve the colon-separated list of FuncMO LDNs from persistency
		String funcMoList = step2Handler.retrieveFromAuePersistency("", STEP2_FUNCMO_LIST);
		// A missing or empty list leaves the zero-length array, so perform's loop does nothing.
		if (funcMoList == null || funcMoList.length() == 0) {
			logger.traceDebug(THIS_CLASS, "No Climates to create.");
		} else {
			ArrayList<String> funcMoLdnsList = new ArrayList<String>();
			// The persisted list is colon separated. StringTokenizer skips empty tokens, so "A::B"
			// yields two LDNs and a leading or trailing colon yields none extra.
			StringTokenizer tokenizer = new StringTokenizer(funcMoList, ":");
			while (tokenizer.hasMoreTokens()) {
				String funcMoLdn = tokenizer.nextToken();
				funcMoLdnsList.add(funcMoLdn);
			}
			// The zero-length array only supplies the element type. toArray returns a new array
			// sized to the list.
			funcMoLdns = funcMoLdnsList.toArray(funcMoLdns);
		}
		
		logger.traceReturn(THIS_CLASS, "getLdnsOfCreatedClimates()");
		return  funcMoLdns;
	}
	
	/*
	 * Update reservedBy attribute of Cabinet
	 */
	private void updateReservedBy(MoDataWrapper cabinet, String funcMoLdn, Coordinator coord) throws CrbsAueException {
		
		String cabinetLdn = cabinet.getLocalDistinguishedName();

		logger.traceEnter(THIS_CLASS, "updateReservedBy() for " + cabinetLdn);

		// Obtain reservedBy attribute of cabinet
		SequenceAttribute rbAttr = (SequenceAttribute) cabinet.getAttribute(RESERVED_BY_ATTRIBUTE_NAME);
		
		// Create reference attribute if it doesn't exist
		if (rbAttr == null) {
			// A reservedBy attribute created here is constructed with true, while a new
			// controlDomainRef is constructed with false.
			rbAttr = new SequenceAttribute(RESERVED_BY_ATTRIBUTE_NAME, true);
		}

		try {
			// Add reference to reservedBy attribute of cabinet, if necessary
			boolean found = false;
			// As with controlDomainRef, a FuncMO LDN is added to reservedBy at most once, compared
			// ignoring case.
			for (Enumeration attrRefEnum = rbAttr.elements(); attrRefEnum.hasMoreElements();) {
				ReferenceAttribute attrRef = (ReferenceAttribute) attrRefEnum.nextElement();
				if (attrRef.getReferenceAsLDN().equalsIgnoreCase(funcMoLdn)) {
					found = true;
				}
			}
			if (!found) {
				rbAttr.addElement(new ReferenceAttribute("",funcMoLdn,true));
			}

			// Persist attribute
			cabinet.deregisterAttribute(RESERVED_BY_ATTRIBUTE_NAME);
			cabinet.registerPersistentAttr(rbAttr);
			cabinet.handleTransaction(coord, MoData.WRITE_ACCESS);
		} catch (AueException e) {
			// Execution failed due to transaction layer error
			CrbsAueException crbsEx = new CrbsAueException(e.getMessage());
			crbsEx.setStackTrace(e.getStackTrace());
			throw crbsEx;
		}
		logger.traceReturn(THIS_CLASS, "updateReservedBy()");
	}
	
}
