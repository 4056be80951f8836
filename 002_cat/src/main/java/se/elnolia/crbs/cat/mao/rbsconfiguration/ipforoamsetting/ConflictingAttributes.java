package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

/**
 * This class contains a pair of an old and a new generation of an attribute 
 * inside a MOM model. The old generation is now completely deprecated and should be replaced 
 * by the new one, having the same purpose.
 * E.g. ipAddress attribute in IpHostLink MOM model is now completely deprecated and it 
 * should be replaced by a new attribute ipv4Addresses inside the same MOM model.
 */
public class ConflictingAttributes {

    /**The old generation, now completely deprecated variable which should be replaced*/
    private String deprecatedAttribute;
    /**The new generation variable replacing the old one*/
    private String newAttribute;

    /**
     * Constructor
     * @param inDeprecatedAttribute The old generation, now completely deprecated variable which should be replaced
     * @param inNewAttribute The new generation variable replacing the old one
     */
    public ConflictingAttributes(final String inDeprecatedAttribute, final String inNewAttribute) {
        
        // Rejecting null here lets hashCode, equals and toString dereference both fields without
        // checks.
        if(inDeprecatedAttribute==null||inNewAttribute==null) {
            throw new IllegalArgumentException("None of the input parameters are allowed to be null.");
        }
        
        deprecatedAttribute = inDeprecatedAttribute;
        newAttribute = inNewAttribute;
    }

    /**
     * Gets the old generation, now completely deprecated variable which should be replaced
     * @return The old generation, now completely deprecated variable which should be replaced
     */
    public String getDeprecatedAttribute() { 
        return deprecatedAttribute;
    }

    /**
     * Gets the new generation variable replacing the old one
     * @return The new generation variable replacing the old one
     */
    public String getNewAttribute() {
        return newAttribute; 
    }
    
    /**
     * Gets the attribute information
     * @return the attribute information
     */
    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append(deprecatedAttribute);
        text.append(" has been replaced by ");
        text.append(newAttribute);
        return text.toString();
    }
    
    /**
     * Built from both names in order, so swapping the deprecated and new names gives a different
     * hash and a pair that is not equal.
     */
    public int hashCode() {
        int result = 17;
        result = 31 * result + deprecatedAttribute.hashCode();
        result = 31 * result + newAttribute.hashCode();
        return result;
    }
    
    public boolean equals(final Object other) {
        boolean result = false;
        if(other instanceof ConflictingAttributes) {
            final ConflictingAttributes otherConflictingAttributes = (ConflictingAttributes)other;
            // Equal only when both names match exactly and case-sensitively, which agrees with
            // hashCode as both use the same two fields.
            if(deprecatedAttribute.equals(otherConflictingAttributes.deprecatedAttribute)&&
                    newAttribute.equals(otherConflictingAttributes.newAttribute)) {
                
                result = true;
            }
        }
        
        return result;
    }
}
