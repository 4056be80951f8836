package se.elnolia.crbs.omf.mao.commonmo.validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrMissingAtCreateException;
import se.elnolia.cello.moframework.AttrNotSettableAtCreateException;
import se.elnolia.cello.moframework.IllegalParentException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoCardinalityViolationException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.MoIteratorImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.ChildMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Checks a request to create or delete an MO of one type against that type's meta data. Each check
 * throws on the first rule broken, so only one failure is reported per call.
 */
class MoMetaDataValidator {
    private final MoValidatorFactory moValidatorFactory;
    private static final Class THIS_CLASS = MoMetaDataValidator.class;
    private static AbstractLogger logger = LoggingService.getLogger(MoMetaDataValidator.class.getName());
    // MO Meta data
    private final MoMetaData moMetaData;

    // The type of the Mo managed object meta data describes
    private final String moType;

    // Used to fetch other types meta data
    private final MoMetaDataFinder moMetaDataFinder;

    private final MoRepositoryWrapper moRepositoryWrapper;

    /**
     * Create a new instance
     * 
     * @param aMoMetaData
     * @param aMoType
     * @param aMoMetaDataFinder
     * @param aMoValidatorFactory
     * @param aMoRepositoryWrapper
     */
    public MoMetaDataValidator(MoMetaData aMoMetaData, String aMoType,
            MoMetaDataFinder aMoMetaDataFinder,
            MoValidatorFactory aMoValidatorFactory,
            MoRepositoryWrapper aMoRepositoryWrapper) {
        this.moMetaDataFinder = aMoMetaDataFinder;
        this.moMetaData = aMoMetaData;
        this.moType = aMoType;
        this.moValidatorFactory = aMoValidatorFactory;
        this.moRepositoryWrapper = aMoRepositoryWrapper;
    }

    /**
     * Check if any attribute that is unique has an unique value
     * 
     * @param attributeValue
     * @param attributeName
     * @param aCoordinator
     * 
     * @throws NoSuchAttributeException
     * @throws MoAccessException
     * @throws ProcessingFailureException
     */
    private void checkAttributeUniqueness(String attributeName,
            Object attributeValue, Coordinator aCoordinator)
            throws NoSuchAttributeException, MoAccessException,
            ProcessingFailureException {

        // attributeValue is not null here; validateAttribute skips the check for a null value.
        logger.traceDebug(THIS_CLASS, "checking uniqueness of " + attributeName
                + " = " + attributeValue);

        MoValidator moValidator = moValidatorFactory
                .createMoValidatorImpl(moType);

        // The data type passed is the MO type and the type is the literal "long", with an empty
        // search condition. validateAttribute only calls this for attributes whose Java return
        // type is "Integer".
        if (!moValidator.checkUniquenessInNode(moType, attributeName,
                attributeValue, "long", aCoordinator, "")) {
            throw new ProcessingFailureException("Attribute " + attributeName
                    + " in " + moType + " MO is not unique. ");
        }
    }

    /**
     * Check if the cardinality of the MO would be violated if a new instance was created
     * 
     * @param parent
     * @return MoIterator for any MOs of the same type that are children to the same parent
     * @throws MoAccessException
     */
    public MoIterator checkCardinality(ManagedObject parent)
            throws MoAccessException {
        logger.traceEnter(getClass(), "checkCardinality()");

        // Check that the max number of MOs has not reached max for this type
        MoIterator allChildrenOfParent = parent.getChildren();

        // Siblings are matched by type with case ignored, so differently cased type names count
        // against the same limit.
        List siblingList = new ArrayList();

        ManagedObject currentChild;

        while (allChildrenOfParent.hasMoreElements()) {
            currentChild = allChildrenOfParent.nextMo();
            // get name from mo.
            if (currentChild.getType().equalsIgnoreCase(this.moType)) {
                siblingList.add(currentChild);
            }
        }

        // The limit depends on the parent's type, so one MO type may allow different counts under
        // different parents.
        int maxCardinality = this.moMetaData.getMaxCardinality(
                parent.getType(), moMetaDataFinder);

        // -1 = unlimited cardinality
        if (maxCardinality != -1 && siblingList.size() >= maxCardinality) {
            logger.info(THIS_CLASS, "MoCardinality (" + maxCardinality + ") "
                    + "violated for MO of type " + this.moType);
            throw new MoCardinalityViolationException("MoCardinality ("
                    + maxCardinality + ") " + "violated for MO of type "
                    + this.moType);
        }

        logger.traceReturn(getClass(), "checkCardinality()");
        // The returned iterator holds only same-type siblings, collected before the new MO exists.
        return new MoIteratorImpl(siblingList);
    }

    /**
     * Check that all mandatory attributes are to be found in the attributelist
     * 
     * @param clientAttributes
     * 
     * @throws MoAccessException
     * @throws IOException
     */
    private void checkManadatoryAttributesArePresent(AttrList clientAttributes)
            throws MoAccessException, IOException {
        Map mandatoryAttributes = moMetaDataFinder
                .getMandatoryAttributes(this.moType);

        Iterator mandatoryAttrNameIter = mandatoryAttributes.keySet()
                .iterator();
        while (mandatoryAttrNameIter.hasNext()) {
            String currentMandatoryAttributeName = (String) mandatoryAttrNameIter
                    .next();
            // A mandatory attribute that has replacedBy set is skipped. Mandatory attributes that
            // come after it in key order are still checked.
            if (moMetaDataFinder.getMoAttributes(moType,
                    currentMandatoryAttributeName).getReplacedBy() != null) {
                // Should this check be done if attribute has replacedBy?
                continue;
            }
            // Check the attribute directly
            boolean present = clientAttributes
                    .indexOf(currentMandatoryAttributeName) != -1;
            if (!present) {
                // Check replacing if any
                String replMoType = this.moType;
                // When the attribute itself is absent, the replacing chain is followed one step at
                // a time. A name counts only if its step resolves to this MO type and the name is
                // in the client list.
                Struct replacing = moMetaDataFinder.getMoAttributes(replMoType,
                        currentMandatoryAttributeName).getReplacing();
                String replAttrName = null;
                while (!present && replacing != null) {
                    // A step without moName keeps the MO type of the step before it.
                    if (replacing.getValue("moName") != null) {
                        replMoType = (String) replacing.getValue("moName");
                    }
                    replAttrName = (String) replacing.getValue("attributeName");
                    // replacing MO = current
                    present = (replAttrName != null
                            && replMoType.equals(this.moType) && clientAttributes
                            .indexOf(replAttrName) != -1);
                    // Check the attribute still one step up
                    replacing = moMetaDataFinder.getMoAttributes(replMoType,
                            replAttrName).getReplacing();
                }
            }

            if (!present) {
                logger.traceError(getClass(),
                        "Mandatory attribute missing at create in "
                                + this.moType + ": "
                                + currentMandatoryAttributeName);
                throw new AttrMissingAtCreateException(
                        currentMandatoryAttributeName, this.moType);
            }
        }
    }

    /**
     * Verify that the parent of the new mo is of a legal type
     * 
     * @param parent
     *                ManagedObject of a type that is the legal parent of the new MO
     * @throws MoAccessException
     */
    public void checkParent(ManagedObject parent) throws MoAccessException {
        logger.traceEnter(getClass(), "checkParent()");
        ChildMetaData currentChildMetaData;
        // FIXME verify that this is what we want
        boolean parentFound = false;
        // The child meta data lists the parent types this MO may be created under. Parent type
        // names are compared with case ignored.
        Iterator parentTypeIter = this.moMetaData.getChildMetaData(
                this.moMetaDataFinder).iterator();

        while (parentTypeIter.hasNext()) {
            currentChildMetaData = (ChildMetaData) parentTypeIter.next();
            if (parent.getType().equalsIgnoreCase(
                    currentChildMetaData.getParentName())) {
                parentFound = true;
                break;
            }
        }
        if (!parentFound) {
            logger.traceError(getClass(), "Illegal parent for " + this.moType
                    + ": " + parent.getType());
            throw new IllegalParentException("Illegal parent for "
                    + this.moType + ": " + parent.getType());
        }
        logger.traceReturn(getClass(), "checkParent()");
    }

    /**
     * Validates a single attribute
     * 
     * @param attributeName
     * @param attributeValue
     * @throws MoAccessException
     */
    private void validateAttribute(String attributeName,
            Object attributeValue, Coordinator aCoordinator)
            throws MoAccessException {
        Map attributes = this.moMetaData.getAttributes();
        AttributeMetaData attributeMetaData = (AttributeMetaData) attributes
                .get(attributeName);

        logger.traceEnter(getClass(), "validateAttribute(" + attributeName
                + ")");

        if (attributeMetaData == null) {
            // Attribute not found throw exception
            throw new NoSuchAttributeException(attributeName, this.moType);
        }
        // A read-only attribute is rejected at create only if it is not also mandatory. Read-only
        // mandatory attributes must be given at create.
        if (attributeMetaData.isReadOnly() && !attributeMetaData.isMandatory()) {
            logger.traceDebug(THIS_CLASS,
                    "Trying to set read-only attribute in MO " + this.moType
                            + " .Attribute: " + attributeName);
            throw new AttrNotSettableAtCreateException(attributeName,
                    this.moType);
        }

        // A null value is allowed for optional attributes and passed on to checkAttribute with the
        // mandatory flag.
        if (attributeMetaData.isMandatory() && attributeValue == null) {
            logger.traceError(
                    THIS_CLASS,
                    "Mandatory attribute " + attributeName
                            + " cannot be null");
            throw new ProcessingFailureException("Mandatory attribute "
                    + attributeName + " cannot be null");
        }

        // A new attribute validator is built for every attribute rather than taken from the
        // factory.
        AttributeMetaDataValidator amdv = new AttributeMetaDataValidatorImpl(
                moType, this.moMetaDataFinder, this.moRepositoryWrapper);

        AttributeDataType dataType = attributeMetaData.getData();

        amdv.checkAttribute(dataType, attributeName, attributeValue,
                attributeMetaData.isMandatory());

        // Check uniqueness; a null optional value holds nothing to clash with
        if (attributeMetaData.isUniqueInNode() && attributeValue != null
                && "Integer".equals(attributeMetaData.getData()
                        .getJavaReturnType())) {
            this.checkAttributeUniqueness(attributeName, attributeValue,
                    aCoordinator);
        }

        logger.traceReturn(getClass(), "validateAttribute(" + attributeName
                + ")");

    }

    /**
     * Call to verify the definition of the MO
     * 
     * @param clientAttributes
     *                AttributeList holding the attributes and values
     * @param isAutoTriggered
     * @param aCoordinator
     * 
     * @throws MoAccessException
     */
    public void verifyAtCreate(AttrList clientAttributes,
            boolean isAutoTriggered, Coordinator aCoordinator)
            throws MoAccessException {
        Object currentAttributeValue;
        String currentAttributeName;
        logger.traceEnter(getClass(), "verifyAtCreate()");

        boolean systemCreated = this.moMetaData.isSystemCreated();

        try {

            // System-created MOs may be created only by internal triggers, never directly by a
            // user.
            if (systemCreated && !isAutoTriggered) {
                throw new MoCanNotBeCreatedException("MO " + this.moType
                        + " is system created and can not be "
                        + "created by User.");
            }
            int idx;

            // Check attribute list
            for (idx = 0; idx < clientAttributes.size(); idx++) {
                currentAttributeName = clientAttributes.getName(idx);
                // The naming attribute is the MO type plus "id", matched with case ignored. For
                // type "Cell" both "cellId" and "CELLID" are refused.
                if (currentAttributeName.equalsIgnoreCase(this.moType + "id")) {
                    logger.traceError(THIS_CLASS,
                            "The naming attribute must not appear in the " +
                            "attribute list!");
                    throw new NoSuchAttributeException(clientAttributes
                            .getName(idx), this.moType);
                }
                currentAttributeValue = clientAttributes.getValue(idx);
                // Transparently stored data does not have to fulfill any
                // requirements, by definition
                if (!Definitions.isTransparentData(currentAttributeName)) {
                    validateAttribute(currentAttributeName,
                            currentAttributeValue, aCoordinator);
                }
            }

            // Check all mandatory attributes present
            this.checkManadatoryAttributesArePresent(clientAttributes);
        } catch (IOException e) {
            throw new ProcessingFailureException(
                    "Could not read MO Meta data from MOM for mo: " + this.moType + ". " + e.getMessage());
        }
        logger.traceReturn(getClass(), "verifyAtCreate()");
    }

    /**
     * Call to verify all conditions at delete - e.g all children are of special system created kind
     * 
     * @param isAutoTriggered
     * @param managedObject
     * 
     * @throws ProcessingFailureException
     * @throws MoHasChildrenException 
     */
    public final void verifyAtDelete(final boolean isAutoTriggered, 
            final ManagedObject managedObject) 
            throws ProcessingFailureException, MoHasChildrenException {
    	
    	logger.traceEnter(getClass(), "verifyAtDelete() " + moType);
    	   	
        // check if children exist (first) and if they are system created (second)
        if (managedObject.getChildren().size() != 0) {
        	
        	// let's find out if children are really system created...
        	
	    	MoIterator moIterator = managedObject.getChildren();
            while (moIterator.hasMoreElements()) {
                
                final ManagedObject aManagedObject = moIterator.nextMo();
                final MoMetaData aMoMetaData = moMetaDataFinder.getMoData(aManagedObject.getType());
                
                if (!aMoMetaData.isSystemCreated()) {
                    throw new MoHasChildrenException(managedObject);
                }
                
            }
            
    	}

        // object is system created and delete is not automatically triggered, which is not
        // allowed
        if (this.moMetaData.isSystemCreated() && !isAutoTriggered) {
            throw new ProcessingFailureException(getClass()
                    + ".verifyAtDelete: MO " + moType 
                    + " cannot be deleted - it was created by the system and "
                    + "not as the result of any user action");
        }

        logger.traceReturn(getClass(), "verifyAtDelete() " + moType);
    }
}
