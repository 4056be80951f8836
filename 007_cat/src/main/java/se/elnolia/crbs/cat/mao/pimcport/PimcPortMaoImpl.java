package se.elnolia.crbs.cat.mao.pimcport;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class PimcPortMaoImpl extends GenericMao implements PimcPortMao {

    private static final String ID_ATTR = "PimcPortId";
    /**
     * Only ports named A or B may be created, so at most two PimcPort MOs exist under one parent.
     */
    private static final List<String> ALLOWED_ID = new ArrayList<String>(2);
    static {
        ALLOWED_ID.add("A");
        ALLOWED_ID.add("B");
    }

    /**
     * Constructor used only when an object is created.
     * 
     * @param aParent
     *        the parent of this object
     * @param attrlist
     *        the attributes that came from signal
     * @param objectId
     *        the identity of this object
     * @param aGenericMaoContext
     *        the GenericMaoContext value
     * @param aSwRevision
     *        the software revision
     * @param coordinator
     *        the coordinator currently in use
     * @param initialmaocontext
     *        the initial MAO context
     * @throws MoAccessException
     *         exception if MO not accesable
     */
    public PimcPortMaoImpl(final ManagedObject aParent, final AttrList attrlist, final String objectId,
            final GenericMaoContext aGenericMaoContext, final Integer aSwRevision, final Coordinator coordinator,
            final InitialMaoContext initialmaocontext) throws MoAccessException {
        super(aParent, attrlist, objectId, PimcPortMao.TYPE_NAME, aGenericMaoContext, aSwRevision, coordinator,
                initialmaocontext);
    }

    /**
     * Constructor used only when an object needs to restore its status on a restart
     * 
     * @param recoveredData
     * @param moTypeRecovery
     * @param aGenericMaoContext
     * @param initialmaocontext
     * @throws MoAccessException
     * @throws MoNameAlreadyTakenException
     */
    public PimcPortMaoImpl(final MoDataWrapper recoveredData, final String moTypeRecovery,
            final GenericMaoContext aGenericMaoContext, final InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        super(recoveredData, moTypeRecovery, aGenericMaoContext, initialmaocontext);
    }

    /**
     * Adds the PimcPortId attribute to the creation parameters, or refuses creation if the ID is
     * missing or not allowed.
     */
    @Override
    public AttrList addFroParametersAtCreate(AttrList signalParameters, AttrList clientProvidedParameters,
            Coordinator coordinator) throws MoAccessException {
        // The ID is taken from the text after the last '=' in the local distinguished name, e.g.
        // "...,PimcPort=A" gives "A".
        final String ldn = getLocalDistinguishedName();
        final int index = ldn.lastIndexOf('=');
        if (index == -1) {
            // The message names RiPort although this class handles PimcPort.
            throw new MoCanNotBeCreatedException("Missing ID attribute for MO RiPort!");
        } else {
            final String id = ldn.substring(index + 1);
            // The check is case sensitive, so "a" is rejected.
            if (ALLOWED_ID.contains(id)) {
                ((AttrListImpl) signalParameters).addAttribute(ID_ATTR, id);
            } else {
                throw new MoCanNotBeCreatedException("Incorrect ID for MO PimcPort: " + id);
            }
        }
        return signalParameters;
    }
}
