/*
 * Creates, for every PlugInUnit MO in the repository, the child MOs listed in the MoConfiguration
 * of its PiuType. The constructor takes the MO repository and the factory manager from the
 * context. prepareChildrenForAllPlugInUnits walks the PlugInUnit MOs and hands each one to
 * preparePiuChildren, which uses getLdn to find where each configured child belongs. A child is
 * created only when its parent exists and the child does not, so calling this again adds nothing
 * that is already there.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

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

/**
 * <code>PlugInUnitHelper</code> contains methods that delegates to the factory to create the children defined in
 * myPiuType
 * <p>
 */
public class PlugInUnitHelper {

    private final static Class THIS_CLASS = PlugInUnitHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Used both to find parent and existing child MOs and to list the PlugInUnit MOs; set once
     * from the context.
     */
    private final MoRepositoryWrapper aMoRepository;
    /**
     * Maps a hardware MO type name to the MoFactory that creates MOs of that type.
     */
    private final MoFactoryMgrWrapper aFactoryMgr;

    public PlugInUnitHelper(GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(THIS_CLASS, "PlugInUnitHelper()");

        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        this.aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();

        logger.traceReturn(THIS_CLASS, "PlugInUnitHelper()");
    }

    /**
     * Create children for all PlugInUnits (From MoConfiguration of their PiuType).
     * 
     * 
     * @param coordinator
     */
    protected void prepareChildrenForAllPlugInUnits(Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
        MoIterator plugInUnits = this.aMoRepository.lookupType("PlugInUnit");
        while (plugInUnits.hasMoreElements()) {
            PlugInUnitMo plugInUnitMo = (PlugInUnitMo) plugInUnits.nextMo();
            try {
                preparePiuChildren(coordinator, plugInUnitMo);
            } catch (MoAccessException mae) {
                String msg = new StringBuffer().append("MoAccessException caught when creating childs for: ")
                        .append(plugInUnitMo.getLocalDistinguishedName()).append("Original exception:")
                        .append(mae.getVariablesAsString()).toString();
                logger.traceAbnormal(THIS_CLASS, msg);
            }
        }
        logger.traceReturn(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
    }

    private void preparePiuChildren(Coordinator coordinator, PlugInUnitMo plugInUnitMo) throws MoAccessException {
        // A unit without a PiuType gets no children; this is not treated as an error.
        PiuTypeAccess piuType = (PiuTypeAccess) plugInUnitMo.getPiuType(coordinator);
        if (piuType == null) {
            logger.traceDebug(THIS_CLASS, "No PiuType specified, can not autoCreate children.");
        } else {
            Struct[] moConfigurations = piuType.getMoConfiguration(coordinator);
            if (moConfigurations == null) {
                logger.traceDebug(THIS_CLASS, "No Mo Configuration list found. No autocreation will be performed.");
            } else {
                // A MoAccessException thrown while handling one entry ends the loop for this unit,
                // so later entries of the same unit are not created.
                for (int i = 0; i < moConfigurations.length; i++) {
                    Struct configuration = moConfigurations[i];
                    String ldn = getLdn(plugInUnitMo, piuType, configuration);
                    ManagedObject managedobject = aMoRepository.lookup(ldn);
                    // If the parent is missing, the entry is skipped with a warning trace and
                    // nothing is created for it.
                    if (managedobject != null) {
                        String moType = piuType.getMoConfigurationHardwareMoTypeName(configuration);
                        String moId = piuType.getMoConfigurationMoIdentity(configuration);
                        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Creating MO of type: ")
                                .append(moType).toString());

                        MoFactory mofactory = aFactoryMgr.lookup(moType);
                        if (mofactory != null) {
                            // The child's LDN is the parent LDN plus type=id, e.g. parent P with
                            // type T and id 2 gives "P,T=2".
                            String riPortLdn = new StringBuffer().append(ldn).append(",").append(moType).append("=")
                                    .append(moId).toString();
                            ManagedObject riPort = aMoRepository.lookup(riPortLdn);
                            // Checking first keeps repeated runs from creating the same child
                            // twice.
                            if (riPort == null) {
                                AttrListImpl attrlistimpl = new AttrListImpl(0);
                                // The child is created with an empty attribute list and the
                                // identity taken from the PiuType entry.
                                mofactory.createMo(managedobject, attrlistimpl, moId, null, coordinator);
                            }
                        } else {
                            logger.traceDebug(THIS_CLASS,
                                    new StringBuffer().append("WARNING:MoFactory not found ").append(moType)
                                            .toString());
                        }

                    } else {
                        logger.traceDebug(THIS_CLASS,
                                new StringBuffer().append("WARNING: MO Parent defined in PiuType not found, parent:")
                                        .append(ldn).toString());
                    }

                }
            }
        }
    }

    /**
     * Builds the parent LDN from the unit's own LDN, adding the entry's sub-parent path when there
     * is one.
     */
    private String getLdn(PlugInUnitMo plugInUnitMo, PiuTypeAccess piuType, Struct configuration)
            throws MoAccessException {
        String ldn = plugInUnitMo.getLocalDistinguishedName();
        String subParentLdn = piuType.getMoConfigurationHardwaresSubParentLDN(configuration);
        // An empty sub-parent puts the child directly under the PlugInUnit.
        if (!("".equals(subParentLdn))) {
            ldn = new StringBuffer().append(ldn).append(",").append(subParentLdn).toString();
        }
        return ldn;
    }

}
