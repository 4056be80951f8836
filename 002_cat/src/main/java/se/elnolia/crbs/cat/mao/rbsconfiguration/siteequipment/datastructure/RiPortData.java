package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/**
 * Data structure for references to RiPort objects
 *
 */
public class RiPortData
{
	private final String id;
	private final String ref;
	/**
	 * Id is the port label, such as DATA_1 or DATA_2 from RadioUnitData; ref is the referenced
	 * port.
	 */
	public RiPortData(final String aId, final String aRef) {
		id = aId;
		ref = aRef;
	}
	public String getId() { return id; }
	public String getRef() { return ref; }
}
