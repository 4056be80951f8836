package se.elnolia.crbs.omf.mao.commonmo.metadata.supplier;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StructMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;

/**
 * Struct data supplier.
 * 
 *
 */
public class StructDataSupplier {
    /**
     * Resolved by name when the class is initialised; loadClass turns a failed lookup into a
     * NoClassDefFoundError, so the class cannot load at all.
     */
    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.StructDataSupplier");

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoMetaDataFinder moMetaDataFinder;

    /**
     * Constructor.
     * 
     * @param moMetaDataFinder
     *            finder
     */
    public StructDataSupplier(final MoMetaDataFinder moMetaDataFinder) {
        this.moMetaDataFinder = moMetaDataFinder;
    }

    /**
     * Add missing struct members.
     * 
     * @param structValue
     *            value of struct to be changed
     * @param sourceStruct
     *            source reference struct (to be used as a reference for missing
     *            fields)
     * @param structRefName
     *            struct name to which the structValue references to
     * @return updated struct
     * @throws MoAccessException
     *             if not allowed to perform operation on attribute
     */
    public Struct addMissingStructMembers(final Struct structValue, final Struct sourceStruct,
            final String structRefName) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "addMissingStructMembers()");

        // Null input is rejected with an unchecked IllegalArgumentException, not
        // MoAccessException, so callers catching only the declared exception will not see it.
        if ((structValue == null) || (sourceStruct == null) || (structRefName == null)) {
            throw new IllegalArgumentException("Input parameter is null.");
        }

        // A StructImpl argument is changed in place and returned, so the caller's own struct gains
        // the added members; any other Struct implementation is first copied into a new
        // StructImpl.
        final StructImpl gmfStructValue = convertToGmfStruct(structValue);
        // The cast assumes every entry in the struct map is a StructMetaData keyed by the
        // referenced struct name.
        final StructMetaData structMetaData = (StructMetaData) moMetaDataFinder.getStructmap().get(structRefName);

        // The metadata drives the result: members the value has that the metadata does not list
        // are left as they are, and added members follow metadata order.
        for (int i = 0; i < structMetaData.getMemberNames().length; i++) {
            final String currentMemberName = structMetaData.getMemberNames()[i];
            boolean memberfound = false;
            // The inner loop ends at the first case-insensitive match, so a second member whose
            // name differs only in case is never visited.
            for (int j = 0; (j < gmfStructValue.getNames().length) && !memberfound; j++) {
                if (gmfStructValue.getNames()[j].equalsIgnoreCase(currentMemberName)) {
                    memberfound = true;
                    final Object structMemberValue = gmfStructValue.getValue(currentMemberName);
                    // Only nested Struct and Struct[] members are recursed into; members holding
                    // other value types are kept unchanged.
                    if (structMemberValue instanceof Struct) {
                        // Recursion requires this member's metadata to be a StructRefType,
                        // otherwise the cast throws ClassCastException. A null source member makes
                        // the recursive call throw IllegalArgumentException.
                        final String memberStructRefName = ((StructRefType) structMetaData
                                .getMemberData(currentMemberName)).getReferencedStruct();
                        final Struct memberSourceStruct = (Struct) sourceStruct
                                .getValue(currentMemberName);
                        final Struct updatedStruct = addMissingStructMembers(
                                (Struct) structMemberValue, memberSourceStruct, memberStructRefName);
                        // The updated struct is written back because the recursion may have
                        // returned a new StructImpl rather than the original object.
                        gmfStructValue.setValue(currentMemberName, updatedStruct);
                    } else if (structMemberValue instanceof Struct[]) {
                        // For arrays, the metadata must be a SeqDataType whose element type is a
                        // StructRefType; the referenced struct name applies to every element.
                        final String arrayStructRefName = ((StructRefType) ((SeqDataType) structMetaData
                                .getMemberData(currentMemberName)).getSeqType())
                                .getReferencedStruct();
                        final Struct[] memberSourceStructArray = (Struct[]) sourceStruct
                                .getValue(currentMemberName);
                        final Struct[] updatedStructArray = addMissingStructMembersInEachElement(
                                (Struct[]) structMemberValue, memberSourceStructArray,
                                arrayStructRefName);
                        gmfStructValue.setValue(currentMemberName, updatedStructArray);
                    }
                }
            }

            if (!memberfound) {
                // The missing value is taken from the source under the metadata's spelling of the
                // name and added as is.
                final Object missingMemberValue = sourceStruct.getValue(currentMemberName);
                logger.traceDebug(THIS_CLASS, "Adding missing member: " + currentMemberName + ", value: "
                        + missingMemberValue);
                gmfStructValue.addElement(currentMemberName, missingMemberValue);
            }

        }

        logger.traceReturn(THIS_CLASS, "addMissingStructMembers()");
        return gmfStructValue;
    }

    /**
     * Convert to GMF's struct.
     * 
     * @param structValue
     *            struct to be converted
     * @return converted struct
     * @throws NotHandledAttributeTypeException
     *             if GMF's struct creation failed
     * @throws MoNotFoundException
     *             if specified attribute does not exist in MO
     */
    private StructImpl convertToGmfStruct(final Struct structValue)
            throws NotHandledAttributeTypeException, MoNotFoundException {
        StructImpl gmfStructValue = null;

        // Returning the same instance avoids a copy but means later changes through the result are
        // visible to the caller.
        if (structValue instanceof StructImpl) {
            gmfStructValue = (StructImpl) structValue;
        } else {
            gmfStructValue = new StructImpl(structValue.getNames(), structValue.getValues());
        }

        return gmfStructValue;
    }

    /**
     * Add missing struct members in array.
     * 
     * @param structArrayValue
     *            struct to be changed
     * @param sourceStructArray
     *            array of source reference struct (to be used as a reference
     *            for missing fields)
     * @param structRefName
     *            struct name to which the structValue references to
     * @return updated struct
     * @throws MoAccessException
     *             if not allowed to perform operation on attribute
     */
    public Struct[] addMissingStructMembersInEachElement(final Struct[] structArrayValue,
            final Struct[] sourceStructArray, final String structRefName)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "addMissingStructMembersInEachElement()");

        if ((structArrayValue == null) || (sourceStructArray == null) || (structRefName == null)) {
            throw new IllegalArgumentException("Input parameter is null.");
        }

        final List<Struct> structArrayElements = new ArrayList<Struct>();

        // Each value element is paired with the source element at the same index. For example,
        // with 3 value elements and 1 source element, element 0 uses source[0], while elements 1
        // and 2 each get a fresh default struct. Source elements past the value's length are
        // ignored, and an empty value array yields an empty result.
        for (int i = 0; i < structArrayValue.length; i++) {
            Struct sourceStructArrayElement = null;
            if (i < sourceStructArray.length) {
                sourceStructArrayElement = sourceStructArray[i];
            } else {
                // The default struct is rebuilt on each call, so every unpaired element receives
                // its own instance.
                sourceStructArrayElement = getDefaultValueFromMom(structRefName);
            }

            final Struct updatedStructElement = addMissingStructMembers(structArrayValue[i],
                    sourceStructArrayElement, structRefName);
            structArrayElements.add(updatedStructElement);
        }

        final Struct[] resultStructArray = structArrayElements.toArray(new Struct[structArrayElements.size()]);
        logger.traceReturn(THIS_CLASS, "addMissingStructMembersInEachElement()");
        return resultStructArray;
    }

    /**
     * get default value for sourceStruct.
     * 
     * @param structRefName
     *            struct name
     * @return default value
     * @throws MoAccessException
     *             if default value cannot be got
     */
    private Struct getDefaultValueFromMom(final String structRefName) throws MoAccessException {
        // Every listed member is filled from its type's getDefaultValue with the finder. The base
        // implementation returns the stored default, which may be null, while EnumDataType maps
        // the default name to its integer value.
        final StructMetaData structMetaData = (StructMetaData) moMetaDataFinder.getStructmap().get(structRefName);
        final StructImpl structDefaultValue = new StructImpl();

        for (int i = 0; i < structMetaData.getMemberNames().length; i++) {
            final String currentMemberName = structMetaData.getMemberNames()[i];
            final Object memberDefaultValue = structMetaData.getMemberData(currentMemberName)
                    .getDefaultValue(moMetaDataFinder);
            structDefaultValue.addElement(currentMemberName, memberDefaultValue);
        }

        return structDefaultValue;
    }

    /**
     * The ClassNotFoundException is kept as the cause of the NoClassDefFoundError so the original
     * failure shows in the stack trace.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException notFound) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFound);
        }
    }
}
