package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Singleton holding the work-order laptop cancel flag and the CV name, persisted through the base
 * class.
 */
public class StateMachineParameters extends AbstractParameters {

    private static final Class THIS_CLASS = StateMachineParameters.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * WorkOrderLaptopCancelledByUser parameter.
     */
    protected static final String WO_LAPTOP_CANCELLED_BY_USER = "woLaptopCancelledByUser";

    /**
     * cvName parameter.
     */
    protected static final String CV_NAME = "cvName";

    private static final String[] parameters = {WO_LAPTOP_CANCELLED_BY_USER, CV_NAME};

    private static final Object INSTANCE_MUTEX = new Object();

    private static StateMachineParameters instance = null;

    /**
     * Forced method to ensure Software Specific format requirements for this
     * parameter. Accessed through PARAM_NAME instance()
     *
     * @param rbsConfigurationMao
     *            RbsConfigurationMao
     * @return StateMachineParameters The Singleton instance.
     */
    public static synchronized StateMachineParameters instance(final RbsConfigurationMao rbsConfigurationMao) {

        logger.traceEnter(THIS_CLASS, "instance()");

        // Nested under the class lock so creation cannot interleave with delete().
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new StateMachineParameters(rbsConfigurationMao);
            }
        }

        logger.traceReturn(THIS_CLASS, "instance()");

        return instance;
    }

    /**
     * This method is used to be able to get access to the Singleton, EVEN if
     * the .import has ceased to exist.
     *
     * @return The Singleton instance.
     */
    public static StateMachineParameters instance() {
        // Returns null after delete() until instance(RbsConfigurationMao) creates a new one.
        return instance;
    }

    /**
     * StateMachineParameters. Private constructor. Must be a Singleton.
     *
     * @param rbsConfigurationMaoIn
     *            Parent.
     */
    private StateMachineParameters(final RbsConfigurationMao rbsConfigurationMaoIn) {

        super(rbsConfigurationMaoIn, parameters);
    }

    /**
     * Deletes the parameters and resets the Singleton.
     */
    public void delete() {

        delete(null);
    }

    @Override
    public void delete(final Coordinator coordinator) {

        // The base delete runs before the reference is cleared so the stored values are gone
        // before a new instance can be made.
        synchronized (INSTANCE_MUTEX) {
            super.delete(coordinator);

            instance = null;
        }
    }

    /**
     * Gets the woLaptopCancelledByUser flag.
     */
    public String getWoLaptopCancelledByUser() {
        return getParameter(WO_LAPTOP_CANCELLED_BY_USER);
    }

    /**
     * Wrapper method to set the cancel flag. Same as calling
     * setParameter().
     *
     * @param woLaptopCancelledByUser
     *            Flag.
     */
    public void setWoLaptopCancelledByUser(final String woLaptopCancelledByUser) {

        setParameter(WO_LAPTOP_CANCELLED_BY_USER, woLaptopCancelledByUser);
    }

    /**
     * Wrapper method to set the cancel flag. Same as calling
     * setParameter().
     *
     * @param woLaptopCancelledByUser
     *            Flag.
     */
    public void setWoLaptopCancelledByUser(final String woLaptopCancelledByUser, final Coordinator coordinator) {

        // The coordinator variant lets the flag be written as part of an ongoing transaction.
        setParameter(WO_LAPTOP_CANCELLED_BY_USER, woLaptopCancelledByUser, coordinator);
    }

    /**
     * Gets the cvName parameter.
     */
    public String getCvName() {
        return getParameter(CV_NAME);
    }

    /**
     * Sets the cvName parameter.
     *
     * @param cvName
     *            - cvName
     */
    public void setCvName(final String cvName) {

        setParameter(CV_NAME, cvName);
    }

    public void setCvName(final String cvName, final Coordinator coordinator) {

        setParameter(CV_NAME, cvName, coordinator);
    }

}
