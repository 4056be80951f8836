package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Action that runs a special conversion implemented by another
 * <code>ConversionAction</code> class.
 * Configuration in java-action.xml file.
 * parameters:
 * <link>class</link>   conversion action class name, incl full path
 * <p>Example of configuration.</p>
 * <br><code>&lt;action class="se.elnolia.crbs.omf.aue.step1.actions.SpecialConversionAction">
 *  &lt;param name="class" value="full path classname" />
 *  &lt;param name="Mo" value="FRO type" />
 *  &lt;any more param for that class like  
 *    &lt;param name="name" value="attribute name" />
 *  &lt;/action></br>
 */
public class SpecialConversionAction extends AbstractConversionAction {

	// constants and static fields

	/**
	 * The class object of this class
	 */
	private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.aue.step1.actions.SpecialConversionAction");

	/**
	 * The logger for the class
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	// methods

	/** {@inheritDoc} */
	@Override
	public void convert(final AueContext context) throws CrbsAueException {

		// "Mo" is read here only for logging. It stays in paramMap, so the target action receives
		// it too.
		final String className = (String) paramMap.get("class");
		final String moType = (String) paramMap.get("Mo");
		// The remaining parameters are passed on to the special conversion class
		paramMap.remove("class");
		logger.traceDebug(THIS_CLASS, moType + " convert() - paramMap: "+paramMap.toString()+
		                      " specialConversionClass: "+AueUtil.doubleQuote(className) );       

		try {
			// If the "class" parameter is missing, className is null, and Class.forName fails.
			// That failure is reported through the catch below.
			Class actionClass = Class.forName(className);
			// The named class must have a public no-argument constructor and must implement
			// ConversionAction; otherwise the failure surfaces as a CrbsAueException.
			ConversionAction conversionAction = (ConversionAction) actionClass.newInstance();
			logger.traceDebug(THIS_CLASS, "convert: Calling "+className+".convert");
			conversionAction.setMoActionArgs(paramMap);
			// The target action's arguments must be set before its convert method is called.
			conversionAction.convert(context);
		}
		catch (Exception e) {
			final String errorMsg = "Error related to SpecialConversionAction class "
					                    + AueUtil.doubleQuote(className);

			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
			throw new CrbsAueException(errorMsg, e);
		}
	}

	/**
	 * Create a new <code>Class</code> object from a <code>String</code> based
	 * class path.
	 * @param classPath The class path (fully qualified name)
	 * @return The new <code>Class</code> object
	 */
	static Class loadClass(String classPath) {
       		try {
     			return Class.forName(classPath);
       		} catch (ClassNotFoundException e) {
            		throw new NoClassDefFoundError(e.getMessage());
       		}
	}
}
