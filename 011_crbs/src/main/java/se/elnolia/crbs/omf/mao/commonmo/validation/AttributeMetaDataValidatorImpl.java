/*
 * Validates attributes by combining metadata lookups, a visitor that checks values against their
 * data types, and a scan of the MO repository. verifyAtSet applies its permission and null checks
 * in a fixed order, then hands the type check to checkAttribute. checkAttribute passes the value
 * and the shared visitor to the attribute's data type. Uniqueness checks read the same attribute
 * from every MO of the type inside the caller's transaction coordinator.
 */
package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

class AttributeMetaDataValidatorImpl implements AttributeMetaDataValidator {
    private static final Class THIS_CLASS = getClassForName("se.elnolia.crbs.omf.mao.commonmo.validation.AttributeMetaDataValidatorImpl");

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Matched as a substring of the type name passed to checkUniquenessInNode; only types
     * containing it are compared by value.
     */
    private static final String LONG_TYPE = "long";

    /**
     * Built once per validator for one MO type and reused by every checkAttribute call.
     */
    private final ValidatorAttributeVisitor visitor;

    private final MoMetaDataFinder moMetaDataFinder;

    private final MoRepositoryWrapper moRepositoryWrapper;

    public AttributeMetaDataValidatorImpl(final String moType, final MoMetaDataFinder aMoMetaDataFinder, final MoRepositoryWrapper aMoRepositoryWrapper) {
        this.visitor = new ValidatorAttributeVisitor(moType, aMoMetaDataFinder, aMoRepositoryWrapper);
        this.moMetaDataFinder = aMoMetaDataFinder;
        this.moRepositoryWrapper = aMoRepositoryWrapper;
    }

    @Override
    public void checkAttribute(final AttributeDataType dataType, final String attributeName, final Object attributeValue, final boolean mandatory) throws MoAccessException {
        // The data type object receives the visitor together with the value, so the check depends
        // on the attribute's declared type.
        dataType.accept(visitor, attributeName, attributeValue, mandatory);
    }

    @Override
    public void checkSingleRefAttribute(final AttributeDataType dataType, final String attributeName, final Object attributeValue, final Object currentValue, final boolean isMandatory) throws MoAccessException {

        // Only an empty reference may be filled; when one is already held, the new value is
        // refused even if it is null or equal to the current one.
        if (null == currentValue) {
            checkAttribute(dataType, attributeName, attributeValue, isMandatory);
        } else {
            final String msg = "Attempt to set reservedBy failed.  overall reservedBy limit of one exceeded ";
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new ProcessingFailureException(msg);
        }
    }

    @Override
    public void checkUniqueInNode(final String moType, final String attributeName, final Object attributeValue, final AttributeMetaData attrMetaData, final GenericManagedObject myMo,
        final Coordinator coord) throws NoSuchAttributeException, ProcessingFailureException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "checkUniqueInNode() - " + attributeName);
        // Only unique-in-node attributes whose Java return type is exactly "Integer" are checked;
        // all others pass. In this branch attributeValue must be non-null, because toString is
        // called on it.
        if ((attrMetaData.isUniqueInNode()) && (attrMetaData.getData().getJavaReturnType().equals("Integer"))) {
            final String msg = new StringBuffer().append("Checking uniqueness of ").append(attributeName).append(" = ").append(attributeValue.toString()).toString();
            logger.traceDebug(THIS_CLASS, msg);
            // LONG_TYPE is passed so that checkUniquenessInNode compares by value, and the MO's
            // own LDN is excluded so an unchanged value does not clash with itself.
            if (!checkUniquenessInNode(moType, attributeName, attributeValue, LONG_TYPE, coord, myMo.getLocalDistinguishedName())) {
                throw new ProcessingFailureException(new StringBuffer().append("Attribute ").append(attributeName).append(" in ").append(moType).append(" MO is not unique. ").toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "checkUniqueInNode() - " + attributeName);
    }

    @Override
    public boolean checkUniquenessInNode(final String moType, final String attributeName, final Object attributeValue, final String attributeType, final Coordinator coord, final String moLdn)
        throws NoSuchAttributeException, MoAccessException {
        final String msg = "checkUniquenessInNode(" + moType + ", " + attributeName + ")";
        logger.traceEnter(THIS_CLASS, msg);
        boolean result = true;
        // Every MO of the type is scanned, so the cost grows with the number of MOs. A null
        // iterator is treated as no MOs, which means the value is unique.
        final MoIterator iterator = moRepositoryWrapper.lookupType(moType);
        int attToCompare = -1;
        int attValue = -1;
        if (iterator == null) {
            result = true;
        } else {
            while (iterator.hasMoreElements()) {
                final ManagedObject managedObject = (ManagedObject) iterator.nextElement();
                final Object attributeValueToCompare = managedObject.getAttribute(attributeName, coord);
                // Reset per MO; only a type containing "long" is compared by value, so for other
                // types no MO counts as a duplicate.
                attToCompare = -1;
                attValue = -1;
                if (attributeType.indexOf(LONG_TYPE) != -1) {
                    // Both values must be Integer objects here, since another class fails the cast
                    // and null fails unboxing. Example: attributeValue is 5 and moLdn is "a=1". An
                    // MO with LDN "A=1" holding 5 is skipped as the same MO, but a second MO "A=2"
                    // holding 5 makes the result false.
                    attToCompare = (Integer) attributeValueToCompare;
                    attValue = (Integer) attributeValue;
                    final String genMsg = "Attribute type and value are " + attributeType + " " + attToCompare;
                    logger.traceGeneral(THIS_CLASS, genMsg);
                }
                // another MO already holds the same value
                if (attributeType.indexOf(LONG_TYPE) != -1 && (attToCompare == attValue) && !managedObject.getLocalDistinguishedName().equalsIgnoreCase(moLdn)) {
                    logger.traceReturn(THIS_CLASS, msg);
                    result = false;
                    break;
                }
            }
        }
        logger.traceReturn(THIS_CLASS, msg);
        return result;
    }

    @Override
    public final void verifyAtGet(final String moName, final String attributeName) throws NoSuchAttributeException, ProcessingFailureException {

        // PM attributes are rejected here as well as unknown attributes

        final String msg = "verifyAtGet() " + moName + ", " + attributeName;
        logger.traceEnter(THIS_CLASS, msg);

        // Any non-null metadata counts as a known attribute; its content is not inspected.
        final Object metaData = moMetaDataFinder.getMoAttributes(moName, attributeName);

        if ((metaData == null) || Definitions.isPmAttribute(attributeName)) {
            throw new NoSuchAttributeException(attributeName, moName);
        }
        logger.traceReturn(THIS_CLASS, msg);
    }

    @Override
    public final void verifyAtSet(final String moType, final String attributeName, final Object value, final AttributeMetaData attrMetaData, final boolean isSystemWriteableOnly)
        throws ValueOutOfRangeException, NoSuchAttributeException, WrongAttributeTypeException, MoNotFoundException, AttrNotSettableException, ProcessingFailureException, MoAccessException {
        String reason;

        // Checks run in this order so permission failures are reported before value problems, and
        // a caller passing true skips both permission checks. Example: a read-only attribute with
        // isSystemWriteableOnly false throws here; with true it continues to the null and type
        // checks.
        if ((attrMetaData.isReadOnly() || attrMetaData.isSystemWriteableOnly()) && !isSystemWriteableOnly) {
            reason = "Trying to set read-only attribute on MO ";
            logger.traceAbnormal(THIS_CLASS, reason + moType + ", attribute " + attributeName);
            throw new MoAttrNotSettableException(moType, attributeName, reason);
        }

        // System-writeable-only attributes fail both this check and the previous one, but the
        // previous one throws first, so its read-only reason is the one reported.
        if ((attrMetaData.isRestricted() || attrMetaData.isSystemWriteableOnly()) && !isSystemWriteableOnly) {
            reason = "Trying to set a restricted attribute on MO " + moType;
            logger.traceAbnormal(THIS_CLASS, reason + moType + ", attribute " + attributeName);
            throw new MoAttrNotSettableException(moType, attributeName, reason);
        }

        // Non-mandatory attributes may be set to null; the mandatory flag is also passed on for
        // the type check.
        if (attrMetaData.isMandatory() && (value == null)) {
            reason = "Cannot set mandatory attribute " + moType + " to null.";
            logger.traceAbnormal(THIS_CLASS, reason);
            throw new ProcessingFailureException(reason);
        }

        checkAttribute(attrMetaData.getData(), attributeName, value, attrMetaData.isMandatory());

    }

    static Class getClassForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause rather than only its message.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
