package se.elnolia.crbs.omf.mao.commonmo.mo;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.SetProtectedAttributes;

/**
 * The interface that generic managed objects implement.
 */
public interface GenericManagedObject extends ManagedObject,
        FroInfoProvider,SetProtectedAttributes {

    /**
     * A MO implementing this method can add some parameters needed by the MO's
     * FRO to the MO AttrList.
     *
     * @param attr MO's attributes for setting
     * @param froAdditions FRO attributes to add
     * @param coordinator Coordinator - used for accessing attribute values
     * @return attributes + froAdditions, Note that attr and froAdditions will
     *         be modified
     * @throws MoAccessException if the MO couldn't be accessed
     */
    public AttrList addFroParametersAtCreate(AttrList attr, AttrList froAdditions,
            Coordinator coordinator) throws MoAccessException;

    /**
     * A MO implementing this method can add some parameters needed by the MO's
     * FRO to the MO Map.
     *
     * @param attr MO's attributes for setting
     * @param froAdditions FRO attributes to add
     * @param coordinator Coordinator - used for accessing attribute values
     * @return attributes+froAdditions Note that attr and froAdditions will be
     *         modified
     * @throws MoAccessException if the MO couldn't be accessed
     */
    public Map addFroParametersAtSet(Map attr, Map froAdditions, Coordinator coordinator) throws MoAccessException;

    /**
     * This method will be called when a parameter has changed.
     *
     * @param paramName
     *            name of parameter
     * @param value
     *            new value
     */
    public void parameterChanged(String paramName, Object value);

    /*
     * This method will be called before ManagedObject is created.
     */
    public void preCreateValidation(AttrList attrs, Coordinator coord) throws MoAccessException;

    /**
     * This method is called after the managed object has been created.
     *
     * @param coord
     *            Coordinator
     */
    public void postCreate(AttrList attrs, Coordinator coord) throws MoAccessException;

    /**
     * This method is called after the managed object has been recovered.
     */
    public void postRecover() throws TransactionRequiredException, MoAccessException;

    /**
     * This method will be called when the MO is deleted
     *
     * @param coord
     *            Coordinator
     * @throws MoAccessException
     *             if the MO couldn't be accessed
     */
    public void postDelete(Coordinator coord) throws MoAccessException;

    /**
     * This method will be called whenever an attribute value is changed
     *
     * @param attr Name of the attribute changed
     * @param value Value of the attribute changed
     * @param coord Coordinator
     */
    public void postSet(String attr, Object value, Coordinator coord) throws MoAccessException;

    /**
     * This method is called before deleting a MO. The MO can veto a deletion by
     * throwing a ResourceUnavailableException.
     *
     * @param coord
     *            Coordinator
     * @throws ResourceUnavailableException
     *             if MO cannot be deleted
     */
    public void preDelete(Coordinator coord) throws ResourceUnavailableException, MoAccessException;
}
