package se.elnolia.crbs.omf.mao.commonmo;

/**
 * Class that will hold various common constants to avoid duplication.
 * 
 * 
 */
public class Definitions {

    /**
     * Operation codes; other code compares against these exact values.
     */
    public final static int CREATE = 0;
    public final static int DELETE = 1;
    /**
     * -1 marks an unset FRO id or type.
     */
    public final static int DEFAULT_FRO_ID = -1;
    public final static int DEFAULT_FRO_TYPE = -1;
    public final static String DEFAULT_PRODUCT_INVENTORY = "NO_PI";
    public final static String HW_PRODUCT_INVENTORY = "HW";
    public final static String DEFAULT_SERVICE_NAME = "NO_SERVICE";
    public final static String EMPTY_STRING = "";
    public final static String UNDER_SCORE_STRING = "_";
    public final static String EQUAL_STRING = "=";
    public final static String MINUS_STRING = "-";
    public final static String COMMA_STRING = ",";
    public final static String SLASH_STRING = "/";
    public final static String UNIT_TEST = "UNIT_TEST";

    // Timeout value used in various classes
    public final static int TRANSACTION_FACTORY_TIMEOUT = 59;

    /**
     * Admin list has productInfo but no serialNumber, unlike PRODUCT_DATA_NAMES.
     */
    public static final String[] ADMIN_PRODUCT_DATA_NAMES = { "productInfo", "productionDate", "productName", "productNumber",
            "productRevision" };

    public static final String[] PRODUCT_DATA_NAMES = { "productionDate", "productName", "productNumber", "productRevision",
            "serialNumber" };

    public static final String ADM_STATE = "administrativeState";
    public static final String OP_STATE = "operationalState";
    public static final String AVAIL_STATUS = "availabilityStatus";
    public static final String ADDITIONAL_ATTRIBUTES = "additionalAttributes";
    public static final String ENABLED = "enabled";
    public static final String DATA_STRING = "data";
    public static final String TAG_21 = "21";
    public static final String PNP_TRANSP_DATA = "pnpTranspData";
    public static final String NAME = "name";
    public static final String MO_NAME = "moName";
    public static final String ATTRIBUTE_NAME = "attributeName";
    public static final String MO_REF = "moRef";
    public static final String MO_META_DATA = "moMetaData";

    // Common attributes
    public static final String ID = "Id";
    public static final String CAPITAL_ID = "ID";

    /** Hide any constructor */
    private Definitions() {
    }

    /**
     * Check if attribute name is a PM-attribute.
     * 
     * @param attributeName
     *            the attribute name to search
     * @return <code>true</code> if attribute name is a PM-attribute; otherwise <code>false</code>
     */
    public final static boolean isPmAttribute(final String attributeName) {
        // Case-sensitive prefix test; "pmFlex" names also match here, so test isPmFlexAttribute
        // first when the two must be distinguished. A null name throws NullPointerException.
        return attributeName.startsWith("pm") ? true : false;
    }

    /**
     * Check if attribute name is a PM-Flex-attribute.
     * 
     * @param attributeName
     *            the attribute name to search
     * @return <code>true</code> if attribute name is a PM-Flex-attribute; otherwise <code>false</code>
     */
    public final static boolean isPmFlexAttribute(final String attributeName) {
        return attributeName.startsWith("pmFlex") ? true : false;
    }

    /**
     * Check if attribute name is the transparent data attribute (case insensitive).
     * 
     */
    public final static boolean isTransparentData(final String attributeName) {
        // Case-insensitive, unlike the pm prefix checks.
        return attributeName.equalsIgnoreCase(PNP_TRANSP_DATA) ? true : false;
    }

}
