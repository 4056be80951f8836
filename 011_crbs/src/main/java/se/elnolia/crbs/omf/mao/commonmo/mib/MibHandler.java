package se.elnolia.crbs.omf.mao.commonmo.mib;

/**
 * Writes the MIM version, type and release into the MIB.
 */
public interface MibHandler {

	/**
	 * reads the META data and sets version, type
	 */
	public void setMimVersion();
	
	/**
	 * sets the version and type based on the MimVersionReader
	 * @param aVersionReader
	 */
	public void setMimVersion(MimVersionReader aVersionReader);
}
