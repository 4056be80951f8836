/*
 * Implements the step 1 reset executor's callback for each MO. Each collected attribute map and MO
 * name becomes a Step1ResetAction, which runs against the inherited AueContext.
 */
package se.elnolia.crbs.omf.aue.step1;

import java.util.Map;

import se.elnolia.crbs.omf.aue.common.AbstractResetXmlExecutor;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class Step1ResetXmlExecutor extends AbstractResetXmlExecutor {

	private static final Class THIS_CLASS = Step1ResetXmlExecutor.class;
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Constructor
	 * @param xmlHolder
	 */
	public Step1ResetXmlExecutor(final XmlHolder xmlHolder) {
		// Passes this class's own logger to the superclass.
		super(xmlHolder, logger);
	}

	/**
	 * Implementation of the action to perform on a mo data.
	 *
	 * @param resetAttributeMap
	 * @param moName
	 * @throws CrbsAueException
	 */
	public void moResetAttributesCollected(final Map resetAttributeMap, final String moName) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "moResetAttributesCollected()");

		try {
			final Step1ResetAction attribute = new Step1ResetAction(resetAttributeMap, moName);
			logger.traceDebug(THIS_CLASS, "Calling reset on " + attribute.getClass().getName());
			attribute.reset(aueContext);
        }catch (CrbsAueException ae) {
        	aueException = ae;
			throw ae;
		}

		logger.traceReturn(THIS_CLASS, "moResetAttributesCollected()");
	}
}
