/*
 * Validates create, delete, get and set operations on managed objects of one MO type, fixed when
 * the validator is built. The constructor fetches that type's metadata once and builds two helpers
 * from it: an MO-level validator for parent, attribute-list, cardinality and delete checks, and an
 * attribute-level validator for get and set checks. The verify methods report failure only by
 * throwing, and mostly delegate to those helpers. checkUniquenessInNode scans every MO of a type
 * through the repository wrapper, comparing integer attribute values.
 */
package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.AttrMissingAtCreateException;
import se.elnolia.cello.moframework.AttrNotSettableAtCreateException;
import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.IllegalParentException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCardinalityViolationException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class validates an MO Implementation.
 * <p>
 * The class has a package private constructor.
 * </p>
 * <p>
 * The {@link MoRepositoryWrapper} is injected to the constructor.
 * </p>
 */
class MoValidatorImpl implements MoValidator {

    /**
     * Used as the logger name and as the trace source in the constructor-built logger and in
     * checkUniquenessInNode; the verify methods trace with getClass() instead.
     */
    private static final Class THIS_CLASS = MoValidatorImpl.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Matched with indexOf against the attribute type string, so any type name that contains this
     * text takes the numeric comparison path.
     */
    private static final String LONG_TYPE = "long";

    private final MoMetaDataValidator moMetaDataValidator;

    private final MoMetaDataFinder moMetaDataFinder;

    private final AttributeMetaDataValidator attribMetaDataValidator;

    private final MoRepositoryWrapper theMoRepositoryWrapper;

    /**
     * Set once in the constructor and used for metadata lookups, trace text and the
     * NoSuchAttributeException thrown by verifyAtSet.
     */
    private final String mMoType;

    /**
     * A package private constructor.
     *
     * @param moType the MO type
     * @param aMoValidatorFactory the validator factory
     */
    MoValidatorImpl(final String moType, final MoValidatorFactory aMoValidatorFactory,
            final MoRepositoryWrapper aMoRepositoryWrapper, final MoMetaDataFinder aMoMetaDataFinder) {

        mMoType = moType;
        MoMetaData aMoMetaData = null;

        // This metadata is handed only to the MO-level validator; the finder itself is kept for
        // the per-attribute lookups in verifyAtSet.
        aMoMetaData = aMoMetaDataFinder.getMoData(mMoType);

        this.moMetaDataFinder = aMoMetaDataFinder;

        this.theMoRepositoryWrapper = aMoRepositoryWrapper;
        this.moMetaDataValidator = new MoMetaDataValidator(aMoMetaData, mMoType, aMoMetaDataFinder,
                aMoValidatorFactory, aMoRepositoryWrapper);
        // The attribute validator comes from the factory for the same type, so both helpers work
        // on one MO type.
        this.attribMetaDataValidator = aMoValidatorFactory.createAttributeMetaDataValidator(moType);

    }

    @Override
    public boolean checkUniquenessInNode(final String moType, final String attributeName, final Object attributeValue,
            final String attributeType, final Coordinator coord, final String moLdn)
            throws NoSuchAttributeException, MoAccessException {
        // Answers whether no other MO of moType holds the same value for the attribute, returning
        // false on the first clash and true otherwise.
        logger.traceEnter(THIS_CLASS, "checkUniquenessInNode(" + moType + ", " + attributeName + ")");

        boolean result = true;

        // A null iterator means the lookup found nothing of this type, so the value is treated as
        // unique.
        MoIterator iterator = theMoRepositoryWrapper.lookupType(moType);

        if (iterator != null) {

            ManagedObject managedObject;

            if (!attributeValue.getClass().equals(long.class)) {
                logger.traceAbnormal(this.getClass(), "Attribute value to check is not of type " + LONG_TYPE + "!");
            }

            while (iterator.hasMoreElements()) {
                managedObject = (ManagedObject) iterator.nextElement();

                Object attributeValueToCompare = managedObject.getAttribute(attributeName, coord);
                // Both start at -1, and the later test repeats the type check, so a non-long
                // attribute can never count as a match.
                int attToCompare = -1;
                int attValue = -1;

                if (attributeType.indexOf(LONG_TYPE) != -1) {

                    // Both values are read as Integer and compared as int values.
                    attToCompare = ((Integer) attributeValueToCompare).intValue();
                    attValue = ((Integer) attributeValue).intValue();
                    logger.traceGeneral(THIS_CLASS, "Attribute type and value are " + attributeType + " " + attToCompare);
                }

                // Another MO (different LDN) with the same value breaks uniqueness
                if (attributeType.indexOf(LONG_TYPE) != -1 && attToCompare == attValue) {
                    // The LDN comparison ignores case and excludes the MO named by moLdn. Example:
                    // value 7 is checked for LDN "X=1"; another MO "X=2" with value 7 gives false,
                    // while "x=1" with value 7 is skipped.
                    if (!managedObject.getLocalDistinguishedName().equalsIgnoreCase(moLdn)) {

                        logger.traceReturn(THIS_CLASS, "checkUniquenessInNode(" + moType + ", " + attributeName + ") = false");
                        result = false;
                        break;
                    }
                }
            }
        } else {
            // No MOs of this type exist, so nothing can clash.
            result = true;
        }
        logger.traceReturn(THIS_CLASS, "checkUniquenessInNode(" + moType + ", " + attributeName + ") = true");
        return result;
    }

    @Override
    public final void verifyAtCreate(final ManagedObject parent, final AttrList attributes,
            final boolean isAutoTriggered, final Coordinator coordinator) throws IllegalParentException,
                                                                         ValueOutOfRangeException,
                                                                         AttrMissingAtCreateException,
                                                                         NoSuchAttributeException,
                                                                         WrongAttributeTypeException,
                                                                         MoNotFoundException,
                                                                         NotHandledAttributeTypeException,
                                                                         MoCardinalityViolationException,
                                                                         AttrNotSettableAtCreateException,
                                                                         MoAccessException {
        logger.traceEnter(this.getClass(), "verifyAtCreate()" + " " + mMoType);

        // The parent is checked first, then the supplied attributes, then cardinality under that
        // parent; the first failing check throws and stops the rest.
        moMetaDataValidator.checkParent(parent);
        moMetaDataValidator.verifyAtCreate(attributes, isAutoTriggered, coordinator);

        // The sibling iterator returned by the cardinality check is used here only for its size in
        // the debug trace.
        MoIterator siblings = moMetaDataValidator.checkCardinality(parent);

        logger.traceDebug(this.getClass(), "Number of siblings: " + siblings.size());

        logger.traceReturn(this.getClass(), "verifyAtCreate()" + " " + mMoType);

    }

    @Override
    public final void verifyAtDelete(final boolean isAutoTriggered, final ManagedObject managedObject)
            throws ProcessingFailureException,
            MoHasChildrenException {
        logger.traceEnter(this.getClass(), "verifyAtDelete()" + " " + mMoType);

        // Delete checks, including whether children block deletion, are done entirely by the
        // MO-level validator.
        moMetaDataValidator.verifyAtDelete(isAutoTriggered, managedObject);

        logger.traceReturn(this.getClass(), "verifyAtDelete()" + " " + mMoType);
    }

    @Override
    public final void verifyAtGet(final String moName, final String attributeName)
            throws NoSuchAttributeException,
            ProcessingFailureException {
        logger.traceEnter(this.getClass(), "verifyAtGet()" + " " + moName + ", " + attributeName);
        // Unlike the other checks, this passes the caller's moName rather than the type fixed at
        // construction.
        attribMetaDataValidator.verifyAtGet(moName, attributeName);
        logger.traceReturn(this.getClass(), "verifyAtGet()" + " " + moName + ", " + attributeName);
    }

    @Override
    public final void verifyAtSet(final String name, final Object value, final boolean isSystemWriteableOnly,
            final GenericManagedObject myMo,
            final Coordinator coordinator) throws ValueOutOfRangeException,
                                           NoSuchAttributeException,
                                           WrongAttributeTypeException,
                                           MoNotFoundException,
                                           AttrNotSettableException,
                                           ProcessingFailureException,
                                           MoAccessException {
        logger.traceEnter(this.getClass(), "verifyAtSet()" + " " + mMoType + ", " + name);

        // The metadata for the named attribute is looked up by this validator's type; null means
        // the type has no such attribute.
        AttributeMetaData attrMetaData = moMetaDataFinder.getMoAttributes(mMoType, name);
        if (attrMetaData != null) {
            // Value, range and writability are checked first; uniqueness is reached only if that
            // check does not throw.
            attribMetaDataValidator.verifyAtSet(mMoType, name, value, attrMetaData, isSystemWriteableOnly);

            // Receives the MO being changed and the coordinator as well as the new value and its
            // metadata.
            attribMetaDataValidator.checkUniqueInNode(mMoType, name, value, attrMetaData, myMo, coordinator);
        } else {
            // Raised instead of delegating when the attribute is unknown for this MO type, naming
            // both the attribute and the type.
            throw new NoSuchAttributeException(name, mMoType);
        }

        logger.traceReturn(this.getClass(), "verifyAtSet()" + " " + mMoType + ", " + name);
    }
}
