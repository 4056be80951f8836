package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the conflicting attributes of each MOM model.
 */
public class AllConflictingAttributes {

    /**This variable is a Map with  MOM model name as key and an 
     * array of ConflictingAttributes as values*/
    private final static Map allConflictingAttributes = new HashMap();
    
    
    //adding the MOM model specific conflicting attributes using static block:
    static {
        // Key is the MOM model name; the value is an array, so one model can list several
        // attribute pairs.
        allConflictingAttributes.put("IpHostLink", new ConflictingAttributes[]{new ConflictingAttributes("ipAddress", "ipv4Addresses")});
    }
    
    /**
     * Gets a copy of the whole map
     * @return a copy of the whole map
     */
    public static Map getAllConflictingAttributes() {
        // Returns a shallow copy: callers can add or remove keys without touching the shared map,
        // but the arrays inside are the same objects.
        return new HashMap(allConflictingAttributes);
    }

}
