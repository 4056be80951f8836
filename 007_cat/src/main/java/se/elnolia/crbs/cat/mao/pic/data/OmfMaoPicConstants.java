package se.elnolia.crbs.cat.mao.pic.data;

public class OmfMaoPicConstants{

	/**
	 * Name handed to the signal converter base class when the proxy registers; the value is the
	 * constant's own name.
	 */
	public static final String CRBS_OMF_MAO_PIC_SERVICE_NAME = "CRBS_OMF_MAO_PIC_SERVICE_NAME";
	
	public static final String MAO_FRO_PIC_PREINSTALLED_SW = "preinsSW";
	/**
	 * Tag name in the compatibility list xml file for incompatible SW.
	 */
	public static final String MAO_FRO_PIC_INCOMPATIBLE_SW = "incompSW";
	/**
	 * Tag name in the compatibility list xml file for compatibility list request faulty.
	 */
	public static final String MAO_FRO_PIC_COMPATIBILITY_LIST_FAULTY = "compLstFault";
	/**
	 * Tag name in the compatibility list xml file for currently running SW version.
	 */
	public static final String MAO_FRO_PIC_RUNNING_SW = "runningSW";
	/**
	 * Tag name in the compatibility list xml file for incompatible HW.
	 */
	public static final String MAO_FRO_PIC_INCOMPATIBLE_HW = "incompHW";
	/**
	 * Status word written first after the references in the confirm signal; 1 means a normal
	 * result with an empty path container.
	 */
	public static final int MAO_FRO_PIC_COMPATIBILITY_NORMAL = 1;
	/**
	 * Written when the result is inconclusive, followed by the path as a string container.
	 */
	public static final int MAO_FRO_PIC_COMPATIBILITY_INCONCLUSIVE = 0;
	
}
