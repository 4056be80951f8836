package se.elnolia.crbs.omf.aue.step2.actions.util;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Helper class to Step2. It instantiates the Step2HandlerHelper;
 */
public class Step2Handler {
    private static final Class THIS_CLASS = Step2Handler.class;

    private static final String STEP_2_HANDLER_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step2.actions.util.Step2HandlerHelperImpl";

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final Step2HandlerHelper helper;

    /**
     * Creates a new Step2Handler instance
     * 
     * @param rbsAueMetaData
     *            RbsAueMetaData
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public Step2Handler(final RbsAueMetaData rbsAueMetaData) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "Step2Handler() - constructor");
        // The helper is created by class name through HelperClassUtil, passing the metadata as the
        // single RbsAueMetaData constructor argument; the named class must implement
        // Step2HandlerHelper.
        helper = (Step2HandlerHelper) HelperClassUtil.getInstance(STEP_2_HANDLER_HELPER_IMPL, RbsAueMetaData.class,
                rbsAueMetaData);

        logger.traceReturn(THIS_CLASS, "Step2Handler() - constructor");
    }

    /**
     * Retrieves an attribute value from the AUE Persistency table. The
     * attribute is indexed by the LDN and the attribute name
     * 
     * @param ldn
     *            Fully qualified LDN of the LRC MO
     * @param attributeName
     *            attributeName
     * @return String String
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public String retrieveFromAuePersistency(final String ldn, final String attributeName) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "retrieveFromAuePersistency()");
        final String value = helper.retrieveFromAuePersistency(ldn, attributeName);
        logger.traceReturn(THIS_CLASS, "retrieveFromAuePersistency()");
        return value;
    }

    /**
     * Get the RbsAueMetaData, this is always available, but this method is
     * limited in scope
     * 
     * @return the RbsAueMetaData
     */
    public RbsAueMetaData getRbsAueMetaData() {
        return helper.getRbsAueMetaData();
    }
}
