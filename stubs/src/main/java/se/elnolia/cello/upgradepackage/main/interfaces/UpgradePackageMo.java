package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: UpgradePackageMo, with only what the load modules call.
 */

public interface UpgradePackageMo extends ManagedObject {

    int getState(Coordinator coordinator) throws MoAccessException;

    ManagedObject[] getLoadModuleList(Coordinator coordinator) throws MoAccessException;

    Struct getAdministrativeData(Coordinator coordinator) throws MoAccessException;

    void actionConfirmUpgrade(Coordinator coordinator) throws MoAccessException;

    int actionInstall(Coordinator coordinator) throws MoAccessException;

    Struct actionReadSupportedUpgradeTypesStatus(Coordinator coordinator) throws MoAccessException;

    void actionRebootNodeUpgrade(Coordinator coordinator) throws MoAccessException;

    void actionUpdateFTPServerData(String ftpServerIpAddress, String upFilePathOnFtpServer, String user, String password, Coordinator coordinator) throws MoAccessException;

    void actionUpgrade(Coordinator coordinator) throws MoAccessException;

    Struct[] getActionResult(Coordinator coordinator) throws MoAccessException;

    int getActualTypeOfUP(Coordinator coordinator) throws MoAccessException;

    Struct[] getBasedOnUpgradePackages(Coordinator coordinator) throws MoAccessException;

    String getConfirmationDeadline(Coordinator coordinator) throws MoAccessException;

    Struct getCppUpVersion(Coordinator coordinator) throws MoAccessException;

    String[] getDeletePreventingCVs(Coordinator coordinator) throws MoAccessException;

    String getFtpServerIpAddress(Coordinator coordinator) throws MoAccessException;

    boolean getIsDeletable(Coordinator coordinator) throws MoAccessException;

    String[] getOtherReferringCVs(Coordinator coordinator) throws MoAccessException;

    int getProgressCount(Coordinator coordinator) throws MoAccessException;

    int getProgressHeader(Coordinator coordinator) throws MoAccessException;

    String[] getProgressHeaderAddInfo(Coordinator coordinator) throws MoAccessException;

    int getProgressTotal(Coordinator coordinator) throws MoAccessException;

    int getRequestedTypeOfUP(Coordinator coordinator) throws MoAccessException;

    int getTypeOfUP(Coordinator coordinator) throws MoAccessException;

    String getUpCompatibilityIndex(Coordinator coordinator) throws MoAccessException;

    String getUpFilePathOnFtpServer(Coordinator coordinator) throws MoAccessException;

    String getUpgradeControlFilePath(Coordinator coordinator) throws MoAccessException;

    String getUpgradePackageDocumentId(Coordinator coordinator) throws MoAccessException;

    String getUpgradePackageId(Coordinator coordinator) throws MoAccessException;

    String getUser(Coordinator coordinator) throws MoAccessException;

    String getUserLabel(Coordinator coordinator) throws MoAccessException;
}
