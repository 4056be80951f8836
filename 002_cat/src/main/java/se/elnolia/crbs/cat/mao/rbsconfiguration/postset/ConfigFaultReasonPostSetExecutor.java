package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Handle post set tree when a fault reason is set, the fault reason is logged
 * 
 */
public class ConfigFaultReasonPostSetExecutor extends AbstractPostSetExecutor {

    private static final Class THIS_CLASS = ConfigFaultReasonPostSetExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String faultSlogan;
    private final String faultInfo;
    private final Object attributeValue;

    /**
     * Constructor for ConfigFaultReasonPostSetExecutor
     * 
     * @param theFaultSlogan
     *            the headline of the report, "External fault" is used if null
     * @param theFaultInfo
     *            the contents in the report, taken from theAttributeValue if null
     * @param theAttributeValue
     *            fault reason Struct in the format used by faultReason struct
     * @param theRbsConfigurationMao
     *            the RbsConfigurationMao passed from framework
     */
    public ConfigFaultReasonPostSetExecutor(final String theFaultSlogan, final String theFaultInfo,
                                            final Object theAttributeValue,
                                            final RbsConfigurationMao theRbsConfigurationMao) {
        // A fault reason executor never depends on a configuration level.
        super(THIS_CLASS.getName(), theRbsConfigurationMao, CONFIGURATION_LEVEL_NOT_USED);
        faultSlogan = theFaultSlogan;
        faultInfo = theFaultInfo;
        attributeValue = theAttributeValue;
    }

    @Override
    public void execute(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "execute()");

        String localFaultSlogan = faultSlogan;
        String localFaultInfo = faultInfo;

        try {
            // When no explicit info is given, the text is taken from the struct; a non-Struct
            // value or a non-String field throws and is caught below.
            if (localFaultInfo == null) {
                Struct configFaultReason = (Struct) attributeValue;
                localFaultInfo = (String) configFaultReason.getValue("faultInformation");

            }

            // This tests the constructor argument, not the value taken from the struct, so a null
            // argument always logs, even when the struct text is empty. Only an explicit empty
            // string suppresses the report entry.
            if (!"".equals(faultInfo)) {
                if (localFaultSlogan == null) {
                    localFaultSlogan = "External fault";
                }

                ConfigurationReportLoggerFactory.getLogger().logFailure(localFaultSlogan, localFaultInfo);
            }

        } catch (Exception e) {
            logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to execute fault set by OSS", e));
        }

        logger.traceReturn(THIS_CLASS, "execute()");
    }

}
