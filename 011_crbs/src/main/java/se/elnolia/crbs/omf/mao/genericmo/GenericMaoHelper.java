package se.elnolia.crbs.omf.mao.genericmo;

import java.util.Map;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.mo.FroInfoProvider;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;
import se.elnolia.crbs.omf.mao.pi.CrbsHardwareProductData;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Interface for all generic mao helper behaviour
 */
public interface GenericMaoHelper extends DeleteableManagedObject, FroInfoProvider, Reservable, ServiceSubscriber, SetProtectedAttributes {

    /**
     * Initializes a newly created Generic mao.
     * 
     * @param parentObject
     *            the parent of this managed object
     * @param mandatoryCreationAttributes
     *            Initial values for mandatory creation attributes
     * @param nameId
     *            the nameId of this object
     * @param moType
     *            the Mo Type.
     * @param genericMaoContext
     *            The context which controls target specific information.
     * @param softwareRevision
     *            the software revision of this MO
     * @param coordinator
     *            Transaction object
     * @param initMaoContext
     *            the initial context
     * @throws MoAccessException
     */
    void init(final ManagedObject parentObject, final AttrList mandatoryCreationAttributes, final String nameId, final String moType, final GenericMaoContext genericMaoContext, final Integer softwareRevision, final Coordinator coordinator, final InitialMaoContext initMaoContext,
            final GenericMao genericMao) throws MoAccessException;

    /**
     * @param parentObject
     *            the parent of this managed object
     * @param nameId
     *            the nameId of this object
     * @param moType
     *            the Mo Type
     * @param genericMaoContext
     *            The generic mao context
     * @param coordinator
     *            Transaction object
     * @param initMaoContext
     *            the initial context
     * @throws MoAccessException
     */
    void init(final ManagedObject parentObject, final String nameId, final String moType, final GenericMaoContext genericMaoContext, final Coordinator coordinator, final InitialMaoContext initMaoContext, final GenericMao genericMao) throws MoAccessException;

    /**
     * Initializes this mao with recovered data
     * 
     * @param recoveredData
     *            contains recovered data.
     * @param moType
     *            the Mo Type
     * @param genericMaoContext
     *            The generic mao context
     * @throws MoAccessException
     */
    void init(final MoDataWrapper recoveredData, final String moType, final GenericMaoContext genericMaoContext, final InitialMaoContext initMaoContext, final GenericMao genericMao) throws MoNameAlreadyTakenException, MoAccessException;

    /**
     * Deletes this MO within the given transaction.
     */
    void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException;

    /**
     * Remove a named dynamic attribute.
     * 
     * @param attrName
     *            the attribute to remove
     * @param coordinator
     *            Transaction object
     */
    void deleteAdditionalAttribute(final String attrName, final Coordinator coordinator);

    /**
     * Deletes this MO through the managed object deletion path within the given transaction.
     */
    void deleteMo(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException;

    /**
     * Deletes this MO's internal state within the given transaction.
     */
    void deleteInternal(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException;

    /**
     * Reads a dynamic attribute added through setAdditionalAttribute.
     */
    Object getAdditionalAttribute(String name, Coordinator coordinator) throws MoAccessException;

    /**
     * Reads an attribute with access control applied.
     */
    Object getAttribute(final String attrName, final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException;

    /**
     * Returns an attribute value. The validateAccess parameter is true if access control should be
     * made.
     */
    Object getAttribute(final String attrName, final boolean validateAccess, final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException;

    /**
     * Reads several attributes; results are returned in the order of attrNames.
     */
    Object[] getAttributes(final String[] attrNames, final Coordinator coordinator) throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    Object[] getAttributes(final String[] attrNames, final boolean validateAccess, final Coordinator coordinator) throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    Object getMoAttribute(String name, Coordinator coordinator) throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    /**
     * Called before a multi-attribute read with the names about to be read.
     */
    void preGetAttributes(final String[] attrNames, final Coordinator coordinator) throws MoAccessException;

    /**
     * Writes a single attribute within the given transaction.
     */
    void setAttribute(final String attrName, final Object attrValue, final Coordinator coordinator) throws MoAccessException;

    /**
     * attrNames and attrValues are paired by index, so both arrays are expected to have the same
     * length.
     */
    void setAttributes(final String[] attrNames, final Object[] attrValues, final Coordinator coordinator) throws MoAccessException;

    /**
     * Stores a dynamic attribute that can later be removed with deleteAdditionalAttribute.
     */
    void setAdditionalAttribute(String name, Object element, Coordinator coordinator) throws MoAccessException;

    /**
     * See SetProtectedAttributes Interface
     */
    void setAttributeWithoutValidation(String attributeName, Object attrValue, Coordinator coordinator) throws MoAccessException;

    /**
     * Returns the relative distinguished name id of this object.
     */
    String getRdnId(final Coordinator coordinator) throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    /**
     * Reports whether this MO takes the place of another MO.
     */
    boolean replacesAnotherMO();

    /**
     * @return the serviceName
     */
    String getServiceName();

    /**
     * @return the indicationSubscriber
     */
    IndicationHandler getIndicationSubscriber();

    /**
     * Enlists this MO in the given transaction.
     */
    void registerGenericMaoInTransaction(final Coordinator coordinator) throws MoAccessException;

    /**
     * Acquires read access for this MO in the given transaction; fails when locked, not permitted
     * or no transaction is given.
     */
    void handleTransactionRead(Coordinator coordinator) throws TransactionRequiredException, NoPermissionException, ResourceLockedException;

    /**
     * Acquires write access for this MO in the given transaction; fails when locked, not permitted
     * or no transaction is given.
     */
    void handleTransactionWrite(final Coordinator coordinator) throws TransactionRequiredException, NoPermissionException, ResourceLockedException;

    /**
     * Sends an action and waits for its confirmation; the returned map holds the output data.
     */
    Map sendActionWithCfm(String actionName, Coordinator coordinator, Map inOutData) throws MoAccessException;

    /**
     * Sends an action without waiting for a confirmation.
     */
    void sendActionWithoutCfm(String actionName, Coordinator coordinator, Map inOutData) throws MoAccessException;

    /**
     * Returns the PM counters of this MO after filtering.
     */
    Map filterPmCounters(Coordinator coordinator) throws MoAccessException;

    /**
     * Registers the Ldn of this MO.
     * 
     * @param coordinator
     * @throws MoAccessException
     * @throws TransactionRequiredException
     */
    void registerLdn(Coordinator coordinator) throws MoAccessException, TransactionRequiredException;

    /**
     * Registers product information under the given name within the transaction.
     */
    void registerPi(String string, Coordinator utx);

    /**
     * Removes previously registered product information within the transaction.
     */
    void deregisterPi(CrbsHardwareProductData targetPi, Coordinator coordinator);

    void registerIndications() throws MoAccessException, TransactionRequiredException;

    /**
     * Registers this MO with its service handler within the transaction.
     */
    void registerServiceHandler(Coordinator coordinator) throws TransactionRequiredException;

    /**
     * Looks up the alarm classification for the given alarm number.
     */
    AlarmClassificationType getAlarmClassification(String alarmNumber);
}
