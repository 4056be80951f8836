package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * An immutable data container class for the FRO data attributes.
 */
public class FroAttributesData {
    /**
     * These labels are the prefixes used by toString. For example, froType 5, attrName "x" and
     * attrType "S32" print as "froType: 5, attrName: x, attrType: S32".
     */
    private final static String FRO_TYPE_ID = "froType: ";
    private final static String ATTR_NAME = ", attrName: ";
    private final static String ATTR_TYPE = ", attrType: ";

    /**
     * FRO type id
     */
    public final int froType;

    /**
     * Name of the attribute
     */
    public final String attrName;

    /**
     * Type of the attribute
     */
    public final String attrType;

    public FroAttributesData(final int froType, final String attrName, final String attrType) {
        this.froType = froType;
        this.attrName = attrName;
        this.attrType = attrType;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append(FRO_TYPE_ID).append(Integer.toString(froType)).append(ATTR_NAME)
                            .append(attrName).append(ATTR_TYPE).append(attrType);

        return result.toString();
    }

}
