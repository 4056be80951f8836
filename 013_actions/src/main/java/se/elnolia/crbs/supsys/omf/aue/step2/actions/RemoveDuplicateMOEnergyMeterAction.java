/*
 * Deletes EnergyMeter MOs named by identifiers persisted under energymetersToRemove. perform reads
 * that value through the Step2Handler in the context and splits it on whitespace. Each token is
 * expanded into the LDN "ManagedElement=1,Equipment=1,HwUnit=<token>,EnergyMeter=1". For each LDN,
 * deleteMo finds the first MO whose LDN, with spaces removed, equals it exactly, and deletes that
 * MO through the caller's Coordinator.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataFilter;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

public class RemoveDuplicateMOEnergyMeterAction implements MoDataAction {

	private final static Class THIS_CLASS = RemoveDuplicateMOEnergyMeterAction.class;
	private final static AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * This is the persistency key for the identifier list, read with an empty LDN as the first
	 * argument.
	 */
	protected static final String REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION = "energymetersToRemove";

	public void perform(MoDataWrapper moDataWrapper, ConverterContext context,
			Coordinator coordinator) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");
		// The result is an empty array when nothing was persisted, so no MO is deleted.
		String[] ldnOfEnergyMetersToRemove = getLdnsOfEnergyMetersToRemoveFromStep1(context);
		for (int i = 0; i < ldnOfEnergyMetersToRemove.length; i++) {
				deleteMo(context, ldnOfEnergyMetersToRemove[i].trim(),
						coordinator);
		}   
		logger.traceReturn(THIS_CLASS, "perform()");
	}

	private String[] getLdnsOfEnergyMetersToRemoveFromStep1(
			ConverterContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getLdnsOfEnergyMetersToRemoveFromStep1()");
		String retVal[] = new String[0];
		Step2Handler step2Handler = (Step2Handler) context
				.getAttribute("CURRENT_STEP2_HANDLER");
		String persistedResult = step2Handler
				.retrieveFromAuePersistency("", REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION);
		if (persistedResult != null && persistedResult.length() != 0) {
			ArrayList ldnList = new ArrayList();

			// The default StringTokenizer delimiters are whitespace. For example, "5 7" gives the
			// two LDNs ending in "HwUnit=5,EnergyMeter=1" and "HwUnit=7,EnergyMeter=1".
			StringTokenizer st = new StringTokenizer(persistedResult);
			while (st.hasMoreTokens()) {
				ldnList.add(  new StringBuffer()
						.append("ManagedElement=1,Equipment=1,HwUnit=")
						.append(st.nextToken().trim())
						.append(",EnergyMeter=1").toString());
			}
			// With a zero-length argument, toArray allocates a new String array sized to the list.
			retVal = (String[]) ldnList.toArray(retVal);
		} else {
			logger.traceDebug(THIS_CLASS,
					"No EnergyMeter to remove.");
		}
		logger.traceReturn(THIS_CLASS, "getLdnsOfEnergyMetersToRemoveFromStep1()");
		return retVal;
	}

	private void deleteMo(ConverterContext ctx, final String ldn,
			Coordinator coordinator) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "deleteMo()");

		MoDataAccessor moDataAccessor = ctx.getMoDataAccessor();

		try {
			// findFirst returns only one MO, so each listed LDN deletes at most one EnergyMeter.
			final MoDataWrapper deleteMo = moDataAccessor
					.findFirst(new MoDataFilter() {

						public boolean accept(MoDataWrapper moWrapper) {
							// Spaces are stripped only from the MO's LDN, and the comparison keeps
							// case. For example, "ManagedElement=1,
							// Equipment=1,HwUnit=5,EnergyMeter=1" matches, but "hwunit=5" does
							// not.
							return trimLdn(moWrapper.getLocalDistinguishedName()).equals(ldn);
						}
					});
			// The check is on the MO that was found, so a missing EnergyMeter is
			// skipped rather than passed to delete.
			if (deleteMo != null)
				moDataAccessor.delete(deleteMo, coordinator);
		} catch (AueException ex) {
			// The CrbsAueException copies the AueException's message and stack trace, which
			// matches the throws clause.
			CrbsAueException crbsAueException = new CrbsAueException(ex
					.getMessage());
			crbsAueException.setStackTrace(ex.getStackTrace());
			throw crbsAueException;
		}

		logger.traceReturn(THIS_CLASS, "deleteMo()");
	}
	
	/**
	 * Asks AueUtil.replaceInString to replace spaces with nothing, so LDNs written with spaces
	 * after commas still compare equal.
	 */
	private String trimLdn(String ldn){
		return AueUtil.replaceInString(ldn, " ", "");
	}
}
