/*
 * Acts as the delegate behind a generic managed object: it builds an attribute manager, a
 * transaction manager and an indication handler from the supplied GenericMaoContext, then routes
 * create, recover, read, write, delete, reservation and action calls through them. One of the
 * three init variants must run first, because each sets moType, the context and the attribute
 * manager that the other methods depend on. Most public read and write entry points first call
 * handleTransactionRead or handleTransactionWrite on the attribute manager, and lifecycle hooks
 * such as preDelete and postSet are forwarded back to the GenericMao. Creation and deletion also
 * register or deregister the object with the LDN provider, the service handler, the notification
 * handler and, for HW Pi types, a hardware product data entry. When metadata says the type
 * replaces another one, the same step is repeated on a DeprecatedGenericMao.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.moframework.UndeletableMoException;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.Resource2;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.mo.LdnProvider;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManager;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManagerFactory;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManagerFactory2;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.AttributeManager;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;
import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;
import se.elnolia.crbs.omf.mao.indications.NotificationHandler;
import se.elnolia.crbs.omf.mao.indications.ServiceHandler;
import se.elnolia.crbs.omf.mao.pi.CrbsHardwareProductData;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * Holds per-object state set by init and reused by every later call; instances are bound to one
 * GenericMao and one moType for their whole life.
 */
public class GenericMaoHelperImpl implements GenericMaoHelper {

    /**
     * Shared by all instances; every traceEnter/traceReturn pair in this class goes through it.
     */
    private static AbstractLogger logger = LoggingService.getLogger(GenericMaoHelperImpl.class.getName());

    /**
     * Passed as the source class on trace calls so log entries are attributed to this helper
     * rather than to the runtime class.
     */
    private static final Class THIS_CLASS = GenericMaoHelperImpl.class;

    /**
     * Key into the metadata finder; getServiceName, getFroType, replacesAnotherMO,
     * filterPmCounters and getAlarmClassification all look metadata up with it, so it must be set
     * by init before any of them runs.
     */
    private String moType = null;

    /**
     * Factory source for the attribute manager, transaction manager, handlers, validator and
     * metadata finder; set once by init.
     */
    private GenericMaoContext genericMaoContext = null;

    /**
     * Does the actual storage work; nearly every read, write, delete and action in this class
     * delegates to it.
     */
    private AttributeManager attributeManager = null;

    /**
     * Created by instanciateTransactionManager during init; used to register this object in a
     * transaction, to mark rollback on failed deletes and to supply the coordinator for
     * notification registration.
     */
    private TransactionManager transactionManager = null;

    /**
     * The managed object this helper serves; hook methods such as postCreate and preDelete are
     * forwarded to it and its type builds the naming attribute name.
     */
    private GenericMao genericMao = null;

    /**
     * Set from the context in the create and recovery init variants and left null in the
     * deprecated variant; passed to the attribute manager on every attribute write and called
     * directly by the delete paths.
     */
    private MoValidator moValidator;

    /**
     * Created lazily by getIndicationSubscriber under a lock on this helper; every init calls that
     * getter while building the attribute manager.
     */
    private IndicationHandler indicationSubscriber = null;

    /**
     * Assigned only by registerPi when the metadata Pi type is HW, and handed to deregisterPi on
     * delete, which ignores null.
     */
    private CrbsHardwareProductData crbsHardwareProductData = null;;

    /**
     * Create path: the attribute manager is built before the transaction manager because createMo
     * needs it, and registration in the coordinator comes before createMo so the new data joins
     * that transaction.
     */
    public void init(final ManagedObject parent, final AttrList attributes, final String identity,
            final String moType, final GenericMaoContext genericMaoContext, final Integer softwareRevision,
            final Coordinator coordinator, final InitialMaoContext initialmaocontext, final GenericMao genericMao)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("init(): create constructor for ").append(moType)
                .toString());
        this.moType = moType;
        this.genericMaoContext = genericMaoContext;
        this.genericMao = genericMao;
        // Calling getIndicationSubscriber here creates the indication handler as a side effect, so
        // the field is filled before the attribute manager receives it.
        attributeManager = genericMaoContext.getAttributeManagerFactory().createAttributeManager(genericMao,
                getIndicationSubscriber(), genericMaoContext);
        instanciateTransactionManager();

        registerGenericMaoInTransaction(coordinator);
        moValidator = genericMaoContext.getMoValidator();
        // Create the managed object
        attributeManager.createMo(attributes, softwareRevision, parent, genericMao, false, coordinator);

        // Validation runs after createMo, so the hooks can read the attributes the attribute
        // manager just stored.
        preCreateValidation(attributes, coordinator);

        postCreate(attributes, coordinator);

        // LDN registration needs the FRO id, which the attribute manager only has after createMo,
        // so this must stay after the object is created.
        registerLdn(coordinator);
        registerServiceHandler(coordinator);
        registerIndications();

        // Only HW Pi types produce a hardware product data entry; other types leave the field
        // null.
        registerPi(moType, coordinator);

        // The write check on the coordinator is done once all registration steps have run.
        handleTransactionWrite(coordinator);
        // If this MO replaces another one, the deprecated MO is created as well.
        if (replacesAnotherMO()) {
            // Create the deprecated MO
            final String replacedMoName = DeprecatedGenericMaoHelper.getReplacedMoName(moType, genericMaoContext);
            // The deprecated object is created under the same parent, identity, coordinator and
            // context, so it lives and dies in the same transaction as this one.
            new DeprecatedGenericMao(parent, identity, replacedMoName, genericMaoContext, coordinator,
                    initialmaocontext);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("init(): create constructor for ").append(moType)
                .toString());
    }

    /**
     * Deprecated-object path: creates the managed object with an empty attribute list, revision 0
     * and the deprecated flag true, and skips validation, hooks and every registration the create
     * path does.
     */
    public void init(final ManagedObject parent, final String identity, final String moType,
            final GenericMaoContext genericMaoContext, final Coordinator coordinator,
            final InitialMaoContext initialmaocontext, final GenericMao genericMao) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer(
                "init(): create constructor for DeprecatedGenericMao for ").append(moType).toString());
        this.moType = moType;
        this.genericMaoContext = genericMaoContext;
        this.genericMao = genericMao;
        attributeManager = genericMaoContext.getAttributeManagerFactory().createAttributeManager(genericMao,
                getIndicationSubscriber(), genericMaoContext);
        instanciateTransactionManager();

        registerGenericMaoInTransaction(coordinator);
        // No validator is held by this variant.
        moValidator = null;
        // Create the managed object
        attributeManager.createMo(new AttrListImpl(genericMaoContext.getMoRepositoryWrapper()), new Integer(0),
                parent, genericMao, true, coordinator);
        handleTransactionWrite(coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer(
                "init(): create constructor for DeprecatedGenericMao for ").append(moType).toString());
    }

    /**
     * Recovery path: rebuilds state from stored data without a coordinator, so no transaction
     * registration, write check or LDN, service, indication or Pi registration happens here; only
     * recover followed by the postRecover hook.
     */
    public void init(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext genericMaoContext, final InitialMaoContext initialmaocontext,
            final GenericMao genericMao) throws MoNameAlreadyTakenException, MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("init(): recovery constructor for ").append(moType)
                .toString());
        this.moType = moType;
        this.genericMaoContext = genericMaoContext;
        this.genericMao = genericMao;
        attributeManager = genericMaoContext.getAttributeManagerFactory().createAttributeManager(genericMao,
                getIndicationSubscriber(), genericMaoContext);
        instanciateTransactionManager();

        moValidator = genericMaoContext.getMoValidator();

        attributeManager.recover(recoveredData);

        postRecover();

        logger.traceReturn(THIS_CLASS, new StringBuffer("init(): recovery constructor for ").append(moType)
                .toString());
    }

    /**
     * Picks the Resource2-aware factory overload only when both the object implements Resource2
     * and the factory is a TransactionManagerFactory2; any other combination falls back to the
     * plain overload keyed on the object and its type.
     */
    private void instanciateTransactionManager() {
        final TransactionManagerFactory transactionManagerFactory = genericMaoContext.getTransactionManagerFactory();
        if (genericMao instanceof Resource2 && transactionManagerFactory instanceof TransactionManagerFactory2) {
            transactionManager = ((TransactionManagerFactory2) transactionManagerFactory)
                    .createTransactionManager((Resource2) genericMao, genericMao.getType());
        } else {
            transactionManager = transactionManagerFactory.createTransactionManager(genericMao, genericMao.getType());
        }
    }

    /**
     * Reads the metadata for moType on each call; the answer is true exactly when the metadata's
     * replacing struct is non-null, and no cached copy is kept.
     */
    public boolean replacesAnotherMO() {
        boolean replacesAnotherMo = false;

        final MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder().getMoData(moType);
        final Struct replacingValue = moMetaData.getReplacing();
        if (replacingValue != null) {
            replacesAnotherMo = true;
        }

        return replacesAnotherMo;
    }

    /**
     * Skips registration when getFroId returns -1 or when no LdnProvider service is found;
     * getFroId runs twice, and each run performs a read check on the coordinator.
     */
    public void registerLdn(final Coordinator coordinator) throws MoAccessException, TransactionRequiredException {
        if (getFroId(coordinator) != -1) {
            final LdnProvider ldnProvider = (LdnProvider) ServiceLocatorFacade.getRepository().getService(
                    LdnProvider.class);
            if (ldnProvider != null) {
                ldnProvider.registerLdn(getFroType(), getFroId(coordinator), genericMao.getLocalDistinguishedName());
            }
        }
    }

    /**
     * Mirror of registerLdn: the same -1 and missing-service guards apply, and the provider is
     * keyed on FRO type and FRO id only.
     */
    private void deregisterLdn(final Coordinator coordinator) throws MoAccessException,
            TransactionRequiredException {
        if (getFroId(coordinator) != -1) {
            final LdnProvider ldnProvider = (LdnProvider) ServiceLocatorFacade.getRepository().getService(
                    LdnProvider.class);
            if (ldnProvider != null) {
                ldnProvider.deregisterLdn(getFroType(), getFroId(coordinator));
            }
        }
    }

    /**
     * Pure pass-through to the GenericMao, which decides the returned list.
     */
    public AttrList addFroParametersAtCreate(final AttrList signalParameters, final AttrList clientProvidedParameters,
            final Coordinator coordinator) throws MoAccessException {
        return genericMao.addFroParametersAtCreate(signalParameters, clientProvidedParameters, coordinator);
    }

    /**
     * Unlike getAttribute, no transaction read check is made here; the attribute manager handles
     * the lookup with the given coordinator.
     */
    public final Object getAdditionalAttribute(final String attributeName, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getAdditionalAttribute(").append(attributeName).append(
                ") - ").append(moType).toString());
        final Object res = attributeManager.getAdditionalAttribute(attributeName, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getAdditionalAttribute(").append(attributeName).append(
                ") - ").append(moType).toString());
        return res;
    }

    /**
     * Pure pass-through to the GenericMao for the set path.
     */
    public Map addFroParametersAtSet(final Map attributes, final Map attributeNameValuePairs,
            final Coordinator coordinator) throws MoAccessException {
        return genericMao.addFroParametersAtSet(attributes, attributeNameValuePairs, coordinator);
    }

    /**
     * Deletion order is validate, preDelete hook, cease alarms, transaction registration, data
     * delete with postDelete, then deregistration of service handler, indications, LDN and Pi, and
     * last the replaced deprecated object.
     */
    public void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("delete() - ").append(genericMao.getLocalDistinguishedName())
                .toString());
        handleTransactionWrite(coordinator);

        try {
            // The false flag marks this as an external delete; deleteInternal passes true.
            moValidator.verifyAtDelete(false, genericMao);
            preDelete(coordinator);
            if (indicationSubscriber != null) {
                indicationSubscriber.ceaseAllAlarms(coordinator);
            }

            registerGenericMaoInTransaction(coordinator);
            deleteMo(coordinator);
            deregisterServiceHandler(coordinator);

            deregisterIndications("deleting mo.");
            deregisterLdn(coordinator);
            deregisterPi(crbsHardwareProductData, coordinator);

            // check if the deprecated MO should be deleted also.
            if (replacesAnotherMO()) {

                final DeprecatedGenericMao replacedMo = (DeprecatedGenericMao) DeprecatedGenericMaoHelper
                        .lookupReplacedMo(moType, genericMao.getNamingAttributeValue(), genericMao
                                .getLocalDistinguishedName(), genericMao.getParent().getLocalDistinguishedName(),
                                genericMaoContext);
                replacedMo.deprecatedDelete(coordinator);
            }
            logger.traceDebug(THIS_CLASS, "Deletion complete");

        } catch (final ProcessingFailureException proEx) {
            final String info = new StringBuffer("Managed Object ").append(genericMao.getType()).append(
                    " cannot be deleted by calling delete(): ").append(proEx.getVariablesAsString()).toString();
            logger.info(getClass(), info);
            transactionManager.markRollBackOnly(coordinator);
            throw new UndeletableMoException(genericMao, info);
        } catch (final MoAccessException e) {
            transactionManager.markRollBackOnly(coordinator);
            throw e;
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("delete() - ").append(moType).toString());
    }

    /**
     * The null attribute list and false flag tell the attribute manager to delete with no extra
     * data; postDelete runs only if that delete returns normally.
     */
    public void deleteMo(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        handleTransactionWrite(coordinator);
        attributeManager.deleteMo(null, false, coordinator);
        postDelete(coordinator);
    }

    /**
     * Same sequence as delete(coordinator) but forwards transparent data attributes from attrList
     * to the attribute manager; any other attribute is logged and dropped, not rejected.
     */
    public void delete(final AttrList attrList, final Coordinator coordinator) throws MoAccessException,
            ProcessingFailureException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("delete() - ").append(genericMao.getLocalDistinguishedName())
                .toString());
        handleTransactionWrite(coordinator);

        try {
            moValidator.verifyAtDelete(false, genericMao);
            preDelete(coordinator);
            if (indicationSubscriber != null) {
                indicationSubscriber.ceaseAllAlarms(coordinator);
            }

            registerGenericMaoInTransaction(coordinator);

            // Only transparent data attributes are passed on to the delete
            final AttrListImpl attrListOut = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());
            // Example: a list of [pnpTranspData, userLabel] keeps only the first entry when
            // Definitions.isTransparentData accepts it, and the second produces an abnormal trace.
            for (int i = 0; i < attrList.size(); i++) {
                if (Definitions.isTransparentData(attrList.getName(i))) {
                    try {
                        attrListOut.addAttribute(attrList.getName(i), attrList.getValue(i));
                    } catch (NotHandledAttributeTypeException e) {
                        logger.traceError(THIS_CLASS, "Exception when trying to get value for pnpTranspData", e);
                        // Rethrown as ProcessingFailureException so the outer catch turns it into
                        // UndeletableMoException after marking rollback.
                        throw new ProcessingFailureException("Exception when trying to get value for pnpTranspData");
                    } catch (MoNotFoundException e) {
                        logger.traceError(THIS_CLASS, "Exception when trying to get value for pnpTranspData", e);
                        throw e;
                    }
                } else {
                    logger.traceAbnormal(
                            THIS_CLASS,
                            new StringBuffer("Attribute: ").append(attrList.getName(i)).append(
                                    " is not allowed. Only attribute pnpTranspData is allowed to be sent in delete. Delete is now performed without the attribute.").toString());
                }
            }

            // With nothing left after filtering the plain attribute-manager delete is used;
            // otherwise deleteMo receives the filtered list.
            if (attrListOut.size() < 1) {
                attributeManager.delete(coordinator);
            } else {
                attributeManager.deleteMo(attrListOut, false, coordinator);
            }

            // This variant calls postDelete itself. The no-argument delete goes through deleteMo,
            // which calls postDelete.
            postDelete(coordinator);
            deregisterServiceHandler(coordinator);

            deregisterIndications("deleting mo.");
            deregisterLdn(coordinator);
            deregisterPi(crbsHardwareProductData, coordinator);

            // check if the deprecated MO should be deleted also.
            if (replacesAnotherMO()) {
                final DeprecatedGenericMao replacedMo = (DeprecatedGenericMao) DeprecatedGenericMaoHelper
                        .lookupReplacedMo(moType, genericMao.getNamingAttributeValue(), genericMao
                                .getLocalDistinguishedName(), genericMao.getParent().getLocalDistinguishedName(),
                                genericMaoContext);
                replacedMo.deprecatedDelete(coordinator);
            }
            logger.traceDebug(THIS_CLASS, "Deletion complete");

        } catch (final ProcessingFailureException proEx) {
            final String info = new StringBuffer("Managed Object ").append(genericMao.getType()).append(
                    " cannot be deleted by calling delete(): ").append(proEx.getVariablesAsString()).toString();
            logger.info(getClass(), info);
            transactionManager.markRollBackOnly(coordinator);
            throw new UndeletableMoException(genericMao, info);
        } catch (final MoAccessException e) {
            transactionManager.markRollBackOnly(coordinator);
            throw e;
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("delete() - ").append(moType).toString());
    }

    /**
     * No transaction write check is made here, unlike setAdditionalAttribute.
     */
    public final void deleteAdditionalAttribute(final String attributeName, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, new StringBuffer("deleteAdditionalAttribute(").append(attributeName).append(
                ") - ").append(moType).toString());
        attributeManager.deleteAdditionalAttribute(attributeName, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("deleteAdditionalAttribute(").append(attributeName).append(
                ") - ").append(moType).toString());
    }

    /**
     * Internal delete: validation failure marks rollback and throws UndeletableMoException, but
     * preDelete and alarm ceasing sit outside both try blocks, so their exceptions propagate
     * without a rollback mark.
     */
    public void deleteInternal(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("deleteInternal() - ")
                .append(genericMao.getLocalDistinguishedName()).toString());
        handleTransactionWrite(coordinator);

        final AttrList attributes;

        try {
            // True flags an internal delete to the validator, which may apply different rules than
            // for the external paths.
            moValidator.verifyAtDelete(true, genericMao);
        } catch (final ProcessingFailureException proEx) {
            final String info = new StringBuffer("Managed Object ").append(genericMao.getType()).append(
                    " cannot be deleted by calling deleteInternal(): ").append(proEx.getMessage()).toString();
            logger.info(getClass(), info);
            transactionManager.markRollBackOnly(coordinator);
            throw new UndeletableMoException(genericMao, info);
        }
        preDelete(coordinator);
        if (indicationSubscriber != null) {

            indicationSubscriber.ceaseAllAlarms(coordinator);
        }

        // An access failure in this block marks the transaction rollback-only and is only logged,
        // so the caller returns normally and learns of the failure through the rolled-back
        // transaction.
        try {
            registerGenericMaoInTransaction(coordinator);
            attributes = null;
            attributeManager.deleteMo(attributes, false, coordinator);
            postDelete(coordinator);
            // Here LDN and Pi are deregistered before the service handler and indications, the
            // reverse of the external delete paths.
            deregisterLdn(coordinator);
            deregisterPi(crbsHardwareProductData, coordinator);
            deregisterServiceHandler(coordinator);
            deregisterIndications("deleting mo.");

            // check if the deprecated MO should be deleted also.
            if (replacesAnotherMO()) {
                final DeprecatedGenericMao replacedMo = (DeprecatedGenericMao) DeprecatedGenericMaoHelper
                        .lookupReplacedMo(moType, genericMao.getNamingAttributeValue(), genericMao
                                .getLocalDistinguishedName(), genericMao.getParent().getLocalDistinguishedName(),
                                genericMaoContext);
                replacedMo.deprecatedDelete(coordinator);
            }
        } catch (final MoAccessException e) {
            transactionManager.markRollBackOnly(coordinator);
            final String msg = new StringBuffer("Managed Object ").append(genericMao.getType()).append(
                    " could not be deleted! ").append(e.getMessage()).toString();
            logger.traceError(getClass(), msg);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("deleteInternal() - ").append(moType).toString());
    }

    /**
     * Uses the transaction manager's own coordinator and a null coordinator for the FRO id lookup
     * instead of the caller's; every failure, including a NullPointerException, is logged and
     * swallowed, so deletion continues. The operation text only appears in the log.
     */
    private final void deregisterIndications(final String operation) {
        logger.traceEnter(THIS_CLASS, new StringBuffer("deregisterIndications() - ").append(moType).toString());
        final NotificationHandler nHandler = genericMaoContext.getNotificationHandlerFactory().getNotificationHandler(
                getServiceName(), getFroType());

        try {
            nHandler.deregisterForNotifications(transactionManager.getCoordinator(), getFroId(null));
        } catch (final TransactionRequiredException e) {
            logger.traceError(getClass(),
                    new StringBuffer("Could not unregister for notifications when ").append(operation).toString(), e);
        } catch (final MoAccessException e) {
            logger.traceError(getClass(),
                    new StringBuffer("Could not unregister for notifications when ").append(operation).toString(), e);
        } catch (final NullPointerException ex) {
            final String msg = new StringBuffer("Program error when deregistering from notification handler! ").append(
                    ex.getMessage()).toString();
            logger.traceError(getClass(), msg, ex);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("deregisterIndications() - ").append(moType).toString());
    }

    /**
     * The handler is looked up by the metadata service name, so a service name change between
     * register and deregister would target a different handler.
     */
    private final void deregisterServiceHandler(final Coordinator coordinator) throws TransactionRequiredException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("deregisterServiceHandler() - ").append(moType).toString());
        final ServiceHandler handler = genericMaoContext.getServiceHandlerFactory().getServiceHandler(getServiceName());

        handler.removeListener(genericMao, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("deregisterServiceHandler() - ").append(moType).toString());
    }

    /**
     * Builds a name-to-value map of all metadata attributes whose names do not start with
     * lowercase pm; the check is case-sensitive.
     */
    public final Map filterPmCounters(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("filterPmCounters(): ").append(moType).toString());
        final Map allMoAttributes = genericMaoContext.getMoMetaDataFinder().getMoAttributes(moType);

        final Iterator iterator = allMoAttributes.keySet().iterator();

        // Sized for every attribute because the count of non-pm names is unknown until the loop
        // ends; only the first mapIndex slots are filled.
        final String[] attrNames = new String[allMoAttributes.size()];
        int mapIndex = 0;
        int mapIndex2 = 0;

        // Example: metadata keys {pmDrops, userLabel, state} give attrNames [userLabel, state,
        // null] and mapIndex 2, in the map's key iteration order.
        while (iterator.hasNext()) {
            final String tempAttrName = (String) iterator.next();

            if (!tempAttrName.startsWith("pm")) {
                attrNames[mapIndex] = tempAttrName;
                mapIndex++;
            }

        }

        // Exact-size copy so the read below asks only for real names and no null slots.
        final String[] attrNamesWithoutCounters = new String[mapIndex];

        for (int i = 0; i < mapIndex; i++) {
            final String tempAttrName = attrNames[i];

            attrNamesWithoutCounters[mapIndex2] = tempAttrName;
            logger.traceDebug(THIS_CLASS, new StringBuffer("filterPmCounters(): ").append(tempAttrName).append(
                    " added to the list of attributes to be checked").toString());

            mapIndex2++;
        }

        // Goes through the public two-argument getAttributes, which performs a read check and
        // clears the attribute manager cache before reading.
        final Object[] attrValues = getAttributes(attrNamesWithoutCounters, coordinator);

        final Map tmpAttrValues = new HashMap();

        // attrNames and attrNamesWithoutCounters hold the same names in their first mapIndex
        // slots, so values pair with the names they were fetched for.
        for (int arrayIndex = 0; arrayIndex < attrNamesWithoutCounters.length; arrayIndex++) {
            tmpAttrValues.put(attrNames[arrayIndex], attrValues[arrayIndex]);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("filterPmCounters(): ").append(moType).append(": ").append(
                tmpAttrValues).toString());
        return tmpAttrValues;
    }

    /**
     * The naming attribute, the object type followed by Id and matched case-insensitively, is
     * answered from the object itself without reaching the attribute manager.
     */
    public final Object getAttribute(final String attrName, final boolean clearCache, final Coordinator coordinator)
            throws MoAccessException, NoSuchAttributeException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getAttribute(").append(attrName).append(", ").append(
                clearCache).append(", ").append(coordinator).append(") - ").append(moType).toString());
        Object result = null;
        // Clearing first forces the attribute manager to refetch rather than return a cached
        // value.
        if (clearCache) {
            attributeManager.clear();
        }
        // Example: for type Foo, names fooId and FOOID both return the naming attribute value.
        if (attrName.equalsIgnoreCase(new StringBuffer(genericMao.getType()).append("Id").toString())) {
            result = genericMao.getNamingAttributeValue();
        } else {
            result = getMoAttribute(attrName, coordinator);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("getAttribute(").append(attrName).append(", ").append(
                clearCache).append(", ").append(coordinator).append(") ").append(moType).toString());
        return result;
    }

    /**
     * No transaction read check or cache clear happens here; callers such as the two-argument
     * overload do that first.
     */
    public final Object[] getAttributes(final String[] attrNames, final boolean clearCache, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException {
        final String attrNamesToString = StringHelper.objToString(attrNames);
        logger.traceEnter(THIS_CLASS, new StringBuffer("getAttributes(").append(attrNamesToString).append(", ")
                .append(clearCache).append(", ").append(coordinator).append(") - ").append(moType).toString());
        Object[] result = null;

        // The naming attribute is not stored by the attribute manager, so it is removed before the
        // bulk read and its value spliced back in by position afterwards.
        final String[] moAttrNames = removeNamingElements(attrNames);
        final Object[] moAttrValues = getMoAttributes(moAttrNames, coordinator);

        // Equal lengths mean no naming attribute was asked for, so the manager's array is returned
        // as is.
        if (moAttrNames.length == attrNames.length) {
            result = moAttrValues;
        } else {
            result = addNamingElementValues(attrNames, moAttrValues);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("getAttributes(").append(attrNamesToString).append(", ")
                .append(clearCache).append(", ").append(coordinator).append(") - ").append(moType).toString());
        return result;
    }

    /**
     * Rebuilds the array in the caller's order: each naming-attribute slot gets the object's
     * naming value, every other slot takes the next manager value. Example for type Foo: names [a,
     * FooId, b] with manager values [va, vb] give [va, naming, vb].
     */
    private Object[] addNamingElementValues(final String[] attrNames, final Object[] moAttrValues) {
        final List result = new ArrayList();
        int j = 0;
        for (int i = 0; i < attrNames.length; i++) {
            if (attrNames[i].equalsIgnoreCase(new StringBuffer(genericMao.getType()).append("Id").toString())) {
                result.add(genericMao.getNamingAttributeValue());
            } else {
                result.add(moAttrValues[j++]);
            }
        }
        return (Object[]) result.toArray(new Object[result.size()]);
    }

    /**
     * Keeps order and drops every case-insensitive match of type plus Id, including duplicates; an
     * empty input yields an empty array.
     */
    private String[] removeNamingElements(final String[] elementNames) {
        final List result = new ArrayList();
        for (int i = 0; i < elementNames.length; i++) {
            if (!elementNames[i].equalsIgnoreCase(new StringBuffer(genericMao.getType()).append("Id").toString())) {
                result.add(elementNames[i]);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Performs the read check, then always clears the cache through the three-argument variant.
     */
    public Object getAttribute(final String attrName, final Coordinator coordinator) throws MoAccessException,
            NoSuchAttributeException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getAttribute(").append(attrName).append(") - ")
                .append(moType).toString());
        Object res = null;
        handleTransactionRead(coordinator);
        res = getAttribute(attrName, true, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getAttribute(").append(attrName).append(") - ")
                .append(moType).toString());
        return res;
    }

    /**
     * The cache is cleared here, so the delegated call passes false; the trace return is logged
     * before the delegated read runs.
     */
    public Object[] getAttributes(final String[] attrNames, final Coordinator context) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getAttributes() - ").append(moType).toString());
        handleTransactionRead(context);
        attributeManager.clear();
        logger.traceReturn(THIS_CLASS, new StringBuffer("getAttributes() - ").append(moType).toString());
        return getAttributes(attrNames, false, context);
    }

    /**
     * Only prepares for a following read: logs the names comma-separated, makes the read check and
     * clears the cache, without fetching any value.
     */
    public void preGetAttributes(final String[] attrNames, final Coordinator context) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("preGetAttributes(): ").append(moType).toString());

        final StringBuffer arrBuf = new StringBuffer();
        for (int i = 0; i < attrNames.length; i++) {
            if (i != 0) {
                arrBuf.append(',');
            }
            arrBuf.append(attrNames[i]);
        }

        logger.traceDebug(THIS_CLASS, new StringBuffer("preGetAttributes(): ").append(arrBuf.toString()).toString());

        handleTransactionRead(context);
        attributeManager.clear();
        logger.traceReturn(THIS_CLASS, new StringBuffer("preGetAttributes():").append(moType).toString());
    }

    /**
     * The -1 starting value is replaced by whatever the attribute manager returns; callers such as
     * registerLdn treat -1 as no FRO id.
     */
    public final int getFroId(final Coordinator coordinator) throws MoAccessException, TransactionRequiredException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getFroId() - ").append(moType).toString());
        int result = -1;
        logger.traceDebug(THIS_CLASS, "Getting FRO Id");
        handleTransactionRead(coordinator);
        result = attributeManager.getFroId(coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getFroId() - ").append(moType).append(" = ").append(result)
                .toString());
        return result;
    }

    /**
     * The metadata FRO type string is parsed as hexadecimal, so 1A yields 26; a missing string
     * leaves -1, and a non-hex string throws NumberFormatException.
     */
    public final int getFroType() {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getFroType() - ").append(moType).toString());
        int froType = -1;
        final MoMetaData moData = genericMaoContext.getMoMetaDataFinder().getMoData(moType);
        final String froTypeStr = moData.getFroType();
        if (froTypeStr != null) {
            froType = Integer.parseInt(froTypeStr, 16);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("getFroType() - ").append(moType).append(" = ")
                .append(froType).toString());
        return froType;
    }

    /**
     * Double creation is avoided by the lock on this helper; the handler is built from the current
     * GenericMao and context, so it must not be called before those fields are set.
     */
    public IndicationHandler getIndicationSubscriber() {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getIndicationSubscriber() - ").append(moType).toString());
        synchronized (this) {
            if (indicationSubscriber == null) {
                indicationSubscriber = genericMaoContext.getIndicationHandlerFactory().createIndicationHandler(
                        genericMao, genericMaoContext);
            }
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("getIndicationSubscriber() - ").append(moType).toString());
        return indicationSubscriber;
    }

    /**
     * Bypasses the naming-attribute check and transaction read check; the name goes straight to
     * the attribute manager.
     */
    public final Object getMoAttribute(final String attributeName, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getMoAttribute(").append(attributeName).append(", ").append(
                coordinator).append(") - ").append(moType).toString());
        final Object res = attributeManager.getAttribute(attributeName, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getMoAttribute(").append(attributeName).append(", ").append(
                coordinator).append(") - ").append(moType).toString());
        return res;
    }

    private Object[] getMoAttributes(final String[] attrNames, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException, MoAccessException {
        final String attrNamesToString = StringHelper.objToString(attrNames);
        logger.traceEnter(THIS_CLASS, new StringBuffer("getMoAttributes(").append(attrNamesToString).append(", ")
                .append(coordinator).append(") - ").append(moType).toString());
        final Object[] res = attributeManager.getAttributes(attrNames, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getMoAttributes(").append(attrNamesToString).append(", ")
                .append(coordinator).append(") - ").append(moType).toString());
        return res;
    }

    /**
     * Takes the text after the last equals sign of the local distinguished name, so A=1,Foo=7
     * gives 7; with no equals sign, lastIndexOf returns -1 and the whole name is returned.
     */
    public final String getRdnId(final Coordinator coordinator) throws TransactionRequiredException,
            ProcessingFailureException, ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getRdnId() - ").append(moType).toString());
        handleTransactionRead(coordinator);
        final String res = genericMao.getLocalDistinguishedName().substring(
                genericMao.getLocalDistinguishedName().lastIndexOf("=") + 1);
        logger.traceReturn(THIS_CLASS, new StringBuffer("getRdnId() - ").append(moType).append(" = ").append(res)
                .toString());
        return res;
    }

    /**
     * Extracts the text between the marker result" = " and the next double quote; for input x,
     * result" = "OK" the result is OK. The input must contain the marker and a closing quote after
     * it.
     */
    protected String getResultFromString(final String exceptionVariables) {
        final String searchString = "result\" = \"";
        final int start = exceptionVariables.indexOf(searchString) + searchString.length();
        final int stop = exceptionVariables.indexOf('\"', start);
        final String result = exceptionVariables.substring(start, stop);
        return result;
    }

    /**
     * The NOT_FOUND default is always replaced by the metadata value, which may itself be null.
     */
    public final String getServiceName() {
        logger.traceEnter(THIS_CLASS, new StringBuffer("getServiceName() - ").append(moType).toString());
        String serviceName = "NOT_FOUND";
        final MoMetaData moData = genericMaoContext.getMoMetaDataFinder().getMoData(moType);
        serviceName = moData.getServiceName();
        logger.traceReturn(THIS_CLASS, new StringBuffer("getServiceName() - ").append(moType).append(" = ").append(
                serviceName).toString());
        return serviceName;
    }

    /**
     * Joins this object to the coordinator's transaction through the transaction manager; the
     * create and delete paths call it before touching data.
     */
    public final void registerGenericMaoInTransaction(final Coordinator coordinator) throws MoAccessException {
        transactionManager.registerAndCheckResource(coordinator);
    }

    /**
     * Delegates the read-permission and lock check to the attribute manager, which throws if no
     * transaction, no permission or a locked resource applies.
     */
    public final void handleTransactionRead(final Coordinator coordinator) throws TransactionRequiredException,
            NoPermissionException, ResourceLockedException {
        attributeManager.handleTransactionRead(coordinator);
    }

    /**
     * Write counterpart of handleTransactionRead, with the same three failure cases.
     */
    public final void handleTransactionWrite(final Coordinator coordinator) throws TransactionRequiredException,
            NoPermissionException, ResourceLockedException {
        attributeManager.handleTransactionWrite(coordinator);
    }

    /**
     * The hook methods below all forward to the GenericMao so subclass behaviour lives there
     * rather than in this helper.
     */
    public void parameterChanged(final String attributeName, final Object attributeValue) {
        genericMao.parameterChanged(attributeName, attributeValue);
    }

    public void preCreateValidation(final AttrList attributes, final Coordinator coordinator) throws MoAccessException {
        genericMao.preCreateValidation(attributes, coordinator);
    }

    public void postCreate(final AttrList attributes, final Coordinator coordinator) throws MoAccessException {
        genericMao.postCreate(attributes, coordinator);
    }

    public void postRecover() throws MoAccessException {
        genericMao.postRecover();
    }

    public void postDelete(final Coordinator coordinator) throws MoAccessException {
        genericMao.postDelete(coordinator);
    }

    public void postSet(final String attributeName, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        genericMao.postSet(attributeName, value, coordinator);
    }

    public void preDelete(final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        genericMao.preDelete(coordinator);
    }

    /**
     * No transformation is applied: the value is returned unchanged, and the attributes map and
     * coordinator are ignored.
     */
    public Object preSet(final String attributeName, final Map attributes, final Object value,
            final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        return value;
    }

    /**
     * Adds the object as a listener on the handler found by metadata service name;
     * deregisterServiceHandler removes it again.
     */
    public final void registerServiceHandler(final Coordinator coordinator) throws TransactionRequiredException {
        logger.traceEnter(THIS_CLASS, "registerServiceHandler()");
        final ServiceHandler handler = genericMaoContext.getServiceHandlerFactory().getServiceHandler(getServiceName());

        handler.addListener(genericMao, coordinator);
        logger.traceReturn(THIS_CLASS, "registerServiceHandler()");
    }

    /**
     * Registers the indication handler under the transaction manager's coordinator and the FRO id
     * read with a null coordinator; the handler comes from getIndicationSubscriber, so it is
     * created here if still missing.
     */
    public final void registerIndications() throws MoAccessException, TransactionRequiredException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("registerIndications() - ").append(moType).toString());
        final NotificationHandler nHandler = genericMaoContext.getNotificationHandlerFactory().getNotificationHandler(
                getServiceName(), getFroType());

        nHandler.registerForNotifications(transactionManager.getCoordinator(), getIndicationSubscriber(), getFroId(null));
        logger.traceReturn(THIS_CLASS, new StringBuffer("registerIndications() - ").append(moType).toString());
    }

    /**
     * Write check comes first so the removal of the reserved-by link happens under the caller's
     * transaction.
     */
    public void release(final ManagedObject moToRemove, final Coordinator coordinator)
            throws TransactionRequiredException, MoAccessException, ProcessingFailureException {
        logger.traceEnter(THIS_CLASS,
                new StringBuffer("release(").append(moToRemove.getLocalDistinguishedName()).append(") - ").append(
                        moType).toString());
        handleTransactionWrite(coordinator);
        attributeManager.removeReservedBy(moToRemove, coordinator);
        logger.traceReturn(THIS_CLASS,
                new StringBuffer("release(").append(moToRemove.getLocalDistinguishedName()).append(") - ").append(
                        moType).toString());
    }

    /**
     * Records that moToReference reserves this object, after the same write check as release.
     */
    public void reserve(final ManagedObject moToReference, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
            MoAccessException {
        logger.traceEnter(THIS_CLASS,
                new StringBuffer("reserve(").append(moToReference.getLocalDistinguishedName()).append(") - ").append(
                        moType).toString());
        handleTransactionWrite(coordinator);
        attributeManager.addReservedBy(moToReference, coordinator);
        logger.traceReturn(THIS_CLASS,
                new StringBuffer("reserve(").append(moToReference.getLocalDistinguishedName()).append(") - ").append(
                        moType).toString());
    }

    /**
     * Forwards the action and returns the confirmation map the attribute manager produces; no
     * transaction check is made in this class.
     */
    public final Map sendActionWithCfm(final String actionName, final Coordinator coordinator, final Map attributes)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("sendActionWithCfm(").append(actionName).append(") - ").append(
                moType).toString());
        final Map res = attributeManager.sendActionWithCfm(actionName, coordinator, attributes);
        logger.traceReturn(THIS_CLASS, new StringBuffer("sendActionWithCfm(").append(actionName).append(") - ")
                .append(moType).toString());
        return res;
    }

    /**
     * Same as sendActionWithCfm but nothing is returned.
     */
    public final void sendActionWithoutCfm(final String actionName, final Coordinator coordinator, final Map attributes)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("sendActionWithoutCfm(").append(actionName).append(") - ")
                .append(moType).toString());
        attributeManager.sendActionWithoutCfm(actionName, coordinator, attributes);
        logger.traceReturn(THIS_CLASS, new StringBuffer("sendActionWithoutCfm(").append(actionName).append(") - ")
                .append(moType).toString());
    }

    /**
     * Intentionally has no body; only service removal triggers work here.
     */
    public final void serviceAdded() {
    }

    /**
     * When the service disappears, every alarm the indication handler holds for that service name
     * is ceased; a null metadata service name skips this.
     */
    public final void serviceRemoved() {
        logger.traceEnter(THIS_CLASS, new StringBuffer("serviceRemoved() - ").append(moType).toString());
        final String serviceName = genericMaoContext.getMoMetaDataFinder().getMoData(moType).getServiceName();
        logger.traceGeneral(THIS_CLASS, new StringBuffer("serviceRemoved() from metadata serviceName=").append(
                serviceName).toString());
        if (serviceName != null) {
            getIndicationSubscriber().ceaseAllAlarms(serviceName);
        }
        logger.traceReturn(THIS_CLASS, new StringBuffer("serviceRemoved() - ").append(moType).toString());
    }

    /**
     * Write check happens before delegation, unlike get and delete of additional attributes.
     */
    public final void setAdditionalAttribute(final String attributeName, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setAdditionalAttribute(").append(attributeName).append(", ")
                .append(attributeValue).append(") - ").append(moType).toString());
        handleTransactionWrite(coordinator);
        attributeManager.setAdditionalAttribute(attributeName, attributeValue, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("setAdditionalAttribute(").append(attributeName).append(", ")
                .append(attributeValue).append(") - ").append(moType).toString());
    }

    /**
     * Wraps one attribute into a map and writes it with validation on, then postSet runs for it.
     */
    public void setAttribute(final String attrName, final Object value, final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setAttribute(").append(attrName).append(") - ")
                .append(moType).toString());
        handleTransactionWrite(coord);
        final Map moAttributeNameValuePairs = new HashMap();
        moAttributeNameValuePairs.put(attrName, value);
        final boolean performValidation = true;
        setAttributes(moAttributeNameValuePairs, true, coord);

        logger.traceReturn(THIS_CLASS, new StringBuffer("setAttribute(").append(attrName).append(") - ")
                .append(moType).toString());
    }

    /**
     * Same as setAttribute except validation is off when the attribute manager writes the value.
     */
    public final void setAttributeWithoutValidation(final String attrName, final Object value, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setAttributeWithoutValidation(").append(attrName).append(", ")
                .append(value).append(") - ").append(moType).toString());
        handleTransactionWrite(coord);
        final Map moAttributeNameValuePairs = new HashMap();
        moAttributeNameValuePairs.put(attrName, value);
        final boolean performValidation = false;
        setAttributes(moAttributeNameValuePairs, false, coord);
        logger.traceReturn(THIS_CLASS, new StringBuffer("setAttributeWithoutValidation(").append(attrName).append(
                ", ").append(value).append(") - ").append(moType).toString());
    }

    /**
     * The false second argument means normal, non-system-only attributes; postSet runs for each
     * entry only after all of them were written, so a failed write calls no postSet.
     */
    private void setAttributes(final Map attributeNameValuePairs, final boolean performValidation,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setAttributes() - ").append(moType).toString());
        final boolean isSystemWriteableOnly = false;

        attributeManager.setAttributes(attributeNameValuePairs, false, performValidation, moValidator, coordinator);

        // Iteration follows HashMap order, not the caller's order, so postSet hooks must not
        // depend on sequence.
        final Iterator attributeIter = attributeNameValuePairs.entrySet().iterator();
        while (attributeIter.hasNext()) {
            final Map.Entry entry = (Map.Entry) attributeIter.next();
            final String currentAttributeName = (String) entry.getKey();
            final Object currentAttributeValue = entry.getValue();
            postSet(currentAttributeName, currentAttributeValue, coordinator);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("setAttributes() - ").append(moType).toString());

    }

    /**
     * Pairs names and values by index with no length check, unlike the read-only variant; a
     * duplicate name keeps the later value, and a shorter values array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setAttributes(final String[] attrNames, final Object[] attrValues, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setAttributes() - ").append(moType).toString());
        handleTransactionWrite(coord);
        final Map attributeNameValuePairs = new HashMap();
        for (int i = 0; i < attrNames.length; i++) {
            attributeNameValuePairs.put(attrNames[i], attrValues[i]);
        }
        final boolean performValidation = true;
        setAttributes(attributeNameValuePairs, true, coord);

        logger.traceReturn(THIS_CLASS, new StringBuffer("setAttributes() - ").append(moType).toString());
    }

    /**
     * Read-only and restricted writes share one implementation, so both go through the
     * system-writeable-only path.
     */
    public void setReadOnlyAttributes(final String[] attrNames, final Object[] values, final Coordinator coordinator)
            throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setReadOnlyAttributes() - ").append(moType).toString());

        setReadOnlyAndRestrictedAttributes(attrNames, values, coordinator);

        logger.traceReturn(THIS_CLASS, new StringBuffer("setReadOnlyAttributes() - ").append(moType).toString());
    }

    public final void setReadOnlyAttribute(final String attrName, final Object value, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setReadOnlyAttribute(").append(attrName).append(", ").append(
                value).append(") - ").append(moType).toString());

        setReadOnlyAndRestrictedAttribute(attrName, value, coord);

        logger.traceReturn(THIS_CLASS, new StringBuffer("setReadOnlyAttribute(").append(attrName).append(", ").append(
                value).append(") - ").append(moType).toString());
    }

    public void setRestrictedAttributes(final String[] attrNames, final Object[] values, final Coordinator coordinator)
            throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setRestrictedAttributes() - ").append(moType).toString());
        setReadOnlyAndRestrictedAttributes(attrNames, values, coordinator);
        logger.traceReturn(THIS_CLASS, new StringBuffer("setRestrictedAttributes() - ").append(moType).toString());
    }

    public final void setRestrictedAttribute(final String attrName, final Object value, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setRestrictedAttribute(").append(attrName).append(", ").append(
                value).append(") - ").append(moType).toString());
        setReadOnlyAndRestrictedAttribute(attrName, value, coord);
        logger.traceReturn(THIS_CLASS, new StringBuffer("setRestrictedAttribute(").append(attrName).append(", ").append(
                value).append(") - ").append(moType).toString());
    }

    public String getMoType() {
        return moType;
    }

    /**
     * Mismatched lengths are rejected before any write; for 3 names and 2 values the message
     * reports 3 and 2. Duplicate names keep the later value.
     */
    private void setReadOnlyAndRestrictedAttributes(final String[] attrNames, final Object[] values,
            final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        if (attrNames.length != values.length) {
            throw new ProcessingFailureException(new StringBuffer("Number of attribute names (").append(
                    attrNames.length).append(") are not the same as values (").append(values.length).append(")")
                    .toString());
        }
        final HashMap moAttributeNameValuePairs = new HashMap();
        for (int i = 0; i < attrNames.length; i++) {
            moAttributeNameValuePairs.put(attrNames[i], values[i]);
        }
        handleTransactionWrite(coordinator);
        setReadOnlyAndRestrictedAttributes(moAttributeNameValuePairs, coordinator);
    }

    /**
     * Single-attribute form: write check, one-entry map, then the shared system-writeable write.
     */
    private final void setReadOnlyAndRestrictedAttribute(final String attrName, final Object value,
            final Coordinator coord) throws MoAccessException {
        handleTransactionWrite(coord);
        final Map moAttributeNameValuePairs = new HashMap();
        moAttributeNameValuePairs.put(attrName, value);
        setReadOnlyAndRestrictedAttributes(moAttributeNameValuePairs, coord);
    }

    /**
     * Passes true for system-writeable-only and true for validation, then runs postSet per entry
     * in HashMap order after the whole write succeeded.
     */
    private final void setReadOnlyAndRestrictedAttributes(final Map attributeNameValuePairs, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, new StringBuffer("setReadOnlyAndRestrictedAttributes() - ").append(moType)
                .toString());

        final boolean isSystemWriteableOnly = true;
        final boolean performValidation = true;

        attributeManager.setAttributes(attributeNameValuePairs, true, true, moValidator, coordinator);

        final Iterator attributeIter = attributeNameValuePairs.entrySet().iterator();

        while (attributeIter.hasNext()) {
            final Map.Entry entry = (Map.Entry) attributeIter.next();
            final String currentAttributeName = (String) entry.getKey();
            final Object currentAttributeValue = entry.getValue();
            postSet(currentAttributeName, currentAttributeValue, coordinator);
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer("setReadOnlyAndRestrictedAttributes() - ").append(moType)
                .toString());
    }

    /**
     * Only a HW Pi type, compared case-insensitively, creates an entry; a null coordinator picks
     * the factory overload that takes no coordinator.
     */
    public void registerPi(final String inputMoType, final Coordinator coordinator){
        final MoMetaData moData = genericMaoContext.getMoMetaDataFinder().getMoData(inputMoType);
        final String piType = moData.getPiType();
        if ("HW".equalsIgnoreCase(piType)) {
            if (coordinator == null) {
                crbsHardwareProductData = genericMaoContext.getCrbsHardwareProductDataFactory()
                        .createCrbsHardwareProductDataInv(genericMao);
            } else {
                crbsHardwareProductData = genericMaoContext.getCrbsHardwareProductDataFactory()
                        .createCrbsHardwareProductDataInv(genericMao, coordinator);
            }
        }
    }

    /**
     * Null-safe, so deletes of non-HW types that never set the field do nothing here.
     */
    public void deregisterPi(final CrbsHardwareProductData inputCrbsHardwareProductData, final Coordinator coordinator) {
        if (inputCrbsHardwareProductData != null) {
            inputCrbsHardwareProductData.delete(coordinator);
        }
    }

    /**
     * The id is parsed as a decimal integer, so a non-numeric id throws NumberFormatException; the
     * metadata alarm object is wrapped in a new classification on every call.
     */
    public AlarmClassificationType getAlarmClassification(final String alarmDefinitionId) {

        logger.traceEnter(THIS_CLASS, new StringBuffer("getAlarmClassification() - ").append(alarmDefinitionId)
                .toString());

        final MoMetaDataFinder moMetadataFinder = genericMaoContext.getMoMetaDataFinder();
        final MoMetaData moMetadata = moMetadataFinder.getMoData(moType);

        final MaoFroAlarmObject maoFroAlarmObject = moMetadata.getAlarm(Integer.parseInt(alarmDefinitionId));

        final AlarmClassificationTypeImpl alarmClassType = new AlarmClassificationTypeImpl();
        alarmClassType.setAlarmClassification(maoFroAlarmObject);

        logger.traceReturn(THIS_CLASS, new StringBuffer("getAlarmClassification() - ").append(
                alarmClassType.getAlarmType()).toString());
        return alarmClassType;
    }
}
