/*
 * Package-private contract for local attribute handling. AttributeManagerFactoryImpl creates it as
 * LocalAttributeManagerImpl from the MO, the attribute factory, the finder, the validator factory
 * and the repository wrapper, and passes it to AttributeManagerImpl beside a remote manager. Its
 * operations mirror much of AttributeManager but are narrower: setAttributes takes only a map and
 * a coordinator, and transaction checks use one method with an access type.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

interface LocalAttributeManager {
    /**
     * Interface fields are implicitly public static final, so this attribute name is a constant
     * shared by every implementation.
     */
    public static final String RESERVED_BY = "reservedBy";

    void initMoData(AttrList attributes, MoDataWrapper moDataWrapper, Coordinator aCoordinator) throws MoAccessException;

    void setAttributes(Map attributes, Coordinator coordinator) throws MoAccessException;

    /**
     * Unlike getAttribute, this lookup declares no checked exceptions.
     */
    Object getLocalAttribute(String name, Coordinator aCoordinator);

    /**
     * isLocal decides from the attribute name alone, without a coordinator.
     */
    boolean isLocal(String attrName);

    void validateReferencesAtDelete(Coordinator aCoordinator) throws MoAccessException;

    void setAttribute(String name, Object value, Coordinator aCoordinator) throws MoAccessException;

    void setAdditionalAttribute(String name, Object value, Coordinator aCoordinator) throws MoAccessException;

    Object getAttribute(String attrName, Coordinator aCoordinator) throws TransactionRequiredException, ProcessingFailureException,
            ResourceUnavailableException, MoAccessException;

    Object getAdditionalAttribute(String attrName, Coordinator aCoordinator) throws TransactionRequiredException,
            ProcessingFailureException, ResourceUnavailableException, MoAccessException;

    void addReservedBy(ManagedObject aReservedObject, Coordinator aCoordinator) throws TransactionRequiredException,
            MoAccessException;

    void recover(MoDataWrapper aMoDataWrapper);

    void delete(Coordinator aCoordinator) throws MoAccessException, ProcessingFailureException;

    void removeReservedBy(ManagedObject aReservedObject, Coordinator aCoordinator) throws TransactionRequiredException,
            MoAccessException;

    int getFroId(Coordinator coordinator) throws MoAccessException, TransactionRequiredException;

    void initFroId(int aMoFroId) throws MoAccessException;

    void deleteAdditionalAttribute(String name, Coordinator aCoordinator);

    /**
     * One method covers both read and write checks, selected by the MoData.AccessType argument,
     * where AttributeManager offers separate read and write methods.
     */
    void handleTransaction(Coordinator coordinator, MoData.AccessType requiredAccess)
            throws TransactionRequiredException, NoPermissionException, ResourceLockedException;

}
