/*
 * Declares the operations a generic managed object delegates to its attribute handling: creation
 * and deletion, reading and writing of ordinary and additional attributes, and actions with or
 * without a returned result map. It also covers reservation links to other managed objects,
 * recovery from MO data, the FRO id, and read or write access checks within a transaction. Most
 * operations take the Coordinator of the current transaction, while recover, initFroId and clear
 * do not. AttributeManagerFactory returns instances of this type.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public interface AttributeManager {

    /**
     * myMo is the managed object being created under parent, and the revision arrives boxed as an
     * Integer; deleteMo takes the same recoverMode flag.
     */
    void createMo(AttrList initialAttributes, Integer swRevision, ManagedObject parent,
            GenericManagedObject myMo, boolean recoverMode, Coordinator coordinator) throws MoAccessException;

    /**
     * Initialises the MO data from the given attributes.
     *
     * @param attributes
     * @param moDataWrapper
     * @param aCoordinator
     * @throws MoAccessException
     */
    void initMoData(AttrList attributes, MoDataWrapper moDataWrapper, Coordinator aCoordinator) throws MoAccessException;

    Object getAttribute(String attrName, Coordinator aCoordinator) throws TransactionRequiredException,
            ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    Object getAdditionalAttribute(String attrName, Coordinator aCoordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    Object[] getAttributes(String[] attributes, Coordinator coordinator) throws TransactionRequiredException,
            ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    void setAdditionalAttribute(final String name, final Object value, final Coordinator aCoordinator) throws MoAccessException;

    void deleteAdditionalAttribute(String name, Coordinator aCoordinator);

    /**
     * The confirmed variant returns a Map and may throw TransactionRequiredException, while the
     * unconfirmed variant returns nothing.
     */
    Map sendActionWithCfm(final String actionName, final Coordinator aCoordinator, final Map aActionParameters)
    throws TransactionRequiredException, MoAccessException;

    void sendActionWithoutCfm(final String methodToCall, final Coordinator aCoordinator, final Map actionParams)
    throws MoAccessException;

    void addReservedBy(final ManagedObject aReservedObject, final Coordinator aCoordinator)
    throws TransactionRequiredException, MoAccessException;

    void removeReservedBy(final ManagedObject aReservedObject, final Coordinator aCoordinator)
    throws TransactionRequiredException, MoAccessException;

    void recover(final MoDataWrapper aMoDataWrapper);

    void delete(final Coordinator aCoordinator) throws MoAccessException, ProcessingFailureException;

    /**
     * getFroId reads the id under a coordinator, whereas initFroId sets it with no coordinator.
     */
    int getFroId(final Coordinator aCoordinator) throws MoAccessException, TransactionRequiredException;

    void initFroId(final int aMoFroId) throws MoAccessException;

    /**
     * Unlike the local manager's setAttributes, this variant takes flags for excluding
     * non-changeable attributes and for download requests, plus a validator.
     */
    void setAttributes(final Map attributeMap, final boolean excludeNonChangeable, final boolean isDownloadReq,
            final MoValidator moValidator, final Coordinator coordinator) throws  MoAccessException;

    void checkForReferencesToMO(final Coordinator coordinator) throws MoAccessException;

    void deleteMo(AttrList parameters, boolean recoverMode, Coordinator coordinator) throws MoAccessException;

	/**
	 * Here read and write checks are split into two methods; LocalAttributeManager instead has a
	 * single handleTransaction that takes an access type.
	 */
	void handleTransactionRead(Coordinator coordinator) throws TransactionRequiredException, NoPermissionException, ResourceLockedException;

	void handleTransactionWrite(Coordinator coordinator) throws TransactionRequiredException, NoPermissionException, ResourceLockedException;

	/**
	 * clear takes no coordinator and declares no checked exception.
	 */
	void clear();

}
