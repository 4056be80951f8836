package se.elnolia.crbs.omf.mao.genericmo;

import java.util.Map;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.ManagedObjectBase;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.cello.transaction.Resource;
import se.elnolia.cello.transaction.Resource2;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * This is a generic MO implementation that holds no behaviour of its own. Almost every operation
 * is forwarded to a GenericMaoHelper made per instance by the context's factory. The no-op hooks
 * are left for MO-specific subclasses to override.
 */
public class GenericMao extends ManagedObjectBase implements GenericManagedObject, Resource, Resource2, Reservable,
                ServiceSubscriber, DeleteableManagedObject {
    private static AbstractLogger logger = LoggingService.getLogger(GenericMao.class.getName());
    private final static Class THIS_CLASS = GenericMao.class;

    private final String moType;

    protected final GenericMaoContext genericMaoContext;

    /**
     * The helper that most operations of this MO are delegated to.
     */
    private final GenericMaoHelper genericMaoHelper;

    /**
     * Normal MO creation constructor.
     * 
     */
    public GenericMao(final ManagedObject parent, final AttrList attributes, final String identity,
                    final String moType, final GenericMaoContext genericMaoContext, final Integer softwareRevision,
                    final Coordinator coordinator, final InitialMaoContext initialmaocontext) throws MoAccessException {
        // The base class must be built first, since Java requires the super call to come first.
        // The helper is then handed a fully built "this".
        super(parent, moType, identity, coordinator, initialmaocontext);

        logger.traceEnter(THIS_CLASS, "GenericMao(): create constructor for " + moType);

        // These fields are set before the helper's init, in case init calls back into this object
        // during construction.
        this.moType = moType;
        this.genericMaoContext = genericMaoContext;

        // Each MO gets its own helper instance from the factory. The helper is not shared between
        // MOs.
        genericMaoHelper = genericMaoContext.getGenericMaoHelperFactory().createGenericMaoHelper();

        // This passes "this" so the helper can act on and call back into this MO. Init runs last,
        // so everything the constructor sets is already in place.
        genericMaoHelper.init(parent, attributes, identity, moType, genericMaoContext, softwareRevision,
                        coordinator, initialmaocontext, this);

        logger.traceReturn(THIS_CLASS, "GenericMao(): create constructor for " + moType);
    }

    /**
     * Deprecated MO creation constructor.
     */
    public GenericMao(final ManagedObject parent, final String identity, final String moType,
                    final GenericMaoContext genericMaoContext, final Coordinator coordinator,
                    final InitialMaoContext initialmaocontext) throws MoAccessException {
        // This constructor takes no attributes and no software revision, unlike the normal create
        // constructor.
        super(parent, moType, identity, coordinator, initialmaocontext);

        logger.traceEnter(THIS_CLASS, "GenericMao(): create constructor for DeprecatedGenericMao for " + moType);

        this.moType = moType;
        this.genericMaoContext = genericMaoContext;

        genericMaoHelper = genericMaoContext.getGenericMaoHelperFactory().createGenericMaoHelper();

        // This uses the helper's shorter init overload, which matches the missing attribute list.
        genericMaoHelper.init(parent, identity, moType, genericMaoContext, coordinator, initialmaocontext, this);

        logger.traceReturn(THIS_CLASS, "GenericMao(): create constructor for DeprecatedGenericMao for " + moType);
    }

    @Override
    protected boolean replacesAnotherMO() {
        // The base class asks this to decide replacement handling. The answer comes entirely from
        // the helper's state.
        return genericMaoHelper.replacesAnotherMO();
    }

    /**
     * Recovery constructor.
     */
    protected GenericMao(final MoDataWrapper recoveredData, final String moType,
                    final GenericMaoContext genericMaoContext, final InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // On recovery, the base class is built only from the stored local distinguished name. No
        // parent or coordinator is available here.
        super(recoveredData.getLocalDistinguishedName(), initialmaocontext);

        logger.traceEnter(THIS_CLASS, "GenericMao(): recovery constructor for " + moType);

        this.moType = moType;
        this.genericMaoContext = genericMaoContext;

        genericMaoHelper = genericMaoContext.getGenericMaoHelperFactory().createGenericMaoHelper();

        // The helper restores its state from the recovered data. Registrations happen later, in
        // postRecover.
        genericMaoHelper.init(recoveredData, moType, genericMaoContext, initialmaocontext, this);

        logger.traceReturn(THIS_CLASS, "GenericMao(): recovery constructor for " + moType);
    }

    /**
     * Adds FRO parameters at create. By default, this method returns the signal parameters unchanged, but it can be
     * overridden in each MO implementation.
     */
    @Override
    public AttrList addFroParametersAtCreate(final AttrList signalParameters, final AttrList clientProvidedParameters,
                    final Coordinator coordinator) throws MoAccessException {
        return signalParameters;
    }

    /**
     * Adds MAO parameters at create. By default, this method returns the MAO parameters unchanged, but it can be
     * overridden in each MO implementation.
     */
    @Override
    public AttrList addMaoParametersAtCreate(final AttrList froParameters, final AttrList maoParametersList,
                    final Coordinator coordinator) throws MoAccessException {
        return maoParametersList;
    }

    /**
     * Returns the value of an additional attribute, as provided by the helper.
     * 
     * @param attributeName
     *            name of the attribute to get
     * @param coordinator
     *            transaction coordinator
     * @return the value of the attribute
     */
    @Override
    protected final Object getAdditionalAttribute(final String attributeName, final Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAdditionalAttribute(" + attributeName + ") - " + moType);
        final Object res = genericMaoHelper.getAdditionalAttribute(attributeName, coordinator);
        logger.traceReturn(THIS_CLASS, "getAdditionalAttribute(" + attributeName + ") - " + moType);
        return res;
    }

    /**
     * Adds FRO parameters at set. By default, this method returns the attributes unchanged, but it can be overridden in
     * each MO implementation.
     */
    @Override
    public Map addFroParametersAtSet(final Map attributes, final Map attributeNameValuePairs, final Coordinator coordinator)
                    throws MoAccessException {
        return attributes;
    }

    /**
     * Nothing happens at commit. Attribute changes are assumed to be handled through the helper
     * during the operation.
     */
    @Override
    public void commit() {
        // Intentionally left blank
    }

    /**
     * Deletes the MO via the helper, followed by the delete() of the super class.
     */
    @Override
    public void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        // The helper's cleanup runs before the base-class delete, so the helper still sees the MO
        // in its pre-delete state.
        genericMaoHelper.delete(coordinator);
        super.delete(coordinator);
    }

    /**
     * This method calls the deleteMo of the genericMaoHelper followed by the delete() of the super class.
     * 
     * @throws ProcessingFailureException
     */
    @Override
    protected void deleteMo(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        genericMaoHelper.deleteMo(coordinator);
        // This deliberately calls super.delete and not super.deleteMo. The base-class removal is
        // then the same as for delete(Coordinator).
        super.delete(coordinator);
    }

    /**
     * Deletes the MO with the given deletion parameters via the helper.
     */
    @Override
    public void delete(final AttrList deletionParameters, final Coordinator coordinator) throws MoAccessException,
                    ProcessingFailureException {
        // This overload only goes to the helper. It does not call super.delete, unlike the other
        // delete paths.
        genericMaoHelper.delete(deletionParameters, coordinator);
    }

    /**
     * Deletes an additional attribute via the helper.
     */
    @Override
    protected final void deleteAdditionalAttribute(final String attributeName, final Coordinator coordinator) {
        genericMaoHelper.deleteAdditionalAttribute(attributeName, coordinator);
    }

    /**
     * Internal deletion of the MO via the helper, followed by the delete() of the super class.
     */
    @Override
    public void deleteInternal(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        // The helper's internal cleanup comes first, then the base-class delete, in the same order
        // as delete(Coordinator).
        genericMaoHelper.deleteInternal(coordinator);

        super.delete(coordinator);
    }

    /**
     * Returns the filtered PM counters, as provided by the helper.
     */
    @Override
    public final Map filterPmCounters(final Coordinator coordinator) throws MoAccessException {
        return genericMaoHelper.filterPmCounters(coordinator);
    }

    /**
     * Reads an attribute via the helper.
     * 
     * @param attrName
     *            name of the attribute to retrieve
     * @param clearCache
     *            cache flag passed on to the helper
     * @param coordinator
     *            transaction coordinator
     * @return value of the attribute
     */
    @Override
    protected final java.lang.Object getAttribute(final java.lang.String attrName, final boolean clearCache,
                    final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
        return genericMaoHelper.getAttribute(attrName, clearCache, coordinator);
    }

    /**
     * Reads several attributes via the helper.
     * 
     * @param attrNames
     * @param clearCache
     * @param coordinator
     *            transaction coordinator
     * @return
     * @throws ProcessingFailureException
     * @throws ResourceUnavailableException
     * @throws TransactionRequiredException
     */
    @Override
    protected final Object[] getAttributes(final String[] attrNames, final boolean clearCache,
                    final Coordinator coordinator) throws TransactionRequiredException, ProcessingFailureException,
                    ResourceUnavailableException, MoAccessException {
        return genericMaoHelper.getAttributes(attrNames, clearCache, coordinator);
    }

    /**
     * Returns the value of the attribute, as read by the helper.
     * 
     * @return The value of the attribute.
     */
    @Override
    public Object getAttribute(final java.lang.String attrName, final Coordinator coordinator)
                    throws MoAccessException, NoSuchAttributeException {
        return genericMaoHelper.getAttribute(attrName, coordinator);
    }

    /**
     * Method to handle multiple get attributes signals.
     * 
     * @param attrNames
     *            The string array of attribute names to be fetched.
     * @param coordinator
     *            Transaction Context.
     * @return The attributeValues.
     * @see #getAttribute(String, Coordinator)
     */
    @Override
    public Object[] getAttributes(final java.lang.String[] attrNames, final Coordinator coordinator)
                    throws MoAccessException {
        return genericMaoHelper.getAttributes(attrNames, coordinator);
    }

    /**
     * Pre-reads attribute values via the helper.
     * 
     * @param attrNames
     *            The string array of attributes to be pre-read.
     * @param coordinator
     *            Transaction Context.
     */
    @Override
    public void preGetAttributes(final String[] attrNames, final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.preGetAttributes(attrNames, coordinator);
    }

    /**
     * This is final, so subclasses cannot change where the FRO id comes from.
     */
    @Override
    public final int getFroId(final Coordinator coordinator) throws MoAccessException, TransactionRequiredException {
        return genericMaoHelper.getFroId(coordinator);
    }

    /**
     * Returns the FRO type, as provided by the helper.
     * 
     * @return the FRO type
     */
    @Override
    public final int getFroType() {
        return genericMaoHelper.getFroType();
    }

    /**
     * Returns the associated indication subscriber, as provided by the helper.
     * 
     * @return an indication subscriber
     */
    @Override
    public IndicationHandler getIndicationSubscriber() {
        return genericMaoHelper.getIndicationSubscriber();
    }

    /**
     * Returns an MO attribute, as provided by the helper.
     * 
     * @return the attribute value
     */
    @Override
    public final Object getMoAttribute(final String attrName, final Coordinator coordinator)
                    throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
                    MoAccessException {
        return genericMaoHelper.getMoAttribute(attrName, coordinator);
    }

    /**
     * This is final and delegated. The RDN id comes only from the helper.
     */
    @Override
    public final String getRdnId(final Coordinator coordinator) throws TransactionRequiredException,
                    ProcessingFailureException, ResourceUnavailableException, MoAccessException {
        return genericMaoHelper.getRdnId(coordinator);
    }

    /**
     * extracts the result from an exception message.
     * 
     * @param exceptionMessage
     *            The exception message containing result.
     * @return The text between <code>result" = "</code> and the next double quote.
     */
    protected String getResultFromString(final String exceptionMessage) {
        // This matches the literal text: result" = " followed by the value. For the message x
        // result" = "OK" y, the method returns OK.
        String searchString = "result\" = \"";
        int start = exceptionMessage.indexOf(searchString) + searchString.length();
        // The value ends at the first double quote after the opening quote.
        int stop = exceptionMessage.indexOf('\"', start);

        String result = exceptionMessage.substring(start, stop);

        return result;
    }

    /**
     * Returns the service name, as provided by the helper.
     * 
     * @return the service name
     */
    @Override
    public final String getServiceName() {
        return genericMaoHelper.getServiceName();
    }

    /**
     * Registers this MO in the transaction of the given coordinator, via the helper.
     * 
     * @throws MoAccessException
     */
    protected final void registerGenericMaoInTransaction(final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.registerGenericMaoInTransaction(coordinator);
    }

    /**
     * Handle transactional coordination when reading an attribute of the MO in transaction context.
     * 
     * @param coordinator
     *            the transaction context
     */
    protected final void handleTransactionRead(final Coordinator coordinator) throws TransactionRequiredException,
                    NoPermissionException, ResourceLockedException {
        genericMaoHelper.handleTransactionRead(coordinator);

    }

    /**
     * Handle transactional coordination when writing an attribute of the MO in transaction context.
     * 
     * @param coordinator
     *            the transaction coordinator
     */
    protected final void handleTransactionWrite(final Coordinator coordinator) throws TransactionRequiredException,
                    NoPermissionException, ResourceLockedException {
        genericMaoHelper.handleTransactionWrite(coordinator);
    }

    /**
     * This only traces the change. The value is ignored unless a subclass overrides the method.
     */
    @Override
    public void parameterChanged(final String attributeName, final Object attributeValue) {
        logger.traceDebug(THIS_CLASS, "parameterChanged(" + attributeName + ") called.");
    }

    /**
     * These lifecycle hooks are deliberate no-ops that MO-specific subclasses can override.
     */
    @Override
    public void postCreate(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {
        // Intentionally left blank
    }

    /**
     * Registers the LDN, the service handler, the indications and the PI again after recovery.
     */
    @Override
    public void postRecover() throws TransactionRequiredException, MoAccessException {
        // There is no transaction after recovery, so every registration gets a null coordinator.
        // The LDN is registered first, before the service handler, the indications and the PI.
        genericMaoHelper.registerLdn(null);
        genericMaoHelper.registerServiceHandler(null);
        genericMaoHelper.registerIndications();
        genericMaoHelper.registerPi(moType, null);
    }

    @Override
    public void postDelete(final Coordinator coordinator) throws MoAccessException {
        // Intentionally left blank
    }

    @Override
    public void postSet(final String attributeName, final Object value, final Coordinator coordinator)
                    throws MoAccessException {
        // Intentionally left blank
    }

    @Override
    public void preDelete(final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        // Intentionally left blank
    }

    /**
     * The default always votes yes. Subclasses veto a transaction by overriding this method and
     * returning false.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void prepare(final Coordinator coordinator) throws PrepareFailedException {
        // The coordinator-aware prepare goes through prepare(). An override of prepare() alone is
        // therefore enough to make this throw.
        if (!this.prepare()) {
            throw new PrepareFailedException("Resource.prepare() for " + this.moType + " returned false");
        }
    }

    /**
     * Called before setting the attribute value. By default, this method returns the value unchanged, but it can be
     * overridden in each MO implementation.
     */
    @Override
    public Object preSet(final String attributeName, final java.util.Map attributes, final Object value,
                    final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        return value;
    }

    /**
     * Releases the given managed object via the helper.
     * 
     * @param moToRemove
     *            the managed object to remove
     */
    @Override
    public void release(final ManagedObject moToRemove, final Coordinator coordinator)
                    throws TransactionRequiredException, MoAccessException, ProcessingFailureException {
        genericMaoHelper.release(moToRemove, coordinator);
    }

    /**
     * Reserves the given managed object via the helper.
     * 
     * @param moToReference
     *            the managed object to reserve
     */
    @Override
    public void reserve(final ManagedObject moToReference, final Coordinator coordinator)
                    throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
                    MoAccessException {
        genericMaoHelper.reserve(moToReference, coordinator);
    }

    /**
     * Nothing happens at rollback either, so no local state is undone here.
     */
    @Override
    public void rollback() {
        // Intentionally left blank
    }

    /**
     * Sends an action with confirmation via the helper.
     * 
     * @param action
     *            The action to be sent/called.
     * @param coordinator
     *            Transaction context.
     * @param attributes
     *            The attributes used in the action.
     */
    @Override
    public final java.util.Map sendActionWithCfm(final String action, final Coordinator coordinator,
                    final java.util.Map attributes) throws MoAccessException {
        return genericMaoHelper.sendActionWithCfm(action, coordinator, attributes);
    }

    /**
     * Sends an action without confirmation via the helper.
     * 
     * @param action
     *            The action to be sent/called.
     * @param coordinator
     *            Transaction context.
     * @param parameters
     *            The attributes used in the action.
     */
    @Override
    public final void sendActionWithoutCfm(final java.lang.String action, final Coordinator coordinator,
                    final java.util.Map parameters) throws MoAccessException {
        genericMaoHelper.sendActionWithoutCfm(action, coordinator, parameters);

    }

    @Override
    public void serviceAdded() {
        genericMaoHelper.serviceAdded();
    }

    @Override
    public void serviceRemoved() {
        genericMaoHelper.serviceRemoved();
    }

    /**
     * Sets an additional attribute via the helper.
     * 
     * @param attributeName
     *            name of the attribute to set
     * @param attributeValue
     *            value of the attribute to be set
     * @param coordinator
     *            transaction coordinator
     */
    protected final void setAdditionalAttribute(final String attributeName, final Object attributeValue,
                    final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.setAdditionalAttribute(attributeName, attributeValue, coordinator);
    }

    /**
     * Sets an attribute via the helper.
     */
    @Override
    public void setAttribute(final String attributeName, final Object attributeValue, final Coordinator coordinator)
                    throws MoAccessException {
        genericMaoHelper.setAttribute(attributeName, attributeValue, coordinator);
    }

    /**
     * Sets an attribute without validation, via the helper.
     */
    @Override
    public final void setAttributeWithoutValidation(final String attributeName, final Object attributeValue,
                    final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.setAttributeWithoutValidation(attributeName, attributeValue, coordinator);
    }

    /**
     * Method to handle multiple set attributes signals.
     * 
     * @param attrNames
     *            The attributes to be set.
     * @param attrValues
     *            The corresponding values of the attributes to be set.
     * @param coordinator
     *            Transaction context.
     * @see #setAttribute(String, Object, Coordinator)
     */
    @Override
    public void setAttributes(final java.lang.String[] attrNames, final java.lang.Object[] attrValues,
                    final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.setAttributes(attrNames, attrValues, coordinator);
    }

    /**
     * Method to handle multiple set read-only attributes signals.
     * 
     * @param attrNames
     *            The attributes to be set.
     * @param attrValues
     *            The corresponding values of the attributes to be set.
     * @param coordinator
     *            Transaction context.
     */
    @Override
    public void setReadOnlyAttributes(final String[] attrNames, final Object[] attrValues, final Coordinator coordinator)
                    throws MoAccessException, ProcessingFailureException {
        genericMaoHelper.setReadOnlyAttributes(attrNames, attrValues, coordinator);
    }

    /**
     * Sets a read-only attribute via the helper.
     * 
     * @param attrName
     *            name of the attribute to set
     * @param attrValue
     *            the value to set
     * @param coordinator
     *            transaction coordinator
     */
    @Override
    public final void setReadOnlyAttribute(final java.lang.String attrName, final java.lang.Object attrValue,
                    final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.setReadOnlyAttribute(attrName, attrValue, coordinator);
    }

    /**
     * Method to handle multiple set restricted attributes signals.
     * 
     * @param attrNames
     *            The attributes to be set.
     * @param attrValues
     *            The corresponding values of the attributes to be set.
     * @param coordinator
     *            Transaction context.
     */
    @Override
    public void setRestrictedAttributes(final String[] attrNames, final Object[] attrValues, final Coordinator coordinator)
                    throws MoAccessException, ProcessingFailureException {
        genericMaoHelper.setRestrictedAttributes(attrNames, attrValues, coordinator);
    }

    /**
     * Sets a restricted attribute via the helper.
     * 
     * @param attrName
     *            name of the attribute to set
     * @param attrValue
     *            the value to set
     * @param coordinator
     *            transaction coordinator
     */
    public final void setRestrictedAttribute(final java.lang.String attrName, final java.lang.Object attrValue,
                    final Coordinator coordinator) throws MoAccessException {
        genericMaoHelper.setRestrictedAttribute(attrName, attrValue, coordinator);
    }

    /**
     * Return the MO Type.
     * 
     * @return moType
     */
    public String getMoType() {
        return moType;
    }

    /**
     * Validation before the MO is created. By default, this method does nothing.
     */
    @Override
    public void preCreateValidation(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {

    }

    /**
     * The getAlarmClassification method is to get the classification for a given alarm definition id.
     * 
     * @param alarmDefinitionId
     * @return the classification type of the alarm definition id.
     * @throws MoAccessException
     */
    public AlarmClassificationType getAlarmClassification(final String alarmDefinitionId) throws MoAccessException {
        return genericMaoHelper.getAlarmClassification(alarmDefinitionId);
    }
}
