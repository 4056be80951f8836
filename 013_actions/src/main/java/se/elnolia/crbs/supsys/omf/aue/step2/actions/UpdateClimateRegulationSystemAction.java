package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Class that handles the climate regulation system value for transfer from step1.
 * 
 * Scenario:
 *			1. A list of LDN;climateRegulationSystem pairs is read from the AUE persistency, as passed from step1.
 *			2. For each pair the MO with that LDN is looked up; its "climateRegulationSystem" attribute is set,
 *			   or created if missing. An MO that is not found is logged as an error.
 * 
 */
public class UpdateClimateRegulationSystemAction implements MoDataAction {

	private final static Class THIS_CLASS = se.elnolia.crbs.supsys.omf.aue.step2.actions.UpdateClimateRegulationSystemAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String AUE_PERSISTENCY_KEY = "UpdateClimateRegulationSystemAttrData";
	
	/**
	 * Processes every LDN;value pair from step1. A pair whose MO is not found is logged and
	 * skipped, and the loop goes on with the next pair.
	 */
	public void perform(MoDataWrapper moData, ConverterContext converterContext,
			Coordinator transactionCoordinator) throws CrbsAueException {

		logger.traceEnter(THIS_CLASS, "perform()");
		MoDataAccessor accessor = converterContext.getMoDataAccessor();

		//		Get LDN+ClimateRegulationSystem common string from step1 to step2
		String[] ldnPlusClimateRegulationSystemList = getLdnPlusClimateRegulationSystemListFromStep1(converterContext);
		int i=0;
		for (i=0; i<ldnPlusClimateRegulationSystemList.length; i++) {
			String ldnPlusClimateRegulationSystem = ldnPlusClimateRegulationSystemList[i].trim();
			//			ldnPlusClimateRegulationSystem: {managedelement=1,equipment=1,subrack=1;4}
			
			logger.traceDebug(THIS_CLASS, "ldnPlusClimateRegulationSystem: {"+ldnPlusClimateRegulationSystem+"}");
			
			// Each entry must hold an LDN and a value separated by ";". Only the first two tokens
			// are used. An entry without a second token throws on a[1], which ends the whole loop.
			String[] a = split(ldnPlusClimateRegulationSystem, ";");
			logger.traceDebug(THIS_CLASS, "a[0] = {"+a[0]+"}");
			logger.traceDebug(THIS_CLASS, "a[1] = {"+a[1]+"}");
			
			String dnFromField = a[0];
			// The value must be a decimal integer. A non-numeric value throws
			// NumberFormatException, which is not caught here and stops processing of all later
			// pairs.
			int climateRegulationInt = new Integer(a[1]);

			//			make mo accessible
			MoDataWrapper subrack;
			try {
				// findFirst signals a missing MO with AueException. The catch below turns that
				// into a log line, so it does not abort the action.
				subrack = accessor.findFirst(new FindMoDataByLDNFilter(dnFromField));
				// Write access is taken in the transaction before the attribute is changed; a
				// failure to take it ends the action.
				try {
					subrack.handleTransaction(transactionCoordinator, MoData.WRITE_ACCESS);
				} catch (AueException e) {
					CrbsAueException exception = new CrbsAueException(e.getMessage());
					exception.setStackTrace(e.getStackTrace());
					throw exception;
				}

				Attribute climateRegulationAttr = subrack.getAttribute("climateRegulationSystem");
				if (climateRegulationAttr != null) {
					//					climateRegulationSystem exists
					if (climateRegulationAttr instanceof IntegerAttribute) {
						//						Set integer value
					    ((IntegerAttribute) climateRegulationAttr).setValue(climateRegulationInt);						
					} else {
						// The attribute exists with another type, so it is left unchanged rather
						// than replaced.
						logger.traceError(THIS_CLASS, "climateRegulationSystem is not an integer attribute.");
					}
				} else {
					//					climateRegulationSystem does not exist, create it
					subrack.registerPersistentAttr(new IntegerAttribute("climateRegulationSystem", false, climateRegulationInt));
					logger.traceDebug(THIS_CLASS, "climateRegulationSystem did not exist in MAO, now created.");
				}
			} catch (AueException e) {
				logger.traceError(THIS_CLASS, "Cabinet was not found: "+dnFromField);			
			}			
		}
		logger.traceReturn(THIS_CLASS, "perform()");
	}

	/**
	 * Reads one persistency string that holds all pairs, with an empty LDN as key. Entries are
	 * separated by ":", for example
	 * "managedelement=1,equipment=1,subrack=1;4:managedelement=1,equipment=1,subrack=2;3" gives
	 * two entries.
	 */
	private String[] getLdnPlusClimateRegulationSystemListFromStep1(ConverterContext converterContext) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getLdnPlusClimateRegulationSystemListFromStep1");

		Step2Handler step2handler_ = (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");
		String persistencyString = step2handler_.retrieveFromAuePersistency("", AUE_PERSISTENCY_KEY);
		logger.traceDebug(THIS_CLASS, "PersistencyString: {"+persistencyString+"}");
		
		logger.traceReturn(THIS_CLASS, "getLdnPlusClimateRegulationSystemListFromStep1");
		// StringTokenizer skips empty tokens, so "a::b" gives two entries and an empty string
		// gives none, in which case perform does nothing.
		return split(persistencyString, ":");
	}

	/**
	 * Splits on any character of delimiter and drops empty tokens. For example "x;4" with ";"
	 * gives {"x","4"}. The array is sized from countTokens, so every slot is filled.
	 */
	private String[] split(String s, String delimiter) {
		StringTokenizer st = new StringTokenizer(s, delimiter);
		int size = st.countTokens();
		String[] result = new String[size];
		try {
			String delim = delimiter;
			for (int j=0; j<size; j++) {
				// Uses the same delimiter set as the constructor, so the count from countTokens
				// stays valid.
				result[j] = st.nextToken(delim);
			}
		} catch (NoSuchElementException e) {
			logger.traceDebug(THIS_CLASS, "NoSuchElementException\n");
		}
		return result;
	}
}
