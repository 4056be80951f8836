package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * This is the wrapper class for attribute data. It is used as data type for storing attribute values of FRO classes.
 * 
 */
public class AttributeData {
    public String name;
    public String type;
    public String valueString; // the string value of this attribute
    public String defaultValue; // the string representation of the default value of this attribute
    /**
     * The value object of this attribute. The type of the object is determined by the type field.
     * The value is an Integer for S32 and U32 types, otherwise a String.
     */
    public Object value;

    /**
     * The constructor of AttributeData. The type is used for determine the value object type.
     * 
     * @param aName
     *            the name of the attribute
     * @param aType
     *            the type of the attribute, it is used for determine the value type.
     * @param aValue
     *            the string value for this attribute
     */
    public AttributeData(final String aName, final String aType, final String aValue) {
        this.name = aName;
        this.type = aType;
        this.valueString = aValue;
        setValueAndDefaultValue(aType, aValue);
    }

    /**
     * Set the attribute value according the value type, currently support S32 and U32 types, other types default as
     * String.
     * In case of the type is S32 or U32, the defaultValue will be set to 0.
     * 
     * @param aType
     *            the type of the attribute
     * @param aValue
     *            the value of attribute
     */
    private void setValueAndDefaultValue(final String aType, final String aValue) {
        // The type names are compared without regard to case; any other type keeps the raw string
        // as its value and has an empty default.
        if (aType.equalsIgnoreCase("S32")
                || aType.equalsIgnoreCase("U32")) {
            // The default value of S32 and U32 is 0
            this.defaultValue = "0";
            // A value that is null or not numeric throws NumberFormatException, so an S32 or U32
            // attribute cannot be built from such a string.
            this.value = new Integer(Integer.parseInt(aValue));
        } else {
            this.defaultValue = "";
            this.value = aValue;
        }
    }
}
