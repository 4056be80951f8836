/*
 * Builds child MOs under each PlugInUnit from the MO configuration list of the PiuType it points
 * at, and sets PlugInUnit positionRef attributes to a Cabinet MO. The cabinet reference comes
 * either from each unit's support system data or from a single reference that applies to every
 * unit. The constructor takes the MO repository and factory manager from the context once, and all
 * lookups and creations go through them. A Cabinet is always found at
 * ManagedElement=1,Equipment=1,Cabinet=<last character of the reference>. No call order between
 * the public methods is required by this code.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

public class PlugInUnitHelper {

    private static final Class THIS_CLASS = PlugInUnitHelper.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Set once in the constructor. All repository lookups and factory lookups in this class go
     * through these two wrappers.
     */
    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aFactoryMgr;

    public PlugInUnitHelper(GenericMaoContext context) {
        logger.traceEnter(THIS_CLASS, "PlugInUnitHelper()");
        this.aMoRepository = context.getMoRepositoryWrapper();
        this.aFactoryMgr = context.getMoFactoryMgrWrapper();
        logger.traceReturn(THIS_CLASS, "PlugInUnitHelper()");
    }

    /**
     * Create children of PlugInUnits based on linked PiuType's MOs.
     * 
     * Goes through the existing PlugInUnits and checks which PiuType they point at. Then creates MOs for each
     * element described under the Struct
     * 
     * @param aCoordinator the coordinator
     */

    public void prepareChildrenForAllPlugInUnits(Coordinator aCoordinator) {
        logger.traceEnter(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
        MoIterator moIter = aMoRepository.lookupType("PlugInUnit");

        while (moIter.hasMoreElements()) {
            PlugInUnitMo plugInUnit = (PlugInUnitMo) moIter.nextMo();
            // The exception is caught for each unit, so a unit whose children cannot be created is
            // logged and the loop moves on to the next PlugInUnit.
            try {
                preparePiuChildren(aCoordinator, plugInUnit);
            } catch (MoAccessException e) {
                String logMessage = "MoAccessException caught when creating childs for: "
                        + plugInUnit.getLocalDistinguishedName() +
                        "Original exception:" + e.getVariablesAsString();
                logger.traceAbnormal(THIS_CLASS, logMessage);
            }
        }
        logger.traceReturn(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
    }

    private void findPlugInUnitToAddPositionRef(String plugInUnitValue, String positionRef,
            final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "findPlugInUnitToAddPositionRef()");
        MoIterator moIter = aMoRepository.lookupType("PlugInUnit");

        while (moIter.hasMoreElements()) {
            PlugInUnitMo plugInUnit = (PlugInUnitMo) moIter.nextMo();
            // The text after the last '=' of each DN is compared with the last character of the
            // unit id. For example, "DU-2" matches "...PlugInUnit=2" but not "...PlugInUnit=12".
            String ldn = plugInUnit.getFullDistinguishedName();
            ldn = ldn.substring(ldn.lastIndexOf('=') + 1);

            if (ldn.equalsIgnoreCase(makeId(plugInUnitValue))) {
                final StringBuffer cabinetLDN = new StringBuffer();
                cabinetLDN.append("ManagedElement=1");
                cabinetLDN.append(',');
                cabinetLDN.append("Equipment=1");
                cabinetLDN.append(',');
                cabinetLDN.append("Cabinet=");
                // The positionRef is reduced to its last character in the same way, so "Cabinet-3"
                // gives the DN ManagedElement=1,Equipment=1,Cabinet=3.
                cabinetLDN.append(makeId(positionRef));
                final ManagedObject cabinetMO = aMoRepository.lookup(cabinetLDN.toString());
                // The cabinet is looked up only after a unit id matches, so an id with no matching
                // unit never needs a cabinet. A missing cabinet ends the whole call with an
                // exception.
                if (cabinetMO == null) {
                    logger.traceDebug(THIS_CLASS, "Cabinet MO: Failed to get attribute reservedBy");
                    StringBuffer id = new StringBuffer();
                    id.append("Failed to get Cabinet with id = ").append(positionRef);
                    throw new SupportSystemConfigurationFailedException("Failed to get Cabinet. ", id.toString());
                }
                // Every PlugInUnit whose id matches gets the positionRef, not just the
                // first one.
                plugInUnit.setAttribute("positionRef", cabinetMO, aCoordinator);
            }

        }
        logger.traceReturn(THIS_CLASS, "findPlugInUnitToAddPositionRef()");
    }

    public void addPositionRef(SupportSystemData aSupportSystemData, Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "addPositionRef()");
        // Every entry must carry a positionRef. Entries are handled in array order, so a null
        // positionRef throws only after the entries before it have already been applied through
        // the coordinator.
        for (int i = 0; i < aSupportSystemData.plugInUnits.length; i++) {
            if (aSupportSystemData.plugInUnits[i].positionRef != null) {
                findPlugInUnitToAddPositionRef(aSupportSystemData.plugInUnits[i].unitId,
                        aSupportSystemData.plugInUnits[i].positionRef, aCoordinator);
            } else {
                final String text = "PlugInUnit MO. For Multi Cabinet configuration positionRef is mandatory.";
                logger.traceDebug(THIS_CLASS, text);
                throw new SupportSystemConfigurationFailedException(
                        "For Multi Cabinet configuration positionRef is mandatory.", "PlugInUnit MO.");
            }
        }
        logger.traceReturn(THIS_CLASS, "addPositionRef()");
    }

    private void preparePiuChildren(final Coordinator aCoordinator, PlugInUnitMo plugInMo)
            throws MoAccessException {

        // Without a PiuType, or without a MO configuration list on it, nothing is created and the
        // method returns normally.
        PiuTypeAccess piutype = (PiuTypeAccess) plugInMo.getPiuType(aCoordinator);
        if (piutype == null) {
            logger.traceDebug(THIS_CLASS, "No PiuType specified, can not autoCreate children.");
            return;
        }
        Struct[] hardware = piutype.getMoConfiguration(aCoordinator);
        if (hardware == null) {
            logger.traceDebug(THIS_CLASS, "No Mo Configuration list found. No autocreation will be performed.");
            return;
        }
        for (int i = 0; i < hardware.length; i++) {
            // Each Struct supplies the parent path relative to the PlugInUnit, the child's MO type
            // name and the child's id.
            String parentLDN = piutype.getMoConfigurationHardwaresSubParentLDN(hardware[i]);
            String childMotypeName = piutype.getMoConfigurationHardwareMoTypeName(hardware[i]);
            String childId = piutype.getMoConfigurationMoIdentity(hardware[i]);

            // An empty sub-parent path puts the child directly under the PlugInUnit. Otherwise the
            // path is appended; for example, sub-parent "A=1" gives "<unit LDN>,A=1".
            String localDistinguishedName = ("".equals(parentLDN))
                    ? plugInMo.getLocalDistinguishedName()
                    : plugInMo.getLocalDistinguishedName() + "," + parentLDN;
            ManagedObject parentMo = aMoRepository.lookup(localDistinguishedName);
            // A missing parent or a missing factory skips only that configuration entry. The
            // remaining entries are still processed.
            if (parentMo == null) {
                logger.traceDebug(THIS_CLASS,
                        "WARNING: MO Parent defined in PiuType not found, parent:" + localDistinguishedName);
                continue;
            }
            logger.traceDebug(THIS_CLASS, "Creating MO of type: " + childMotypeName);
            MoFactory moFact = aFactoryMgr.lookup(childMotypeName);
            if (moFact == null) {
                logger.traceDebug(THIS_CLASS, "WARNING:MoFactory not found " + childMotypeName);
                continue;
            }
            // The child is created only when its full DN is not already in the repository. Running
            // the method again therefore creates just the children that are missing.
            ManagedObject child = aMoRepository.lookup(localDistinguishedName + "," + childMotypeName + "=" + childId);
            if (child == null) {
                // The empty attribute list means the child gets whatever values its factory
                // assigns by default.
                moFact.createMo(parentMo, new AttrListImpl(0), childId, null, aCoordinator);
            }
        }
    }

    /**
     * Returns only the last character, so "DU-2" and "DU-12" both give "2". An empty string makes
     * substring(-1) throw StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    private String makeId(String pIdIn) {
        return pIdIn.substring(pIdIn.length() - 1);
    }

    /**
     * Function to insert the cabinetRef into all PlugInUnit MOs.
     * 
     * @param cabinetRef
     * @param aCoordinator
     * @throws SupportSystemConfigurationFailedException
     */
    public void updatePlugInUnitsCabinetReference(String cabinetRef, final Coordinator aCoordinator)
            throws SupportSystemConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "updatePlugInUnitsCabinetReference()");

        // A null reference is rejected here, before makeId is called, so makeId never receives
        // null from this method.
        if (cabinetRef == null) {
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ", "Reference to cabinet is null.");
        }
        StringBuffer cabinetLDN = new StringBuffer();
        cabinetLDN.append("ManagedElement=1");
        cabinetLDN.append(',');
        cabinetLDN.append("Equipment=1");
        cabinetLDN.append(',');
        cabinetLDN.append("Cabinet=");
        cabinetLDN.append(makeId(cabinetRef));

        ManagedObject cabinet = aMoRepository.lookup(cabinetLDN.toString());
        if (cabinet == null) {
            throw new SupportSystemConfigurationFailedException("Cabinet MO.", "Could not find cabinet MO.");
        }

        MoIterator moIter = aMoRepository.lookupType("PlugInUnit");

        // Any exception raised while setting the attribute is replaced by a
        // SupportSystemConfigurationFailedException with a fixed message. Units earlier in the
        // loop keep the value already set through the coordinator.
        try {
            while (moIter.hasMoreElements()) {
                ManagedObject plugInUnit = moIter.nextMo();
                // Every PlugInUnit gets the same cabinet, whatever its id.
                plugInUnit.setAttribute("positionRef", cabinet, aCoordinator);
            }
        } catch (Exception e) {
            throw new SupportSystemConfigurationFailedException("PlugInUnit MO.",
                    "Failed to set positionRef attribute");
        }
        logger.traceReturn(THIS_CLASS, "updatePlugInUnitsCabinetReference()");
    }

}
