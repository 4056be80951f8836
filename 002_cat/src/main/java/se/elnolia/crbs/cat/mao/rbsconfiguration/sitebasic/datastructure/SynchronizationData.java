/*
 * Holds a node's synchronization settings and turns parsed strings into the forms stored here. The
 * full constructor runs the sync reference map through convertRefMapToLdn, which rewrites each
 * reference string into a managed-object LDN by prefix. It also maps telecom standard, selection
 * mode, quality levels and receiver flags to RbsConfigurationDefinitions constants, falling back
 * to defaults on null or unrecognised text. The minimum constructor converts only the reference
 * map and fills standard, quality and mode with defaults, plus a NOT_DEFINED quality and FALSE
 * flag for each reference key. An unknown reference prefix throws RbsConfigurationFailedException,
 * so construction fails as a whole.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/****************************************************************************************************************************
 * Class to store the Synchronization Data.                                                                                 *
 ****************************************************************************************************************************/
public class SynchronizationData {
	//***********************************************************************************************
	// Logger variables
	//***********************************************************************************************
	private static final Class THIS_CLASS = SynchronizationData.class;
	/**
	 * One static logger is shared by all instances. Each converter below brackets its work with a
	 * traceEnter and traceReturn pair under its own method name.
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	//***********************************************************************************************
	// Private Static object variables
	//***********************************************************************************************
	private static final String IP = "ip";	
	/**
	 * Keys are carried over from the input map, and values are LDN strings built by
	 * convertSyncPriorityRefToLdn. Entries whose input value was null are dropped. The field stays
	 * null when the minimum constructor receives a null map.
	 */
	private transient Map syncPriorityRefMap;
    /**
     * Both constructors overwrite this default with the given label, so it can still end up null.
     */
    private transient String userLabel = "";
	/**
	 * These prefixes are compared against the lowercased reference. PT and PF are lowercased where
	 * they are used, so all checks ignore case.
	 */
	private static final String DU_1 = "du-1";
	private static final String DU_2 = "du-2";
	private static final String GPS_1 = "gps-1";
	private static final String GPSOUT_1 = "gpsout-1";
	private static final String PT="PT";
	private static final String PF="PF";
	private static final String HPTSI_1 =  "hptsi-1" ;
	private static final String GE_1 =  "ge-1" ;
	private transient PacketFrequencySyncRefData[] packetFrequencySyncRefData;
	private transient PacketTimeSyncRefData[] packetTimeSyncRefData;
	private transient NodeGroupSyncMemberData nodeGroupSyncMemberData;
    /**
     * These three fields hold Integer constants from RbsConfigurationDefinitions, not the raw
     * option names.
     */
    private transient Integer telecomStandard;
    private transient Integer minQualityLevel; 
    private transient Integer selectionProcessMode;
    /**
     * Keys follow the input map. Values are Integers looked up in qLevelMap, with NOT_DEFINED for
     * any unlisted level.
     */
    private transient Map adminQualityData; // key, Integer qualityLevelId
    /**
     * Values are the RbsConfigurationDefinitions TRUE or FALSE constants.
     */
    private transient Map useReceiverQlData; // key, receiverStatus
    //***********************************************************************************************
    // Constructors
    //***********************************************************************************************
	/**
	 * Constructor for SynchronizationData objects
	 * 
	 * @param inSyncPriorityRefMap
	 * @param inUserLabel
	 * @param inPacketFrequencySyncRefData
	 * @param inPacketTimeSyncRefData
	 * @param inNodeGroupSyncMemberData
	 * @param inTelecomStandard
	 * @param inMinQualityLevel
	 * @param inSelectionProcessMode
	 * @param inAdminQualityData
	 * @param inUseReceiverQlData
	 * @throws RbsConfigurationFailedException
	 */
	public SynchronizationData(final Map inSyncPriorityRefMap, final String inUserLabel, final PacketFrequencySyncRefData[] inPacketFrequencySyncRefData, final PacketTimeSyncRefData[] inPacketTimeSyncRefData, final NodeGroupSyncMemberData inNodeGroupSyncMemberData,
            final String inTelecomStandard, final String inMinQualityLevel, final String inSelectionProcessMode, final Map inAdminQualityData, final Map inUseReceiverQlData) throws RbsConfigurationFailedException {
    	// All three map arguments must be non-null here, because each converter starts iterating
    	// at once with no null check. The string arguments may be null and then fall back to
    	// defaults. The one exception is minimum quality, which becomes null. A bad reference
    	// prefix throws before any later field is set.
    	syncPriorityRefMap = convertRefMapToLdn(inSyncPriorityRefMap);
        userLabel = inUserLabel;
        packetFrequencySyncRefData = inPacketFrequencySyncRefData;
        packetTimeSyncRefData = inPacketTimeSyncRefData;
        nodeGroupSyncMemberData = inNodeGroupSyncMemberData;
        // For example, "OPTION_III" gives OPTION_III, while null or "option_iii" gives OPTION_I.
        telecomStandard = convertTelecomStandardToInteger(inTelecomStandard);
        minQualityLevel = convertMinQualityLevelToInteger(inMinQualityLevel);
        selectionProcessMode = convertSelectionProcessModeToInteger(inSelectionProcessMode);
        adminQualityData = convertAdminQualityDataToInteger(inAdminQualityData); // key, Integer qualityLevelId
        useReceiverQlData = convertUseReceiverQlDataToInteger(inUseReceiverQlData); // key, receiverStatus
	}
	/**
	 * Constructor for minimum Synchronization with only syncRef needed
	 * 
	 * @param inSyncPriorityRefMap
	 * @param inUserLabel
	 * @throws RbsConfigurationFailedException
	 */
	public SynchronizationData(final Map inSyncPriorityRefMap, final String inUserLabel) throws RbsConfigurationFailedException {

		// With a null map, syncPriorityRefMap, adminQualityData and useReceiverQlData all stay
		// null, and only the scalar defaults below are set.
		if (inSyncPriorityRefMap != null) { 
			syncPriorityRefMap = convertRefMapToLdn(inSyncPriorityRefMap); // key, String MOLDN
			
			// Sized to the input map and filled from its keys directly. A key whose reference
			// value is null therefore still gets quality and receiver entries, even though
			// convertRefMapToLdn leaves it out of syncPriorityRefMap.
			adminQualityData = new HashMap(inSyncPriorityRefMap.size());
			useReceiverQlData = new HashMap(inSyncPriorityRefMap.size());
			Iterator adminQualityDataIterator = inSyncPriorityRefMap.entrySet().iterator();         
            while (adminQualityDataIterator.hasNext()) {
            	Map.Entry mapOutPutEntry = (Map.Entry) adminQualityDataIterator.next(); // key, String syncPriorityRef
            	// Each reference starts with no defined quality level and with the receiver
            	// quality level unused.
            	adminQualityData.put(mapOutPutEntry.getKey(), (Integer) RbsConfigurationDefinitions.qLevelMap.get("NOT_DEFINED")); // key, Integer syncQualityLevel
            	useReceiverQlData.put(mapOutPutEntry.getKey(), RbsConfigurationDefinitions.FALSE); // key, receiverStatus
            }
		}
		
        userLabel = inUserLabel;
        // Defaults match what the converters choose for null input, except minimum quality: here
        // it is NOT_DEFINED, while convertMinQualityLevelToInteger returns null for null input.
        telecomStandard = RbsConfigurationDefinitions.OPTION_I;
        minQualityLevel = (Integer) RbsConfigurationDefinitions.qLevelMap.get("NOT_DEFINED");
        selectionProcessMode = RbsConfigurationDefinitions.QL_DISABLED;
	}
    
    /**
     * Method convertAdminQualityDataToInteger.
     * @param inAdminQualityData
     * @return Map newAdminQuality
     * @throws RbsConfigurationFailedException
     */
    private Map convertAdminQualityDataToInteger(final Map inAdminQualityData) throws RbsConfigurationFailedException {
    	 logger.traceEnter(THIS_CLASS, "convertAdminQualityDataToInteger()");

    	 // Builds a fresh map and leaves the input untouched. Null values are skipped, so the
    	 // result may have fewer keys than the input. Text not found in qLevelMap becomes
    	 // NOT_DEFINED through convertQualityLevelToInteger.
    	 Map newAdminQuality = new HashMap();
    	 Iterator newAdminQualityDataIterator = inAdminQualityData.entrySet().iterator();         
    	 while (newAdminQualityDataIterator.hasNext()) {
             Map.Entry mapOutPutEntry = (Map.Entry) newAdminQualityDataIterator.next(); // key, String adminQualityValue
             String adminQualityValue = (String)mapOutPutEntry.getValue(); // String adminQualityValue
             if (adminQualityValue != null) {
            	 newAdminQuality.put(mapOutPutEntry.getKey(), convertQualityLevelToInteger(adminQualityValue)); // key, Integer syncQualityLevel
             }
    	 }
   	 
	 logger.traceReturn(THIS_CLASS, "convertAdminQualityDataToInteger()");
	 
	 return newAdminQuality;
    }
    /**
     * Method convertUseReceiverQlDataToInteger.
     * @param inUseReceiverQlData
     * @return Map newUseReceiverQl
     * @throws RbsConfigurationFailedException
     */
    private Map convertUseReceiverQlDataToInteger(final Map inUseReceiverQlData) throws RbsConfigurationFailedException {
   	 logger.traceEnter(THIS_CLASS, "convertUseReceiverQlDataToInteger()");

   	 // Fresh result map. Null values are skipped, as in the admin quality conversion.
   	 Map newUseReceiverQl = new HashMap();
   	 Iterator useReceiverQlDataIterator = inUseReceiverQlData.entrySet().iterator();         
        while (useReceiverQlDataIterator.hasNext()) {
       	Map.Entry mapOutPutEntry = (Map.Entry) useReceiverQlDataIterator.next(); // key, String useReceiverQlValue
        	String useReceiverQlValue = (String)mapOutPutEntry.getValue(); // String useReceiverQlValue
        	if (useReceiverQlValue != null) {
        		// The match is exact and case-sensitive: only "TRUE" yields TRUE, while "true",
        		// "yes" or any other non-null text yields FALSE, the same as "FALSE".
        		if (useReceiverQlValue.equals("FALSE")) {
            	newUseReceiverQl.put(mapOutPutEntry.getKey(), RbsConfigurationDefinitions.FALSE); // key, receiverStatus(false)
        		} else if (useReceiverQlValue.equals("TRUE")) {
            	newUseReceiverQl.put(mapOutPutEntry.getKey(), RbsConfigurationDefinitions.TRUE); // key, receiverStatus(true)
            } else {
            	newUseReceiverQl.put(mapOutPutEntry.getKey(), RbsConfigurationDefinitions.FALSE); // key, receiverStatus(false)
            }
       	}
   	 }
     	 
    	 logger.traceReturn(THIS_CLASS, "convertUseReceiverQlDataToInteger()");
    	 
    	 return newUseReceiverQl;
    }    

    /**
     * Method convertTelecomStandardToInteger.
     * @param inTelecomStandard 
     * @return Integer newTelecomStandard
     * @throws RbsConfigurationFailedException
     */
    private Integer convertTelecomStandardToInteger(final String inTelecomStandard) throws RbsConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "convertTelecomStandardToInteger()");
    	
    	Integer newTelecomStandard;
    	// Null and any unrecognised or differently cased text both fall back to OPTION_I.
    	if (inTelecomStandard != null) {
    		if (inTelecomStandard.equals("OPTION_I")) {
    			newTelecomStandard = RbsConfigurationDefinitions.OPTION_I;
    		} else if (inTelecomStandard.equals("OPTION_II")) {
            	newTelecomStandard = RbsConfigurationDefinitions.OPTION_II;
    		} else if (inTelecomStandard.equals("OPTION_III")) {
        		newTelecomStandard = RbsConfigurationDefinitions.OPTION_III;
    		} else {
    			newTelecomStandard = RbsConfigurationDefinitions.OPTION_I;  
    		}
    	} else {
    		newTelecomStandard = RbsConfigurationDefinitions.OPTION_I;
    	}
    	logger.traceReturn(THIS_CLASS, "convertTelecomStandardToInteger()");
    	
    	return newTelecomStandard;
    }
    /**
     * Method convertSelectionProcessModeToInteger.
     * @param inSelectionProcessMode 
     * @return Integer newSelectionProcessMode
     * @throws RbsConfigurationFailedException
     */
    private Integer convertSelectionProcessModeToInteger(final String inSelectionProcessMode) throws RbsConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "convertSelectionProcessModeToInteger()");
    	
    	Integer newSelectionProcessMode;
    	// Only the exact text "QL_ENABLED" turns selection on; null and every other value give
    	// QL_DISABLED.
    	if (inSelectionProcessMode != null) {
    		if (inSelectionProcessMode.equals("QL_DISABLED")) {
    			newSelectionProcessMode = RbsConfigurationDefinitions.QL_DISABLED;
    		} else if (inSelectionProcessMode.equals("QL_ENABLED")) {
    			newSelectionProcessMode = RbsConfigurationDefinitions.QL_ENABLED;
    		} else {
    			newSelectionProcessMode = RbsConfigurationDefinitions.QL_DISABLED;  
    		}
    	} else {
    		newSelectionProcessMode  = RbsConfigurationDefinitions.QL_DISABLED;
    	}
    	
    	logger.traceReturn(THIS_CLASS, "convertSelectionProcessModeToInteger()");
    	
    	return newSelectionProcessMode;
    } 
    
    /**
     * Method convertMinQualityLevelToInteger.
     * @param inMinQualityLevel
     * @return Integer qualityLevel
     * @throws RbsConfigurationFailedException
     */
    private Integer convertMinQualityLevelToInteger(final String inMinQualityLevel) throws RbsConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "convertMinQualityLevelToInteger()");
    	
    	// Null is passed through as null rather than NOT_DEFINED. A non-null value that qLevelMap
    	// lacks becomes NOT_DEFINED.
    	if (inMinQualityLevel != null) {
    		// traceReturn is logged in each branch because both branches return directly.
    		logger.traceReturn(THIS_CLASS, "convertMinQualityLevelToInteger()");
        
    		return convertQualityLevelToInteger(inMinQualityLevel);
    	} else {
    		logger.traceReturn(THIS_CLASS, "convertMinQualityLevelToInteger()");
    		
    		return null;
    	}
    }
	/**
	 * Method convertRefMapToLdn.
	 * @param inSyncPriorityRefMap
	 * @return Map moLdnMap
	 * @throws RbsConfigurationFailedException
	 */
	private Map convertRefMapToLdn(final Map inSyncPriorityRefMap) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "convertRefMapToLdn()");
		// Builds a new map keyed like the input, so the caller's map keeps its original reference
		// strings.
		Map synchronizationDataRefMap = new HashMap();
          
		Iterator synchronizationIterator = inSyncPriorityRefMap.entrySet().iterator();         
		while (synchronizationIterator.hasNext()) {
			Map.Entry mapOutPutEntry = (Map.Entry) synchronizationIterator.next(); // key, String syncPriorityRef
			String syncPriorityRef = (String)mapOutPutEntry.getValue(); // String SyncPriorityRef
			// Null references are skipped, so their keys are absent from the result.
			if (syncPriorityRef != null) {
    			// A RbsConfigurationFailedException here propagates out of the loop, so no partial
    			// map is returned.
    			String moLdn = convertSyncPriorityRefToLdn(syncPriorityRef); // String MOLDN
    			synchronizationDataRefMap.put(mapOutPutEntry.getKey(), moLdn); // key, String MOLDN 
			}
		}
		
		logger.traceReturn(THIS_CLASS, "convertRefMapToLdn()");

		return synchronizationDataRefMap;
	}
	

	
	/**
	 * Method convertSyncPriorityRefToLdn.
	 * @param syncPriorityRef
	 * @return String ldn
	 * @throws RbsConfigurationFailedException if the sync reference has an unknown prefix
	 */
	private String convertSyncPriorityRefToLdn(final String syncPriorityRef) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "convertSyncPriorityRefToLdn(), SyncPriorityRef = " + syncPriorityRef);
		
	    String ldnBase = null;
	    
		// Prefixes are tested in this order and the first match wins. Matching uses the lowercased
		// text under the default locale, while the id at the end is cut from the original string.
		if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(DU_1)) {          	
			// Worked example: "DU-1-2" matches "du-1" and becomes
			// "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,TimingUnit=1,TuSyncRef=2".
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 1 + "," + "PlugInUnit=" + 1 + "," + "TimingUnit=" + 1 + ","+ "TuSyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(DU_2)) {				
			// Same path as du-1, but under slot and plug-in unit 2, with the timing unit still 1.
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 2 + "," + "PlugInUnit=" + 2 + "," + "TimingUnit=" + 1 + ","+ "TuSyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(GPS_1)) {				
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 1 + "," + "PlugInUnit=" + 1 + "," + "TimingUnit=" + 1 + ","+ "GpsSyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(GPSOUT_1)) {				
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 1 + "," + "PlugInUnit=" + 1 + "," + "TimingUnit=" + 1 + ","+ "GpsOutSyncLink=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(IP)) {
			// Drops everything up to the first '-'. For "ip-3-7" this leaves "3-7", so the host id
			// is "3". The final id taken after the last '-' is "7", giving
			// "ManagedElement=1,IpSystem=1,IpAccessHostEt=3,IpSyncRef=7".
			String stringWithoutIp = syncPriorityRef.substring(syncPriorityRef.indexOf('-') + 1 );
			// The id runs up to the next '-' in the remaining text; for "ip-3-7" the id is "3".
			// When no further '-' follows, the whole remaining text is the id.
			String ipAccessHostEtId = stringWithoutIp.indexOf('-') < 0 ? stringWithoutIp : stringWithoutIp.substring(0, stringWithoutIp.indexOf('-'));
			ldnBase = "ManagedElement=1,IpSystem=1,IpAccessHostEt="+ ipAccessHostEtId + "," + "IpSyncRef" + "=";             		
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(PF.toLowerCase())) {				
			// Any reference starting with "pf" in any case lands here; "PF-4" becomes
			// "...Synchronization=1,PacketFrequencySyncRef=4".
			ldnBase = "ManagedElement=1,TransportNetwork=1,Synchronization=1,PacketFrequencySyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(PT.toLowerCase())) {
			ldnBase = "ManagedElement=1,TransportNetwork=1,Synchronization=1,PacketTimeSyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(HPTSI_1)) {
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 1 + "," + "PlugInUnit=" + 1 + "," + "TimingUnit=" + 1 + ","+ "HptsiSyncRef=";
		} else if (syncPriorityRef.toLowerCase(Locale.getDefault()).startsWith(GE_1)) {
			ldnBase = "ManagedElement=1,Equipment=1,Subrack=1," + "Slot=" + 1 + "," + "PlugInUnit=" + 1 + "," + "ExchangeTerminalIp=" + 1 + ","+ "GigaBitEthernet=";
		} else {
			// A reference that matches none of the prefixes aborts the conversion, and with it the
			// constructor that called it.
			throw new RbsConfigurationFailedException ("The Syncref MO with attribute: syncSlot = " + syncPriorityRef + " has an incorrect syntax.");
		}
		
		// The id is the text after the last '-'. When the reference holds no '-', lastIndexOf
		// gives -1, so the whole reference becomes the id.
		final String syncRefId = syncPriorityRef.substring(syncPriorityRef.lastIndexOf('-') + 1);
		final String syncRefLdn = ldnBase + syncRefId;
		logger.traceReturn(THIS_CLASS, "convertSyncPriorityRefToLdn(), moLdn = " + syncRefLdn);
		
		return syncRefLdn;
	}
	
	/**
	 * Method convertQualityLevelToInteger.
	 * @param qualityLevel
	 * @return Integer qualityLevelInteger
	 */
	private Integer convertQualityLevelToInteger(final String qualityLevel) {
		logger.traceEnter(THIS_CLASS, "convertQualityLevelToInteger()");
		
		// Looks the level name up in qLevelMap, where names are matched exactly. Any name missing
		// from the map falls back to the NOT_DEFINED entry.
		Integer qualityLevelInteger = (Integer) RbsConfigurationDefinitions.qLevelMap.get(qualityLevel);
        
		if (qualityLevelInteger == null) {
			qualityLevelInteger = (Integer) RbsConfigurationDefinitions.qLevelMap.get("NOT_DEFINED");
		}

		logger.traceReturn(THIS_CLASS, "convertQualityLevelToInteger()");
		
		return qualityLevelInteger;
	}
	
	//***********************************************************************************************
	// Public object methods
	//***********************************************************************************************
	
	/**
	 * Get the SyncPriorityRefMap object.
	 *          
	 * @return The SyncPriorityRefMap object.
	 */     
	public Map getSyncPriorityRefMap() {
		// Returns the stored map itself, so changes made through it alter this object.
		return syncPriorityRefMap;
	}
	
	/**
	 * Set the SyncPriorityRefMap object.
	 *          
	 * @param syncPriorityRefMapIn - Set the SyncPriorityRefMap.
	 */     
	public void setSyncPriorityRefMap(final Map syncPriorityRefMapIn) {
		// Stores the map exactly as given; no LDN conversion is applied, so values must already be
		// in the form the getter's callers expect.
		syncPriorityRefMap = syncPriorityRefMapIn;
	}
	/**
	 * Get the userLabel object.
	 *          
	 * @return The userLabel object.
	 */     
	public String getUserLabel() {
		return userLabel;
	}
	/**
	 * Get the telecomStandard object.
	 *          
	 * @return The telecomStandard object.
	 */
	public Integer getTelecomStandard() {
		return telecomStandard;
	}
	/**
	 * Get the minQualityLevel object.
	 *          
	 * @return The minQualityLevel object.
	 */	
	public Integer getMinQualityLevel() {
		return minQualityLevel;
	}
	/**
	 * Get the selectionProcessMode object.
	 *          
	 * @return The selectionProcessMode object.
	 */
	public Integer getSelectionProcessMode() {
		return selectionProcessMode;
	}
	/**
	 * Get the adminQualityData object.
	 *          
	 * @return The adminQualityData object.
	 */
	public Map getAdminQualityData() {
		return adminQualityData;
	}
	/**
	 * Get the useReceiverQlData object.
	 *          
	 * @return The useReceiverQlData object.
	 */
	public Map getUseReceiverQlData() {
		return useReceiverQlData;
	}
	
	/**
	 * set the userLabel object.
	 *          
	 * @param userLabelIn object.
	 */
	public void setUserLabel(final String userLabelIn) {
		userLabel = userLabelIn;
	}
	/**
	 * Get the PacketFrequencySyncRefData object.
	 *          
	 * @return The PacketFrequencySyncRefData object.
	 */
	public PacketFrequencySyncRefData[] getPacketFrequencySyncRefData() {
		return packetFrequencySyncRefData;
	}
	/**
	 * set the PacketFrequencySyncRefData object.
	 *          
	 * @param packetFrequencySyncRefDataIn object.
	 */
	public void setPacketFrequencySyncRefData(final PacketFrequencySyncRefData[] packetFrequencySyncRefDataIn) {
		// Replaces the array reference; the full constructor is the only other place these packet
		// arrays are set, and the minimum constructor leaves both null.
		packetFrequencySyncRefData = packetFrequencySyncRefDataIn;
	}
	
	/**
	 * Get the PacketTimeSyncRefData object.
	 *          
	 * @return The PacketTimeSyncRefData object.
	 */
	public PacketTimeSyncRefData[] getPacketTimeSyncRefData() {
		return packetTimeSyncRefData;
	}
	/**
	 * set the PacketTimeSyncRefData object.
	 *          
	 * @param packetTimeSyncRefDataIn object.
	 */
	public void setPacketTimeSyncRefData(final PacketTimeSyncRefData[] packetTimeSyncRefDataIn) {
		packetTimeSyncRefData = packetTimeSyncRefDataIn;
	}	
	/**
	 * Get the NodeGroupSyncMemberData object.
	 *          
	 * @return The NodeGroupSyncMemberData object.
	 */
	public NodeGroupSyncMemberData getNodeGroupSyncMemberData() {
		// Set only by the full constructor; null otherwise.
		return nodeGroupSyncMemberData;
	}
}
