/*
 * Describes a string attribute with an optional default, length ranges, a set of valid values and
 * an alphabet. It reports the Java return type "String" and the data type "STRING", and hands
 * validation to the visitor's visitString. The has-methods let the validator skip checks whose
 * constraint is null.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

public class StringDataType extends AbstractAttributeDataType {
    protected static final String VALID_VALUES = "validValues";
    protected static final String ALPHABET = "alphabet";
    protected static final String LENGTH_RANGE = "lengthRange";

    /**
     * Either constraint may be null, which means it is not configured. hasValidValues and
     * hasAlphabet test exactly this.
     */
    private final String validValues;
    private final String alphabet;

    public StringDataType(String defaultValue, List ranges, String validValues, String alphabet, String attributeName) {
        this.defaultValue = defaultValue;
        this.ranges = ranges;
        this.alphabet = alphabet;
        this.validValues = validValues;
        javaReturnType = "String";
        froDataType = "STRING";
        this.attributeName = attributeName;
    }

    public void accept(AttributeVisitor visitor, String attribName, Object attribValue, boolean isMandatory)
            throws MoAccessException {
        visitor.visitString(attribName, attribValue, this);
    }

    public String getAlphabet() {
        return alphabet;
    }

    public String getValidValues() {
        return validValues;
    }

    public boolean hasAlphabet() {
        return alphabet != null;
    }

    public boolean hasValidValues() {
        return validValues != null;
    }
}
