/*
 * Rejects one configured forbidden combination during transaction prepare. When the managed object
 * being validated holds a given value in a given attribute, every managed object of a second type
 * is scanned, and any whose named attribute equals a second configured value leads to a prepare
 * failure naming both objects. All six settings are fixed at construction, so one instance checks
 * one combination. validate only wraps the check in trace logging; the repository walk happens in
 * validateForbiddenAttribute.
 */
package se.elnolia.crbs.cat.common.validator;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class ForbiddenCombinationValidator extends AbstractAttributeValidator {
    
    private final Object moAttribute;
    
    private final String moTypeToMatch; 
    
    private final String moTypeToMatchsAttributeName; 
    
    private final GenericMaoContext genericMaoContext;
    
    /**
     * Must not be null, because it is the receiver of equals in the scan; a null attribute read
     * from a scanned object then counts as no match.
     */
    private final Object moTypeToMatchsAttributeNameValue; 
    
    private final String moAttributeName;
  
    /**
     * Its name identifies both the logger and the validator passed to the base class.
     */
    private static final Class THIS_CLASS = ForbiddenCombinationValidator.class;
    
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor for forbidden combination validator
     * @param inputMoAttributeValue
     * @param inputMoAttributeName
     * @param inputMoTypeToMatch
     * @param inputMoTypeToMatchsAttributeName
     * @param inputMoTypeToMatchsAttributeNameValue
     * @param inputGenericMaoContext
     */
    public ForbiddenCombinationValidator(final Object inputMoAttributeValue, final String inputMoAttributeName, final String inputMoTypeToMatch,
            final String inputMoTypeToMatchsAttributeName, final Object inputMoTypeToMatchsAttributeNameValue, 
            final GenericMaoContext inputGenericMaoContext) {

        super(THIS_CLASS.getName(),inputMoAttributeName, false, true, false);
        moAttribute = inputMoAttributeValue;
        moAttributeName = inputMoAttributeName;
        moTypeToMatch = inputMoTypeToMatch; 
        moTypeToMatchsAttributeName = inputMoTypeToMatchsAttributeName; 
        moTypeToMatchsAttributeNameValue = inputMoTypeToMatchsAttributeNameValue;
        genericMaoContext = inputGenericMaoContext;
    }
    
    /**
     * Calls the internal validation method 
     */
    @Override
    public void validate(ManagedObject moToValidate, Coordinator coordinator) throws MoAccessException, PrepareFailedException {
        logger.traceEnter(THIS_CLASS, "validate(ManagedObject "+moToValidate+")");
        validateForbiddenAttribute(moToValidate, coordinator);
        logger.traceReturn(THIS_CLASS, "validate()");
    }
    
    
    /**
     * Validate the forbidden attribute
     * @param moToValidate 
     * @param coordinator
     * @throws MoAccessException if get attributes fails
     * @throws PrepareFailedException if prepare fails
     */
    private void validateForbiddenAttribute(ManagedObject moToValidate, Coordinator coordinator) throws MoAccessException, PrepareFailedException {
        // A null attribute value counts as a non-match.
        Object attributeValue = moToValidate.getAttribute(moAttributeName, coordinator);
        // The null check comes before equals, so an unset attribute never starts the scan. For
        // example, with a configured trigger value of "A", an object holding "A" goes on to the
        // scan, while one holding "B" or null passes at once.
        if (attributeValue != null && attributeValue.equals(moAttribute)) {
            MoIterator moIterator = genericMaoContext.getMoRepositoryWrapper().lookupType(moTypeToMatch);
            // A null iterator from the lookup is treated like an empty one, so when no objects of
            // the matched type exist there is no conflict.
            while (moIterator != null && moIterator.hasMoreElements()) {
                ManagedObject nextElement = (ManagedObject) moIterator.nextElement();
                Object forbiddenAttributeValue = nextElement.getAttribute(moTypeToMatchsAttributeName, coordinator);
                if (moTypeToMatchsAttributeNameValue.equals(forbiddenAttributeValue)) {
                    // The message gives both objects' local distinguished names with each
                    // attribute and value, so the failure shows which pair clashed.
                    String errorMessage = "The combination MO["+ moToValidate.getLocalDistinguishedName() + "], Attribute["
                    + moAttributeName + "], Value[" + attributeValue + "] is not valid together with MO["
                            + nextElement.getLocalDistinguishedName() + "], Attribute[" + moTypeToMatchsAttributeName + "], Value["
                    + forbiddenAttributeValue + "]";
                    logAndThrowPrepareFailedException(errorMessage);
                }
            }
        }
    }

}
