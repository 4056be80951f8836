package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

/**
 * Attribute meta data type for bi-directional associations.
 */
public class BiDirectionalAssociationDataType extends SeqDataType {

    /**
     * A map from MO type to the maximum number of references of that type, filled in by
     * addAssociation.
     */
    private static AbstractLogger logger = LoggingService
            .getLogger(BiDirectionalAssociationDataType.class.getName());
    private final Map associations = new HashMap();

    /**
     * Constructor.
     * 
     * @param seqType
     *            the type of the sequence baseic data type of this attribute
     *            (integer, reference, mo etc)
     * @param maxLength
     *            max length of the sequence for this attribute
     * @param nonUnique
     *            nonUnique means that duplicates and ordering is allowed for
     *            the sequence. (NonUniqueSequence...) for this attribute
     * @param attributeName
     *            The name of the attribute
     */
    public BiDirectionalAssociationDataType(final AttributeDataType seqType,
            final Integer maxLength, final boolean nonUnique,
            final String attributeName) {
        super(seqType, maxLength, nonUnique, attributeName);
    }

    /**
     * Add an association to the list of allowed associated types
     * 
     * @param inMoType
     *            the Mo type
     * @param maxNumber
     *            tha maximum number allowed
     */
    public void addAssociation(final String inMoType, final int maxNumber) {
        // Adding the same type again replaces the earlier limit.
        associations.put(inMoType, new Integer(maxNumber));
    }

    /**
     * Validate the bidirectional association.
     * 
     * @param name
     *            the name
     * @param value
     *            tha value
     * @param currentRefs
     *            current references
     * @throws MoAccessException
     *             if it is not possible to access the attribute, e.g. if the
     *             attribute has not been initiated yet (a MO requested
     *             attribute value before it has been set)
     */
    public void checkAttribute(final String name, final Object value,
            final Object[] currentRefs) throws MoAccessException {
        // Check the reference types in currentRefs
        if (currentRefs != null) {
            // Check that the limit is not reached
            if (currentRefs.length >= maxLength.intValue()) {
                // Log/report
                final String buf = "Attempt to set reservedBy failed.  overall reservedBy limit exceeded (" + maxLength.intValue() + ')';
                logger.traceGeneral(getClass(), buf);
                throw new ProcessingFailureException(buf);
            }

            // Count the current references per type
            final HashMap referenceTypes = new HashMap();
            // The counts per type are built here and compared against the associations
            // limits below. Every element must be a ManagedObject.
            for (int i = 0; i < currentRefs.length; i++) {
                // Get type of reference
                Integer currentNumberOfReferenceTypes = new Integer(1);
                final String currentReferenceType = getTypeFromLdn(((ManagedObject) currentRefs[i]).getFullDistinguishedName());
                if (referenceTypes.containsKey(currentReferenceType)) {
                    currentNumberOfReferenceTypes = (Integer) referenceTypes
                            .get(currentReferenceType);
                    currentNumberOfReferenceTypes = new Integer(
                            currentNumberOfReferenceTypes.intValue() + 1);
                }
                referenceTypes.put(currentReferenceType,
                        currentNumberOfReferenceTypes);
            }

            // Check the type of the new reference against its limit, where the MOM gives one
            if (value instanceof ManagedObject) {
                final String newReferenceType = getTypeFromLdn(((ManagedObject) value).getFullDistinguishedName());
                final Integer maxNumber = (Integer) associations.get(newReferenceType);
                final Integer currentNumber = (Integer) referenceTypes.get(newReferenceType);
                if (maxNumber != null && currentNumber != null && currentNumber.intValue() >= maxNumber.intValue()) {
                    final String buf = "Attempt to set reservedBy failed.  reservedBy limit for type " + newReferenceType + " exceeded";
                    logger.traceGeneral(getClass(), buf);
                    throw new ProcessingFailureException(buf);
                }
            }
        }
    }

    /**
     * get Type From Ldn
     * 
     * @param ldn
     *            the ldn
     * @return the type
     */
    private String getTypeFromLdn(final String ldn) {
        // Returns the attribute key of the last RDN, e.g. "A=1,B=2" gives "B". An empty LDN gives
        // "".
        String type = "";
        final StringTokenizer typeRdnFinder = new StringTokenizer(ldn, ",");
        while (typeRdnFinder.hasMoreElements()) {
            final String rdn = typeRdnFinder.nextToken();
            final StringTokenizer typeFinder = new StringTokenizer(rdn, "=");
            if (typeFinder.hasMoreElements()) {
                type = typeFinder.nextToken();
            }
        }
        return type;
    }

}
