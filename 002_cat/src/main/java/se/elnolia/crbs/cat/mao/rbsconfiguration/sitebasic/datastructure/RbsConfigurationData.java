/*
 * Holds the node identification and OSS connection details used for an RBS configuration. The
 * single-argument constructor sets only the name server and leaves the other fields at their
 * defaults. The four-argument constructor replaces every field with the given values. Every value
 * is read back through the getters, and only the name server is final.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/****************************************************************************************************************************
 * Class to store the RBS configuration Data.                                                                               *
 ****************************************************************************************************************************/
public class RbsConfigurationData {

	//***********************************************************************************************
	// Private object variables
	//***********************************************************************************************
	private final transient String ossCorbaNameServer;
	/**
	 * The "FDN" and empty-string defaults stay in place only when the single-argument constructor
	 * is used; the wanted position is then left null.
	 */
	private transient String nodeIdType = "FDN";
	private transient String nodeIdValue = "";
	private transient WantedPositionData wantedPositionData;

	//***********************************************************************************************
	// Constructors
	//***********************************************************************************************
	/**
	 *
	 * @param inOssCorbaNameServer name of oss.
	 */
	public RbsConfigurationData(final String inOssCorbaNameServer) {
		ossCorbaNameServer = inOssCorbaNameServer;		
	}
	/**
	 * Overwrites both defaults with the given values, which may be null. The wanted-position
	 * reference is stored as given.
	 */
	public RbsConfigurationData(final String inOssCorbaNameServer, final String inNodeIdType, final String inNodeIdValue, final WantedPositionData inWantedPosition) {
		ossCorbaNameServer = inOssCorbaNameServer;		
		nodeIdType = inNodeIdType;
		nodeIdValue = inNodeIdValue;
		wantedPositionData = inWantedPosition;
	}
	
	//***********************************************************************************************
	// Public object methods
	//***********************************************************************************************
	/**
	 *
	 * @return String with nodeIdType
	 */	
	public String getNodeIdType() {
		return nodeIdType;
	}

	/**
	 *
	 * @return String with nodeIdValue
	 */	
	public String getNodeIdValue() {
		return nodeIdValue;
	}

	/**
	 *
	 * @return String with ossCorbaNameServer
	 */	
	public String getOssCorbaNameServer() {
		return ossCorbaNameServer;
	}

	/**
	 * Returns null for objects built with the single-argument constructor.
	 */
	public WantedPositionData getWantedPositionData() {
		return wantedPositionData;
	}
}
