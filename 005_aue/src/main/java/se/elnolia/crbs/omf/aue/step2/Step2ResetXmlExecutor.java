package se.elnolia.crbs.omf.aue.step2;

import java.util.Map;

import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.AbstractResetXmlExecutor;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Resets the mo attributes specified by the reset xml document. 
 */
class Step2ResetXmlExecutor extends AbstractResetXmlExecutor implements ConversionStep {
	/**
	 * Contains a full path, class name and package of the current class. 
	 */
	private static final Class THIS_CLASS = Step2ResetXmlExecutor.class;
	/**
	 * Used to get a logger instance.
	 */
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * The logger is passed up so the superclass logs under this class's name.
	 */
	protected Step2ResetXmlExecutor(final XmlHolder xmlHolder) {
		// sends the logger object to the superclass.
		super(xmlHolder, logger);
	}

	/**
	 * Sends the resetAttributeMap and the moName to 'reset()' in Step2ResetAction. 
	 */
	public void moResetAttributesCollected(final Map resetAttributeMap, final String moName) throws CrbsAueException {
		// Builds a new action for each mo type and resets all mos of that type with the collected
		// attribute map.
		logger.traceEnter(THIS_CLASS, "moResetAttributesCollected()");
		try {
			final Step2ResetAction step2ResetAction = new Step2ResetAction(resetAttributeMap, moName);
			logger.traceDebug(THIS_CLASS, "Calling reset on " + step2ResetAction.getClass().getName());
			step2ResetAction.reset((ConverterContext)aueContext);
		} catch (CrbsAueException ae) {
			// The exception is stored in the superclass field before rethrowing, so it is still
			// available after the throw leaves this method.
			aueException = ae;
			throw ae;
		}
		logger.traceReturn(THIS_CLASS, "moResetAttributesCollected()");
	}
	/**
	 * Calls on the parser for parsing the xml file.
	 * @see se.elnolia.cello.aueframework.converter.ConversionStep#convert(se.elnolia.cello.aueframework.converter.ConverterContext)
	 */
	public void convert(ConverterContext context) throws CrbsAueException {
		// Parsing of the reset xml is done by the superclass with this context.
		parseResetXmlFile(context);
	} 
}
