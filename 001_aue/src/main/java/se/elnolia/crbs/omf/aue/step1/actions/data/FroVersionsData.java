package se.elnolia.crbs.omf.aue.step1.actions.data;

/**
 * An immutable data container class for the FRO versions data.  
 */
public class FroVersionsData {
    /**
     * These labels are the prefixes used by toString, for example "froType: 3, froTypeName: CAL,
     * frodataTableName: T3".
     */
    private final static String FRO_TYPE_ID = "froType: ";
    private final static String FRO_TYPE_NAME = ", froTypeName: ";
    private final static String FRO_DATA_TABLE_NAME = ", frodataTableName: ";

	/**
	 * FRO type id
	 */
	public final int froType;

	/**
	 * Name of the FRO type 
	 */
	public final String froTypeName;

	/**
	 * Name of the frodata table
	 */
	public final String froDataTableName;

    public FroVersionsData(final int froType, final String froTypeName, final String froDataTableName) {
    	this.froType = froType;
    	this.froTypeName = froTypeName;
        this.froDataTableName = froDataTableName;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append(FRO_TYPE_ID).append(Integer.toString(froType)).append(FRO_TYPE_NAME)
                            .append(froTypeName).append(FRO_DATA_TABLE_NAME).append(froDataTableName);

        return result.toString();
    }

}
