/*
 * Fails the configuration unless the node's RbsConfiguration MO has a non-empty
 * ossCorbaNameServiceAddress. The constructor sets the static class token and logger that
 * checkConsistency traces with, while ipOamService and slogan come from ConsistencyChecker.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class OssCorbaNameServiceAddressConsistencyChecker extends ConsistencyChecker {

    private static Class THIS_CLASS = null;

    private static AbstractLogger logger = null;

    private String faultMsg = null;

    /**
     * Each new instance overwrites the static fields, so all instances share one logger.
     */
    public OssCorbaNameServiceAddressConsistencyChecker() {
        THIS_CLASS = OssCorbaNameServiceAddressConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "checkConsistency()");
        final String ldn = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";
        final String attrName = "ossCorbaNameServiceAddress";
        String ossCorbaNameServiceAddress;
        try {
            // The value is cast to String, and an access failure is rethrown with its cause kept.
            ossCorbaNameServiceAddress = (String) ipOamService.getAttribute(ldn, attrName);
        } catch (final MoAccessException e) {
            faultMsg = "Exception thrown while fetching attribute " + attrName;
            throw new RbsConfigurationFailedException(slogan, faultMsg, e);
        }
        // Null and "" both count as unset; for "" the message reads "The required attribute
        // ossCorbaNameServiceAddress is not set!".
        if ((ossCorbaNameServiceAddress == null) || ossCorbaNameServiceAddress.equals("")) {
            faultMsg = "The required attribute " + attrName + " is not set!";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        // Only a passing check reaches this trace, since each failure throws first.
        logger.traceReturn(THIS_CLASS, "checkConsistency()");
    }

}
