package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import se.elnolia.cello.configurationversion.main.exception.ActionNotAllowedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Helper class to create a new CV to do appropriate backups if needed.
 *
 */
public class CvHelper {

    /* Instance of the common logger */
    private static final transient AbstractLogger logger = LoggingService.getLogger(CvHelper.class.getName());

    /**
     * CV name prefix that is used for creation of new cv names.
     */
    public final String CV_NAME_PREFIX = "changeIpForOamSetting_autocreated";

    /**
     * the RbsConfigurationContext for getting mo repositories and local ldn.
     */
    RbsConfigurationContext rbsConfigurationContext;

    /** Constructor.
     * @param inRbsConfigurationContext
     */
    public CvHelper(final RbsConfigurationContext inRbsConfigurationContext) {
        this.rbsConfigurationContext = inRbsConfigurationContext;
    }

    /** Creates a CV.
     * @throws MoAccessException    when a CV fails to be created.
     */
    public void createCv() throws MoAccessException {
        logger.traceEnter(CvHelper.class, "createCv()");

        // A null coordinator is passed to every read and action below, so none of them run within
        // a shared transaction here.
        final Coordinator coordinator = null;

        // Get the CV name
        final String cvName = getNextAvailableCvName(coordinator);
        // getCvMo returns null when the repository has no ConfigurationVersion MO. The action
        // calls below would then throw NullPointerException.
        final ConfigurationVersion cvMo = getCvMo();

        // Create the CV
        cvMo.actionCreate(cvName, cvName, 0, "ChangeIpForOamSetting",
                "Autocreated by System", coordinator);
        // Set the CV to startable
        cvMo.actionSetStartable(cvName, coordinator);

        logger.traceReturn(CvHelper.class, "createCv(Created CV [" + cvName + "])");
    }

    /**
     * Gets the next available CV name. Delete all unused CV:s first. The CV names have a limit on three CV:s.
     *
     * @return The CV name.
     * @throws MoAccessException
     *             when a CV name fails to be retrieved or when a CV fails to be
     *             deleted.
     */
    private String getNextAvailableCvName(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(CvHelper.class, "getNextAvailableCvName()");
        String availableCv = "";

        // Only the three names ending "_1", "_2" and "_3" are ever tried, for example
        // "changeIpForOamSetting_autocreated_2". Every slot is cleaned before the first free one
        // is picked, so stale unused CVs are dropped even after a free name has been found.
        for(int i = 1; i <= 3; i++) {
            String cvName = CV_NAME_PREFIX + new StringBuffer("_").append(i).toString();
            deleteUnusedCv(cvName, coordinator);
            // The first free name wins. Later slots are still passed through deleteUnusedCv but
            // cannot replace it.
            if ("".equals(availableCv) && isCvNameAvailable(cvName, coordinator)) {
                availableCv = cvName;
            }
        }

        // The empty string means no slot was free. This happens when all three names are stored
        // CVs that are loaded, executing or startable, so deleteUnusedCv kept them.
        if ("".equals(availableCv)) {
            throw new ActionNotAllowedException("No available CV names found.");
        }

        logger.traceReturn(CvHelper.class, "getNextAvailableCvName(Available CV [" + availableCv + "])");
        return availableCv;
    }

    /**
     *
     * Deletes an unused CV.
     *
     * @param cvName
     *            The CV name to delete.
     * @throws MoAccessException
     *             when cvAttributes fails to be retrieved or when the CV
     *             deletion fails.
     */
    private void deleteUnusedCv(final String cvName, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(CvHelper.class, new StringBuffer("deleteUnusedCv(cvName [").append(cvName).append("])").toString());
        final ConfigurationVersion cvMo = getCvMo();
        final Struct storedConfigurationVersions[] = cvMo.getStoredConfigurationVersions(coordinator);

        final String loadedCv = cvMo.getCurrentLoadedConfigurationVersion(coordinator);
        final String executingCv = cvMo.getExecutingCv(coordinator);
        final String startableCv = cvMo.getStartableConfigurationVersion(coordinator);

        // A CV counts as in use if it is loaded, executing or startable. Such a CV is never
        // deleted.
        final boolean isCvInUse = cvName.equals(loadedCv) || cvName.equals(executingCv) || cvName.equals(startableCv);

        boolean cvExist = false;
        if (storedConfigurationVersions != null) {
            // Find out if the CV to delete exists.
            for (int i = 0; i < storedConfigurationVersions.length; i++) {
                String storedCvName = (String) storedConfigurationVersions[i].getValue("name");
                if (cvName.equals(storedCvName)) {
                    cvExist = true;
                    break;
                }
            }
        }
        // If the CV exists and is not used. Remove and delete the CV.
        if (cvExist) {
            // The name is taken off the rollback list even when the CV is in use and therefore
            // kept.
            removeCvFromRollbackList(cvMo, cvName, coordinator);
            if(!isCvInUse) {
                logger.traceDebug(CvHelper.class, new StringBuffer("CV exists and is unused, delete CV [").append(cvName).append("]")
                        .toString());
                cvMo.actionDelete(cvName, coordinator);
            }
        }
        logger.traceReturn(CvHelper.class, "deleteUnusedCv()");
    }

    /**
     * Remove CV from rollback list if it exists.
     *
     * @param cvMo
     * @param cvName
     * @throws MoAccessException
     */
    private void removeCvFromRollbackList(final ConfigurationVersion cvMo, final String cvName, final Coordinator coordinator)
            throws MoAccessException {
        final String rollBackListCvs[] = cvMo.getRollbackList(coordinator);
        // This assumes getRollbackList returns a non-null array. The action is issued at most
        // once, at the first matching entry.
        for (int i = 0; i < rollBackListCvs.length; i++) {
            if (cvName.equals(rollBackListCvs[i])) {
                //remove CV from rollback list
                cvMo.actionRemoveFromRollbackList(cvName, coordinator);
                break;
            }
        }
    }

    /**
     * Checks if the CV name is taken.
     *
     * @param cvName
     *            the CV name to check.
     * @return true if CV name is available.
     * @throws MoAccessException
     *             when cvAttributes fails to be retrieved.
     */
    private boolean isCvNameAvailable(final String cvName, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(CvHelper.class, new StringBuffer("isCvNameAvailable(cvName [").append(cvName).append("])").toString());
        final ConfigurationVersion cvMo = getCvMo();
        final Struct storedConfigurationVersions[] = cvMo.getStoredConfigurationVersions(coordinator);
        boolean returnValue = true;
        // A null list of stored CVs counts as no CVs, so every name is available.
        if (storedConfigurationVersions != null) {
            // Find out if the CV name is available.
            for (int i = 0; i < storedConfigurationVersions.length; i++) {
                String storedCvName = (String) storedConfigurationVersions[i].getValue("name");
                // The stored name is the receiver of equals, so an entry without a "name" value
                // throws NullPointerException. deleteUnusedCv compares the other way round.
                if (storedCvName.equals(cvName)) {
                    returnValue = false;
                    break;
                }
            }
        }
        logger.traceReturn(CvHelper.class, new StringBuffer("isCvNameAvailable(CV [").append(cvName).append("] is available [")
                .append(returnValue).append("])").toString());
        return returnValue;
    }


    /**
     * Get the CV mo from model repository
     * @return cvMo :The CV Mo
     */
    private ConfigurationVersion getCvMo() {
        ConfigurationVersion cvMo = null;
        MoIterator cvMoIterator = rbsConfigurationContext.getMoRepositoryWrapper().lookupType("ConfigurationVersion");

        // Only the first ConfigurationVersion MO returned by the lookup is used. Null is returned
        // when there is none.
        if (cvMoIterator.hasMoreElements())
        {
            cvMo = (ConfigurationVersion)cvMoIterator.nextMo();
        }
        return cvMo;
    }
}
