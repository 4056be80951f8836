/*
 * Ensures a SectorCarrier managed object exists under ManagedElement=1,ENodeBFunction=1 for parsed
 * SectorCarrierData, creating it inside the caller's transaction Coordinator when absent. The
 * constructor takes the MO repository, factory manager and finder from the GenericMaoContext.
 * createSectorCarrier checks the repository, then finds the factory and the parent, and
 * getAttributeList resolves the referenced SectorEquipmentFunction that becomes the new MO's
 * sectorFunctionRef. Failures in createSectorCarrier are reported as
 * RbsConfigurationFailedException with a SectorCarrier configuration failure slogan.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMoFinder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.SectorCarrierData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SectorCarrierHelper {

    private static final Class THIS_CLASS = SectorCarrierHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(SectorCarrierHelper.THIS_CLASS
            .getName());

    /**
     * Used only to test whether the SectorCarrier already exists under its LDN.
     */
    private final transient MoRepositoryWrapper aMoRepository;
    /**
     * Supplies the SectorCarrier MO factory.
     */
    private final transient MoFactoryMgrWrapper aFactoryMgr;
    /**
     * Records each newly created SectorCarrier; nothing is logged when it already existed.
     */
    protected final transient ConfigurationReportLogger configReportLogger;
    private static final String configurationFailure = " configuration failure";
    /**
     * Resolves the parent ENodeBFunction and the referenced SectorEquipmentFunction, receiving the
     * failure slogan with each lookup.
     */
    private final transient RbsConfigurationMoFinder moFinder;

    public SectorCarrierHelper(final GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(SectorCarrierHelper.THIS_CLASS, "SectorCarrierHelper()");

        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        this.aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
        this.configReportLogger = ConfigurationReportLoggerFactory.getLogger();
        this.moFinder = new RbsConfigurationMoFinder(aGenericMaoContext);

        logger.traceReturn(SectorCarrierHelper.THIS_CLASS, "SectorCarrierHelper()");
    }

    /**
     * Idempotent per id: for sectorCarrierId 2 it looks up
     * ManagedElement=1,ENodeBFunction=1,SectorCarrier=2 and, if found, returns that MO unchanged
     * without reapplying attributes. Otherwise it creates the MO with id 2 under ENodeBFunction=1
     * and returns it.
     */
    public ManagedObject createSectorCarrier(final SectorCarrierData sectorCarrierData,
                                             final Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(SectorCarrierHelper.THIS_CLASS, "createSectorCarrier()");

        final String sectorCarrierLdn = "ManagedElement=1,ENodeBFunction=1,SectorCarrier="
                + sectorCarrierData.sectorCarrierId;

        final String failureSlogan = "SectorCarrier" + configurationFailure;
        ManagedObject sectorCarrierMo = aMoRepository.lookup(sectorCarrierLdn);

        if (sectorCarrierMo == null) {
            final MoFactory sectorCarrierMoFactory = aFactoryMgr.lookup("SectorCarrier");
            // A missing factory or parent aborts before any MO is created.
            if (sectorCarrierMoFactory == null) {
                final String msg = "Could not find the MO factory for SectorCarrier.";
                throw new RbsConfigurationFailedException(failureSlogan, msg);
            }

            final ManagedObject enodebFunctionMo =
                    moFinder.lookup("SectorCarrier",
                            "ManagedElement=1,ENodeBFunction=1", failureSlogan);
            if (enodebFunctionMo == null) {
                final String msg = "Could not find the parent for SectorCarrier.";
                throw new RbsConfigurationFailedException(failureSlogan, msg);
            }

            try {
                // The sector function reference is resolved before createMo, so an unknown
                // SectorEquipmentFunction prevents creation.
                final AttrListImpl attributeList = getAttributeList(sectorCarrierData, failureSlogan);

                // Created under the parent with the given id inside the caller's coordinator
                // transaction.
                sectorCarrierMo = sectorCarrierMoFactory.createMo(
                        enodebFunctionMo,
                        attributeList, sectorCarrierData.sectorCarrierId, null, coordinator);

                // Logged only after createMo returns, so a failed creation leaves no report entry.
                configReportLogger.logAction(sectorCarrierLdn,
                        "create", "SectorCarrier",
                        sectorCarrierData.sectorCarrierId);
            } catch (MoAccessException mae) {
                final String msg = "Failed to create MO \"" + sectorCarrierLdn + "\".";
                // Keeps the MoAccessException as the cause so the underlying MO error is
                // preserved.
                throw new RbsConfigurationFailedException(failureSlogan, msg, mae);
            }
        }

        logger.traceReturn(SectorCarrierHelper.THIS_CLASS, "createSectorCarrier()");
        return sectorCarrierMo;
    }

    /**
     * Returns a list holding the single sectorFunctionRef attribute, pointing at
     * ManagedElement=1,SectorEquipmentFunction=<id>; if that MO is not found, it throws
     * MoNotFoundException instead of returning a list without the reference.
     */
    private AttrListImpl getAttributeList(final SectorCarrierData sectorCarrierData,
                                          final String failureSlogan) throws MoAccessException {
        logger.traceEnter(SectorCarrierHelper.THIS_CLASS, "getAttributeList()");

        final AttrListImpl attributeList = new AttrListImpl();

        final ManagedObject sectorFunctionRefMo = moFinder.lookup("SectorCarrier",
                "ManagedElement=1,SectorEquipmentFunction="
                        + sectorCarrierData.sectorEquipmentFunctionId,
                failureSlogan);

        if (sectorFunctionRefMo != null) {
            logger.traceDebug(SectorCarrierHelper.THIS_CLASS,
                    "sectorFunctionRefMo = " + sectorFunctionRefMo
                            .getLocalDistinguishedName());
            attributeList.addElement("sectorFunctionRef", sectorFunctionRefMo);
            logger.traceReturn(SectorCarrierHelper.THIS_CLASS, "getAttributeList()");
            return attributeList;
        }

        throw new MoNotFoundException("SectorEquipmentFunction MO: "
                + sectorCarrierData.sectorEquipmentFunctionId + " not found.");
    }
}
