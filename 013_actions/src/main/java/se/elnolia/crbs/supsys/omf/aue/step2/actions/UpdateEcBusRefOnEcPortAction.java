/*
 * Replaces the ecBusRef reference of every EcPort MO with the value that step1 stored in the AUE
 * persistency for that port's LDN. perform walks all EcPort MOs from the context's accessor and
 * asks getLdnFromStep1 for each port's stored value, using the Step2Handler held under
 * "CURRENT_STEP2_HANDLER". It then swaps the attribute and takes write access in the transaction.
 * The first failure, either in reading the stored value or in taking write access, is thrown as a
 * CrbsAueException and stops the loop, so the ports after it are not processed.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Class that handles the EcBusRef value for transfer from step1.
 * Every EcPort MO gets its ecBusRef attribute replaced by the value passed from step1.
 */
public class UpdateEcBusRefOnEcPortAction implements MoDataAction {

	private final static Class THIS_CLASS = se.elnolia.crbs.supsys.omf.aue.step2.actions.UpdateEcBusRefOnEcPortAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String  EC_PORT = "EcPort";

	private static final String ECPORT_ATT_ECBUSREF = "ecBusRef";


	public void perform(MoDataWrapper moData, ConverterContext converterContext, Coordinator transactionCoordinator)
	throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");

		// Get ecport type mo
		// get accessor
		MoDataAccessor accessor = converterContext.getMoDataAccessor();

		// With no accessor nothing is changed; the method only logs the condition and returns
		// normally.
		if (accessor == null) {
			logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
		} else {
			// get collection of mo
			Collection ecPortMoCollection = accessor.getByType(EC_PORT);

			if (ecPortMoCollection != null) {
				// iterate all EcPort
				Iterator ecPortIterator = ecPortMoCollection.iterator();
				while (ecPortIterator.hasNext()) {

					MoDataWrapper currentEcPort = (MoDataWrapper) ecPortIterator.next();
					// The lookup key is the port's own LDN plus the attribute name, so each port
					// gets the value step1 stored for exactly that port.
					String ldnFromStep1 = getLdnFromStep1(currentEcPort, converterContext);							

					ReferenceAttribute ecBusRefAttribute = new ReferenceAttribute(ECPORT_ATT_ECBUSREF, ldnFromStep1, true);

					// The old ecBusRef is deregistered first so that the port carries only the new
					// reference, which is registered as persistent.
					currentEcPort.deregisterAttribute(ECPORT_ATT_ECBUSREF);
					currentEcPort.registerPersistentAttr(ecBusRefAttribute);

					// Write access is taken after the attribute swap. An AueException is rethrown
					// as a CrbsAueException that keeps the original message and stack trace.
					try {
						currentEcPort.handleTransaction(transactionCoordinator, MoData.WRITE_ACCESS);

					} catch (AueException e) {
						CrbsAueException exception = new CrbsAueException(e.getMessage());
						exception.setStackTrace(e.getStackTrace());
						throw exception;
					}
				}
			} else {
				logger.traceGeneral(THIS_CLASS, "No EcPort MOs found.");
			}
		}
		logger.traceReturn(THIS_CLASS, "perform()");
	}

	/**
	 * Get ecBusRef from step1
	 */
	private String getLdnFromStep1(MoDataWrapper moData, ConverterContext converterContext) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getLdnFromStep1()");
		String ldn = moData.getLocalDistinguishedName();
		logger.traceGeneral(THIS_CLASS,"Handling EcPort: " +ldn);
		String newValueFromStep1;
		Step2Handler step2hadler_ = (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");

		try {
			// get if is exist in aue persistency table
			newValueFromStep1 = step2hadler_.retrieveFromAuePersistency(ldn, ECPORT_ATT_ECBUSREF);
			logger.traceGeneral(THIS_CLASS,"Found ecBusRef passed from step1: " + newValueFromStep1);
			
		} catch (Exception e) {
			// Any exception from the lookup, not only an AueException, is wrapped with the
			// attribute name and the LDN, so the failing port can be identified.
			throw new CrbsAueException("Can not read " + ECPORT_ATT_ECBUSREF +
					" from AuePersistency database table for ldn=" + ldn + 
					" Exception=" + e.toString(), e);
		}   	
		logger.traceReturn(THIS_CLASS, "getLdnFromStep1()"); 
		return newValueFromStep1;
	}
}
