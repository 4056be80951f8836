/*
 * Picks and creates a ResetXmlHandler by reflection: a Boolean context attribute chooses between a
 * step1 and a step2 handler class, which is loaded by name and built through its no-argument
 * constructor.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class ResetXmlHandlerFactory {

	private ResetXmlHandlerFactory(){}
	
	/**
	 * Returns resetXmlHandler.
	 * @param context
	 * @return a ResetXmlHandler
	 */
	public static ResetXmlHandler getResetXmlHandler(final AueContext context) {
		// The attribute must be present and be a Boolean; a missing value throws
		// NullPointerException and another type throws ClassCastException, both before the try
		// block.
		final boolean isBeforeReboot = ((Boolean) context.getAttribute("BEFORE_REBOOT_KEY")).booleanValue();
		String className;
		if(isBeforeReboot) {
			className = "se.elnolia.crbs.omf.aue.step1.ResetXmlStep1Handler";
		} else {
			className = "se.elnolia.crbs.omf.aue.step2.ResetXmlStep2Handler";
		}
		ResetXmlHandler handler = null;
		try {
			Class handlerClass = Class.forName(className);
			handler = (ResetXmlHandler)handlerClass.newInstance();
		} catch (Exception e) {
			// Any failure to load, construct or cast the class is rethrown as one unchecked
			// exception that names the class.
			throw new IllegalArgumentException(className + " could not be instantiated. " + AueUtil.getExceptionMessage(e));
		}
		return handler;
	}
}
