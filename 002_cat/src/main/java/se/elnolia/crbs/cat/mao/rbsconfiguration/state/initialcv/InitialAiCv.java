package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * The purpose of this interface is to handle the work of creating, deleting and restoring
 * the initial CV during a AI process.
 */
public interface InitialAiCv {
    /**
     * Creates an initial CV.
     *
     * @param cvName
     *            The name of the initial CV.
     * @param activateWoLaptop
     *            If the corresponding WO-L process should be activated.
     * @param comment
     *            The comment to be added to the delivery attribute of the CV.
     * @param errorMsg
     *            The error message to be displayed in RbsConfiguration MO FaultReason if a error
     *            occurs.
     * @return The name of the CV if successful else null.
     */
    String createInitialCv(String cvName, boolean activateWoLaptop, String comment, String errorMsg);

    /**
     * Removes the initial CV and then deletes it.
     *
     * @param initialCvName
     *            The name of the initial CV.
     * @param errorMsg
     *            The error message to be displayed in RbsConfiguration MO FaultReason if a error
     *            occurs.
     */
    void deleteInitialCv(String initialCvName, String errorMsg);

    /**
     * Restores the startable configuration version to the one that was instated before the
     * integration started.
     *
     * @return True, if the restore of the CV succeeded
     */
    boolean restoreCv();

    /**
     * Saves the name of the executing CV and returns it.
     *
     * @return The name of executing CV information.
     * @throws RbsConfigurationFailedException
     *             Unable to get the name of the current CV.
     */
    String saveExecutingCvName() throws RbsConfigurationFailedException;

    /**
     * Save the CV name to the MO attribute.
     *
     * @param cvName
     *            The name of the CV.
     * @throws RbsConfigurationFailedException
     *             If the CV name could not be saved.
     */
    void saveCvName(String cvName) throws RbsConfigurationFailedException;
}
