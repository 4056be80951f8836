package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade.notification.UpState;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Helper methods for Upgrader classes
 * 
 */
public abstract class UpgradeHelper {

    /** Logging */
    private static final Class THIS_CLASS = UpgradeHelper.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * Get the UpgradePackageId from an UpgradePackageMo whose productNumber and productRevision matches the given parameters.
     * 
     * @param upblock_coord
     *            A Coordinator.
     * @param moRepository
     *            An MO repository.
     * @param productNumber
     *            The product number.
     * @param productRevision
     *            The product revision.
     * @return The UpgradePackageId of the found UpgradePackageMo, which administrative data
     *         matches the given parameters, or null if not found.
     * @throws MoAccessException
     *             If the UpgradePackageMo access fails.
     */
    public static String getUpgradePackageId(final Coordinator upblock_coord, final MoRepositoryWrapper moRepository, final String productNumber,
            final String productRevision) throws MoAccessException {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "getUpgradePackageId";
        String unsuccessfulEntryLogMessage;
        unsuccessfulEntryLogMessage = METHOD_NAME + "(" + productNumber + ", " + productRevision + ")";
        // The entry text is reused for the return trace, so both entry and exit log the same
        // product number and revision.
        logger.traceEnter(METHOD_CLASS, unsuccessfulEntryLogMessage);
        try {
            // Packages are checked in repository order, and the first one that matches is returned
            // even if several share the same product number and revision.
            final UpgradePackageMo[] myUpgradePackageMos = getUpgradePackageMos(moRepository);
            // The attribute values come back in the order of this array: index 0 is the id and
            // index 1 is the administrative data.
            final String[] upIdAndAdminDataAttrs = new String[] { "UpgradePackageId", "administrativeData" };
            for (int upMoIdx = 0; upMoIdx < myUpgradePackageMos.length; ++upMoIdx) {
                final Object[] upIdAndAdminDataAttrValues = myUpgradePackageMos[upMoIdx].getAttributes(upIdAndAdminDataAttrs, upblock_coord);
                // The AdminData is built before the id is null-checked, so a package with
                // unreadable administrative data stops the search with an exception instead of
                // being skipped.
                final AdminData adminData = new AdminData(upIdAndAdminDataAttrValues[1]);
                // The productNumber and productRevision of the package are compared as the
                // receivers, so a null argument simply never matches.
                if (upIdAndAdminDataAttrValues[0] != null && adminData.productNumber.equals(productNumber) && adminData.productRevision.equals(productRevision)) {
                    final String myUpgradePackageId = (String) upIdAndAdminDataAttrValues[0];
                    logger.traceGeneral(METHOD_CLASS, METHOD_NAME + "(): " + "Matching UP MO found: " + myUpgradePackageId);
                    return myUpgradePackageId;
                }
            }
            // Null means no package matched; this includes an empty repository.
            return null;
        } finally {
            logger.traceReturn(METHOD_CLASS, unsuccessfulEntryLogMessage);
        }
    }

    /**
     * Create a new UpgradePackageMo with the user data.
     * 
     * @param moRepository
     *            The MO repository that the UpgradePackImpl handling uses.
     * @param muwrap
     *            MoFactoryMgrWrapper object for finding the UpgradePackageMo MO factory.
     * @param swManagementMo
     *            The SwManagement parent-MO.
     * @param upId
     *            The UpgradePackage ID.
     * @param upLabel
     *            Upgrade Package label, supplied by the user.
     * @param ftpServerAddress
     *            The address of the FTP/SFTP server where the UP can be downloaded.
     * @param ftpUser
     *            The username for the FTP/SFTP server where the UP can be downloaded.
     * @param ftpPassword
     *            The password for the FTP/SFTP server where the UP can be downloaded.
     * @param ftpTargetDirectoryPath
     *            The path of the UP file on the FTP/SFTP server where the UP can be downloaded.
     * @param upblock_coord
     *            The Coordinator the MO creation shall be performed within. Required when creating MOs.
     * @return The new UpgradePackageMo MO.
     * @throws UpgradeException
     *             If any MO action failed.
     */
    public static UpgradePackageMo createUpgradePackageMo(
            final MoRepositoryWrapper moRepository,
            final MoFactoryMgrWrapper muwrap,
            final ManagedObject swManagementMo,
            final String upId,
            final String upLabel,
            final String ftpServerAddress,
            final String ftpUser,
            final String ftpPassword,
            final String ftpTargetDirectoryPath,
            final Coordinator upblock_coord) throws UpgradeException {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "createUpgradePackageMo";
        final String unsuccessfulEntryLogMessage = METHOD_NAME + "(" + upId + ", " + "..." + ")";
        logger.traceEnter(METHOD_CLASS, unsuccessfulEntryLogMessage);
        try {
            final MoFactory upgradePackageMoFactory = muwrap.lookup("UpgradePackage");

            // A null source MO means that every attribute comes from the list below and none is
            // copied from another MO.
            final ManagedObject attributeSourceMo = null;
            final AttrListImpl attrs = new AttrListImpl(moRepository);
            attrs.addAttribute("userLabel", upLabel);
            attrs.addAttribute("ftpServerIpAddress", ftpServerAddress);
            attrs.addAttribute("upFilePathOnFtpServer", ftpTargetDirectoryPath);
            attrs.addAttribute("password", ftpPassword);
            attrs.addAttribute("user", ftpUser);
            // The credentials are written to the report as "***", and the order of the names and
            // values differs from the order they were added. Only the two arrays have to stay
            // aligned with each other.
            ConfigurationReportLoggerFactory
                    .getLogger()
                    .logAction("UpgradePackage", "create",
                            new String[] { "userLabel", "ftpServerIpAddress", "upFilePathOnFtpServer", "id", "user", "password" },
                            new String[] { upLabel, ftpServerAddress, ftpTargetDirectoryPath, upId, "***", "***" });
            // The MO is created inside the given coordinator, so it becomes visible only if that
            // transaction commits.
            return (UpgradePackageMo) upgradePackageMoFactory.createMo(swManagementMo, attrs, upId, attributeSourceMo, upblock_coord);
        } catch (Exception ex) {
            // Every failure is logged and wrapped in UpgradeException, including a failed factory
            // lookup or cast.
            ConfigurationReportLoggerFactory.getLogger().logFailure("Upgrade failure", "Failed to create the up");
            throw new UpgradeException("Failed to create an UpgradePackage MO.", ex);
        } finally {
            logger.traceReturn(METHOD_CLASS, unsuccessfulEntryLogMessage);
        }
    }

    /**
     * Get the {@link UpgradePackageMo} MO with the given Id. UpgradePackageMo MOs checked before it is found whose Id
     * ends with the given Id are deleted.
     * 
     * @param upblock_coord
     *            The Coordinator the MO search shall be performed within.
     * @param moRepository
     *            The MO repository that the UpgradePackImpl handling uses.
     * @param upId
     *            The UpgradePackage ID.
     * @return The &lt;UpgradePackageMo&gt; MO found with the given Id, or null if it not was found.
     * @throws UpgradeException
     *             If any MO action failed.
     */
    public static UpgradePackageMo getUpgradePackageMo(final Coordinator upblock_coord, final MoRepositoryWrapper moRepository, final String upId) throws UpgradeException {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "getUpgradePackageMo";
        UpgradePackageMo currentUpgradePackageMo = null;
        UpgradePackageMo upgradePackageMo = null;
        final String unsuccessfulEntryLogMessage = METHOD_NAME + "(" + upId + ")";
        logger.traceEnter(METHOD_CLASS, unsuccessfulEntryLogMessage);
        try {
            final UpgradePackageMo[] myUpgradePackageMos = getUpgradePackageMos(moRepository);
            for (int upMoIdx = 0; upMoIdx < myUpgradePackageMos.length; ++upMoIdx) {
                currentUpgradePackageMo = myUpgradePackageMos[upMoIdx];
                // A null UpgradePackageId on any package throws NullPointerException, which is
                // wrapped in UpgradeException below.
                if (((String) currentUpgradePackageMo.getAttribute("UpgradePackageId", upblock_coord)).equals(upId)) {
                    upgradePackageMo = currentUpgradePackageMo;
                    break;
                } else {
                    final String currentUpId = (String) currentUpgradePackageMo.getAttribute("UpgradePackageId", upblock_coord);
                    // A package whose id ends with upId but is not equal to it is deleted, but
                    // only if it comes before the exact match. Packages after the break are left
                    // alone. For example, with upId "UP1", "OLD_UP1" is deleted only if it is
                    // iterated before "UP1".
                    if (currentUpId.endsWith(upId))
                        currentUpgradePackageMo.delete(upblock_coord);
                }
            }
        } catch (Exception ex) {
            // Any deletions already made in the coordinator stay in it when this exception is
            // thrown; whether they are kept depends on how the caller ends the transaction.
            throw new UpgradeException("Failed to find the UpgradePackage MO, with id: \"" + upId + "\"", ex);
        } finally {
            logger.traceReturn(METHOD_CLASS, unsuccessfulEntryLogMessage);
        }
        // Null is returned when no exact match exists, and in that case every package whose id
        // ends with upId has been deleted.
        return upgradePackageMo;
    }

    /**
     * Get all {@link UpgradePackageMo} MOs.
     * 
     * @param moRepository
     *            The MO repository that the UpgradePackImpl handling uses.
     * @return All existing &lt;UpgradePackageMo&gt;-MOs.
     */
    public static UpgradePackageMo[] getUpgradePackageMos(final MoRepositoryWrapper moRepository) {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "getUpgradePackageMos";
        final String entryLogMessage = METHOD_NAME + "()";
        logger.traceEnter(METHOD_CLASS, entryLogMessage);
        try {
            UpgradePackageMo[] upMos = new UpgradePackageMo[0];
            final MoIterator moIter = moRepository.lookupType("UpgradePackage");
            // The array is sized from size() before iterating. If the iterator yields more
            // elements than size() reported, the loop overflows; if it yields fewer, the trailing
            // slots stay null.
            upMos = new UpgradePackageMo[moIter.size()];
            for (int i = 0; moIter.hasMoreElements(); ++i)
                upMos[i] = (UpgradePackageMo) moIter.nextMo();
            return upMos;
        } finally {
            logger.traceReturn(METHOD_CLASS, entryLogMessage);
        }
    }

    /**
     * Get the current UpgradePackageMo status.
     * 
     * @param upblock_coord
     *            The Coordinator the MO search shall be performed within.
     * @param upgradePackageMo
     *            The &lt;UpgradePackageMo&gt; MO.
     * @return The current UP status.
     * @throws MoAccessException
     *             If this method fails.
     */
    public static UpStatus getUpgradePackageStatus(final Coordinator upblock_coord, final UpgradePackageMo upgradePackageMo) throws MoAccessException {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "getUpgradePackageStatus";
        final String entryLogMessage = METHOD_NAME + "()";
        logger.traceEnter(METHOD_CLASS, entryLogMessage);
        try {
            final String[] upStatusAttrNames = { "state", "progressHeader", "progressCount", "progressTotal" };
            final Object[] upStatusAttrValues = upgradePackageMo.getAttributes(upStatusAttrNames, upblock_coord);

            // The four values are cast in the order of upStatusAttrNames; index 0 is the state,
            // which goes through UpState.
            return new UpStatus(UpState.toUpState((Integer) upStatusAttrValues[0]), (Integer) upStatusAttrValues[1], (Integer) upStatusAttrValues[2], (Integer) upStatusAttrValues[3]);
        } finally {
            logger.traceReturn(METHOD_CLASS, entryLogMessage);
        }
    }

    /**
     * Get the current UpgradePackageMo action result.
     * 
     * @param actionId
     *            The action to get result for (install, import, verify...).
     * @param upblock_coord
     *            The Coordinator the MO search shall be performed within.
     * @param upgradePackageMo
     *            The &lt;UpgradePackageMo&gt; MO.
     * @return The action result.
     * @throws MoAccessException
     *             If this method fails.
     */
    public static ActionResultData getActionResultData(final int actionId, final Coordinator upblock_coord, final UpgradePackageMo upgradePackageMo) throws MoAccessException {
        final Class METHOD_CLASS = THIS_CLASS;
        final String METHOD_NAME = "getActionResultData";
        final String entryLogMessage = METHOD_NAME + "()";
        logger.traceEnter(METHOD_CLASS, entryLogMessage);
        try {
            // The raw actionResult array is handed to ActionResultData without any interpretation
            // here; actionId selects how it is read.
            final Object[] actionResultArray = (Object[]) upgradePackageMo.getAttribute("actionResult", upblock_coord);

            return new ActionResultData(actionId, actionResultArray);
        } finally {
            logger.traceReturn(METHOD_CLASS, entryLogMessage);
        }
    }

    /** Class for containing the administrative data of an UpgradePackageMo MO */
    public static class AdminData {
        public final String productInfo;
        public final String productionDate;
        public final String productName;
        public final String productNumber;
        public final String productRevision;

        public AdminData(final Object adminDataStruct) throws NotHandledAttributeTypeException,
                se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException {
            // Any argument that is not a Struct throws ClassCastException; a null argument throws
            // NullPointerException when the first value is read.
            final Struct struct = (Struct) adminDataStruct;
            productInfo = (String) struct.getValue("productInfo");
            productionDate = (String) struct.getValue("productionDate");
            productName = (String) struct.getValue("productName");
            productNumber = (String) struct.getValue("productNumber");
            productRevision = (String) struct.getValue("productRevision");
        }
    }

}
