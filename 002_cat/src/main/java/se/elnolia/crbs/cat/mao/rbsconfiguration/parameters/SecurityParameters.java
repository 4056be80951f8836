package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class to hold the ActivateSecurity, ActivateIpSecurity and RbsIntegrationCode
 * parameters.
 */
public class SecurityParameters extends AbstractParameters {

    private static final Class THIS_CLASS = SecurityParameters.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * ActivateSecurity
     */
    protected static final String ACTIVATE_SECURITY = "ActivateSecurity";

    /**
     * ActivateIpSecurity
     */
    protected static final String ACTIVATE_IP_SECURITY = "ActivateIpSecurity";

    /**
     * RbsIntegrationCode
     */
    protected static final String INTEGRATION_CODE = "RbsIntegrationCode";

    /**
     * The integration code is kept out of this list; it is stored through the sensitive-data
     * helper instead of as a plain parameter.
     */
    protected static final String LOCAL_INITIAL_SECURITY_CONFIGURATION_FILE_PATH = "localInitialSecurityConfigurationFilePath";

    private static final String[] parameters = { ACTIVATE_SECURITY, ACTIVATE_IP_SECURITY,
    LOCAL_INITIAL_SECURITY_CONFIGURATION_FILE_PATH };

    private static final Object INSTANCE_MUTEX = new Object();

    private static SecurityParameters instance = null;

    /**
     * Forced method to ensure Software Specific format requirements for this
     * parameter. Accessed through SecurityParameters instance()
     *
     * @param rbsConfigurationMao
     *            Parent MAO.
     * @return SecurityParameters The Singleton instance.
     */
    public static synchronized SecurityParameters instance(final RbsConfigurationMao rbsConfigurationMao) {

        logger.traceEnter(THIS_CLASS, "instance()");

        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new SecurityParameters(rbsConfigurationMao);
            }
        }

        logger.traceReturn(THIS_CLASS, "instance()");

        return instance;
    }

    /**
     * Returns the Singleton object.
     *
     * @return SecurityParameters
     */
    public static SecurityParameters instance() {
        return instance;
    }

    /**
     * Constructor for SecurityParameters.
     *
     * @param rbsConfigurationMaoIn
     *            RbsConfigurationMao
     */
    private SecurityParameters(final RbsConfigurationMao rbsConfigurationMaoIn) {
        super(rbsConfigurationMaoIn, parameters);
    }

    /**
     * Deletes the parameters and resets the Singleton.
     */
    public void delete() {
        delete(null);
    }

    /**
     * Deletes the parameters, removes the stored RbsIntegrationCode and resets
     * the Singleton.
     *
     * @param coordinator
     */
    @Override
    public void delete(final Coordinator coordinator) {

        // The stored code is removed inside the same lock that resets the singleton so no new
        // instance can see a half-deleted state.
        synchronized (INSTANCE_MUTEX) {
            super.delete(coordinator);
            try {
                getSensitiveDataHelper().removeRbsIntegrationCode(coordinator);
            } catch (final RbsConfigurationFailedException hopfullyWontHappen) {
                // The code value is masked in the log; removal failure is logged and deletion
                // still completes.
                logger.traceError(THIS_CLASS, "Failed to remove rbsIntegrationCode=***** persistently");
            }
            instance = null;
        }
    }

    /**
     * Note this parameter is not checked for value here.
     *
     * @return String ActivateSecurity.
     */
    public String getActivateSecurity() {
        return getParameter(ACTIVATE_SECURITY);
    }

    public boolean getActivateSecurityAsBoolean() {
        // Any value other than "true", case ignored, including null, gives false.
        return Boolean.valueOf(getParameter(ACTIVATE_SECURITY));
    }

    /**
     * @param activateSecurity
     *            Security Activation parameter.
     */
    public void setActivateSecurity(final String activateSecurity) {
        setParameter(ACTIVATE_SECURITY, activateSecurity);
    }

    /**
     * Note this parameter is not checked for value here.
     *
     * @return String ActivateIpSecurity.
     */
    public String getActivateIpSecurity() {
        return getParameter(ACTIVATE_IP_SECURITY);
    }

    public boolean getActivateIpSecurityAsBoolean() {
        // Same parsing as ActivateSecurity: anything but "true" yields false.
        return Boolean.valueOf(getParameter(ACTIVATE_IP_SECURITY));
    }

    /**
     * @param activateIpSecurity
     *            IP Security Activation parameter.
     */
    public void setActivateIpSecurity(final String activateIpSecurity) {
        setParameter(ACTIVATE_IP_SECURITY, activateIpSecurity);
    }

    /**
     * Note this parameter is not checked for value here.
     *
     * @return String RbsIntegrationCode.
     */
    public String getIntegrationCode() {
        // Read from the sensitive-data helper, not from the parameter map.
        return getSensitiveDataHelper().retrieveRbsIntegrationCode();
    }

    /**
     * @param integrationCode
     *            Integration Code
     */
    public void setIntegrationCode(final String integrationCode) {

        setIntegrationCode(integrationCode, null);

    }

    /**
     * @param integrationCode
     *            Integration Code
     */
    public void setIntegrationCode(final String integrationCode,
            final Coordinator coordinator) {

        try {
            getSensitiveDataHelper().storeRbsIntegrationCode(integrationCode, coordinator);
        } catch (final MoAccessException hopfullyWontHappen) {
            // The code is never logged in clear text; a failed store is swallowed after logging.
            logger.traceError(THIS_CLASS, "Failed to store " + INTEGRATION_CODE + "=*****"
                    + " persistently");
        }
    }

    /**
     * @return String the path to the local initial security configuration file.
     */
    public String getLocalInitialSecurityConfigurationFile() {
        return getParameter(LOCAL_INITIAL_SECURITY_CONFIGURATION_FILE_PATH);
    }

    /**
     * @param localInitialSecurityConfigurationFile
     *            Path to the local initial security configuration file.
     */
    public void setLocalInitialSecurityConfigurationFile(final String localInitialSecurityConfigurationFile) {
        setParameter(LOCAL_INITIAL_SECURITY_CONFIGURATION_FILE_PATH, localInitialSecurityConfigurationFile);
    }

    /**
     * Accepts RbsIntegrationCode parameters.
     *
     * @see se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AbstractParameters
     *      #setParameter(java.lang.String, java.lang.String)
     */
    @Override
    protected boolean setParameter(final String paramName, final String paramValue, final Coordinator coordinator) {

        boolean result = false;

        // The integration code is routed to the sensitive store before the base class sees it, so
        // it never lands in the ordinary parameter storage.
        if (paramName.equals(INTEGRATION_CODE)) {
            setIntegrationCode(paramValue, coordinator);
            result = true;
            return result;
        }

        // If not the code parameter use super method.
        return super.setParameter(paramName, paramValue, coordinator);
    }

}
