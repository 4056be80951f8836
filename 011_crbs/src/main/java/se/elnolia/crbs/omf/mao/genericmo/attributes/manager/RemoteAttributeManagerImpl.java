/*
 * Connects one generic managed object to its remote FRO counterpart. Each operation packs its
 * request into signal parameters through XmlPack, using the object's local distinguished name and
 * the protocol version fixed at construction, and sends it through the FroProxy obtained for the
 * object's type. For reads, the returned string parameter is decoded into parameters, and
 * ParameterConverter turns those into Java values. Attribute types come from the MO metadata
 * finder, with a fallback to Unknown. Requests to an existing object first resolve its FRO id
 * through the managed object and the given Coordinator, and a per-instance map keyed by attribute
 * name is consulted on single reads and emptied by clear and after every non-empty set.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.mao.MoCanNotBeDeletedException;
import se.elnolia.cello.maofro.framework.FroData;
import se.elnolia.cello.maofro.framework.FroProxy;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrNotReadableException;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPack;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactory;

public class RemoteAttributeManagerImpl implements RemoteAttributeManager {
    /**
     * Action identifier passed unchanged to both action calls on the proxy; which action runs is
     * named inside the packed data parameter instead.
     */
    private static final int ACTION_ID = 0;
    private static final Class THIS_CLASS = RemoteAttributeManagerImpl.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static final boolean doUseCache = false;
    /**
     * Keyed by attribute name; when a key is present, getAttribute returns the stored value
     * without contacting the FRO, so this map must be emptied whenever the remote values may have
     * changed.
     */
    private final Map<String, Object> attributeCache = new HashMap<String, Object>();
    private final GenericManagedObject myMo;
    private final String myMoType;
    private final FroProxy mFroProxy;
    private final ParameterConverter paramConv;
    private final GenericMaoContext genericMaoContext;
    private final XmlPack xmlPack;
    private final String protocolVersion;

    /**
     * Package-private; resolves the pack helper, the proxy for this MO type and the protocol
     * version once, so every later call reuses them.
     */
    RemoteAttributeManagerImpl(final GenericManagedObject managedObject, final GenericMaoContext aGenericMaoContext) {

        String entMsg = new StringBuffer().append("RemoteAttributeManager - ").append(managedObject.getType()).toString();
        logger.traceEnter(THIS_CLASS, entMsg);

        this.myMo = managedObject;
        this.genericMaoContext = aGenericMaoContext;

        XmlPackFactory xmlPackFactory = genericMaoContext.getXmlPackFactory();
        xmlPack = xmlPackFactory.getXmlPack();

        paramConv = new ParameterConverter();
        mFroProxy = genericMaoContext.getFroProxyFactory().getInstance(myMo.getType());
        myMoType = myMo.getType();

        // The protocol version is fixed for the lifetime of this manager and passed to every pack
        // and extract call; a type with no metadata still works, encoded as R1A, after an abnormal
        // trace.
        if (genericMaoContext.getMoMetaDataFinder().getMoData(myMoType) != null) {
            protocolVersion = genericMaoContext.getMoMetaDataFinder().getMoData(myMoType).getFroProtocolVersion();

        } else {
            logger.traceAbnormal(THIS_CLASS, "MoMetaData for MO type " + myMoType + " was not found. "
                    + "Assuming that protocolVersion is R1A.");
            protocolVersion = "R1A";
        }

        String retMsg = new StringBuffer().append("RemoteAttributeManager - ").append(myMoType).toString();
        logger.traceReturn(THIS_CLASS, retMsg);
    }

    @Override
    public void clear() {

        String msg = new StringBuffer().append("clear - ").append(myMoType).toString();
        logger.traceEnter(THIS_CLASS, msg);

        attributeCache.clear();

        logger.traceReturn(THIS_CLASS, msg);
    }

    /**
     * Delegates to ParameterConverter, adding this MO's type and id plus the repository wrapper
     * and context so the converter can build the Java value for the given attribute type.
     */
    private Object convertFroParameterToJavaType(final Parameter froValue, final String attributeName,
            String attributeType) throws MoAccessException {
        String msg = new StringBuffer().append("convertFroParameterToJavaType - ").append(myMoType).toString();
        logger.traceEnter(THIS_CLASS, msg);

        Object value = paramConv.convertFroParameterToJavaType(myMo.getType(), myMo.getId(), froValue,
                genericMaoContext.getMoRepositoryWrapper(), genericMaoContext, attributeName, attributeType);

        logger.traceReturn(THIS_CLASS, msg);
        return value;
    }

    @Override
    public int createMo(final Coordinator coordinator, final AttrList attributes) throws MoAccessException {
        String msg = new StringBuffer().append("createMo - ").append(myMoType).toString();
        logger.traceEnter(THIS_CLASS, msg);

        //first encode the ddn and all the attributes and sent/receive this from the FRO
        Collection sigParams = xmlPack.packCreateMO(attributes, myMo.getLocalDistinguishedName(), protocolVersion);
        // Packs the attributes with the object's local distinguished name, because the object has
        // not yet been addressed by an FRO id.
        final FroData froData = mFroProxy.create(coordinator, sigParams);
        //here we can have an exception - no need to do it here, if it happen it will be thrown
        //from this function

        logger.traceReturn(THIS_CLASS, msg);
        // The result is the FRO id carried in the FroData answer to create, not one read from the
        // managed object.
        return froData.getFroId();
    }

    @Override
    public void deleteMo(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {

        String msg = new StringBuffer().append("deleteMo - ").append(myMoType).toString();
        logger.traceEnter(THIS_CLASS, msg);

        // The FRO id is resolved outside the try block, so a failure to obtain it propagates
        // unchanged instead of becoming MoCanNotBeDeletedException.
        final int froId = myMo.getFroId(coordinator);
        final AttrList attributes = attrList;

        final List signalParameters = xmlPack.packCreateMO(attributes, myMo.getLocalDistinguishedName(), protocolVersion);
        try {
            mFroProxy.delete(coordinator, froId, signalParameters);
        } catch (final FroRequestFailedException frfe) {
            // Only FroRequestFailedException is translated; the message is the exception class
            // name followed by its variables, or a fixed placeholder when it has none.
            final String exceptionVariables = frfe.getVariablesAsString();
            final String message = frfe.getClass().getName() + ": "
                    + (exceptionVariables == null ? "NO EXCEPTION VARIABLES DEFINED" : exceptionVariables);
            throw new MoCanNotBeDeletedException(message);
        }

        logger.traceReturn(THIS_CLASS, msg);
    }

    @Override
    public Object getAttribute(final String attributeName, final Coordinator coordinator) throws MoAccessException {

        String entMsg = new StringBuffer().append("getAttribute(").append(attributeName).append(") - ").append(myMoType)
                .toString();
        logger.traceEnter(THIS_CLASS, entMsg);

        Object value = null;
        // The type is looked up even on a cache hit, although only the remote path uses it, both
        // to pack the request and to convert the answer.
        final String attributeType = getAttributeType(attributeName);
        List signalParameters = null;

        // containsKey, not a null check, decides the hit, so a stored null is also returned
        // without any FRO request.
        if (attributeCache.containsKey(attributeName)) {
            value = attributeCache.get(attributeName);
        } else {

            signalParameters = xmlPack.packGetAttributes(new String[] { attributeName }, new String[] { attributeType },
                    myMo.getLocalDistinguishedName(), protocolVersion);

            // Only the first value of the returned map is used, and it is cast to StringParameter;
            // an answer of another type would raise ClassCastException.
            final Map attributes = mFroProxy.getAttributes(coordinator, myMo.getFroId(coordinator), signalParameters);
            //returned data is string parameter
            final StringParameter froData = (StringParameter) attributes.values().iterator().next();

            String debMsg = new StringBuffer().append("Returned data is: ").append(froData.toString()).toString();
            logger.traceDebug(THIS_CLASS, debMsg);

            //decode value
            final Parameter froValue = xmlPack.extractAttribute(froData, attributeName, protocolVersion);

            //if value could not be extracted
            //either the signal from fro did not contain the attribute we expected
            //or we had a major failure in the framework
            if (froValue == null) {
                // The raw answer text goes to the abnormal trace so the undecodable reply can be
                // inspected, while the caller only sees AttrNotReadableException naming this
                // attribute.
                final String errMsg = new StringBuffer().append("Error in getAttribute: error decoding answer from FRO - ")
                        .append(froData.getValueAsString()).toString();

                logger.traceAbnormal(THIS_CLASS, errMsg);

                throw new AttrNotReadableException(myMo, attributeName);
            }
            //else convert the returned parameter to java type
            final Object attributeValue = convertFroParameterToJavaType(froValue, attributeName, attributeType);
            // updateCache leaves the map unchanged, so the converted value is returned without
            // being stored.
            updateCache(attributeName, attributeValue);
            value = attributeValue;
        }

        String retMsg = new StringBuffer().append("getAttribute(").append(attributeName).append(") - ").append(myMoType)
                .append(" = ").append(value).toString();
        logger.traceReturn(THIS_CLASS, retMsg);
        return value;
    }

    @Override
    public Map getAttributes(final String[] attributeNames, final Coordinator coordinator) throws MoAccessException {

        String entMsg = new StringBuffer().append("getAttributes(").append(attributeNames).append(") - ").append(myMoType)
                .toString();
        logger.traceEnter(THIS_CLASS, entMsg);

        Map attributeValuesMap = new HashMap();
        // Types are built in the same order as the names, so index i of both arrays describes the
        // same attribute when packing and when filling the name-to-type map below.
        final String[] attributeTypes = getAttributeTypes(attributeNames);

        final List signalParameters = xmlPack.packGetAttributes(attributeNames, attributeTypes,
                myMo.getLocalDistinguishedName(), protocolVersion);

        final Map attributes = mFroProxy.getAttributes(coordinator, myMo.getFroId(coordinator), signalParameters);
        //returned data is string parameter
        final StringParameter froData = (StringParameter) attributes.values().iterator().next();

        String debMsg = new StringBuffer().append("Returned data is: ").append(froData.toString()).toString();
        logger.traceDebug(THIS_CLASS, debMsg);

        //match attributeName and attributeType into a map
        Map attributeNamesToTypesMap = new HashMap();
        // A duplicated name simply overwrites its entry with the same type, since the type was
        // looked up by name.
        for (int i = 0; i < attributeNames.length; i++) {
            attributeNamesToTypesMap.put(attributeNames[i], attributeTypes[i]);
        }

        //decode values
        final List parametersList = xmlPack.extractAttributes(froData, protocolVersion);
        // Every decoded parameter is converted and kept, including any the caller did not request;
        // for those, the map lookup yields a null type.
        for (Iterator paraIter = parametersList.iterator(); paraIter.hasNext();) {

            Parameter parameter = (Parameter) paraIter.next();
            Object attrValue = convertFroParameterToJavaType(parameter, parameter.getName(),
                    (String) attributeNamesToTypesMap.get(parameter.getName()));
            attributeValuesMap.put(parameter.getName(), attrValue);
        }

        //if value could not be extracted
        //either the signal from fro did not contain the attribute we expected
        //or we had a major failure in the framework
        for (int i = 0; i < attributeNames.length; i++) {
            // Every requested name must appear in the decoded answer, and the first missing one
            // aborts the whole call with no partial result; for example, asking for a and b when
            // only a comes back throws for b.
            if (!attributeValuesMap.containsKey(attributeNames[i])) {
                final String errMsg = new StringBuffer().append("Error in getAttribute: error decoding answer from FRO - ")
                        .append(attributeNames[i]).toString();

                logger.traceAbnormal(THIS_CLASS, errMsg);

                throw new AttrNotReadableException(myMo, attributeNames[i]);
            }
            updateCache(attributeNames[i], attributeValuesMap.get(attributeNames[i]));
        }

        String retMsg = new StringBuffer().append("getAttributes(").append(attributeNames).append(") - ").append(myMoType)
                .toString();
        logger.traceReturn(THIS_CLASS, retMsg);
        return attributeValuesMap;
    }

    /**
     * Falls back to the literal Unknown when the metadata finder has no entry for this attribute
     * of this MO type.
     */
    private String getAttributeType(final String attributeName) {
        String result = "Unknown";
        AttributeMetaData attributeMetaData = genericMaoContext.getMoMetaDataFinder().getMoAttributes(myMoType, attributeName);
        if (attributeMetaData != null) {
            result = attributeMetaData.getData().getJavaReturnType();
        }
        return result;
    }

    /**
     * Array form of getAttributeType, aligned index by index with the input; an empty input yields
     * an empty array.
     */
    private String[] getAttributeTypes(final String[] attributeNames) {
        String[] result = new String[attributeNames.length];
        for (int i = 0; i < attributeNames.length; i++) {
            AttributeMetaData attributeMetaData = genericMaoContext.getMoMetaDataFinder().getMoAttributes(myMoType,
                    attributeNames[i]);
            if (attributeMetaData == null) {

                result[i] = "Unknown";
            } else {
                result[i] = attributeMetaData.getData().getJavaReturnType();
            }
        }
        return result;
    }

    @Override
    public Map sendActionWithCfm(final String actionName, final Coordinator coordinator, final Map attributes) throws TransactionRequiredException, MoAccessException {

        String msg = new StringBuffer().append("sendActionWithCfm(").append(actionName).append(") - ").append(myMoType)
                .toString();
        logger.traceEnter(THIS_CLASS, msg);

        final List dataParameter = xmlPack.packAction(actionName, attributes, myMo.getLocalDistinguishedName(), protocolVersion);
        // Both action calls pass ACTION_ID, so actions are told apart only by the name packed into
        // the data parameter.
        final Map attributesFromFro = mFroProxy.actionWithCfm(coordinator, myMo.getFroId(coordinator), ACTION_ID, dataParameter);

        // A TreeMap, so the returned attributes are ordered by name.
        Map returnedAttributes = new TreeMap();

        // A null first value means no return data and yields an empty map, while an empty answer
        // map makes next() throw NoSuchElementException.
        final StringParameter froData = (StringParameter) attributesFromFro.values().iterator().next();
        if (froData != null) {

            String debMsg = new StringBuffer().append("Returned data is: ").append(froData.toString()).toString();
            logger.traceDebug(THIS_CLASS, debMsg);

            List attributeValues = xmlPack.extractAttributes(froData, protocolVersion);
            for (Iterator iterator = attributeValues.iterator(); iterator.hasNext();) {
                Parameter parameter = (Parameter) iterator.next();
                String attributeName = parameter.getName();
                // Types are looked up per returned name, because the answer's attributes are not
                // known in advance from the request.
                String attributeType = getAttributeType(attributeName);

                Object attributeValue = convertFroParameterToJavaType(parameter, attributeName, attributeType);
                returnedAttributes.put(attributeName, attributeValue);
            }
        }

        logger.traceReturn(THIS_CLASS, msg);
        return returnedAttributes;
    }

    @Override
    public void sendActionWithoutCfm(final String actionName, final Coordinator coordinator, final Map attributes) throws MoAccessException {

        String msg = new StringBuffer().append("sendActionWithoutCfm(").append(actionName).append(") - ").append(myMoType)
                .toString();
        logger.traceEnter(THIS_CLASS, msg);

        final List dataParameter = xmlPack.packAction(actionName, attributes, myMo.getLocalDistinguishedName(), protocolVersion);
        // Unlike sendActionWithCfm, no answer is read or decoded, and nothing is returned to the
        // caller.
        mFroProxy.actionWithoutCfm(coordinator, myMo.getFroId(coordinator), ACTION_ID, dataParameter);
        logger.traceReturn(THIS_CLASS, msg);
    }

    @Override
    public void setAttributes(final Coordinator coordinator, final Map attributes, final MoValidator validator, Map attributeNameValuePairs)
            throws MoAccessException {

        String msg = new StringBuffer().append("setAttributes - ").append(myMoType).toString();
        logger.traceEnter(THIS_CLASS, msg);

        //need to do this in 2 responsibilities
        //1: we need to check if we have some attributes in the MO which needs to be added to the set command
        //2: then send this to the FRO

        if (!attributes.isEmpty()) {
            // An empty map sends nothing and leaves the cache untouched; otherwise the cache is
            // cleared whether the set succeeds or throws.
            try {
                // The managed object returns the map that is actually packed and sent, possibly
                // extended with parameters it derives from attributeNameValuePairs.
                final Map newAttributes = myMo.addFroParametersAtSet(attributes, attributeNameValuePairs, coordinator);

                final List dataParameter = xmlPack.packSetAttributes(newAttributes, myMo.getLocalDistinguishedName(),
                        protocolVersion);
                mFroProxy.setAttributes(coordinator, myMo.getFroId(coordinator), dataParameter);

                // Runs before the finally block clears the map, so any effect here on the cache is
                // discarded anyway.
                updateCache(newAttributes);

            } finally {
                // always clean the cache in order to make sure that FRO is the single source of truth and all changes are
                // implemented only after successful FRO manipulation.
                clear();
            }
        }

        logger.traceReturn(THIS_CLASS, msg);
    }

    /**
     * Does not update the cache: the new values cannot be cached since the Coordinator can roll back,
     * so the cache is cleared instead.
     * 
     * @param attributes
     *            map of attributes and new values
     * @throws MoAccessException
     */
    private void updateCache(final Map attributes) throws MoAccessException {
    }

    /**
     * Has an empty body, so values read in getAttribute and getAttributes are not stored in
     * attributeCache.
     */
    private void updateCache(final String attrName, final Object value) {
    }

}
