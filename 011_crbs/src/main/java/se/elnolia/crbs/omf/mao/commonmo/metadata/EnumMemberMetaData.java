package se.elnolia.crbs.omf.mao.commonmo.metadata;

/**
 * The meta data of one member of an enum: its name and its value as given in the MOM (the
 * integer's text).
 */
public class EnumMemberMetaData {

	private final String name;
	/**
	 * Kept as the MOM's text, not parsed to a number.
	 */
	private final String value;

	/**
	 * Creates the enum member meta data bean
	 * 
	 * @param name The name of the member
	 * @param value The value of the member
	 */
	public EnumMemberMetaData(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return The value of the member
	 */
	public String getValue() {
		return value;
	}
}
