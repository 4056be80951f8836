package se.elnolia.crbs.omf.aue.step2.actions.util;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Step2Util class contains LRC helper methods used in Step2. The actual logic
 * is implemented in the Helper class.
 */
public class Step2Util {

    private static final Class THIS_CLASS = Step2Util.class;

    private static final String STEP_2_UTIL_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step2.actions.util.Step2UtilHelperImpl";

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * One helper instance is shared by all callers; it is created once, when the class is
     * initialised.
     */
    private static Step2UtilHelper helper = null;

    static {
        helper = (Step2UtilHelper) HelperClassUtil.getInstance(STEP_2_UTIL_HELPER_IMPL);
    }

    /**
     * Static utility only, never instantiated.
     */
    private Step2Util() {
    }

    /**
     * Create MO instance using the AueFramework MoDataAccessor. Logger MO
     * Create a version (froid) attribute and got froid value from frodata
     * table
     * 
     * @param moDataAccessor
     *            MoDataAccessor
     * @param ldn
     *            LDN
     * @param coordinator
     *            Coordinator
     * @param context
     *            context
     * @return MoDataWrapper The new Mo.
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public static MoDataWrapper createMo(final MoDataAccessor moDataAccessor, final String ldn,
            final Coordinator coordinator, final ConverterContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createMo(MoDataAccessor, String, Coordinator)");
        final MoDataWrapper result = helper.createMo(moDataAccessor, ldn, coordinator, context);
        logger.traceReturn(THIS_CLASS, "createMo(MoDataAccessor, String, Coordinator)");
        return result;
    }

}
