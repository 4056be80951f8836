/*
 * Final step of the CAT upgrade, acting as a collector participant. During conversion it stores
 * the transaction factory and an extended system-upgrade proxy taken from the converter context,
 * then reacts to the triggers passed to triggerIndicated. On FINISH it copies positionRef from
 * each DeviceGroup's parent MO onto the DeviceGroup in one committed transaction. It then confirms
 * the trigger, attaching the upgrade log lines when there are any. CONFIRMED deletes the upgrade
 * log file before confirming, and any other trigger is simply confirmed. aueSpecificConvert has to
 * run before triggerIndicated, because triggerIndicated uses the two fields it sets.
 */
package se.elnolia.crbs.cat.omf.aue.step2;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyExtended;
import se.elnolia.cello.aueframework.common.TransactionWrapper;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactory;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.AbstractLastConversionStep;
import se.elnolia.crbs.omf.aue.step2.mao.MoRepositoryWrapper;
import se.elnolia.crbs.omf.aue.step2.mao.MoRepositoryWrapperFactory;
import se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapperExtended;
import se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapperFactoryExtended;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

/**
 * <code>CatLastConversionStep</code> class represents the last conversion step
 * for CAT Aue
 */
public class CatLastConversionStep extends AbstractLastConversionStep implements CollectorUpgradeParticipator {

    /**
     * Resolves this class by name during class initialization; loadClass turns a missing class
     * into a NoClassDefFoundError.
     */
    static Class CatLastConversionStep_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.CatLastConversionStep");

    /**
     * Looks the class up a second time only when the field above is still null; otherwise it
     * reuses that value.
     */
    private static final Class THIS_CLASS = CatLastConversionStep_class == null ? (CatLastConversionStep_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.CatLastConversionStep")) : CatLastConversionStep_class;

    /** Logging */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Returned by participatorName as this participant's name.
     */
    private static final String name = "CAT OAM Last Conversion Step";

    /** Positionref attribute of DeviceGroup MO */
    private static final String POS_REF_ATTR_NAME = "positionRef";

    /** Type name of DeviceGroup MO */
    private static final String DEVICE_GROUP_TYPE_NAME = "DeviceGroup";

    /**
     * Set in aueSpecificConvert and used on FINISH to open the transaction for the positionRef
     * copy; it is null until aueSpecificConvert has run.
     */
    private TransactionWrapperFactory transactionWrapperFactory;

    /**
     * Every trigger, whether it succeeds or fails, is confirmed through this proxy; like the
     * factory, it is only assigned in aueSpecificConvert.
     */
    private SystemUpgradeProxyExtended systemUpgradeProxyExtended;

    /**
     * <code>CatLastConversionStep</code>
     * 
     * @param resetXmlHolder xml holder
     */
    public CatLastConversionStep(final XmlHolder resetXmlHolder) {
        super(resetXmlHolder);
        logger.traceEnter(THIS_CLASS, "CatLastConversionStep()");
        logger.traceReturn(THIS_CLASS, "CatLastConversionStep()");
    }

    /**
     * <code>aueSpecificConvert</code> method achieves aue specific
     * configurations
     * 
     * @param context converter context
     * @throws CrbsAueException
     */
    @Override
    public void aueSpecificConvert(final ConverterContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "aueSpecificConvert ");
        transactionWrapperFactory = context.getTransactionWrapperFactory();
        SystemUpgradeProxyFactoryWrapperExtended systemUpgradeProxyFactoryWrapperExtended = SystemUpgradeProxyFactoryWrapperFactoryExtended.getInstance()
                .getSystemUpgradeProxyFactoryWrapperExtended();
        systemUpgradeProxyExtended = systemUpgradeProxyFactoryWrapperExtended.getProxyExtended(this, context);
        logger.traceReturn(THIS_CLASS, "aueSpecificConvert ");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator#participatorName
     * ()
     */
    public String participatorName() {
        return name;
    }

    /**
     * <code>readUpgradeResult</code> method returns upgrade result
     * 
     * @return Array of String indicating upgrade result contents
     */
    public String[] readUpgradeResult() {
        logger.traceEnter(THIS_CLASS, "readUpgradeResult");
        String[] additionalInfo = null;
        //Enable logging to file
        System.setProperty("se.elnolia.crbs.omf.aue.LogToFile", "true");
        // The property was set to "true" on the line above, so this check passes and
        // AueUtil.readUpgradeLog supplies the result each time the method is called.
        String useTraceFileProp = System.getProperty("se.elnolia.crbs.omf.aue.LogToFile");
        if (useTraceFileProp != null && useTraceFileProp.equalsIgnoreCase("true")) {
            additionalInfo = AueUtil.readUpgradeLog();
        }
        logger.traceReturn(THIS_CLASS, "readUpgradeResult");
        return additionalInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator#triggerIndicated(java.lang.String)
     */
    public void triggerIndicated(String trigger) {
        logger.traceEnter(THIS_CLASS, "triggerIndicated(" + trigger + ")");
        try {
            // Trigger names are compared ignoring case, so "finish" also takes this branch.
            if ("FINISH".equalsIgnoreCase(trigger)) {
                // One transaction covers every DeviceGroup update. If anything throws before
                // commit, the commit is skipped and control goes to the negative confirmation in
                // the catch.
                TransactionWrapper transactionWrapper = transactionWrapperFactory.create();
                copyPositionRefAttrFromParentToChildren(transactionWrapper.getCoordinator());
                transactionWrapper.commit();

                String[] additionalInfo = readUpgradeResult();
                // When log lines exist, the trigger is confirmed with code 0 and the lines
                // attached; a null or empty array gives a plain successful confirmation instead.
                if(additionalInfo != null && additionalInfo.length > 0){
                    systemUpgradeProxyExtended.triggerConfirmed(trigger, 0, additionalInfo);
                }else{
                    systemUpgradeProxyExtended.triggerConfirmed(trigger, true);
                }
            } else if ("CONFIRMED".equalsIgnoreCase(trigger)) {
                // The log file is removed before confirming, so if the deletion throws, the catch
                // reports this trigger as failed.
                AueUtil.deleteUpgradeLogFile();
                systemUpgradeProxyExtended.triggerConfirmed(trigger, true);
            }else {
                systemUpgradeProxyExtended.triggerConfirmed(trigger, true);
            }

        } catch (Throwable e) {
            // Catching Throwable means any failure in any branch, runtime errors included, still
            // ends in triggerConfirmed(trigger, false).
            logger.traceError(THIS_CLASS, new StringBuffer().append("Exception caught while copying attr positionRef ").append(e.getMessage()).toString());
            systemUpgradeProxyExtended.triggerConfirmed(trigger, false);

        }
        logger.traceReturn(THIS_CLASS, "triggerIndicated(" + trigger + ")");
    }

    /**
     * Finds every MO of type DeviceGroup and sets its read-only positionRef to the value read from
     * its parent, using the coordinator's transaction. A MoAccessException on one DeviceGroup is
     * logged and the loop moves on to the next. Any other exception propagates to
     * triggerIndicated, which then confirms the trigger as failed.
     */
    private void copyPositionRefAttrFromParentToChildren(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "copyPositionRefAttrFromParentToChildren()");
        MoRepositoryWrapper repository = MoRepositoryWrapperFactory.getInstance().getMoRepositoryWrapper();

        MoIterator moIter = repository.lookupType(DEVICE_GROUP_TYPE_NAME);

        // A null iterator means the loop never runs; the method just returns, and the caller still
        // commits the empty transaction.
        if (moIter != null) {
            while (moIter.hasMoreElements()) {
                GenericManagedObject deviceGroupMo = (GenericManagedObject) moIter.nextElement();
                try { //TODO:Need to verify null and exception condition
                    ManagedObject xPlugInMao = deviceGroupMo.getParent();
                    // The value is cast to ManagedObject; any other type throws
                    // ClassCastException, which this catch does not handle.
                    ManagedObject positionRefValue = (ManagedObject) xPlugInMao.getAttribute(POS_REF_ATTR_NAME, coordinator);
                    deviceGroupMo.setReadOnlyAttribute(POS_REF_ATTR_NAME, positionRefValue, coordinator);
                } catch (MoAccessException mae) {
                    String msg = new StringBuffer().append("Failed to fetch positionRef attr. value from PlugInUnit / AuxPlugInUnit MO   to it's DeviceGroup. Origianl exception thrown: ")
                            .append(mae.getVariablesAsString()).toString();
                    logger.traceAbnormal(THIS_CLASS, msg);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "copyPositionRefAttrFromParentToChildren()");
    }

    /**
     * Looks up a class by name. A ClassNotFoundException becomes the cause of a
     * NoClassDefFoundError, and whatever is thrown leaves through rethrow without being wrapped
     * again.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError().initCause(exception);
            }
        } catch (Throwable x) {
            throw rethrow(x);
        }
    }

    /**
     * Throws the given Throwable unchanged. The unchecked generic cast lets checked types pass
     * without a throws clause, and the RuntimeException return type lets callers write "throw
     * rethrow(x)".
     */
    static private <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

}
