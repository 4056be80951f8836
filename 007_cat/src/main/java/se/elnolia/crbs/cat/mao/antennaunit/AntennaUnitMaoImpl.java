package se.elnolia.crbs.cat.mao.antennaunit;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Implementation of AntennaUnit MO.
 *
 */
public class AntennaUnitMaoImpl extends GenericMao implements AntennaUnitMao {

    private static final Class THIS_CLASS = AntennaUnitMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Create AntennaUnit reference to a saved Mo
     *
     * @param wrapper
     *            the recovered mo data.
     * @param ciType
     *            Mo type.
     * @param inputGenericMaoContext
     *            generic mao context.
     * @param initialmaocontext
     *            initial mao context.
     * @throws MoNameAlreadyTakenException
     *             if the mo name is already taken.
     * @throws MoAccessException
     *             on mo data access failure.
     */
    public AntennaUnitMaoImpl(MoDataWrapper wrapper, String ciType,GenericMaoContext inputGenericMaoContext, InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Restores the MO from saved data; the type name comes from the caller's ciType rather
        // than TYPE_NAME, so the stored type is kept as recovered.
        super(wrapper, ciType,inputGenericMaoContext,initialmaocontext);
        // Enter and return traces are paired with nothing between them, so the trace only marks
        // that the superclass construction completed.
        logger.traceEnter(THIS_CLASS, "AntennaUnitMaoImpl() - reconstructor");
        logger.traceReturn(THIS_CLASS, "AntennaUnitMaoImpl() - reconstructor");
    }

    /**
     * Create AntennaUnit Mo
     *
     * @param parent
     *            MO parent.
     * @param data
     *            Create data
     * @param identity
     *            Mo identity.
     * @param inputGenericMaoContext
     *            generic mao context.
     * @param softwareRevision
     *            software revision.
     * @param coordinator
     *            transaction coordinator.
     * @param initialmaocontext
     *            initial mao context.
     * @throws MoAccessException
     *             on mo data access failure.
     */

    public AntennaUnitMaoImpl(
            ManagedObject parent,
            AttrList data,
            String identity,
            GenericMaoContext inputGenericMaoContext, Integer softwareRevision,
            Coordinator coordinator,
            InitialMaoContext initialmaocontext)
            throws MoAccessException {
        // Creates a new MO and always registers it with TYPE_NAME, so this class only ever creates
        // MOs of type AntennaUnit.
        super(parent, data, identity, AntennaUnitMao.TYPE_NAME,inputGenericMaoContext,softwareRevision,coordinator, initialmaocontext);
        logger.traceEnter(THIS_CLASS, "AntennaUnitMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "AntennaUnitMaoImpl() - constructor");
    }

}
