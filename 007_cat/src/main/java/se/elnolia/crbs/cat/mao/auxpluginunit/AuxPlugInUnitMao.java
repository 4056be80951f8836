package se.elnolia.crbs.cat.mao.auxpluginunit;

import se.elnolia.cello.equipment.SSW_UpgradeablePlugInUnit;
import se.elnolia.cello.managedelement.SwAllocationReservable;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.productinventory.SoftwareProductData;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradeParticipator;
import se.elnolia.crbs.cat.common.exception.NotSupportedException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;

/**
 * Defines the interface that the MAO(Managed Object) supports for <code>AuxPlugInUnit</code>.
 */
public interface AuxPlugInUnitMao extends ManagedObject, SSW_UpgradeablePlugInUnit, SwAllocationReservable,
        SoftwareProductData, UpgradeParticipator {
    /** The type of this mo */
    final String TYPE_NAME = "AuxPlugInUnit";

    /** The constant to use for compatibilityList when no compatibilityList is specified. */
    final String NO_COMPATIBILITY_LIST_SPECIFIED = "NoCoMpAtIbIlItYlIsTsPeCiFiEd";

    /** The constant to use for runningLmcInfo when no runningLmcInfo is specified. */
    final String NO_RUNNING_LMC_INFO_SPECIFIED = "NoRuNnInGLmCiNfOsPeCiFiEd";

    /**
     * Constant that is used for attribute productName.
     */
    final String PRODUCT_NAME = "productName";
    /**
     * Constant that is used for struct productData.
     */
    final String PRODUCT_DATA = "productData";
    /**
     * Constant that is used for attribute productionDate.
     */
    final String PRODUCTION_DATE = "productionDate";
    /**
     * Constant that is used for attribute productNumber.
     */
    final String PRODUCT_NUMBER = "productNumber";
    /**
     * Constant that is used for attribute productRevision.
     */
    final String PRODUCT_REVISION = "productRevision";
    /**
     * Constant that is used for attribute serialNumber.
     */
    final String SERIAL_NUMBER = "serialNumber";

    /**
     * Store the latest compatibility list in xml format.
     *
     * @param compatibilityListXml
     *            The compatibility list as an xml string.
     */
    public void storeCompatibilityListXml(String compatibilityListXml);

    /**
     * Store the latest running lmc info in xml format.
     *
     * @param runningLmcInfoXml
     *            The running lmc info as an xml string.
     */
    public void storeRunningLmcInfoXml(String runningLmcInfoXml);

    /**
     * Get the contents of the running lmc info attribute.
     *
     * @return The content of the running lmc info attribute or <code>NO_RUNNING_LMC_INFO_SPECIFIED</code> if no running lmc info is found.
     */
    public String getRunningLmcInfo();

    /**
     * Read the result of the active container software installation.
     *
     * @return the result of active container software installation.
     */
    public int getRuSwResult();

    /**
     * Marks that the current operation was started from node control; isTriggeredFromNodeControl
     * reads this flag back.
     */
    public void setTriggeredFromNodeControl();

    public boolean isTriggeredFromNodeControl();

    /**
     * Passes on that auto configuration is allowed, within the given transaction.
     */
    public void notifyAutoConfigurationAllowed(Coordinator coordinator);

    /**
     * Restarts the unit; NoConnectionWithUnitException is thrown when the unit cannot be reached.
     */
    public void actionRestartUnit(Coordinator coordinator) throws MoAccessException, NoConnectionWithUnitException;

    /**
     * Reads the repair delivery note stored in the unit's hardware log and returns it as a Struct;
     * fails if the log cannot be reached or holds no note.
     */
    public Struct actionReadRepairDeliveryNoteFromHwLog(Coordinator coordinator) throws NoAccessToHwLogException,
            RepairDeliveryNoteDoesNotExistException, MoAccessException;

    /**
     * Writes a repair delivery note with its product data to the hardware log; fails if a note is
     * already present, so it is written once only.
     */
    public void actionWriteRepairDeliveryNoteToHwLog(String productname, String productnumber, String productrevision,
            String serialnumber, String productiondate, String repairdeliverynote, Coordinator coordinator)
            throws NoAccessToHwLogException, RepairDeliveryNoteAlreadyExistsException, MoAccessException;

    /**
     * Reports whether the load module of the given PiuType is in the installed state, read within
     * the given transaction.
     */
    public boolean isLmInInstalledState(PiuTypeMoSU_Access piuType, Coordinator coordinator)
            throws MoAccessException;

    /**
     * Resets the unit's installation; HwPresentException and NotSupportedException let callers
     * refuse when the hardware is present or the operation is not supported.
     */
    public void actionResetUnitInstallation(Coordinator coordinator) throws MoAccessException, HwPresentException, NotSupportedException;
}
