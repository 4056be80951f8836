package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * Scan server proxy for performing vlan scans.
 */
public interface VlanScanProxy {

    /**
     * The vlan scan process name
     */
    public static final String VLAN_SCAN_PROCESS_NAME = "Ipet_dhcpvlansrv_proc";

    /**
     * Hunt for the PID for VLAN Scan process.
     * 
     * @throws RbsConfigurationFailedException
     *             If no vlan scan process found
     */
    public void huntForVlanScanProcess() throws RbsConfigurationFailedException;

    /**
     * Performs the vlan scan.
     * 
     * @param macAddress
     *            the MAC address used in vlan scan.
     * @param clientId
     *            the dhcp client identifier used in vlan scan.
     * @param timeout
     *            the total time in milliseconds to wait for the vlan scan.
     * @return int [] the found VLAN ids (may be none)
     * @throws RbsConfigurationFailedException
     *             On vlan scan failure or if process does not exist.
     * @pre vlanScanProcess is already set and unchanged up until this call.
     */
    public int[] performVlanScan(int[] macAddress, int[] clientId, int timeout)
            throws RbsConfigurationFailedException;

    /**
     * Cancels a potentially on-going VLAN scan - setting the
     * VlanScanProxyImpl#cancelled flag to true to ensure that any on-going
     * VLAN scan session in VlanScanProxyImpl#performVlanScan() interrupts
     * it's blocking Signal receive loop(s) and terminates.
     * 
     * @throws RbsConfigurationFailedException
     *             If process does not exist.
     * @pre vlanScanProcess is already set and unchanged up until this call.
     */
    public void cancelVlanScan() throws RbsConfigurationFailedException;

}
