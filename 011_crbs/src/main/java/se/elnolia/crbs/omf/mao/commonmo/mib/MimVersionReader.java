/*
 * Supplies the MIM type, version and release strings; the constants are the values
 * MimVersionReaderImpl falls back to when it has no finder.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

public interface MimVersionReader {

	public static final String DEFAULT_MIM_TYPE = "Support_System_A";
	public static final String DEFAULT_MIM_VERSION = "1";
	public static final String DEFAULT_MIM_RELEASE = "0";
	
	public String getMimType();

	public String getMimVersion();
	
	public String getMimRelease();
	
}
