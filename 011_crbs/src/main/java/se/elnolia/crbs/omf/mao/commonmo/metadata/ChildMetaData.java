package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * The meta data that is used to hold defined children for a MO object.
 */
public class ChildMetaData {
	
	/**
	 * The range of min and max cardinality
	 */
	public static class MinMaxRange {
		/**
		 * Defaults mean no lower bound and an upper bound of Integer.MAX_VALUE.
		 */
		public int min = 0;
		public int max = Integer.MAX_VALUE;
	}

	private final String name;
	private final String parentName;
	private final int minCardinality;
	private final int maxCardinality;
	
	/**
	 * Creates the child meta data bean
	 * 
	 * @param name The name of the child
	 * @param parentName The name of the parent
	 * @param minCardinality The min cardinality
	 * @param maxCardinality The max cardinality
	 */
	public ChildMetaData(String name, String parentName, int minCardinality, int maxCardinality) {
		this.name = name;
		this.parentName = parentName;
		this.minCardinality = minCardinality;
		this.maxCardinality = maxCardinality;
	}
	
	public int getMaxCardinality() {
		return maxCardinality;
	}

	public int getMinCardinality() {
		return minCardinality;
	}

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}
	
}
