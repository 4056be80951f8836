/*
 * Resets the express security activation at most once per install. Under a caller-supplied lock it
 * reads a persisted "esaInstalled" flag, calls reset only when that flag is the string "true", and
 * then stores "false". Failures from the reset or from the persistent store are not rethrown; they
 * become an MO configuration fault reason on the configuration helper and are logged.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;
import se.elnolia.security.cppsec.esa.SecurityActivationException;

public class SecurityHelper {

    private static final AbstractLogger logger = LoggingService.getLogger(SecurityHelper.class.getName());
    private static final Class<SecurityHelper> THIS_CLASS = SecurityHelper.class;

    /**
     * Any other code that reads or writes the same flag must synchronize on this same esaLock
     * object, or the read-reset-write sequence below can interleave with it.
     */
    public void resetSecurityActivation(final String failureSlogan, final RbsConfigurationMao rbsConfigurationMao, final ExpressSecurityActivation esa,
            final Object esaLock) {
        final String THIS_METHOD = "resetSecurityActivation()";
        logger.traceEnter(THIS_CLASS, THIS_METHOD);
        try {
            logger.traceDebug(THIS_CLASS, "waiting for esa.install to finish before calling esa.reset...");
            synchronized (esaLock) {
                logger.traceDebug(THIS_CLASS, "time to call esa.reset if install has been run...");
                final String esaInstalled = (String) rbsConfigurationMao.retrievePersistently("esaInstalled");
                // If the flag is null or any value other than "true", such as "false" after an
                // earlier reset, the reset is skipped, so repeated calls do nothing.
                if (Boolean.TRUE.toString().equals(esaInstalled)) {
                    logger.traceDebug(THIS_CLASS, "install has been run! yes indeed. Calling esa.reset");
                    esa.reset();
                    logger.traceDebug(THIS_CLASS, "esa.reset successful");
                    // The flag is written only after reset returns, so if reset throws it stays
                    // "true" and a later call tries again. If this store itself fails, reset has
                    // already run but the flag still reads "true".
                    rbsConfigurationMao.storePersistently("esaInstalled", Boolean.FALSE.toString());
                    logger.traceDebug(THIS_CLASS, "has set esa installed started to false");
                }
            }
        } catch (final SecurityActivationException sae) {
            handleException(failureSlogan, rbsConfigurationMao, sae);
        } catch (final MoAccessException mae) {
            handleException(failureSlogan, rbsConfigurationMao, mae);
        }
        logger.traceReturn(THIS_CLASS, THIS_METHOD);
    }

    /**
     * Gets the RbsConfigurationHelper from the MAO's context and records the failure slogan plus a
     * message built from the exception as a configuration fault. It then logs the error with the
     * exception and returns normally, so the caller carries on.
     */
    private void handleException(final String failureSlogan, final RbsConfigurationMao rbsConfigurationMao, final Exception e) {
        final RbsConfigurationContext rbsConfigurationContext = rbsConfigurationMao.getRbsConfigurationContext();
        final RbsConfigurationHelper helper = (RbsConfigurationHelper) rbsConfigurationContext.getHelper(RbsConfigurationHelper.class);
        final String errorMsg = ExceptionHelper.appendReason("Could not perform reset of Security Activation due to exception.", e);
        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, failureSlogan, errorMsg);
        logger.traceError(THIS_CLASS, errorMsg, e);
    }

}
