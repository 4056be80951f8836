package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * This class provides a generic class to do special conversions.
 * This class will call the perform(MoDataWrapper, ConverterContext,
 * Coordinator) method of the class specified by the class attribute. That
 * class must implement the MoDataAction interface.
 */
public class SpecialConversionAction implements MoDataAction {
    private static final Class THIS_CLASS = SpecialConversionAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final Map argMap = new HashMap();

    private final String specialConversionClass;

    /**
     * Constructor
     * 
     * @param argMap
     *            argument map
     */
    public SpecialConversionAction(final Map argMap) {
        // The "class" entry is read and removed from the caller's map itself, so the caller's map
        // loses it; only the remaining entries are copied into this instance's own map.
        specialConversionClass = (String) argMap.get("class");
        argMap.remove("class");
        this.argMap.putAll(argMap);
    }

    /**
     * Will call the given MoAction class with class attribute parameter
     * 
     * @param moDataWrapper
     *            the data
     * @param converterContext
     *            converterContext
     * @param coordinator
     *            Coordinator
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public void perform(final MoDataWrapper moDataWrapper, final ConverterContext converterContext,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceDebug(THIS_CLASS, moDataWrapper.getLocalDistinguishedName() + ".perform()" + " specialConversionClass: "
                + AueUtil.doubleQuote(specialConversionClass));
        try {
            // The target class is loaded and a new instance made on every call, so it needs a
            // public no-argument constructor and must implement MoDataAction, or the cast fails.
            final Class actionClass = Class.forName(specialConversionClass);
            final MoDataAction moDataAction = (MoDataAction) actionClass.newInstance();

            logger.traceDebug(THIS_CLASS, "perform: Calling " + specialConversionClass + ".perform");
            // The remaining arguments reach the target only through the context attribute
            // "moActionArgMap", so it must be set before the delegated perform runs.
            converterContext.setAttribute("moActionArgMap", argMap);
            moDataAction.perform(moDataWrapper, converterContext, coordinator);
        }
        catch (final CrbsAueException auee) {
            final String errorMsg = new StringBuffer().append("Error while calling perform on class ")
                    .append(AueUtil.doubleQuote(specialConversionClass)).toString();
            logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, auee), auee);
            throw auee;
        }
        catch (final Exception e) {
            final String errorMsg = new StringBuffer().append("Error related to SpecialConversionAction class ")
                    .append(AueUtil.doubleQuote(specialConversionClass)).toString();
            logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, e), e);
            throw new CrbsAueException(errorMsg, e);
        }
    }
}
