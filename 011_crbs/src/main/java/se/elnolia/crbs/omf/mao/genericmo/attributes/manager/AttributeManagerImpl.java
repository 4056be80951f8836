/*
 * Routes attribute reads, writes, creation, deletion and actions for one MO between a local store
 * (LocalAttributeManager), a remote side (RemoteAttributeManager) and an optional PM counter
 * handler. Before reads and writes, an MO whose metadata has a replacedBy struct is forwarded to a
 * sibling replacing MO looked up by LDN. Otherwise each attribute name is first resolved through
 * its replacement chain, and the values are then split between the local and remote paths. Writes
 * apply local values first, then remote ones, then raise AVC notifications. Changes to reservedBy
 * raise SDN notifications when the indication handler supports them, and AVC notifications
 * otherwise.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinderFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplier;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.IntegerDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.LongDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StringDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.genericmo.DeprecatedGenericMaoHelper;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoSequenceAttribute;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;
import se.elnolia.crbs.omf.mao.indications.IndicationHandlerSdn;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Package-private implementation; the constructor only stores the collaborators it is given, so
 * every dependency must be supplied by the creator.
 */
class AttributeManagerImpl implements AttributeManager {
    /**
     * Used as the trace source in the private helpers, while most public methods trace with
     * getClass(), which reports the runtime subclass if there is one.
     */
    private static final Class THIS_CLASS = AttributeManagerImpl.class;

    private static AbstractLogger logger = LoggingService.getLogger(AttributeManagerImpl.class.getName());

    /**
     * Validators are created per call from this factory for reads; writes use the validator passed
     * in by the caller instead.
     */
    private final MoValidatorFactory moValidatorFactory;

    private final LocalAttributeManager localAttributeManager;

    private final RemoteAttributeManager remoteAttributeManager;

    private final GenericManagedObject myMo;

    private final MoDataWrapperFactory myMoDataWrapperFactory;

    /**
     * Not final because getMoMetaDataFinder assigns it when it is null; most methods read the
     * field directly rather than through that getter.
     */
    private MoMetaDataFinder moMetaDataFinder;

    /**
     * Captured from myMo once at construction and used in trace text, metadata lookups and the
     * naming attribute name built at create.
     */
    private final String myMoType;

    private final IndicationHandler myIndicationHandler;

    /**
     * May be null, in which case single PM reads fail with ResourceUnavailableException; flex
     * counters additionally need it to implement PmFlexAttribute.
     */
    private final PmAttribute pmAttributeHandler;

    private final MoMetaDataNames moMetaDataNames;
    private final MoRepositoryWrapper moRepositoryWrapper;
    private final DataSupplier dataSupplier;

    /**
     * Construct an AttributeManagerImpl.
     */
    public AttributeManagerImpl(final GenericManagedObject myMo, final LocalAttributeManager aLocalAttributeManager,
            final RemoteAttributeManager aRemoteAttributeManager, final MoDataWrapperFactory aMoDataWrapperFactory,
            final MoValidatorFactory aMoValidatorFactory, final MoMetaDataFinder aFinder,
            final IndicationHandler anIndicationHandler, final PmAttribute aPmAttributeHandler,
            final MoMetaDataNames aMoMetaDataNames, final MoRepositoryWrapper aMoRepositoryWrapper,
            final DataSupplier aDataSupplier) throws MoAccessException {
        // myMo is dereferenced here before any field is set, so a null MO fails before
        // construction completes.
        logger.traceEnter(getClass(), "AttributeManagerImpl() - " + myMo.getType());
        this.moMetaDataNames = aMoMetaDataNames;
        this.localAttributeManager = aLocalAttributeManager;
        this.remoteAttributeManager = aRemoteAttributeManager;
        this.myMoDataWrapperFactory = aMoDataWrapperFactory;
        this.moValidatorFactory = aMoValidatorFactory;
        this.moMetaDataFinder = aFinder;
        this.myIndicationHandler = anIndicationHandler;
        this.pmAttributeHandler = aPmAttributeHandler;
        this.moRepositoryWrapper = aMoRepositoryWrapper;
        this.dataSupplier = aDataSupplier;
        this.myMo = myMo;
        this.myMoType = myMo.getType();
        logger.traceReturn(getClass(), "AttributeManagerImpl() - " + myMoType);
    }

    @Override
    public void addReservedBy(ManagedObject moToReference, Coordinator coordinator) throws TransactionRequiredException,
            MoAccessException {
        // The local reservedBy value is changed first, so that sdnForReservedBy reads the updated
        // value when it builds the notification.
        localAttributeManager.addReservedBy(moToReference, coordinator);
        sdnForReservedBy(coordinator);
    }

    @Override
    public void checkForReferencesToMO(Coordinator coordinator) throws MoAccessException {
        // Only the local store is consulted for references; deleteMo calls this after taking the
        // write lock and before any remote delete.
        localAttributeManager.validateReferencesAtDelete(coordinator);
    }

    @Override
    public void clear() {
        logger.traceEnter(getClass(), "clear() - " + myMoType);
        // Only the remote side is cleared; local data is left as it is.
        remoteAttributeManager.clear();
        logger.traceReturn(getClass(), "clear() - " + myMoType);
    }

    /**
     * Creates new MO wrapper.
     *
     * @param attributes
     *            attributes
     * @param softwareRevision
     *            software revision
     * @param parent
     *            parent
     * @param genericMao
     *            generic MAO
     * @throws ProcessingFailureException
     * @throws MoAccessException
     */
    public void createMo(final AttrList attributes, final Integer softwareRevision, final ManagedObject parent,
            final GenericManagedObject genericMao, final boolean deprecated, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(getClass(), "createMo() - " + myMoType);

        // Deprecated names are renamed to their first replacement and transparent-data entries are
        // dropped, so both local initialisation and the remote parameters see current names only.
        // An unknown name throws NoSuchAttributeException before any wrapper is created.
        AttrList attributeList = replaceDeprecatedAttributes(attributes);
        // A fresh data wrapper for this MO's LDN and type is created, and the software revision is
        // stored on it before it is initialised.
        final MoDataWrapper mMoData = myMoDataWrapperFactory.createMoDataWrapper(myMo.getLocalDistinguishedName(),
                myMo.getType(), true, coordinator);
        mMoData.setRevision(softwareRevision);

        // With the deprecated flag set, only local data is initialised: no remote parameters are
        // built, no remote create is sent and no FRO id is stored.
        if (deprecated) {
            initMoData(attributeList, mMoData, coordinator);
        } else {
            // Builds the remote parameter list from the metadata, which throws if a required value
            // is missing, and then lets the MO add its own create parameters to it.
            AttrList signalParameters = getParametersForCreate(attributeList, parent);
            signalParameters = genericMao.addFroParametersAtCreate(signalParameters, attributeList, coordinator);
            logger.traceDebug(THIS_CLASS, "Parameters sent to FRO: \n" + StringHelper.toString(signalParameters));
            // The MO may also rewrite the attribute list that is used for local initialisation; if
            // it is not a GenericMao, the cast fails and the list stays as it was.
            try {
                final GenericMao castedGenericMao = (GenericMao) genericMao;
                attributeList = castedGenericMao.addMaoParametersAtCreate(signalParameters, attributeList, coordinator);
            } catch (final ClassCastException e) {
                logger.traceDebug(THIS_CLASS,
                        "Due to attribute genericMao is not instance of GenericMao class, method addMaoParametersAtCreate cannot be executed.");
            }

            // Local data is initialised before the remote create. If the remote create throws, the
            // wrapper already holds the attributes but no FRO id is ever stored.
            initMoData(attributeList, mMoData, coordinator);

            // The id returned by the remote create is kept in the local store, and getFroId later
            // reads it from there.
            final int froId = remoteAttributeManager.createMo(coordinator, signalParameters);
            localAttributeManager.initFroId(froId);
        }
        logger.traceReturn(getClass(), "createMo() - " + myMoType);
    }

    /**
     * Get all Fro parameters to add for create command command.
     *
     * @param parent
     *            parent MO
     * @param attributes
     *            AttrList to add elements into
     * @return List of attributes to be set in FRO
     * @throws MoAccessException
     */
    private final AttrList getParametersForCreate(final AttrList attributes, final ManagedObject parent)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getParametersForCreate(" + this.getClass().getPackage().getName() + ") - "
                + myMoType);
        // The result always starts with parentRef set to the parent MO. Each attribute in the
        // type's metadata then passes a chain of filters: PM, naming attribute, read-only,
        // deprecated, and locally stored but not required remotely. Any attribute that survives
        // these filters must have a value in the input.
        final AttrListImpl froParameters = new AttrListImpl(moRepositoryWrapper);

        froParameters.addAttribute("parentRef", parent);

        final Map moAttributes = moMetaDataFinder.getMoAttributes(myMoType);

        for (final Iterator attributeIter = moAttributes.values().iterator(); attributeIter.hasNext();) {

            final AttributeMetaData currentAttribute = (AttributeMetaData) attributeIter.next();
            final String currentAttributeName = currentAttribute.getName();

            if (currentAttribute.isPmFlexAttribute() || currentAttribute.isPmAttribute()) {
                // PM attributes are not to be set in FRO
                continue;
            }

            // The naming attribute (MO type + "Id") is never set in FRO
            final String namingAttr = myMoType + "Id";
            // For an MO type "Cell", the attribute "CellId" is skipped here even if the caller
            // supplied it.
            if (namingAttr.equals(currentAttributeName)) {
                continue;
            }

            if (currentAttribute.isReadOnly()) {
                // Read only attributes do not to be set in FRO
                continue;
            }

            if (isAttributeDeprecated(currentAttribute)) {
                continue;
            }

            if (currentAttribute.isLocalStored() && !currentAttribute.isRequiredRemotelyAtCreate()) {
                // Do not add local stored parameters unless it is marked as required remotely at create
                continue;
            }

            // The value is copied by position via indexOf. No mandatory flag is consulted, so any
            // attribute that reaches this point needs a value.
            if (attributes.contains(new String[] { currentAttributeName })) {
                froParameters.addElement(currentAttributeName,
                        attributes.getValue(attributes.indexOf(currentAttributeName)));
                logger.traceDebug(THIS_CLASS, "Parameter " + currentAttributeName + " is needed by Fro");
                continue;
            }

            // Reaching this point means the attribute passed every filter but has no value in the
            // input, so the whole create is rejected with the attribute and MO type in the
            // message.
            throw new ProcessingFailureException("No attribute value for attribute: " + currentAttributeName
                    + " when creating MO: " + myMoType);
        }
        logger.traceReturn(THIS_CLASS, "getParametersForCreate(" + this.getClass().getPackage().getName() + ") - "
                + myMoType);

        return froParameters;
    }

    @Override
    public void delete(final Coordinator coordinator) throws MoAccessException, ProcessingFailureException {
        logger.traceEnter(getClass(), "delete() - " + myMoType);
        // Local deletion is delegated whole to the local store; deleteMo calls this as its last
        // step.
        localAttributeManager.delete(coordinator);
        logger.traceReturn(getClass(), "delete() - " + myMoType);
    }

    @Override
    public void deleteAdditionalAttribute(final String attributeName, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "deleteAdditionalAttribute(" + attributeName + ") - " + myMoType);

        // Additional attributes live only in the local store, outside the metadata model.
        localAttributeManager.deleteAdditionalAttribute(attributeName, coordinator);
        logger.traceReturn(THIS_CLASS, "deleteAdditionalAttribute(" + attributeName + ") - " + myMoType);

    }

    @Override
    public void deleteMo(final AttrList attrList, final boolean deprecated, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(getClass(), "deleteMo() - " + myMoType);

        // Lock local data(to prohibit further transactions) and check for references
        localAttributeManager.handleTransaction(coordinator, MoDataWrapper.WRITE_ACCESS);
        // Deprecated MOs skip the reference check and the remote delete. The local delete runs in
        // both cases and comes last, so a failing remote delete leaves local data in place while
        // the write lock remains held.
        if (!deprecated) {
            checkForReferencesToMO(coordinator);

            remoteAttributeManager.deleteMo(attrList, coordinator);
        }
        delete(coordinator);

        logger.traceReturn(getClass(), "deleteMo() - " + myMoType);
    }

    @Override
    public Object getAdditionalAttribute(final String attributeName, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
            MoAccessException {
        logger.traceEnter(getClass(), "getAdditionalAttribute() - " + myMoType);
        // Returns whatever the local store holds, which is null when no such additional attribute
        // exists; getAttribute relies on that null.
        final Object res = localAttributeManager.getAdditionalAttribute(attributeName, coordinator);
        logger.traceReturn(getClass(), "getAdditionalAttribute() - " + myMoType);
        return res;
    }

    public Object getAttribute(final String attributeName, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
            MoAccessException {
        logger.traceEnter(getClass(), "getAttribute(" + attributeName + ") - " + myMoType);

        Object attributeValue = null;
        // For a deprecated MO, the whole read is forwarded to the replacing MO under the caller's
        // original name, without resolving deprecated attribute names.
        final String replacingMoName = checkIfDeprecatedMo();
        if (replacingMoName == null) {
            String attrName;
            // A name with no metadata already throws NoSuchAttributeException here, outside the
            // try below. The additional-attribute fallback therefore only sees exceptions raised
            // by the validator or by the local or remote reads.
            attrName = checkIfDeprecatedAttribute(attributeName);

            // PM counters are recognised by name alone and bypass the validator and the
            // local/remote split.
            if (Definitions.isPmAttribute(attrName)) {
                attributeValue = getPmAttribute(attrName);
            } else {
                final MoValidator moValidator = moValidatorFactory.createMoValidatorImpl(myMo.getType());
                try {
                    logger.traceDebug(getClass(), attrName + " is not a PM counter");
                    moValidator.verifyAtGet(myMo.getType(), attrName);
                    // Each attribute is served from exactly one side, according to whether the
                    // local store reports it as local.
                    if (localAttributeManager.isLocal(attrName)) {
                        attributeValue = localAttributeManager.getAttribute(attrName, coordinator);
                    } else {
                        attributeValue = remoteAttributeManager.getAttribute(attrName, coordinator);
                    }
                } catch (final NoSuchAttributeException nse) {
                    // The fallback is active only when the system property additionalAttributes
                    // equals "enabled", ignoring case. In every other case, including an unset
                    // property, the original exception propagates.
                    if (!"enabled".equalsIgnoreCase(System.getProperty("additionalAttributes"))) {
                        throw nse;
                    }
                    attributeValue = getAdditionalAttribute(attrName, coordinator);
                    if (attributeValue == null) {
                        // if both there is no such attribute in MOM but additional not there either,
                        // throw the original exception
                        throw nse;
                    }
                }
            }
        } else {
            // The replacing MO must exist under the parent with the same naming value; otherwise
            // lookupReplacingMo throws MoNotFoundException.
            final ManagedObject replacingMo = lookupReplacingMo(replacingMoName);
            attributeValue = replacingMo.getAttribute(attributeName, coordinator);
        }

        logger.traceReturn(getClass(), "getAttribute(" + attributeName + ") - " + myMoType);
        return attributeValue;
    }

    private Object getPmAttribute(final String attributeName) throws ResourceUnavailableException,
            ProcessingFailureException {

        // A missing handler is reported as an unavailable resource rather than as a missing
        // attribute.
        if (pmAttributeHandler == null) {
            throw new ResourceUnavailableException("PmHandler", "Not registred");
        }

        final String[] counters = { attributeName };
        Object attributeValue = null;

        // Flex counters yield the first Struct returned, or null when the handler returns null or
        // an empty array.
        if (Definitions.isPmFlexAttribute(attributeName)) {
            logger.traceDebug(getClass(), attributeName + " is a flex PM counter");
            if (!(pmAttributeHandler instanceof PmFlexAttribute)) {
                throw new ResourceUnavailableException("PmFlexHandler", "Not registred");
            }
            final Struct[] counterValues = ((PmFlexAttribute) pmAttributeHandler).getFlexCounterValues(
                    myMo.getLocalDistinguishedName(), counters);
            if ((counterValues != null) && (counterValues.length > 0)) {
                attributeValue = counterValues[0];
            }
        } else {
            logger.traceDebug(getClass(), attributeName + " is a PM counter");
            // One row comes back per requested counter. If the metadata type is IntegerDataType,
            // the first element is boxed, so a row {42} gives Integer 42. Otherwise the whole row
            // is returned, so {1,2,3} gives that int[] itself.
            final int[][] counterValues = pmAttributeHandler.getCounterValues(myMo.getLocalDistinguishedName(),
                    counters);
            if (isPmCounterValueASingleInteger(attributeName)) {
                attributeValue = new Integer(counterValues[0][0]);
            } else {
                attributeValue = counterValues[0];
            }
        }
        return attributeValue;
    }

    public Object[] getAttributes(final String[] attrNames, final Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
            MoAccessException {
        logger.traceEnter(getClass(), "getAttributes() - " + myMoType);

        // For a deprecated MO, the caller's unresolved names are forwarded in one call to the
        // replacing MO.
        final String replacingMoName = checkIfDeprecatedMo();

        Object[] attributeValues;
        if (replacingMoName == null) {

            final Map allAttributes = new HashMap();
            final List remoteAttributeNames = new ArrayList();
            final List counterAttributeNames = new ArrayList();
            final List flexCounterAttributeNames = new ArrayList();
            // The caller's array is copied and each copy entry is overwritten with the resolved
            // name, so the input is left untouched and results can be matched by position.
            final String[] attrNamesArr = new String[attrNames.length];
            System.arraycopy(attrNames, 0, attrNamesArr, 0, attrNames.length);

            // Each name is sorted into one of four groups: flex PM, PM, local (read at once) or
            // remote (collected for one batched call). The flex test comes first, so a name
            // matching both PM tests counts as flex.
            for (int i = 0; i < attrNames.length; i++) {
                attrNamesArr[i] = checkIfDeprecatedAttribute(attrNames[i]);

                if (Definitions.isPmFlexAttribute(attrNamesArr[i])) {
                    logger.traceDebug(getClass(), attrNamesArr[i] + " is a PM flexible counter");
                    flexCounterAttributeNames.add(attrNamesArr[i]);
                } else if (Definitions.isPmAttribute(attrNamesArr[i])) {
                    logger.traceDebug(getClass(), attrNamesArr[i] + " is a PM counter");
                    counterAttributeNames.add(attrNamesArr[i]);
                } else {
                    // A new validator is created for every non-PM name in the loop.
                    final MoValidator moValidator = moValidatorFactory.createMoValidatorImpl(myMo.getType());

                    try {
                        logger.traceDebug(getClass(), attrNamesArr[i] + " is not a PM counter");
                        moValidator.verifyAtGet(myMo.getType(), attrNamesArr[i]);
                        if (localAttributeManager.isLocal(attrNamesArr[i])) {
                            allAttributes
                                    .put(attrNamesArr[i], localAttributeManager.getAttribute(attrNamesArr[i], coordinator));
                        } else {
                            remoteAttributeNames.add(attrNamesArr[i]);
                        }
                    } catch (final NoSuchAttributeException nse) {
                        // The same property gate as in getAttribute applies; values found in the
                        // additional store go straight into the result map.
                        if (!"enabled".equalsIgnoreCase(System.getProperty("additionalAttributes"))) {
                            throw nse;
                        }
                        final Object attributeValue = getAdditionalAttribute(attrNamesArr[i], coordinator);
                        if (attributeValue == null) {
                            // if both there is no such attribute in MOM but additional not there either,
                            // throw the original exception
                            throw nse;
                        }
                        allAttributes.put(attrNamesArr[i], attributeValue);
                    }
                }
            }
            // Remote attributes are fetched in one call and each counter group in one handler
            // call, and all results are merged into a single name-keyed map.
            if (!remoteAttributeNames.isEmpty()) {
                allAttributes.putAll(getRemoteAttributes(remoteAttributeNames, coordinator));
            }
            if (!counterAttributeNames.isEmpty()) {
                allAttributes.putAll(getCounterAttributes(counterAttributeNames));
            }
            if (!flexCounterAttributeNames.isEmpty()) {
                allAttributes.putAll(getFlexCounterAttributes(flexCounterAttributeNames));
            }

            // Output position i holds the value for resolved name i. For ["a","pmX","b"], with a
            // local and b remote, the result is [local a, counter pmX, remote b]. Two inputs that
            // resolve to the same name receive the same value, and a name missing from the map
            // gives null.
            attributeValues = new Object[attrNamesArr.length];
            for (int i = 0; i < attrNamesArr.length; i++) {
                attributeValues[i] = allAttributes.get(attrNamesArr[i]);
            }
        } else {
            final ManagedObject replacingMo = lookupReplacingMo(replacingMoName);
            attributeValues = replacingMo.getAttributes(attrNames, coordinator);
        }
        logger.traceReturn(getClass(), "getAttributes()");
        return attributeValues;
    }

    /**
     * Checks if the MO is deprecated or not. If it is, lookup the replacing MO.
     *
     * @return
     * @throws MoAccessException
     * @throws NoSuchFieldException
     */
    private String checkIfDeprecatedMo() throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "checkIfDeprecatedMo()");
        String replacingMo = null;
        // A non-null replacedBy struct marks the MO as deprecated, and its moName field holds the
        // type name of the replacing MO; null is returned for a non-deprecated MO.
        final MoMetaData moMetaData = moMetaDataFinder.getMoData(myMoType);
        final Struct replacedByValue = moMetaData.getReplacedBy();
        if (replacedByValue != null) {
            try {
                // A replacedBy struct without a moName field is traced and the exception rethrown,
                // so callers never see a half-resolved MO.
                replacingMo = (String) replacedByValue.getValue("moName");
            } catch (final se.elnolia.cello.moframework.NoSuchFieldException nsfe) {
                logger.traceAbnormal(THIS_CLASS, "Failed to get replacing MO name for MO " + myMoType + ".");
                throw nsfe;
            }
        }
        logger.traceReturn(THIS_CLASS, "checkIfDeprecatedMo(), replacingMo=" + replacingMo);
        return replacingMo;
    }

    /**
     * Lookup the new MO, which is the one replacing the deprecated MO.
     *
     * @param replacingMoName
     * @return
     * @throws MoNotFoundException
     */
    private ManagedObject lookupReplacingMo(final String replacingMoName) throws MoNotFoundException {
        // The replacing MO is a sibling with the same naming value. For parent "A=1", replacing
        // type "NewMo" and naming value "7", the LDN is "A=1,NewMo=7".
        final String parentLdn = myMo.getParent().getLocalDistinguishedName();
        final String replacingLdn = parentLdn + "," + replacingMoName + "=" + myMo.getNamingAttributeValue();
        final ManagedObject replacingMo = moRepositoryWrapper.lookup(replacingLdn);
        // A null lookup result is turned into MoNotFoundException carrying both LDNs.
        if (replacingMo == null) {
            throw new MoNotFoundException("Failed to lookup the MO with LDN=" + replacingLdn
                    + ", that replaces the MO with LDN=" + myMo.getLocalDistinguishedName());
        }
        return replacingMo;
    }

    /**
     * Returns the replacing attribute name for the deprecated attribute name, if necessary.
     *
     * @param attributeName
     * @return
     * @throws NoSuchAttributeException
     * @throws MoAccessException
     */
    private String checkIfDeprecatedAttribute(final String attributeName) throws NoSuchAttributeException,
            MoAccessException {
        logger.traceEnter(THIS_CLASS, "checkIfDeprecatedAttribute()");
        boolean checkDeprecated = true;
        String attributeToCheck = attributeName;
        String attrName = attributeName;
        // Follows the replacement chain until it reaches a non-deprecated attribute. For a
        // replaced by b, and b replaced by c, the result is c. A non-deprecated name comes back
        // unchanged, and any link missing from the metadata throws NoSuchAttributeException naming
        // that link.
        while (checkDeprecated) {
            final AttributeMetaData attributeMetaData = moMetaDataFinder.getMoAttributes(myMoType, attributeToCheck);
            if (attributeMetaData == null) {
                throw new NoSuchAttributeException(attributeToCheck, myMoType);
            }
            if (isAttributeDeprecated(attributeMetaData)) {
                attrName = DeprecatedGenericMaoHelper.getReplacingAttributeName(attributeMetaData, myMoType);
                logger.traceDebug(THIS_CLASS, "The attribute " + attributeToCheck + " is deprecated and is replaced by "
                        + attrName);
                attributeToCheck = attrName;
            } else {
                checkDeprecated = false;
            }
        }
        logger.traceReturn(THIS_CLASS, "checkIfDeprecatedAttribute()");
        return attrName;
    }

    private Map getCounterAttributes(final List countrAttributeNames) throws ResourceUnavailableException,
            ProcessingFailureException {
        // Names are copied in list order, so row j of the handler result belongs to
        // counterNames[j].
        final String[] counterNames = new String[countrAttributeNames.size()];

        final ListIterator raIter = countrAttributeNames.listIterator();
        for (int i = 0; raIter.hasNext(); i++) {
            counterNames[i] = raIter.next().toString();
        }

        final int[][] counterValues = pmAttributeHandler.getCounterValues(myMo.getLocalDistinguishedName(),
                counterNames);

        final Map counterAttributes = new HashMap();
        for (int j = 0; j < counterNames.length; j++) {
            // The same metadata test as in getPmAttribute decides between a boxed first element
            // and the whole row.
            if (isPmCounterValueASingleInteger(counterNames[j])) {
                counterAttributes.put(counterNames[j], new Integer(counterValues[j][0]));
            } else {
                counterAttributes.put(counterNames[j], counterValues[j]);
            }
        }
        return counterAttributes;
    }

    private Map getFlexCounterAttributes(final List flexCountrAttributeNames) throws ResourceUnavailableException,
            ProcessingFailureException {
        final String[] counterNames = (String[]) flexCountrAttributeNames.toArray(new String[flexCountrAttributeNames
                .size()]);

        // The handler's Struct array is paired with the names by index.
        final Struct[] counterValues = ((PmFlexAttribute) pmAttributeHandler).getFlexCounterValues(
                myMo.getLocalDistinguishedName(), counterNames);

        final Map counterAttributes = new HashMap();
        for (int i = 0; i < counterNames.length; i++) {
            counterAttributes.put(counterNames[i], counterValues[i]);
        }
        return counterAttributes;
    }

    private Map getRemoteAttributes(final List remoteAttributeNames, final Coordinator coordinator)
            throws MoAccessException {
        // Names are copied in list order; getAttributes looks the returned values up by name, so
        // the map is expected to be keyed by the requested names.
        final String[] remoteAttrNames = new String[remoteAttributeNames.size()];

        final ListIterator raIter = remoteAttributeNames.listIterator();
        for (int i = 0; raIter.hasNext(); i++) {
            remoteAttrNames[i] = raIter.next().toString();
        }
        return remoteAttributeManager.getAttributes(remoteAttrNames, coordinator);
    }

    @Override
    public int getFroId(final Coordinator coordinator) throws MoAccessException, TransactionRequiredException {
        logger.traceEnter(getClass(), "getFroId() - " + myMoType);
        // The id was stored by initFroId during createMo or by a direct initFroId call.
        final int res = localAttributeManager.getFroId(coordinator);
        logger.traceReturn(getClass(), "getFroId() - " + myMoType);
        return res;
    }

    /**
     * Calls Indication Handler for AVC.
     *
     * @param changedNameValues
     *            changed attributes (mustn't be null or empty)
     */
    private final void handleAVCNotification(final Map changedNameValues, final String moType,
            final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleAVCNotification() - " + myMoType);
        // Each changed attribute is checked against the metadata; unknown attributes and those
        // flagged noNotification raise no AVC. Empty sequence values are retyped before they are
        // sent.
        final Iterator attrIter = changedNameValues.entrySet().iterator();

        while (attrIter.hasNext()) {
            final Map.Entry entry = (Map.Entry) attrIter.next();
            final String currentAttrName = (String) entry.getKey();
            // The finder is obtained through the getter here, so notifications still work when the
            // field was never set.
            final AttributeMetaData attrMetaData = getMoMetaDataFinder().getMoAttributes(moType, currentAttrName);

            if ((attrMetaData != null) && !attrMetaData.isNoNotification()) {
                Object val = entry.getValue();
                val = correctTheTypeForEmptyArrays(val, attrMetaData);
                myIndicationHandler.handleAvcNotification(currentAttrName, val, coord);
            }
        }
        logger.traceReturn(THIS_CLASS, "handleAVCNotification() - " + myMoType);
    }

    /* Gives an empty sequence value the array type of its declared element type. */
    private Object correctTheTypeForEmptyArrays(final Object val, final AttributeMetaData attrMetaData) {
        Object result = val;
        final AttributeDataType attrDataType = attrMetaData.getData();
        // Only an empty Object[] whose metadata type is SeqDataType is replaced. An empty Object[]
        // for a sequence of strings becomes String[0], enum sequences become Integer[0], and
        // element types not listed keep the original array.
        if ((attrDataType instanceof SeqDataType) && (val instanceof Object[]) && (((Object[]) val).length == 0)) {
            final AttributeDataType seqType = ((SeqDataType) attrDataType).getSeqType();
            if (seqType instanceof BooleanDataType) {
                result = new Boolean[0];
            } else if (seqType instanceof EnumDataType) {
                result = new Integer[0];
            } else if (seqType instanceof IntegerDataType) {
                result = new Integer[0];
            } else if (seqType instanceof LongDataType) {
                result = new Long[0];
            } else if (seqType instanceof MoRefType) {
                result = new ManagedObject[0];
            } else if (seqType instanceof StringDataType) {
                result = new String[0];
            } else if (seqType instanceof StructRefType) {
                result = new Struct[0];
            }
        }
        return result;
    }

    private final MoMetaDataFinder getMoMetaDataFinder() throws MoAccessException {
        // When the field is null, the finder is fetched from the factory under the fixed key
        // "MOM_META_DATA" and kept for later calls. An IOException becomes
        // ProcessingFailureException carrying its message.
        if (moMetaDataFinder == null) {
            try {
                moMetaDataFinder = MoMetaDataFinderFactory.getFinderInstance("MOM_META_DATA", moMetaDataNames);
            } catch (final IOException e) {
                throw new ProcessingFailureException("Cannot read MOM XML Files. Original Exception: " + e.getMessage());
            }
        }
        return moMetaDataFinder;
    }

    @Override
    public final void handleTransactionRead(final Coordinator coordinator) throws TransactionRequiredException,
            NoPermissionException, ResourceLockedException {
        // Both transaction handlers only take the local lock, with read or write access
        // respectively.
        localAttributeManager.handleTransaction(coordinator, MoDataWrapper.READ_ACCESS);

    }

    @Override
    public final void handleTransactionWrite(final Coordinator coordinator) throws TransactionRequiredException,
            NoPermissionException, ResourceLockedException {
        localAttributeManager.handleTransaction(coordinator, MoDataWrapper.WRITE_ACCESS);
    }

    @Override
    public void initFroId(final int froId) throws MoAccessException {
        localAttributeManager.initFroId(froId);
    }

    @Override
    public void initMoData(final AttrList attributes, final MoDataWrapper myMoData, final Coordinator coordinator)
            throws MoAccessException {
        // Local initialisation is delegated whole; createMo calls this on every path, deprecated
        // or not.
        localAttributeManager.initMoData(attributes, myMoData, coordinator);
    }

    @Override
    public void recover(final MoDataWrapper recoveredData) {
        // Recovered data is handed to the local store only; the remote side is not touched.
        localAttributeManager.recover(recoveredData);
    }

    @Override
    public void removeReservedBy(final ManagedObject moToRemove, final Coordinator coordinator)
            throws TransactionRequiredException, MoAccessException {
        // As with addReservedBy, the local change comes before the notification so that the
        // notification reflects the new value.
        localAttributeManager.removeReservedBy(moToRemove, coordinator);
        sdnForReservedBy(coordinator);
    }

    @Override
    public Map sendActionWithCfm(final String actionName, final Coordinator coordinator, final Map attributes)
            throws TransactionRequiredException, MoAccessException {
        // Actions go only to the remote side; this variant returns the remote reply map, and the
        // other variant returns nothing.
        return remoteAttributeManager.sendActionWithCfm(actionName, coordinator, attributes);
    }

    @Override
    public void sendActionWithoutCfm(final String actionName, final Coordinator coordinator, final Map attributes)
            throws MoAccessException {
        remoteAttributeManager.sendActionWithoutCfm(actionName, coordinator, attributes);
    }

    @Override
    public void setAdditionalAttribute(final String attributeName, final Object attributeValue,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(getClass(), "setAdditionalAttribute() - " + myMoType);

        // Writes bypass validation and metadata; setAttributes also lands here for unknown names
        // when the property gate is open.
        localAttributeManager.setAdditionalAttribute(attributeName, attributeValue, coordinator);

        logger.traceReturn(getClass(), "setAdditionalAttribute() - " + myMoType);

    }

    @Override
    public void setAttributes(final Map attributeNameValuePairs, final boolean isSystemWriteableOnly,
            final boolean performValidation, final MoValidator moValidator, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(getClass(), "setAttributes() - " + myMoType);

        String replacingMoName;
        // For a deprecated MO, the original keys and values are forwarded to the replacing MO.
        // keySet and values of the same unchanged map iterate in matching order, so the two arrays
        // stay aligned.
        replacingMoName = checkIfDeprecatedMo();
        if (replacingMoName == null) {
            // A renamed copy is used from here on; transparent-data keys are kept under their own
            // names in it.
            final Map attrNameValuePairs = replaceDeprecatedAttributes(attributeNameValuePairs);

            final Iterator attributeIter = attrNameValuePairs.entrySet().iterator();
            // A local attribute marked as required remotely at create goes into both maps; every
            // other attribute goes into exactly one of them.
            final Map froSetSignalParameters = new HashMap();
            final Map maoSetSignalParameters = new HashMap();
            while (attributeIter.hasNext()) {
                final Map.Entry entry = (Map.Entry) attributeIter.next();
                final String currentAttributeName = (String) entry.getKey();
                Object currentAttributeValue = entry.getValue();
                logger.traceDebug(getClass(), "setAttribute() " + currentAttributeName + " invoked");
                try {
                    // Validation runs only when the caller asks for it, using the validator the
                    // caller supplied.
                    if (performValidation) {
                        moValidator.verifyAtSet(currentAttributeName, currentAttributeValue, isSystemWriteableOnly,
                                myMo, coordinator);
                    }

                    AttributeMetaData attrMetaData;
                    attrMetaData = moMetaDataFinder.getMoAttributes(myMoType, currentAttributeName);
                    // Optional struct values are merged with the value already stored before any
                    // other processing.
                    currentAttributeValue = addMissingStructMembersInOptionalAttribute(coordinator,
                            currentAttributeName, currentAttributeValue, attrMetaData);

                    // Pre-set before FRO and local set
                    currentAttributeValue = ((GenericMao) myMo).preSet(currentAttributeName, attrNameValuePairs,
                            currentAttributeValue, coordinator);

                    if (localAttributeManager.isLocal(currentAttributeName)) {
                        maoSetSignalParameters.put(currentAttributeName, currentAttributeValue);
                        final AttributeMetaData attrData = moMetaDataFinder.getMoAttributes(myMo.getType(),
                                currentAttributeName);

                        if (attrData.isRequiredRemotelyAtCreate()) {
                            froSetSignalParameters.put(currentAttributeName, currentAttributeValue);
                        }
                    } else {
                        froSetSignalParameters.put(currentAttributeName, currentAttributeValue);
                    }
                } catch (final NoSuchAttributeException nse) {
                    if ("enabled".equalsIgnoreCase(System.getProperty("additionalAttributes"))) {
                        setAdditionalAttribute(currentAttributeName, currentAttributeValue, coordinator);
                    } else {
                        throw nse;
                    }
                }

            }

            logger.traceParam(THIS_CLASS, "Parameters sent to FRO: \n" + StringHelper.toString(froSetSignalParameters));

            // Local values are written first and remote ones second, and both calls are made even
            // when a map is empty. The AVC step uses the renamed map, so notifications carry the
            // values as given, not those changed by preSet or struct merging.
            localAttributeManager.setAttributes(maoSetSignalParameters, coordinator);
            remoteAttributeManager.setAttributes(coordinator, froSetSignalParameters, moValidator, attrNameValuePairs);
            handleAVCNotification(attrNameValuePairs, myMo.getType(), coordinator);
        } else {
            final ManagedObject replacingMo = lookupReplacingMo(replacingMoName);
            final String[] attrNames = (String[]) attributeNameValuePairs.keySet().toArray(new String[0]);
            final Object[] attrValues = attributeNameValuePairs.values().toArray();
            replacingMo.setAttributes(attrNames, attrValues, coordinator);

        }
        logger.traceReturn(getClass(), "setAttributes() - " + myMoType);
    }

    private Object addMissingStructMembersInOptionalAttribute(final Coordinator coordinator,
            final String currentAttributeName, final Object currentAttributeValue, final AttributeMetaData attrMetaData)
            throws TransactionRequiredException, ProcessingFailureException, ResourceUnavailableException,
            MoAccessException {
        Object result = currentAttributeValue;
        // Only non-mandatory attributes holding a Struct or Struct[] are merged. The stored value
        // is read through the full getAttribute path, and dataSupplier combines it with the new
        // value; all other values pass through unchanged.
        if (!attrMetaData.isMandatory()
                && ((currentAttributeValue instanceof Struct) || (currentAttributeValue instanceof Struct[]))) {
            final Object attrValueInDataBase = getAttribute(currentAttributeName, coordinator);
            result = dataSupplier.supplyStructDataAtSet(currentAttributeValue, attrValueInDataBase, attrMetaData,
                    coordinator);
        }
        return result;
    }

    private boolean isAttributeDeprecated(final AttributeMetaData attributeMetaData) {
        boolean deprecated = false;
        // Only the presence of replacedBy counts here; its contents are read elsewhere.
        final Struct replacedByValue = attributeMetaData.getReplacedBy();
        if (replacedByValue != null) {
            deprecated = true;
        }
        return deprecated;
    }

    private Map replaceDeprecatedAttributes(final Map attributeNameValuePairs) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "replaceDeprecatedAttributes(Map)");

        // The input map is iterated while the copy is changed, so removing and adding keys cannot
        // disturb the iteration. If two keys resolve to the same name, only one of the values
        // survives.
        final Map newAttributeNameValuePairs = new HashMap(attributeNameValuePairs);
        final Iterator iter = attributeNameValuePairs.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final String attrName = (String) entry.getKey();
            // Transparent-data keys skip resolution but remain in the copy, unlike the AttrList
            // variant below, which drops them.
            if (Definitions.isTransparentData(attrName)) {
                continue;
            }
            // The full replacement chain is followed here, so a key is renamed to the last
            // non-deprecated name.
            final String resultingAttrName = checkIfDeprecatedAttribute(attrName);
            if (!resultingAttrName.equals(attrName)) {
                newAttributeNameValuePairs.remove(attrName);
                newAttributeNameValuePairs.put(resultingAttrName, entry.getValue());
            }
        }
        logger.traceReturn(THIS_CLASS, "replaceDeprecatedAttributes(Map)");

        return newAttributeNameValuePairs;
    }

    private AttrList replaceDeprecatedAttributes(final AttrList attributes)
            throws NotHandledAttributeTypeException, se.elnolia.cello.moframework.NoSuchFieldException,
            MoNotFoundException, NoSuchAttributeException {
        logger.traceEnter(THIS_CLASS, "replaceDeprecatedAttributes(AttrList)");

        // Input order is kept. Transparent-data entries are not copied, and an unknown name throws
        // NoSuchAttributeException.
        final AttrListImpl newAttrList = new AttrListImpl(moRepositoryWrapper);
        final Map attrMetaDataMap = moMetaDataFinder.getMoAttributes(myMoType);

        for (int attrIndex = 0; attrIndex < attributes.size(); attrIndex++) {
            final String attrName = attributes.getName(attrIndex);
            final Object attrValue = attributes.getValue(attrIndex);
            if (Definitions.isTransparentData(attrName)) {
                continue;
            }

            final AttributeMetaData attrMetaData = (AttributeMetaData) attrMetaDataMap.get(attrName);
            if (attrMetaData == null) {
                throw new NoSuchAttributeException(attrName, myMoType);
            }
            if (isAttributeDeprecated(attrMetaData)) {
                // Only the direct replacement name is used here, without following any further
                // chain as checkIfDeprecatedAttribute does.
                final String replacingAttrName = DeprecatedGenericMaoHelper.getReplacingAttributeName(attrMetaData,
                        myMoType);
                newAttrList.addAttribute(replacingAttrName, attrValue);
            } else {
                newAttrList.addAttribute(attrName, attrValue);
            }
        }

        logger.traceReturn(THIS_CLASS, "replaceDeprecatedAttributes(AttrList)");
        return newAttrList;
    }

    private boolean isPmCounterValueASingleInteger(final String counterName) {
        logger.traceEnter(THIS_CLASS, "isPmCounterValueASingleInteger()");
        // Returns true only when the metadata type is IntegerDataType; sequence or other counter
        // types return false, so callers keep the whole row.
        final AttributeMetaData attributeMetaData = moMetaDataFinder.getMoAttributes(myMoType, counterName);
        final boolean singleInteger = attributeMetaData.getData() instanceof IntegerDataType;
        logger.traceReturn(THIS_CLASS, "isPmCounterValueASingleInteger(), singleInteger=" + singleInteger);
        return singleInteger;
    }

    /**
     * Create a SDN notifications for reservedBy attribute.
     *
     * @param coordinator
     */
    private void sdnForReservedBy(Coordinator coordinator)
            throws TransactionRequiredException, ProcessingFailureException,
            ResourceUnavailableException, MoAccessException {
        // Get SDN info, and let the IndicationHandlerSdn do the rest
        HashMap resByMap = new HashMap();
        // The current reservedBy value is read back from the local store as a single-entry map,
        // after the add or remove has been applied.
        resByMap.put("reservedBy", localAttributeManager.getLocalAttribute("reservedBy", coordinator));
        handleSDNNotification(resByMap, myMoType, coordinator);
    }

    /**
     * Calls Indication Handler for SDN.
     *
     * @param changedNameValues
     *            changed attributes (mustn't be null or empty)
     */
    private final void handleSDNNotification(final Map changedNameValues, final String moType,
                                             final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleSDNNotification() - " + myMoType);
        // With an SDN-capable handler, only values that are MaoSequenceAttribute produce a
        // notification, carrying their diff info under the fixed name "reservedBy". Other value
        // types produce nothing on this path.
        if (myIndicationHandler instanceof IndicationHandlerSdn) {
            final Iterator attrIter = changedNameValues.entrySet().iterator();

            while (attrIter.hasNext()) {
                final Map.Entry entry = (Map.Entry) attrIter.next();
                final String currentAttrName = (String) entry.getKey();
                final AttributeMetaData attrMetaData = getMoMetaDataFinder().getMoAttributes(moType, currentAttrName);

                if ((attrMetaData != null) && !attrMetaData.isNoNotification()) {
                    final Object attribute = entry.getValue();
                    if (attribute instanceof MaoSequenceAttribute) {
                        final SequenceDiffInfo sequenceDiffInfo = ((MaoSequenceAttribute) attribute)
                                .getSequenceDiffInfo(coord);
                        ((IndicationHandlerSdn) myIndicationHandler).handleSdnNotification("reservedBy", sequenceDiffInfo, coord);
                    }
                }
            }
        } else {
            // Without SDN support, the same map is sent as AVC notifications, with the value
            // passed as it is.
            handleAVCNotification(changedNameValues, moType, coord);
        }
        logger.traceReturn(THIS_CLASS, "handleSDNNotification() - " + myMoType);
    }
}
