/*
 * Static helpers that build the Site Basic MO tree inside one transaction. Each method takes a
 * data object, looks up a system-created parent MO in the repository by a fixed LDN, and passes
 * parent, attribute list, id and type name to createMoWithLogging together with the caller's
 * factory manager and coordinator. Sync references hang under a TimingUnit, IpInterface under
 * GigaBitEthernet, IpAccessHostEt and AccessControlList under IpSystem, and IkePeer and
 * IpSecTunnel under an IpSec MO given by the caller. Many created MOs are then unlocked through
 * administrativeState. Because referenced MOs are looked up by LDN at call time, they must already
 * exist when the MOs that point at them are created.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;

import se.elnolia.cello.ipsec.IkePeerMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsOutSyncLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.GpsSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.HptsiSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpInterfaceData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSyncRefData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.TuSyncRefData;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class is part of Site Basic configuration
 * This Class is capable of, depending on the information in the supplied data
 * structure, make the necessary actions needed for configuration of
 * system created Mo:s that part of the Site Basic.
 *
 */
public class SiteBasicConfigurationHelper {

    /**
     * Class object used as the tag for every trace call in this class and to name the logger.
     */
    private static final Class THIS_CLASS = SiteBasicConfigurationHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Slogan shared by RbsConfigurationFailedException throws when the GigaBitEthernet parent or
     * an IpAccessHostEt's referenced IpInterface cannot be found.
     */
    private static final String SITE_BASIC_FAULT = "Fault when activating Site Basic";

    /**
     * Slot names in the data objects. They are compared with equalsIgnoreCase, so "DU-1" also
     * matches, and they choose between the Slot=1,PlugInUnit=1 and Slot=2,PlugInUnit=2 branches of
     * the built LDNs.
     */
    private static final String DU_1 = "du-1";
    private static final String DU_2 = "du-2";

    /**
     * Private constructor to avoid instantiation
     *
     */
    private SiteBasicConfigurationHelper() {
    }

    /**
     * Unlocks an MO just created by this class. It writes the unlocked administrativeState through
     * setAttributeWithLogging with the same coordinator, so the change joins the creating
     * transaction.
     */
    private static void unlockCreatedMo(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final ManagedObject managedObject,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "unlockCreatedMo() LDN: " + managedObject.getLocalDistinguishedName());
        rbsConfigurationLoggerHelper.setAttributeWithLogging(managedObject, "administrativeState",
                RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
        logger.traceReturn(THIS_CLASS, "unlockCreatedMo() LDN: " + managedObject.getLocalDistinguishedName());
    }

    /**
     * Builds an IpSyncRef LDN from a dash separated string holding the
     * IpAccessHostEt id and the IpSyncRef id.
     *
     * @param stringOutPut
     * @return String ipSyncRef LDN
     *
     */
    protected static String decodeIpSyncRefFromMap(final String stringOutPut) {
        logger.traceEnter(THIS_CLASS, "decodeIpSyncRefFromMap()");

        // Skips everything up to and including the first dash, then splits the rest at its next
        // dash. Example: "a-5-2" gives cut "5-2", IpAccessHostEt id "5" and IpSyncRef id "2".
        int indexOfMinus = stringOutPut.indexOf('-');
        final String cutStringOutPut = stringOutPut.substring(indexOfMinus + 1, stringOutPut.length());
        indexOfMinus = cutStringOutPut.indexOf('-');
        // If the rest holds no second dash, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. Any dashes after the second one stay inside the
        // IpSyncRef id.
        final String ipAccessHostEtId = cutStringOutPut.substring(0, indexOfMinus);
        final String ipSyncRefId = cutStringOutPut.substring(indexOfMinus + 1, cutStringOutPut.length());
        // Builds the same IpSystem=1 / IpAccessHostEt / IpSyncRef path that
        // createIpAccessHostEtAndChildren and createIpSyncRefMo create, e.g.
        // "ManagedElement=1,IpSystem=1,IpAccessHostEt=5,IpSyncRef=2".
        final String ipSyncRefLdn = "ManagedElement=1,IpSystem=1,IpAccessHostEt=" + ipAccessHostEtId + ","
                + "IpSyncRef" + "=" + ipSyncRefId;
        logger.traceReturn(THIS_CLASS, "decodeIpSyncRefFromMap()");
        return ipSyncRefLdn;
    }


    /**
     * Returns the fixed slot-1 GigaBitEthernet that createIpInterface uses as the parent of new
     * IpInterfaces. A null lookup becomes an RbsConfigurationFailedException, so creation stops
     * before any MO is made.
     */
    private static ManagedObject getGigabitEthernetMo(final MoRepositoryWrapper aMoRepository) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "getGigabitEthernetMo()");
        final ManagedObject gigabitEthernet = aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
        if (gigabitEthernet == null) {
            final String slogan = SITE_BASIC_FAULT;
            final String faultMsg = "Could not find the system created MO "
                    + "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        logger.traceReturn(THIS_CLASS, "getGigabitEthernetMo()");
        return gigabitEthernet;
    }

    /**
     * Creates a TuSyncRef
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param tuSyncRefData
     *
     */
    protected static void createTuSyncRef(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final TuSyncRefData tuSyncRefData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createTuSyncRef()");

        String timingUnitLdn = null;

        // Null data makes the method a no-op that only traces enter and return.
        if (tuSyncRefData != null) {
            // du-1 maps to the TimingUnit in slot 1 and du-2 to the one in slot 2. Any other slot
            // value leaves the LDN null.
            if (tuSyncRefData.getTuSyncRefSlot().equalsIgnoreCase(DU_1)) {
                timingUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,TimingUnit=1";

            } else if (tuSyncRefData.getTuSyncRefSlot().equalsIgnoreCase(DU_2)) {
                timingUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,TimingUnit=1";
            }

            // Without a TimingUnit the TuSyncRef has no parent, so the configuration is aborted.
            final ManagedObject timingUnit = aMoRepository.lookup(timingUnitLdn);
            if (timingUnit == null) {
                throw new RbsConfigurationFailedException("TimingUnit MO missing for create of TuSyncRef!");
            }

            // The MO is created with an empty attribute list. administrativeState is written
            // afterwards as a separate logged change in the same coordinator.
            final AttrListImpl attrList = new AttrListImpl();
            final ManagedObject tuSyncRef = rbsConfigurationLoggerHelper.createMoWithLogging(timingUnit, attrList, tuSyncRefData.getTuSyncRefId(),
                    "TuSyncRef", aFactoryMgr, coordinator);

            rbsConfigurationLoggerHelper.setAttributeWithLogging(tuSyncRef, "administrativeState",
                    RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);

        }
        logger.traceReturn(THIS_CLASS, "createTuSyncRef()");
    }

    /**
     * Creates a GpsSyncRef
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param gpsSyncRefData
     *
     * @param coordinator
     *
     * @throws RbsConfigurationFailedException
     *
     */
    protected static void createGpsSyncRef(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final GpsSyncRefData gpsSyncRefData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createGpsSyncRef()");
        String timingUnitLdn = null;

        if (gpsSyncRefData != null) {
            // Unlike TuSyncRef, only du-1 is accepted for a GPS reference. Any other slot is
            // logged as an error and nothing is created or thrown, so the run goes on.
            if (gpsSyncRefData.getGpsSyncRefSlot().equalsIgnoreCase(DU_1)) {
                timingUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,TimingUnit=1";
                final ManagedObject timingUnit = aMoRepository.lookup(timingUnitLdn);

                if (timingUnit == null) {
                    throw new RbsConfigurationFailedException("TimingUnit MO missing for create of GpsSyncRef!");
                }

                final AttrListImpl attrList = new AttrListImpl();
                // Created with empty attributes, then unlocked by the following
                // setAttributeWithLogging call, as for TuSyncRef.
                final ManagedObject gpsSyncRef = rbsConfigurationLoggerHelper.createMoWithLogging(timingUnit, attrList, gpsSyncRefData.getGpsSyncRefId(),
                        "GpsSyncRef", aFactoryMgr, coordinator);

                rbsConfigurationLoggerHelper.setAttributeWithLogging(gpsSyncRef, "administrativeState",
                        RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);

            } else {
                logger.traceError(THIS_CLASS, "createGpsSyncRef() illegal gpsSyncRefSlot:" + gpsSyncRefData.getGpsSyncRefSlot());
            }
        }
        logger.traceReturn(THIS_CLASS, "createGpsSyncRef()");
    }

    /**
     * Creates a GpsOutSyncLink
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param gpsOutSyncLinkData
     *
     * @throws RbsConfigurationFailedException
     *
     */
    protected static void createGpsOutSyncLink(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final GpsOutSyncLinkData gpsOutSyncLinkData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createGpsOutSyncLink()");

        String timingUnitLdn = null;

        if (gpsOutSyncLinkData != null) {
            // No slot is read from the data; the GpsOutSyncLink always goes under the slot-1
            // TimingUnit.
            timingUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,TimingUnit=1";
            final ManagedObject timingUnit = aMoRepository.lookup(timingUnitLdn);
            if (timingUnit == null) {
                throw new RbsConfigurationFailedException("TimingUnit MO missing for create of GpsOutSyncLink!");
            }
            final AttrListImpl attrList = new AttrListImpl();
            // Here the unlocked state is part of the creation attributes, so no later
            // setAttributeWithLogging call is needed.
            attrList.addElement("administrativeState", RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED);
            rbsConfigurationLoggerHelper.createMoWithLogging(timingUnit, attrList, gpsOutSyncLinkData.getGpsOutSyncLinkId(),
                    "GpsOutSyncLink", aFactoryMgr, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "createGpsOutSyncLink()");
    }

    /**
     * Creates a HptsiSyncRef
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param hptsiSyncRefData
     *
     */
    protected static void createHptsiSyncRef(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final HptsiSyncRefData hptsiSyncRefData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createHptsiSyncRef()");
        String timingUnitLdn = null;
        if (hptsiSyncRefData != null) {
            // Only du-1 is accepted. Other slots are logged as errors without creating anything or
            // throwing.
            if (hptsiSyncRefData.getHptsiRefSlot().equalsIgnoreCase(DU_1)) {
                timingUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,TimingUnit=1";
                final ManagedObject timingUnit = aMoRepository.lookup(timingUnitLdn);
                if (timingUnit == null) {
                    throw new RbsConfigurationFailedException("TimingUnit MO missing for create of HptsiSyncRef!");
                }

                final AttrListImpl attrList = new AttrListImpl();
                // Created with an empty attribute list and, unlike TuSyncRef and GpsSyncRef, not
                // unlocked afterwards.
                final ManagedObject htpsiSyncRef = rbsConfigurationLoggerHelper.createMoWithLogging(timingUnit, attrList, hptsiSyncRefData.getHptsiSyncRefId(),
                        "HptsiSyncRef", aFactoryMgr, coordinator);

                // A null result from the create is turned into an RbsConfigurationFailedException.
                if (htpsiSyncRef == null) {
                    throw new RbsConfigurationFailedException("Hptsi could not be created");
                }
            } else {
                logger.traceError(THIS_CLASS, "createHptsiSyncRef() illegal hpsiSyncRefSlot:" + hptsiSyncRefData.getHptsiRefSlot());
            }
        }
        logger.traceReturn(THIS_CLASS, "createHptsiSyncRef()");
    }

    /**
     * handle the IpInterface creation data
     * defaultRouter0, networkPrefixLength, vid and ipInterfaceSlot can not be set to a IpInterface with Id == 1
     * if set to a IpInterface with ID = 1 an error is logged.
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param ipInterfaceData
     *
     * @param coordinator
     *
     * @throws MoHasChildrenException
     *
     * @throws MoAccessException
     *
     */
    protected static void handleIpInterfaceCreation(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final IpInterfaceData ipInterfaceData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository)
            throws MoHasChildrenException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleIpInterfaceCreation()");
        //Create IpInterface
        final String ipInterfaceId = ipInterfaceData.getIpInterfaceId();
        // Id "1" marks the OaM IpInterface, which exists beforehand and may only have its
        // userLabel changed.
        final String oamIpInterfaceId = "1";
        final ManagedObject ipInterfaceMo = getIpInterfaceMo(ipInterfaceData, aMoRepository, oamIpInterfaceId);

        // Three cases: an existing interface 1 only gets its allowed changes, an existing
        // interface with another id is an error, and a missing one is created. Example: id "3" on
        // du-1 that is already present throws.
        if (ipInterfaceMo != null && oamIpInterfaceId.equals(ipInterfaceId)) {
            handleIpInterfaceId1(rbsConfigurationLoggerHelper, ipInterfaceMo, ipInterfaceData, coordinator);
        } else if (ipInterfaceMo != null) {
            throw new RbsConfigurationFailedException("IpInterface with ID = " + ipInterfaceId + " already exists.");
        } else {
            // Creation happens only for non-null data whose interface is not found in the
            // repository.
            if (ipInterfaceData != null) {
                createIpInterface(rbsConfigurationLoggerHelper, ipInterfaceData, coordinator, aFactoryMgr, aMoRepository);
            }
        }
        logger.traceReturn(THIS_CLASS, "handleIpInterfaceCreation()");
    }

    /**
     * Id "1" always maps to the slot-1 IpInterface=1 path, whatever slot the data names. Other ids
     * need slot du-1 or du-2, e.g. id "2" with "du-2" gives
     * "...Slot=2,PlugInUnit=2,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=2". A null or
     * other slot leaves the LDN null.
     */
    private static ManagedObject getIpInterfaceMo(final IpInterfaceData ipInterfaceData, final MoRepositoryWrapper aMoRepository, final String oamIpInterfaceId) {
        String ipInterFaceLdn = null;
        if (oamIpInterfaceId.equals(ipInterfaceData.getIpInterfaceId())) {
            ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1";

        } else if ((ipInterfaceData.getIpInterFaceSlot() != null) && ipInterfaceData.getIpInterFaceSlot().equalsIgnoreCase(DU_1)) {

            ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface="
                    + ipInterfaceData.getIpInterfaceId();
        } else if ((ipInterfaceData.getIpInterFaceSlot() != null) && ipInterfaceData.getIpInterFaceSlot().equalsIgnoreCase(DU_2)) {
            ipInterFaceLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=2,PlugInUnit=2,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface="
                    + ipInterfaceData.getIpInterfaceId();

        }
        return aMoRepository.lookup(ipInterFaceLdn);

    }

    private static void createIpInterface(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final IpInterfaceData ipInterfaceData,
            final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createIpInterface()");
        // Fetches the parent first, so a missing GigaBitEthernet aborts before createMoWithLogging
        // is called.
        final ManagedObject gigabitEthernetMo = getGigabitEthernetMo(aMoRepository);
        // Attributes come from the data object's own list builder, and the MO id is the data's
        // IpInterface id.
        rbsConfigurationLoggerHelper.createMoWithLogging(gigabitEthernetMo, ipInterfaceData.createIpInterFaceAttrList(), ipInterfaceData.getIpInterfaceId(),
                "IpInterface", aFactoryMgr, coordinator);
        logger.traceReturn(THIS_CLASS, "createIpInterface()");
    }

    /**
     * logs an error for any IpInterface attributes set to a IpInterface with id == 1, except
     * IpInterfaceId and userLabel. The reason for this is that IpInterface wit id == 1 should not be
     * reconfigured, except for userLabel, because of the risk of losing cont act with system,
     *
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     * @param ipInterfaceMo
     * @param ipInterfaceData
     * @param coordinator
     * @throws MoHasChildrenException
     * @throws MoAccessException
     *
     */
    private static void handleIpInterfaceId1(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final ManagedObject ipInterfaceMo,
            final IpInterfaceData ipInterfaceData, final Coordinator coordinator)
            throws MoHasChildrenException, MoAccessException {
        String errorMsg;
        logger.traceEnter(THIS_CLASS, "handleIpInterfaceId1()");

        // Each forbidden attribute is only logged as an error and skipped. None of them throws, so
        // the rest of the Site Basic run continues.
        if (ipInterfaceData.getDefaultRouter0() != null) {
            errorMsg = "Avoiding to set defaultRouter0 on IpInterface vid ID = 1 to: "
                    + ipInterfaceData.getDefaultRouter0()
                    + ". Reason: Risk of losing OaM connection.";
            logger.traceError(THIS_CLASS, errorMsg);
        }
        if (ipInterfaceData.getNetworkPrefixLength() != null) {
            errorMsg = "Avoiding to set networkPrefixLength on IpInterface vid ID = 1 to: "
                    + ipInterfaceData.getNetworkPrefixLength()
                    + ". Reason: Risk of losing OaM connection.";
            logger.traceError(THIS_CLASS, errorMsg);
        }
        if (ipInterfaceData.getVid() != null) {
            errorMsg = "Avoiding to set vid on IpInterface vid ID = 1 to: "
                    + ipInterfaceData.getVid()
                    + ". Reason: Risk of losing OaM connection.";
            logger.traceError(THIS_CLASS, errorMsg);
        }
        if (ipInterfaceData.getIpInterFaceSlot() != null) {
            errorMsg = "Avoiding to set ipInterfaceSlot on IpInterface vid ID=1 to: "
                    + ipInterfaceData.getIpInterFaceSlot()
                    + ". Reason: Risk of losing OaM connection.";
            logger.traceError(THIS_CLASS, errorMsg);
        }
        // userLabel is the only attribute this path writes to the existing interface 1, and only
        // when the data supplies one.
        if (ipInterfaceData.getUserLabel() != null) {
            rbsConfigurationLoggerHelper.setAttributeWithLogging(ipInterfaceMo, "userLabel", ipInterfaceData.getUserLabel(),
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "handleIpInterfaceId1()");
    }

    /**
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     *
     * @param ipAccessHostEtData
     * @param coordinator
     *
     * @throws MoHasChildrenException
     *
     * @throws MoAccessException
     *
     */
    protected static void createIpAccessHostEtAndChildren(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final IpAccessHostEtData ipAccessHostEtData, final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr, final MoRepositoryWrapper aMoRepository,
            final RbsConfigurationMao rbsConfigurationMao) throws MoHasChildrenException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "createIpAccessHostEtAndChildren()");
        // IpAccessHostEt must be created under the system-created IpSystem=1. If that MO is
        // missing, the configuration fails.
        ManagedObject ipSystem = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
        if (ipSystem == null) {
            final String slogan = "SiteBasic configuration failure";
            final String faultMsg = "Could not find the system created MO "
                    + "ManagedElement=1,IpSystem=1" + ".";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }

        // The IpInterface named in the data is resolved by LDN, so it must already exist, for
        // example from handleIpInterfaceCreation. The MO found is handed to the attribute-list
        // builder.
        final ManagedObject referencedIpInterface = aMoRepository.lookup(ipAccessHostEtData.getIpInterfaceMoRefLdn());
        if (referencedIpInterface == null) {
            final String faultMsg = "Incorrect reference for MO: " + " attribute: " + "ipInterfaceMoRef" + "\n"
                    + "Could not find referenced MO!";
            throw new RbsConfigurationFailedException(SITE_BASIC_FAULT, faultMsg);
        }

        // The new IpAccessHostEt is kept because it becomes the parent of the IpSyncRef children
        // below.
        final ManagedObject ipAccessHostEtMo = rbsConfigurationLoggerHelper.createMoWithLogging(ipSystem,
                ipAccessHostEtData.createIpAccessHostEtAttrList(referencedIpInterface), ipAccessHostEtData.getIpAccessHostEtId(),
                "IpAccessHostEt", aFactoryMgr, coordinator);

        // The host is unlocked right after its creation and before any child IpSyncRef is created.
        unlockCreatedMo(rbsConfigurationLoggerHelper, ipAccessHostEtMo, coordinator);

        // The data is expected to hold an array. Null entries are skipped, and every other entry
        // becomes an IpSyncRef under the new host.
        final IpSyncRefData[] ipSyncRefDataArray = ipAccessHostEtData.getIpSyncRefData();
        for (int i = 0; i < ipSyncRefDataArray.length; i++) {
            if (ipSyncRefDataArray[i] != null) {
                createIpSyncRefMo(rbsConfigurationLoggerHelper, ipSyncRefDataArray[i], ipAccessHostEtMo, coordinator, aFactoryMgr);
            }
        }
        logger.traceReturn(THIS_CLASS, "createIpAccessHostEtAndChildren()");
    }

    /**
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     * @param ipSyncRefData
     * @param ipAccessHostEtMo
     * @param coordinator
     * @throws RbsConfigurationFailedException
     *
     */
    private static void createIpSyncRefMo(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final IpSyncRefData ipSyncRefData, final ManagedObject ipAccessHostEtMo,
            final Coordinator coordinator, final MoFactoryMgrWrapper aFactoryMgr) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createIpSyncRefMo()");

        // Creates the IpSyncRef with the data's attribute list and id under the given host, then
        // unlocks it in the same coordinator.
        final ManagedObject ipSyncRefMo = rbsConfigurationLoggerHelper.createMoWithLogging(ipAccessHostEtMo, ipSyncRefData.createIpSyncRefAttrList(),
                ipSyncRefData.getIpSyncRefId(), "IpSyncRef", aFactoryMgr, coordinator);

        unlockCreatedMo(rbsConfigurationLoggerHelper, ipSyncRefMo, coordinator);
        logger.traceReturn(THIS_CLASS, "createIpSyncRefMo()");
    }

    /**
     * Looks up the fixed ManagedElementData MO and casts the result. A null result throws with the
     * slogan "MO not found"; an MO of another type would fail the cast with ClassCastException.
     */
    protected static ManagedElementDataMo findManagedElementDataMo(final MoRepositoryWrapper aMoRepository) throws RbsConfigurationFailedException {
        final ManagedElementDataMo managedElementData = (ManagedElementDataMo) aMoRepository.lookup("ManagedElement=1,ManagedElementData=1");
        if (managedElementData == null) {
            final String slogan = "MO not found";
            final String faultMsg = "Could not find the system created MO "
                    + "ManagedElementData" + ".";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        return managedElementData;
    }

    /**
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     * @param accessControlListData
     * @param coordinator
     * @throws MoAccessException
     *
     */
    protected static void createAccessControlList(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final AccessControlListData accessControlListData,
            final Coordinator coordinator, final MoRepositoryWrapper aMoRepository, final MoFactoryMgrWrapper aFactoryMgr) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createAccessControlList()");
        // The IpSystem result is not null-checked in this method and is passed straight on as the
        // parent.
        final ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
        rbsConfigurationLoggerHelper.createMoWithLogging(ipSystemMo,
                accessControlListData.createAccessControlListAttrList(), accessControlListData.getAccessControlListId(),
                "AccessControlList", aFactoryMgr, coordinator);
        logger.traceReturn(THIS_CLASS, "createAccessControlList()");
    }

    /**
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     * @param ikePeerData
     * @param aFactoryMgr
     * @param inIpSecMo
     * @param coordinator
     * @throws MoAccessException
     *
     */
    protected static void createIkePeer(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final IkePeerData ikePeerData,
            final MoFactoryMgrWrapper aFactoryMgr, final ManagedObject inIpSecMo,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createIkePeer()");
        // The cast to IkePeerMo gives access to actionInstallPreSharedKey. The peer is created
        // first, so the key action runs on the new MO in the same coordinator.
        final IkePeerMo ikePeerMo = (IkePeerMo) rbsConfigurationLoggerHelper.createMoWithLogging(inIpSecMo, ikePeerData.createIkePeerAttrList(),
                ikePeerData.getIkePeerId(), "IkePeer", aFactoryMgr, coordinator);

        try {
            // The key is installed only when the struct exists and both its "encoding" and
            // "preSharedKey" values are non-null. Otherwise the peer is created without a key and
            // no action is reported.
            if (ikePeerData.getPreSharedKeyStruct() != null && ikePeerData.getPreSharedKeyStruct().getValue("encoding") != null
                    && ikePeerData.getPreSharedKeyStruct().getValue("preSharedKey") != null) {

                ikePeerMo.actionInstallPreSharedKey(ikePeerData.getPreSharedKeyStruct(), coordinator);

                final String[] preSharedKeysAttributes = ikePeerData.getPreSharedKeyStruct().getNames();
                final Object[] structValues = ikePeerData.getPreSharedKeyStruct().getValues();
                // Masking works on a shallow clone, so the array returned by getValues is left
                // unchanged by the loop below.
                final Object[] preSharedKeyValues = structValues == null ? null : (Object[]) structValues.clone();

                // keep the key itself out of the configuration report
                if (preSharedKeysAttributes != null && preSharedKeyValues != null) {
                    // Bounded by both array lengths, so names and values of unequal length cannot
                    // index past either array.
                    for (int i = 0; i < preSharedKeysAttributes.length && i < preSharedKeyValues.length; i++) {
                        if ("preSharedKey".equals(preSharedKeysAttributes[i])) {
                            preSharedKeyValues[i] = "******";
                        }
                    }
                }

                // The report receives the real attribute names with the masked value copy, e.g.
                // names {encoding, preSharedKey} with values {<encoding>, "******"}.
                ConfigurationReportLoggerFactory.getLogger().logAction("IkePeer", "Install preshared key", preSharedKeysAttributes,
                        preSharedKeyValues);
            }
        } catch (final MoAccessException mae) {
            // Only MoAccessException from the key action is wrapped here. One thrown by
            // createMoWithLogging happens outside the try and leaves the method unwrapped.
            final String faultMsg = ExceptionHelper.appendReason("Incorrect value for Presharedkey", mae);
            throw new RbsConfigurationFailedException(faultMsg);
        }
        logger.traceReturn(THIS_CLASS, "createIkePeer()");
    }

    /**
     * @param rbsConfigurationLoggerHelper
     *            RbsConfigurationHelper for MO:s logger
     * @param ipSecTunnelData
     * @param aFactoryMgr
     * @param ipSecMo
     * @param coordinator
     * @throws MoAccessException
     * @throws IOException
     *
     */
    protected static void createIpSecTunnel(RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper,
            final IpSecTunnelData ipSecTunnelData, final MoFactoryMgrWrapper aFactoryMgr, final ManagedObject ipSecMo,
            final Coordinator coordinator, final MoRepositoryWrapper aMoRepository) throws MoAccessException, IOException {
        logger.traceEnter(THIS_CLASS, "createIpSecTunnel()");
        // Both references are resolved by LDN at call time, so the VPN interface and IkePeer must
        // be created before the tunnel. The first result is cast to VpnInterfaceMo.
        final VpnInterfaceMo referencedVpnInterface = (VpnInterfaceMo) aMoRepository.lookup(ipSecTunnelData.getVpnInterfaceRefLdn());
        final ManagedObject referencedIkePeerMo = aMoRepository.lookup(ipSecTunnelData.getIkePeerRefLdn());
        // The looked-up MOs go unchecked into createIpSecTunnelAttrList, and the tunnel is created
        // under the IpSec MO the caller passes in.
        rbsConfigurationLoggerHelper.createMoWithLogging(ipSecMo,
                ipSecTunnelData.createIpSecTunnelAttrList(referencedIkePeerMo, referencedVpnInterface),
                ipSecTunnelData.getIpSecTunnelId(), "IpSecTunnel", aFactoryMgr, coordinator);
        logger.traceReturn(THIS_CLASS, "createIpSecTunnel()");
    }

}
