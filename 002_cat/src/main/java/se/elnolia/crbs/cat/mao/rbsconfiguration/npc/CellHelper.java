/*
 * Creates or updates one LTE cell MO under ManagedElement=1,ENodeBFunction=1, whether the input is
 * FDD or TDD cell data. createCell builds the cell's LDN and looks it up in the MO repository. If
 * the cell is missing, createEUtranCell builds a full attribute list through getAttributeList and
 * creates it through the type's MO factory. If the cell exists, only the attribute names and
 * values supplied by the cell data are written back. All MO writes go through the caller's
 * transaction Coordinator, so nothing is committed here.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMoFinder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.CellDataFdd;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.CellDataTdd;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.GenericCellData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This helper creates a Cell Mo if it doesn't exist, otherwise it updates its attributes. With the
 * old NPC format a SectorCarrier Mo is created if none refers to the sector function.
 */

public class CellHelper {

    /**
     * Resolved once at class initialisation; cellHelperClass has no initialiser and is still null
     * at this point, so classForName loads the class and the result is also cached in that field.
     */
    private static final Class THIS_CLASS = CellHelper.cellHelperClass == null ? (CellHelper.cellHelperClass = CellHelper
            .classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.npc.CellHelper")) : CellHelper.cellHelperClass;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Repository used for LDN lookups of cells and SectorCarriers and for listing all
     * SectorCarrier MOs; taken from the context given to the constructor.
     */
    private transient final MoRepositoryWrapper aMoRepository;

    /**
     * Factory manager that supplies the MO factories for the cell type and for SectorCarrier.
     */
    private transient final MoFactoryMgrWrapper aFactoryMgr;

    /**
     * Report logger that receives one entry for each created cell or updated attribute set.
     */
    protected transient final ConfigurationReportLogger configReportLogger;

    /**
     * Appended to the cell type to build the failure slogan passed to every
     * RbsConfigurationFailedException, for example "EUtranCellTDD configuration failure".
     */
    private static final String configurationFailure = " configuration failure";

    /**
     * Finder used for parent and SectorEquipmentFunction lookups, with the cell type and a slogan
     * as failure context.
     */
    private transient final RbsConfigurationMoFinder moFinder;

    static Class cellHelperClass;

    /**
     * Constructor.
     * 
     * @param aGenericMaoContext
     */
    public CellHelper(GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(THIS_CLASS, "CellHelper()");
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
        configReportLogger = ConfigurationReportLoggerFactory.getLogger();
        moFinder = new RbsConfigurationMoFinder(aGenericMaoContext);
        logger.traceReturn(THIS_CLASS, "CellHelper()");
    }

    /**
     * Creates a Cell in MO model.
     * 
     * @param cellData
     *            all the data for the cell.
     * @param coordinator
     *            transaction coordinator.
     * @return MO for the Cell.
     * @throws RbsConfigurationFailedException
     */
    public ManagedObject createCell(GenericCellData cellData, Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createCell()");
        // TDD is the default, and the LDN is rebuilt only when the data is CellDataFdd. For FDD
        // data with cellId 3 the LDN becomes "ManagedElement=1,ENodeBFunction=1,EUtranCellFDD=3".
        String eutranCellType = "EUtranCellTDD";
        String eutranCellLdn = new StringBuffer().append("ManagedElement=1,ENodeBFunction=1,").append(eutranCellType)
                .append("=").append(cellData.cellId.toString()).toString();
        if (isCellDataOffFddType(cellData)) {
            eutranCellType = "EUtranCellFDD";
            eutranCellLdn = new StringBuffer().append("ManagedElement=1,ENodeBFunction=1,").append(eutranCellType)
                    .append("=").append(cellData.cellId.toString()).toString();
        }
        String cellFailureSlogan = new StringBuffer().append(eutranCellType).append(configurationFailure).toString();
        // The existence check decides between a full create and an attribute-only update. An
        // update never touches sector carriers and never registers the cell for unlocking.
        ManagedObject eutranCellMo = aMoRepository.lookup(eutranCellLdn);
        if (eutranCellMo == null) {
            eutranCellMo = createEUtranCell(cellData, eutranCellType, eutranCellLdn, cellFailureSlogan, coordinator);
        } else {
            updateEUtranCellAttributes(cellData, eutranCellType, eutranCellLdn, eutranCellMo, cellFailureSlogan,
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "createCell()");
        return eutranCellMo;
    }

    /**
     * 
     * @param cellData
     * @return true if the given parameter of the GenericCellData class is a CellDataFdd.
     */
    public boolean isCellDataOffFddType(GenericCellData cellData) {
        // Any data that is not a CellDataFdd counts as TDD in this class and is later cast to
        // CellDataTdd.
        return (cellData instanceof CellDataFdd);
    }

    /**
     * Creates an EUtranCell.
     * 
     * @param cellData
     *            all the configuration parameters.
     * @param eutranCellType
     * @param eutranCellLdn
     * @param cellFailureSlogan
     * @param coordinator
     * @return the newly created cell.
     * @throws RbsConfigurationFailedException
     */
    @SuppressWarnings("unchecked")
    private ManagedObject createEUtranCell(final GenericCellData cellData, String eutranCellType, String eutranCellLdn,
            String cellFailureSlogan, Coordinator coordinator) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createEUtranCell()");

        ManagedObject enodebFunctionMo = null;
        // The factory is checked before any MO lookup or write, so a missing factory fails without
        // building attributes or creating SectorCarriers.
        MoFactory eutranCellMoFactory = aFactoryMgr.lookup(eutranCellType);
        if (eutranCellMoFactory == null) {
            String msg = new StringBuffer().append("Could not find the MO factory for ").append(eutranCellType)
                    .append(".").toString();
            throw new RbsConfigurationFailedException(cellFailureSlogan, msg);
        }
        // The ENodeBFunction MO becomes the parent of the new cell. Its lookup failure reporting
        // is left to the finder.
        enodebFunctionMo = moFinder.lookup(eutranCellType, "ManagedElement=1,ENodeBFunction=1", cellFailureSlogan);

        ManagedObject eutranCellMo = null;
        try {
            // Building the list may itself create a SectorCarrier in the same transaction (old
            // format), so a later createMo failure rolls back only if the coordinator's
            // transaction is aborted by the caller.
            AttrListImpl attributeList = getAttributeList(cellData, eutranCellType, cellFailureSlogan, coordinator);
            // The cell is created under ENodeBFunction with the cellId string as its own id, which
            // matches the last part of eutranCellLdn checked in createCell.
            eutranCellMo = eutranCellMoFactory.createMo(enodebFunctionMo, attributeList, cellData.cellId.toString(),
                    null, coordinator);
            // Only a keepLocked value equal to "no", in any letter case, registers the new cell
            // for unlocking. Null, empty or any other value leaves it out, so the cell is not
            // registered.
            if ((cellData.keepLocked != null) && !"".equals(cellData.keepLocked)
                    && ("no".equalsIgnoreCase(cellData.keepLocked))) {
                RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(eutranCellMo, coordinator);
            }
            // The create is logged only after createMo returns without an exception.
            configReportLogger.logAction(eutranCellLdn, "create", "cellId", cellData.cellId.toString());
        } catch (MoAccessException mae) {
            String msg = new StringBuffer().append("Failed to create MO \"").append(eutranCellLdn).append("\".")
                    .toString();
            throw new RbsConfigurationFailedException(cellFailureSlogan, msg, mae);
        } catch (InactiveTransactionException ite) {
            String msg = new StringBuffer().append("Failed to create MO \"").append(eutranCellLdn).append("\".")
                    .toString();
            throw new RbsConfigurationFailedException(cellFailureSlogan, msg, ite);
        }

        logger.traceReturn(THIS_CLASS, "createEUtranCell()");
        return eutranCellMo;
    }

    /**
     * Updates the Attributes of an EUtranCell. It is just executed if an EUtranCell with the same
     * id already exists.
     * 
     * @param cellData
     * @param eutranCellType
     * @param eutranCellLdn
     * @param eutranCellMo
     * @param cellFailureSlogan
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    @SuppressWarnings("unchecked")
    private void updateEUtranCellAttributes(final GenericCellData cellData, String eutranCellType, String eutranCellLdn,
            ManagedObject eutranCellMo, String cellFailureSlogan, Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "updateEUtranCellAttributes()");

        // Names and values are expected to line up by index. The two arrays come straight from the
        // cell data and are passed unchanged both to the MO and to the report.
        String[] attributeNames = cellData.getAttributeNames();
        Object[] attributeValues = cellData.getAttributeValues();
        try {
            // All attributes are set in one call under the coordinator.
            eutranCellMo.setAttributes(attributeNames, attributeValues, coordinator);
        } catch (MoAccessException mae) {
            String msg = new StringBuffer().append("Failed to update attributes on MO \"").append(eutranCellLdn)
                    .append("\".").toString();
            throw new RbsConfigurationFailedException(cellFailureSlogan, msg, mae);
        }
        // Logged under the cell type rather than the LDN, and only when setAttributes did not
        // throw.
        configReportLogger.logAttributes(eutranCellType, attributeNames, attributeValues);

        logger.traceReturn(THIS_CLASS, "updateEUtranCellAttributes()");
    }

    /**
     * Builds the AttributeList for the CreateMo call.
     * 
     * @param cellData
     * @param eutranCellType
     * @param cellFailureSlogan
     * @param coordinator
     * @return the AttributeList.
     * @throws MoAccessException
     */
    @SuppressWarnings("unchecked")
    private AttrListImpl getAttributeList(final GenericCellData cellData, String eutranCellType,
            String cellFailureSlogan, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAttributeList()");

        // Filled in a fixed order: common attributes first, including sectorCarrierRef, then the
        // FDD or TDD specific ones.
        AttrListImpl attributeList = new AttrListImpl();

        // A non-empty sectorCarrierIds array selects the new NPC format. A null or empty array
        // falls back to the old format, which finds or creates one SectorCarrier from the
        // SectorEquipmentFunction.
        if (cellData.sectorCarrierIds != null && cellData.sectorCarrierIds.length > 0) {
            // New format used in Rev G - starts here
            logger.traceDebug(THIS_CLASS, "SectorCarriers are defined under cell. Use new NPC format (Rev G).");
            List<ManagedObject> sectorCarriers = new ArrayList<ManagedObject>();
            // Each id is resolved to an existing SectorCarrier under ENodeBFunction. The resulting
            // array keeps the order of the ids, and duplicate ids give duplicate references.
            for (int i = 0; i < cellData.sectorCarrierIds.length; i++) {
                ManagedObject sc = aMoRepository.lookup(new StringBuffer()
                        .append("ManagedElement=1,ENodeBFunction=1,SectorCarrier=").append(cellData.sectorCarrierIds[i])
                        .toString());
                // The first unknown id aborts the whole list with MoNotFoundException, before any
                // attribute is added.
                if (sc == null) {
                    throw new MoNotFoundException(new StringBuffer().append("Sector Carrier with ID: ")
                            .append(cellData.sectorCarrierIds[i]).append(" not found.").toString());
                }
                sectorCarriers.add(sc);
            }

            setGenericCellDataAttributes(
                    cellData,
                    (ManagedObject[]) sectorCarriers.toArray(new ManagedObject[sectorCarriers.size()]),
                    attributeList);
            // New format used in Rev G - ends here
        } else {
            logger.traceDebug(THIS_CLASS, "No SectorCarrier is defined under cells. Use old NPC format.");
            // Resolves the SectorEquipmentFunction whose id the cell data names; it is the value
            // that existing carriers are matched against below.
            ManagedObject sectorFunctionRefMo = moFinder.lookup(eutranCellType,
                    new StringBuffer().append("ManagedElement=1,SectorEquipmentFunction=")
                            .append(cellData.sectorEquipmentFunctionId).toString(), cellFailureSlogan);

            if (sectorFunctionRefMo != null) {
                logger.traceDebug(THIS_CLASS, new StringBuffer().append("sectorFunctionRefMo = ")
                        .append(sectorFunctionRefMo.getLocalDistinguishedName()).toString());
            }

            // Scans every SectorCarrier in the repository for one whose sectorFunctionRef equals
            // that SectorEquipmentFunction MO.
            MoIterator moIter = aMoRepository.lookupType("SectorCarrier");
            ManagedObject sectorCarrierFound = null;
            if (moIter != null && moIter.hasMoreElements()) {
                while (moIter.hasMoreElements()) {
                    ManagedObject sectorCarrierMo = moIter.nextMo();
                    ManagedObject ref = null;
                    // A carrier whose reference cannot be read is logged and skipped rather than
                    // failing the scan.
                    try {
                        ref = (ManagedObject) sectorCarrierMo.getAttribute("sectorFunctionRef", null);
                    } catch (NoSuchAttributeException e) {
                        logger.traceError(THIS_CLASS, "Failed to get attribute sectorFunctionRef");
                    } catch (MoAccessException e) {
                        logger.traceError(THIS_CLASS, "Failed to get attribute sectorFunctionRef");
                    }
                    // The first match ends the scan, so if several carriers point to the same
                    // function, only the first one returned by the iterator is used.
                    if (ref != null && ref.equals(sectorFunctionRefMo)) {
                        logger.traceDebug(THIS_CLASS,
                                "Found SectorFunctionRef " + ref.toString());
                        sectorCarrierFound = sectorCarrierMo;
                        break;
                    }
                }
            }

            // Reached when the repository has no SectorCarrier, the iterator is null, or no
            // carrier matched.
            if (sectorCarrierFound == null) { // create new SectorCarrier
                sectorCarrierFound = createSectorCarrier(cellData, eutranCellType, coordinator, sectorFunctionRefMo);
            }

            // The old format always yields exactly one sector carrier reference.
            ManagedObject[] sectorCarrierRef = { sectorCarrierFound };

            setGenericCellDataAttributes(cellData, sectorCarrierRef, attributeList);
            // Old NPC format - ends here
        }

        // Both type-specific setters cast without further checks, relying on the same instanceof
        // test used in createCell.
        if (this.isCellDataOffFddType(cellData)) {
            setCellDataFddAttributes(cellData, attributeList);
        } else {
            setCellDataTddAttributes(cellData, attributeList);
        }

        logger.traceReturn(THIS_CLASS, "getAttributeList()");

        return attributeList;
    }

    /**
     * Creates a SectorCarrier under ENodeBFunction=1 whose sectorFunctionRef is the given
     * SectorEquipmentFunction MO, using the cell's id as the carrier's id. So cellId 3 gives
     * SectorCarrier=3, and the new carrier is visible to later cells that reference the same
     * function. The create runs in the caller's transaction and returns the new MO.
     */
    @SuppressWarnings("unchecked")
    private ManagedObject createSectorCarrier(final GenericCellData cellData, String eutranCellType,
            Coordinator coordinator, ManagedObject sectorFunctionRefMo) throws RbsConfigurationFailedException,
            ProcessingFailureException, MoAccessException {
        ManagedObject sectorCarrierFound;
        AttrListImpl sCattributeList = new AttrListImpl();
        sCattributeList.addElement("sectorFunctionRef", sectorFunctionRefMo);
        // The ENodeBFunction is looked up again here, with its own failure text, instead of
        // reusing the parent found in createEUtranCell.
        ManagedObject eNodeBFunctionMo = moFinder.lookup(eutranCellType, "ManagedElement=1,ENodeBFunction=1",
                "Failed to find EnodeBFunction");
        if (eNodeBFunctionMo != null) {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("eNodeBFunctionMo = ")
                    .append(eNodeBFunctionMo.getLocalDistinguishedName()).toString());

            // The SectorCarrier factory result is used without a null check.
            MoFactory sectorCarrierMoFactory = aFactoryMgr.lookup("SectorCarrier");
            sectorCarrierFound = sectorCarrierMoFactory.createMo(eNodeBFunctionMo, sCattributeList,
                    cellData.cellId.toString(), null, coordinator);
            logger.traceDebug(THIS_CLASS, "Created new SectorCarrier");
        } else {
            logger.traceDebug(THIS_CLASS, "No eNodeBFunctionMo found");
            // Raised when the finder returns null rather than throwing itself.
            throw new ProcessingFailureException("No eNodeBFunctionMo found");
        }
        return sectorCarrierFound;
    }

    /**
     * Set the attributes common to Fdd and Tdd cells.
     * 
     * @param cellData
     * @param sectorCarrierRef
     * @param attributeList
     */
    private void setGenericCellDataAttributes(final GenericCellData cellData, final ManagedObject[] sectorCarrierRef,
            AttrListImpl attributeList) {
        // These values are passed as the objects held in the cell data, without conversion.
        attributeList.addElement("cellId", cellData.cellId);
        attributeList.addElement("physicalLayerCellIdGroup", cellData.physicalLayerCellIdGroup);
        attributeList.addElement("physicalLayerSubCellId", cellData.physicalLayerSubCellId);
        attributeList.addElement("tac", cellData.tac);
        // The whole MO array is stored as one attribute value: one entry in the old format, one
        // per listed id in the new format.
        attributeList.addElement("sectorCarrierRef", sectorCarrierRef);
    }

    /**
     * Set all Fdd specific attributes.
     * 
     * @param cellData
     * @param attributeList
     */
    private void setCellDataFddAttributes(final GenericCellData cellData, AttrListImpl attributeList) {
        // Both the downlink and uplink EARFCN and bandwidth pairs are set for FDD cells.
        attributeList.addElement("earfcndl", ((CellDataFdd) cellData).earfcndl);
        attributeList.addElement("earfcnul", ((CellDataFdd) cellData).earfcnul);
        attributeList.addElement("dlChannelBandwidth", ((CellDataFdd) cellData).dlChannelBandwidth);
        attributeList.addElement("ulChannelBandwidth", ((CellDataFdd) cellData).ulChannelBandwidth);
    }

    /**
     * Set all Tdd specific attributes.
     * 
     * @param cellData
     * @param attributeList
     */
    private void setCellDataTddAttributes(final GenericCellData cellData, AttrListImpl attributeList) {
        // TDD cells carry a single EARFCN and bandwidth plus the frame and subframe layout values.
        attributeList.addElement("earfcn", ((CellDataTdd) cellData).earfcn);
        attributeList.addElement("channelBandwidth", ((CellDataTdd) cellData).channelBandwidth);
        attributeList.addElement("frameStartOffset", ((CellDataTdd) cellData).frameStartOffset);
        attributeList.addElement("subframeAssignment", ((CellDataTdd) cellData).subframeAssignment);
        attributeList.addElement("specialSubframePattern", ((CellDataTdd) cellData).specialSubframePattern);
    }

    /**
     * Loads a class by name; a missing class is reported as NoClassDefFoundError.
     * 
     * @param className
     * @return the class with the name: className.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is turned into an Error with the original as its
            // cause. This lets the static field initialiser above call this method without a try
            // block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
