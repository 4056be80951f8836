package se.elnolia.crbs.omf.mao.commonmo.metadata.supplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.IllegalParentException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.SourceMoWrongTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.StringHolder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoAttrNotSettableException;
import se.elnolia.crbs.omf.mao.genericmo.DeprecatedGenericMaoHelper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Works for the single MO type given at construction. Type comparisons against it ignore case,
 * both for siblings counted when generating an identity and for the source object type check.
 */
public class DataSupplierImpl implements DataSupplier {

    private static final Class THIS_CLASS = DataSupplierImpl.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoMetaDataFinder moMetaDataFinder;
    private final StructDataSupplier structDataSupplier;

    /**
     * Type name of the MO this supplier builds data for; compared case-insensitively with
     * ManagedObject.getType().
     */
    private final String mMoType;

    public DataSupplierImpl(final String moType, final MoMetaDataFinder aMoMetaDataFinder) {
        mMoType = moType;
        moMetaDataFinder = aMoMetaDataFinder;
        structDataSupplier = new StructDataSupplier(moMetaDataFinder);
    }

    /**
     * This method's task is just to copy the name-value pairs to the list the composer should
     * return.
     * 
     * @param attrList
     *            list that the values should be copied to
     * @param sourceList
     *            data source
     * @throws NotHandledAttributeTypeException
     * @throws MoNotFoundException
     */
    private void copyAttributes(final AttrListImpl attrList, final AttrList sourceList)
            throws NotHandledAttributeTypeException, MoNotFoundException {
        logger.traceEnter(THIS_CLASS, "copyAttributes()");
        for (int idx = 0; idx < sourceList.size(); idx++) {
            final String attrName = sourceList.getName(idx);
            final Object attrValue = sourceList.getValue(idx);
            logger.traceGeneral(THIS_CLASS, "Copying attribute: " + attrName);
            attrList.addAttribute(attrName, attrValue);
        }
        logger.traceReturn(THIS_CLASS, "copyAttributes()");
    }

    /**
     * Extracts the numeric identity of each of the first noOfIds siblings from the last
     * comma-separated part of its local distinguished name, and sorts moIds ascending. For example
     * "A=1,B=7" gives 7. A non-numeric value becomes -1, so after sorting all -1 entries come
     * first.
     */
    private void findSiblingsMoIds(final List siblingList, final String pname, final int noOfIds,
            final int[] moIds) {
        String name = pname;
        for (int idx = 0; idx < noOfIds; idx++) {
            final StringTokenizer tkn = new StringTokenizer(((ManagedObject) siblingList.get(idx))
                    .getLocalDistinguishedName(), ",");
            // Only the last RDN names the sibling itself; earlier tokens belong to its ancestors.
            while (tkn.hasMoreTokens()) {
                name = tkn.nextToken();
            }
            // Keeps the text after the first '='; if there is no '=', indexOf gives -1 and the
            // whole token is used.
            name = name.substring(name.indexOf('=') + 1).trim();
            try {
                moIds[idx] = Integer.parseInt(name);
            } catch (final NumberFormatException nfe) {
                moIds[idx] = -1;
            }
        }
        // Later code relies on ascending order: the highest id is last and the -1 entries lead.
        Arrays.sort(moIds);
    }

    /**
     * Writes a new identity into the holder: 1 when the parent has no child of this type,
     * otherwise highest id plus 1. When the highest id is Integer.MAX_VALUE, the lowest free value
     * from 1 upward is used instead. Non-numeric sibling ids count as -1 and are ignored in the
     * gap search.
     */
    private void generateNamingAttribute(final StringHolder identity, final ManagedObject parent) {
        logger.traceEnter(getClass(), "generateNamingAttribute()");

        /*
         * Here try first to generate the naming attribute. On the other hand, since not all
         * instances of the MO the composer is operating on should be taken into account, we cannot
         * simply take value for MO with highest identity and increase it by one. Here a solution is
         * suggested that will probably not be optimal in all cases, especially when there are very
         * many instances of the MO in the MIM: for each MO its distinguished name is assumed and
         * inspect as naming attribute value. So it will inspect all of the siblings if object type
         * is the same. We take a list of identity numbers of the MO and sort the list.
         * 
         * If list is empty we assign value of 1.
         * 
         * If in the list all available identities are from 1 to 2^31-1, we iterate over the list
         * until gap in values is found, assuming that all values from 1-n should be used. We stop
         * when value of identity is not equal to number of iterations plus 1.
         * 
         * If list is not full, its last value is increased and sent as new value of identity number
         * of the new MO.
         */

        final MoIterator candSiblingList = parent.getChildren();
        final List siblingList = new ArrayList();
        String name = "";
        while (candSiblingList.hasMoreElements()) {
            final ManagedObject candSibling = candSiblingList.nextMo();
            if (candSibling.getType().equalsIgnoreCase(mMoType)) {
                siblingList.add(candSibling);
            }
        }
        final int noOfIds = siblingList.size();
        final int[] moIds = new int[noOfIds];
        findSiblingsMoIds(siblingList, name, noOfIds, moIds);
        int candidate;
        if (moIds.length == 0) {
            candidate = 1;
        } else {
            // Guards the +1 against int overflow; MAX_VALUE + 1 would wrap to a negative identity.
            if (moIds[moIds.length - 1] < Integer.MAX_VALUE) {
                candidate = moIds[moIds.length - 1] + 1;
            } else {
                // just to find first not -1 value
                int sortIndex = 0;
                for (; (sortIndex < noOfIds) && (moIds[sortIndex] == -1); sortIndex++) {
                }
                // Stops at the first gap, e.g. ids {1,2,4,MAX} give 3. Duplicate ids would break
                // the lockstep and can yield a value already in use.
                for (candidate = 1; (sortIndex < noOfIds)
                        && (candidate == moIds[sortIndex]); candidate++, sortIndex++) {
                }
            }
        }

        identity.setString(String.valueOf(candidate));
        logger.traceReturn(getClass(), "generateNamingAttribute()");
    }

    /**
     * This method sets the mandatory and optional attributes that are not read-only and not
     * replaced by another attribute from the source object.
     * 
     * @param attrList
     * @param sourceObject
     * @param coord
     * @throws ProcessingFailureException
     * @throws MoAccessException
     */
    private void setMandatoryAndOptionalAttributesFromSourceObject(final AttrListImpl attrList,
            final ManagedObject sourceObject, final Coordinator coord)
            throws ProcessingFailureException, MoAccessException {
        // Copies every writable, non-replaced mandatory and optional attribute from the source
        // object. This overwrites nothing already in the list by check; values go through
        // addAttribute after the given ones.
        logger.traceEnter(getClass(),
                "setMandatoryAndOptionalAttributesFromSourceObject() " + mMoType);

        final Iterator attrsIter = moMetaDataFinder.getMandatoryAndOptionalAttributes(mMoType)
                .values().iterator();
        while (attrsIter.hasNext()) {
            final AttributeMetaData attrMetaData = (AttributeMetaData) attrsIter.next();
            // Read-only attributes cannot be supplied at create, and attributes marked replaced-by
            // are set through their replacement instead.
            if (attrMetaData.isReadOnly() || (attrMetaData.getReplacedBy() != null)) {
                continue;
            }
            final Object attrValue = sourceObject.getAttribute(attrMetaData.getName(), coord);
            attrList.addAttribute(attrMetaData.getName(), attrValue);
            // Once the newer attribute is added, any deprecated attribute it replaces must leave
            // the list so both are not sent for the same data.
            removeDeprecatedAttribute(attrMetaData, attrList);
        }

        logger.traceReturn(getClass(),
                "setMandatoryAndOptionalAttributesFromSourceObject() " + mMoType);
    }

    /**
     * Deprecated attribute - attribute for which newer version exists and to access the same data
     * we have to set newer attribute. Removes from the list the first deprecated attribute found
     * in the chain of attributes replaced by the given attribute.
     * 
     * @param attrMetaData
     * @param attrList
     * @throws NotHandledAttributeTypeException
     * @throws NoSuchFieldException
     * @throws MoNotFoundException
     */
    private void removeDeprecatedAttribute(final AttributeMetaData attrMetaData,
            final AttrListImpl attrList) throws NotHandledAttributeTypeException,
            se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException {
        // Walks the replacement chain and removes only the first deprecated attribute found in the
        // list; deeper chain members are not checked after a hit.
        final int indexOfDeprecatedAttr = getIndexOfDeprecatedAttribute(attrMetaData, attrList);
        final String replacedAttrName = DeprecatedGenericMaoHelper.getReplacedAttributeName(
                attrMetaData, mMoType);
        if (indexOfDeprecatedAttr != -1) {
            attrList.removeElementAt(indexOfDeprecatedAttr);
        } else if (replacedAttrName != null) {
            final AttributeMetaData replacedAttrMetaData = moMetaDataFinder.getMoAttributes(mMoType,
                    replacedAttrName);
            removeDeprecatedAttribute(replacedAttrMetaData, attrList);
        }

    }

    /**
     * Returns the index in the list of the deprecated attribute replaced by the given attribute,
     * or -1 if there is none.
     * 
     * @param attrMetaData
     * @param attrList
     * @return index of the deprecated attribute or -1
     * @throws NotHandledAttributeTypeException
     * @throws NoSuchFieldException
     * @throws MoNotFoundException
     */
    private int getIndexOfDeprecatedAttribute(final AttributeMetaData attrMetaData,
            final AttrList attrList) throws NotHandledAttributeTypeException,
            se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException {
        // Returns -1 when the attribute replaces nothing or when the attribute it replaces is
        // absent from the list.
        int indexOfDeprecatedAttribute = -1;
        final String replacedAttrName = DeprecatedGenericMaoHelper.getReplacedAttributeName(
                attrMetaData, mMoType);
        if (replacedAttrName != null) {
            final int replacedIndex = attrList.indexOf(replacedAttrName);
            if (replacedIndex != -1) {
                indexOfDeprecatedAttribute = replacedIndex;
            }
        }
        return indexOfDeprecatedAttribute;
    }

    /**
     * This method fills AttrList object with default values for optional attributes that are not
     * set, and supplies missing struct members for optional struct attributes that are set.
     * 
     * @param attrList
     *            List to fill with attributes (the list already contains the given values)
     * @throws MoAccessException
     */
    @SuppressWarnings("squid:S3776")
    private void addOptionalAttributesDefaultValues(final AttrListImpl attrList)
            throws MoAccessException {
        // Runs only when no source object is given, after the caller's values were copied, so
        // indexOf here detects attributes the caller set.
        logger.traceEnter(THIS_CLASS, "addOptionalAttributesDefaultValues()");

        final Iterator optionalAttrsIter = moMetaDataFinder.getOptionalAttributes(mMoType).values()
                .iterator();
        while (optionalAttrsIter.hasNext()) {
            final AttributeMetaData attrMetaData = (AttributeMetaData) optionalAttrsIter.next();
            // check if the attribute is readonly
            if (attrMetaData.isReadOnly()) {
                continue;
            }
            // check if attribute is set in create
            final int attrIndex = attrList.indexOf(attrMetaData.getName());
            if (attrIndex != -1) {
                // attribute is set, check if it is a Struct attribute
                final Object attrValue = attrList.getValue(attrIndex);
                // A value the caller set is kept; only missing struct members are filled from the
                // default.
                supplyStructDataAtCreate(attrList, attrMetaData, attrIndex, attrValue);
                continue;
            }
            // attribute is not set, check it should be treated as default value
            // (attribute with replaced_by flag should not be supplied)
            if (attrMetaData.getReplacedBy() == null) {
                Object defaultValue = attrMetaData.getData().getDefaultValue(moMetaDataFinder);
                // Skips the default when the caller already set a deprecated attribute this one
                // replaces, directly or further down the chain, so the same data is not set twice.
                if (canGenerateDefaultValue(attrMetaData, attrList)) {
                    attrList.addAttribute(attrMetaData.getName(), defaultValue);
                }
            }
        }

        logger.traceDebug(THIS_CLASS, " addOptionalAttributesDefaultValues(): number of attributes"
                + " in list: " + attrList.size());

        logger.traceReturn(THIS_CLASS, "addOptionalAttributesDefaultValues()");
    }

    /**
     * It is used to check if default value should be generated for the attribute. Default value
     * should be generated only if no attribute in the chain of attributes replaced by it is set in
     * the list.
     * 
     * @param attrMetaData
     * @param attrList
     * @return true if the default value can be generated
     * @throws NotHandledAttributeTypeException
     * @throws NoSuchFieldException
     * @throws MoNotFoundException
     */
    private boolean canGenerateDefaultValue(final AttributeMetaData attrMetaData,
            final AttrListImpl attrList) throws NotHandledAttributeTypeException,
            se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException {
        // Recurses down the replacement chain until an attribute replaces nothing (true) or a
        // replaced attribute is found in the list (false). A cyclic chain would not terminate.
        boolean canDo = true;
        final String replacedAttrName = DeprecatedGenericMaoHelper.getReplacedAttributeName(
                attrMetaData, mMoType);
        final int indexOfDeprecatedAttribute = getIndexOfDeprecatedAttribute(attrMetaData, attrList);
        if (replacedAttrName != null) {
            if (indexOfDeprecatedAttribute == -1) {
                final AttributeMetaData replacedAttrMetaData = moMetaDataFinder.getMoAttributes(
                        mMoType, replacedAttrName);
                canDo = canGenerateDefaultValue(replacedAttrMetaData, attrList);
            } else {
                canDo = false;
            }

        }
        return canDo;
    }

    /**
     * Responsible for supplying struct attribute data during create operation
     * 
     * @param attrList
     * @param attrMetaData
     * @param attrIndex
     * @param attrValue
     * @throws MoAccessException
     */
    private void supplyStructDataAtCreate(final AttrListImpl attrList,
            final AttributeMetaData attrMetaData, final int attrIndex, final Object attrValue)
            throws MoAccessException {
        // Mandatory structs are left as given; only optional structs or struct arrays are
        // completed from the attribute default. The value is replaced in place at attrIndex,
        // keeping list order.
        if ((attrValue instanceof Struct) && !attrMetaData.isMandatory()) {
            logger.traceDebug(THIS_CLASS,
                    "supplyStructDataAtCreate."
                            + " An optional struct attribute detected, name: " + attrMetaData.getName());
            final Object defaultValue = attrMetaData.getData().getDefaultValue(moMetaDataFinder);
            final String structRefName = ((StructRefType) attrMetaData.getData())
                    .getReferencedStruct();
            final Struct updatedStructAttr = structDataSupplier.addMissingStructMembers(
                    (Struct) attrValue, (Struct) defaultValue, structRefName);
            attrList.getAttrValues().set(attrIndex, updatedStructAttr);
        } else if ((attrValue instanceof Struct[]) && !attrMetaData.isMandatory()) {
            logger.traceDebug(THIS_CLASS,
                    "supplyStructDataAtCreate."
                            + " An optional struct array attribute detected, name: " + attrMetaData.getName());
            final String name = ((StructRefType) ((SeqDataType) attrMetaData.getData()).getSeqType())
                    .getReferencedStruct();
            Object defaultValue = attrMetaData.getData().getDefaultValue(moMetaDataFinder);
            final Struct[] updatedStructArray = structDataSupplier
                    .addMissingStructMembersInEachElement((Struct[]) attrValue,
                            (Struct[]) defaultValue, name);
            attrList.getAttrValues().set(attrIndex, updatedStructArray);
        }
    }

    /**
     * Performs the real work of the method supplying the data at building of action by composer. At
     * first it checks if identity value is empty, which means we have to generate naming attribute
     * (so it does it). Then it checks that no attribute is set together with the deprecated
     * attribute it replaces and copies the given attributes to the returned list. If there is no
     * source object, default values of optional attributes are added; otherwise the attributes are
     * taken from the source object, which must be of the same type.
     * 
     * @param sourceObject
     * @param attributeList
     * @param parent
     * @param identity
     * @param coord
     * @param moRepositoryWrapper
     * @return the full set of data supplied for create action
     * @throws SourceMoWrongTypeException
     * @throws MoNotFoundException
     * @throws NotHandledAttributeTypeException
     * @throws IllegalParentException
     * @throws ProcessingFailureException
     * @throws MoAccessException
     */
    public final AttrList supplyDataAtCreate(final ManagedObject sourceObject,
            final AttrList attributeList, final ManagedObject parent, final StringHolder identity,
            final Coordinator coord, final MoRepositoryWrapper moRepositoryWrapper)
            throws SourceMoWrongTypeException, MoNotFoundException,
            NotHandledAttributeTypeException, IllegalParentException, ProcessingFailureException,
            MoAccessException { // NOPMD
        // check "identity" string holder ---
        // if its contents is String.equals("") - generate
        // naming attribute value and set it into the holder:
        logger.traceEnter(getClass(), "supplyDataAtCreate");
        // An empty string, not null, requests a generated identity; a null holder content would
        // throw here.
        if (identity.getString().equals("")) {
            generateNamingAttribute(identity, parent);
        }
        // Must run on the caller's list before copying, so a create naming both a deprecated
        // attribute and its replacement fails before any data is built.
        checkForMultipleSetsOfDeprecatedAttribute(attributeList);
        final AttrListImpl returnList = new AttrListImpl(moRepositoryWrapper);
        copyAttributes(returnList, attributeList);

        if (sourceObject == null) {
            addOptionalAttributesDefaultValues(returnList);
        } else {
            // Source attributes are read by this type's metadata, so a source of another type is
            // rejected before any reading.
            if (!sourceObject.getType().equalsIgnoreCase(mMoType)) {
                throw new SourceMoWrongTypeException(sourceObject.getType());
            }
            setMandatoryAndOptionalAttributesFromSourceObject(returnList, sourceObject, coord);
        }
        logger.traceReturn(getClass(), "supplyDataAtCreate");
        return returnList;
    }

    /**
     * Throws MoAttrNotSettableException if any given attribute appears together with an attribute
     * it replaces, at any depth in the replacement chain. Every given name must be known to the
     * metadata finder.
     */
    private void checkForMultipleSetsOfDeprecatedAttribute(AttrList attributeList)
            throws NotHandledAttributeTypeException,
            se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException,
            MoAttrNotSettableException {
        logger.traceEnter(getClass(), "checkForMultipleSetsOfDeprecatedAttribute()");
        for (int idx = 0; idx < attributeList.size(); idx++) {
            final String attrName = attributeList.getName(idx);
            final AttributeMetaData attrMetaData = moMetaDataFinder.getMoAttributes(mMoType,
                    attrName);
            checkForMultipleSetsOfDeprecatedAttribute(attrMetaData, attributeList);

        }
        logger.traceReturn(getClass(), "checkForMultipleSetsOfDeprecatedAttribute()");
    }

    private void checkForMultipleSetsOfDeprecatedAttribute(AttributeMetaData attrMetaData,
            AttrList attributeList) throws NotHandledAttributeTypeException,
            se.elnolia.cello.moframework.NoSuchFieldException, MoNotFoundException,
            MoAttrNotSettableException {
        int indexOfDeprecatedAttribute = getIndexOfDeprecatedAttribute(attrMetaData, attributeList);
        String attributeName = attrMetaData.getName();
        String replacedAttrName = DeprecatedGenericMaoHelper.getReplacedAttributeName(attrMetaData,
                mMoType);
        // If deprecated and replaced attributes were set simultaneously exception is thrown
        if (indexOfDeprecatedAttribute != -1) {
            throw new MoAttrNotSettableException(mMoType, "(" + attributeName + ") and ("
                    + replacedAttrName + ")", "Duplicated setting for the both values is not allowed!");
        } else if (replacedAttrName != null) {
            final AttributeMetaData replacedAttrMetaData = moMetaDataFinder.getMoAttributes(mMoType,
                    replacedAttrName);
            checkForMultipleSetsOfDeprecatedAttribute(replacedAttrMetaData, attributeList);
        }

    }

    /**
     * Only optional struct and struct array values are merged with the stored value; anything
     * else, including mandatory structs, is returned unchanged. The stored value is cast
     * unchecked, so it must have the same struct shape.
     */
    public Object supplyStructDataAtSet(Object currentAttributeValue,
            Object currentAttributeValueInDB, final AttributeMetaData attrMetaData,
            final Coordinator coordinator) throws MoAccessException {
        if ((currentAttributeValue instanceof Struct) && !attrMetaData.isMandatory()) {
            logger.traceDebug(THIS_CLASS,
                    "supplyStructDataAtSet."
                            + " An optional struct attribute detected, name: " + attrMetaData.getName());
            final String structRefName = ((StructRefType) attrMetaData.getData())
                    .getReferencedStruct();
            Struct updatedStruct = structDataSupplier.addMissingStructMembers(
                    (Struct) currentAttributeValue, (Struct) currentAttributeValueInDB, structRefName);
            currentAttributeValue = updatedStruct;
        } else if ((currentAttributeValue instanceof Struct[]) && !attrMetaData.isMandatory()) {
            logger.traceDebug(THIS_CLASS,
                    "supplyStructDataAtSet."
                            + " An optional struct array attribute detected, name: "
                            + attrMetaData.getName());
            Struct[] sourceStructArray = (Struct[]) currentAttributeValueInDB;
            final String structRefName = ((StructRefType) ((SeqDataType) attrMetaData.getData())
                    .getSeqType()).getReferencedStruct();
            final Struct[] updatedStructArray = structDataSupplier
                    .addMissingStructMembersInEachElement((Struct[]) currentAttributeValue,
                            sourceStructArray, structRefName);
            currentAttributeValue = updatedStructArray;
        }
        return currentAttributeValue;
    }
}
