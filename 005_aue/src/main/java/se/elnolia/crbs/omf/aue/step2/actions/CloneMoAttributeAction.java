/*
 * Copies one attribute value onto the current MO under a new name. perform reads the required
 * fromAttr, toAttr and isAvcNotifier parameters and the optional fromMo LDN. It finds the source
 * attribute either on the current MO or on the single MO that the context's MoDataAccessor returns
 * for that LDN. It then hands the write to an AddBooleanAttrAction, AddLongAttrAction or
 * AddStringAttrAction, chosen by the source attribute's runtime type. perform first stores its
 * three arguments in fields, and the private helpers read those fields, so they only work when
 * called from inside perform.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.RealMoDataWrapper;
import se.elnolia.cello.aueframework.converter.actions.AddBooleanAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddLongAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddStringAttrAction;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class CloneMoAttributeAction implements MoDataAction {

    private static final Class THIS_CLASS = CloneMoAttributeAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private MoDataWrapper moDataWrapper;
    private ConverterContext converterContext;
    private Coordinator coordinator;

    /**
     * Holds a private copy of the constructor's parameters, so later changes to the caller's map
     * do not reach this action.
     */
    private final Map argMap = new HashMap();

    /**
     * Constructor.
     * 
     * @param argMap
     */
    public CloneMoAttributeAction(final Map argMap) {
        // HashMap.putAll throws NullPointerException on a null map, so a null argMap fails here at
        // construction time.
        this.argMap.putAll(argMap);
    }

    /**
     * Copies the value of the fromAttr attribute (of this MO or of the MO given by fromMo) into the toAttr attribute of this MO.
     */
    public void perform(final MoDataWrapper moDataWrapperIn, final ConverterContext converterContextIn,
            final Coordinator coordinatorIn) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "perform()");
        // These fields are filled on every perform call before getRemoteMoAttribute and
        // resolveAndExecuteAction read them, which is why they are set first.
        moDataWrapper = moDataWrapperIn;
        converterContext = converterContextIn;
        coordinator = coordinatorIn;

        // RESOLVE parameter fromMo
        final String fromMoStr = (String) argMap.get("fromMo");
        logger.traceGeneral(THIS_CLASS, "CloneMoAttibuteAction fromMo:" + fromMoStr);

        // RESOLVE parameter fromAttr
        String fromAttrStr = null;
        fromAttrStr = AueUtil.getAndCheckParamMapString("fromAttr", argMap, "The fromAttr is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));
        logger.traceGeneral(THIS_CLASS, "CloneMoAttibuteAction fromAttr:" + fromAttrStr);
        // RESOLVE parameter toAttr
        String toAttrStr = null;
        // Throw an error if not set
        toAttrStr = AueUtil.getAndCheckParamMapString("toAttr", argMap, "The toAttr is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));
        logger.traceGeneral(THIS_CLASS, "CloneMoAttibuteAction toAttr:" + toAttrStr);
        // RESOLVE parameter isAvcNotifier
        String isAvcNotifierStr = null;
        // Throw an error if not set
        isAvcNotifierStr = AueUtil.getAndCheckParamMapString("isAvcNotifier", argMap, "The isAvcNotifier is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));
        logger.traceGeneral(THIS_CLASS, "CloneMoAttibuteAction isAvcNotifier:" + isAvcNotifierStr);

        Attribute srcAttribute = null;
        // An empty fromMo is treated the same as an absent one, so the attribute is read from the
        // MO being converted.
        if (fromMoStr != null && !"".equals(fromMoStr)) {
            // Attribute is found from other MO
            srcAttribute = getRemoteMoAttribute(fromAttrStr, fromMoStr);
        } else {
            // Attribute is found from this MO
            srcAttribute = moDataWrapper.getAttribute(fromAttrStr);
        }
        // The null case covers a missing attribute on either MO, and also the case where
        // getRemoteMoAttribute found no MO for the LDN.
        if (srcAttribute == null) {
            throw new CrbsAueException("Attribute " + fromAttrStr + " do not exist!");
        }
        // This runs after the null check because the "copy" mode reads the notification type from
        // srcAttribute.
        final boolean isAvcNotifier = resolveIsAvcNotifier(isAvcNotifierStr, srcAttribute);

        resolveAndExecuteAction(fromAttrStr, toAttrStr, srcAttribute, isAvcNotifier);

        logger.traceReturn(THIS_CLASS, "perform()");
    }

    /**
     * Looks up attrName on the MO whose LDN is ldn. It returns null when the accessor's find
     * returns null or an empty collection. It throws when the accessor is missing or when more
     * than one MO matches.
     */
    private Attribute getRemoteMoAttribute(String attrName, String ldn) throws CrbsAueException {
        Attribute attribute = null;
        MoDataAccessor accessor = converterContext.getMoDataAccessor();
        if (accessor == null) {
            logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
            throw new CrbsAueException("MoDataAccessor accessor is null");
        }

        try {
            Collection mos = accessor.find(new FindMoDataByLDNFilter(ldn));
            if (mos != null) {
                // After this check the collection holds zero or one MO. The loop therefore runs at
                // most once, and attribute stays null when nothing matched.
                checkJustOneInstance(mos, ldn);
                Iterator iterator = mos.iterator();
                RealMoDataWrapper realMoDataWrapper = null;
                while (iterator.hasNext()) {
                    // The cast assumes the accessor returns RealMoDataWrapper elements; any other
                    // element type would raise ClassCastException here.
                    realMoDataWrapper = (RealMoDataWrapper) iterator.next();
                    attribute = realMoDataWrapper.getAttribute(attrName);
                }
            }
        } catch (AueException ae) {
            CrbsAueException cae = new CrbsAueException(ae.getMessage());
            // The stack trace is copied over so the wrapped exception still points at the place
            // where the framework failed.
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
        return attribute;
    }

    /**
     * The value is read through the coordinator here, so the target receives a snapshot of the
     * source value as it is at this point. Only Boolean, Long and String attributes are supported.
     */
    private void resolveAndExecuteAction(String fromAttrStr, String toAttrStr, Attribute srcAttribute, boolean isAvcNotifier) throws CrbsAueException {
        MoDataAction moDataAction = null;
        if (srcAttribute instanceof BooleanAttribute) {
            boolean boolValue = ((BooleanAttribute) srcAttribute).getValue(coordinator);
            logCreateAction(toAttrStr, "AddBooleanAttrAction", isAvcNotifier, Boolean.toString(boolValue));
            moDataAction = new AddBooleanAttrAction(toAttrStr, isAvcNotifier, boolValue);
        } else if (srcAttribute instanceof LongAttribute) {
            long longValue = ((LongAttribute) srcAttribute).getValue(coordinator);
            logCreateAction(toAttrStr, "AddLongAttrAction", isAvcNotifier, Long.toString(longValue));
            moDataAction = new AddLongAttrAction(toAttrStr, isAvcNotifier, longValue);
        } else if (srcAttribute instanceof StringAttribute) {
            String stringValue = ((StringAttribute) srcAttribute).getValue(coordinator);
            logCreateAction(toAttrStr, "AddStringAttrAction", isAvcNotifier, stringValue);
            moDataAction = new AddStringAttrAction(toAttrStr, isAvcNotifier, stringValue);
        } else {
            throw new CrbsAueException("Found attribute " + fromAttrStr + " is not an Boolean/Long/String but a " + srcAttribute.getClass().toString());
        }
        logger.traceGeneral(THIS_CLASS, "Adding attribute " + toAttrStr);
        try {
            // The chosen add action writes toAttr onto the same MO wrapper that perform received,
            // even when the value came from another MO.
            moDataAction.perform(moDataWrapper, converterContext, coordinator);
        } catch (AueException ae) {
            CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }

    }

    /**
     * Decodes isAvcNotifier case-insensitively. "copy" gives true only when the source's
     * notification type equals 1. "true"/"false" are parsed directly, so "TRUE" gives true. Any
     * other text is logged and rejected with an exception.
     */
    private boolean resolveIsAvcNotifier(String isAvcNotifierStr, Attribute srcAttribute) throws CrbsAueException {
        // The initial true is never returned as is, because every branch below either assigns a
        // value or throws.
        boolean isAvcNotifier = true;
        if (isAvcNotifierStr.equalsIgnoreCase("copy")) {
            isAvcNotifier = (srcAttribute.getNotificationType() == 1);
        } else if (isAvcNotifierStr.equalsIgnoreCase("true") || isAvcNotifierStr.equalsIgnoreCase("false")) {
            isAvcNotifier = Boolean.valueOf(isAvcNotifierStr).booleanValue();
        } else {
            String errorMsg = "CloneMoAttibuteAction: The isAvcNotifier value is not recognised (copy/true/false):" + isAvcNotifierStr;
            logger.traceGeneral(THIS_CLASS, errorMsg);
            throw new CrbsAueException(errorMsg);
        }
        return isAvcNotifier;
    }

    private void logCreateAction(String toAttr, String actionStr, boolean isAvcNotifier, String value) {
        logger.traceGeneral(THIS_CLASS, "CloneMoAttibuteAction create " + actionStr + ":" + toAttr + ", " + Boolean.toString(isAvcNotifier) + ", " + value);
    }

    /**
     * check that only 1 instance exists.
     * 
     * @param children
     *            collection of object to check
     * @param ldn
     *            the parent ldn.
     * @throws CrbsAueException
     *             if more than one instance exists.
     * 
     */
    protected void checkJustOneInstance(Collection children, String ldn) throws CrbsAueException {
        // Zero or one element passes; for example, a size of 2 throws with the message "More than
        // 1 (2) children of" followed by the LDN.
        if (children.size() > 1) {
            throw new CrbsAueException("More than 1 (" + children.size() + ") children of " + ldn);
        }
    }

}
