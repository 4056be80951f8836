package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

/****************************************************************************************************************************
 * Class to store the SiteBasic Data		                                                                                                *
 ****************************************************************************************************************************/
public class SiteBasicData {

	//***********************************************************************************************
	// Private object variables
	//***********************************************************************************************
	private final FormatData formatData;
	private final IpData ipData;
	private final ENodeBFunctionData eNodeBFunctionData;
	private final ManagedElementDataData managedElementDataData;
	private final IpSystemData ipSystemData;
	private final IpInterfaceData[] ipInterfaceData;
	private final TimingUnitData timingUnitData;
	private final TuSyncRefData[] tuSyncRefData;
	private final GpsSyncRefData[] gpsSyncRefData;
	private final GpsOutSyncLinkData[] gpsOutSyncLinkData;
    private final HptsiSyncRefData[] hptsiSyncRefData;
	private final SynchronizationData synchronizationData;
	
	//***********************************************************************************************
	// Constructors
	//***********************************************************************************************
	/**
	 * Constructor for SiteBasicData objects
	 * 
	 * @param inFormatData
	 *            object with the Format Data
	 * @param inIpData
	 *            object with the IP Data
	 * @param inENodeBFunctionData
	 *            object with the ENodeBFunction Data
	 * @param inManagedElementDataData
	 *            object with the ManagedElementData Data
	 * @param inIpSystemData
	 *             object with the IpSystemData Data
	 * @param inIpInterfaceData
	 *             object with the IpInterfaceData Data
	 * @param inTimingUnitData
	 *             object with the TimingUnitData Data
	 * @param inTuSyncRefData
	 *             object with the TuSyncRefData Data
	 * @param inGpsSyncRefData
	 *             object with the GpsSyncRefData Data
	 * @param inGpsOutSyncLinkData
	 *             object with the GpsOutSyncLinkData Data
	 * @param inHptsiSyncRefData
	 *             object with the HptsiSyncRefData Data
	 * @param inSynchronizationData 
	 *             object with the SynchronizationData Data
	 */
	public SiteBasicData(final FormatData inFormatData, final IpData inIpData, final ENodeBFunctionData inENodeBFunctionData,
            final ManagedElementDataData inManagedElementDataData, final IpSystemData inIpSystemData, final IpInterfaceData[] inIpInterfaceData,
            final TimingUnitData inTimingUnitData, final TuSyncRefData[] inTuSyncRefData, final GpsSyncRefData[] inGpsSyncRefData,
            final GpsOutSyncLinkData[] inGpsOutSyncLinkData,final HptsiSyncRefData[] inHptsiSyncRefData, final SynchronizationData inSynchronizationData) {
		// Every part is stored by reference, including the arrays, so callers that change an array
		// afterwards also change what the getters return.
		super();
		this.formatData = inFormatData;
		this.ipData = inIpData;
		this.eNodeBFunctionData = inENodeBFunctionData;
		this.managedElementDataData = inManagedElementDataData;
		this.ipSystemData = inIpSystemData;
		// Arrays are kept as passed; null or empty arrays are stored unchanged and callers must
		// handle both.
		this.ipInterfaceData = inIpInterfaceData;
		this.timingUnitData = inTimingUnitData;
		this.tuSyncRefData = inTuSyncRefData;
		this.gpsSyncRefData = inGpsSyncRefData;
		this.gpsOutSyncLinkData = inGpsOutSyncLinkData;
		this.hptsiSyncRefData = inHptsiSyncRefData;
		// Any argument may be null; nothing here checks that the parts agree with each other.
		synchronizationData = inSynchronizationData;

	}
	
	//***********************************************************************************************
	// Public object methods
	//***********************************************************************************************
	/**
	 * Get the FormatData object.
	 *          
	 * @return The FormatData object.
	 */     
	public FormatData getFormatData() {
		return formatData;
	}

	/**
	 * Get the IpData object.
	 *          
	 * @return The IpData object.
	 */     
	public IpData getIpData() {
		return ipData;
	}	
	
	/**
	 * Get the ENodeBFunctionData object.
	 *
	 * @return The ENodeBFunctionData object.
	 */
	public ENodeBFunctionData geteNodeBFunctionData() {
		return eNodeBFunctionData;
	}
	
	/**
	 * Get the ManagedElementDataData object.
	 *      
	 * @return The ManagedElementDataData object.
	 */     
	public ManagedElementDataData getManagedElementDataData() {
		return managedElementDataData;
	}

	/**
	 * Get the IpSystemData object.
	 *              
	 * @return  The IpSystemData object.
	 */     
	public IpSystemData getIpSystemData() {
		return ipSystemData;
	}	
	
	/**
	 * Get the IpInterfaceData[] object.
	 * 
	 * @return  The IpInterfaceData[] object.
	 */		
	public IpInterfaceData[] getIpInterfaceData() {
		// The stored array itself is returned, not a copy, so writes by the caller go into this
		// object.
		return ipInterfaceData;
	}
	
	/**
	 * Get the TimingUnitData object.
	 * 
	 * @return  The TimingUnitData object.
	 */
	public TimingUnitData getTimingUnitData() {
		return timingUnitData;
	}
	
	/**
	 * Get the TuSyncRefData object.
	 * 
	 * @return  The TuSyncRefData object.
	 */
	public TuSyncRefData[] getTuSyncRefData() {
		return tuSyncRefData;
	}
	
	/**
	 * Get the GpsSyncRefData object.
	 * 
	 * @return  The GpsSyncRefData object.
	 */
	public GpsSyncRefData[] getGpsSyncRefData() {
		return gpsSyncRefData;
	}
	
	/**
	 * Get the GpsOutSyncLinkData object.
	 *
	 * @return  The GpsOutSyncLinkData object.
	 */
	public GpsOutSyncLinkData[] getGpsOutSyncLinkData() {
		return gpsOutSyncLinkData; 
	}	
	
	/**
	 * Get the HptsiSyncRefData object.
	 *
	 * @return  The HptsiSyncRefData object.
	 */
	public HptsiSyncRefData[] getHptsiSyncRefData() {
		return hptsiSyncRefData;
	}
	/**
	 * Get the SynchronizationData Object.
	 *
	 * @return  The SynchronizationData Object.
	 */
	public SynchronizationData getSynchronizationData() {
		return synchronizationData;
	}
}
