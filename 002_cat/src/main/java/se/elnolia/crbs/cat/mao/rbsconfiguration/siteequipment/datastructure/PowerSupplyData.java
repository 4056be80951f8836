/*
 * Holds a power supply setting as three public final fields, noOfPsu, batteryBackup and
 * batteryCapacity, set once by the constructor and read directly by callers.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/* Container for PowerSupply elements */
public class PowerSupplyData
{
	public final transient int noOfPsu;

	public final transient String batteryBackup;

	public final transient int batteryCapacity;

	public PowerSupplyData(final int noOfPsuIn,
	                       final String batteryBackupIn,
	                       final int batteryCapacityIn)
	{
		noOfPsu = noOfPsuIn;
		batteryBackup = batteryBackupIn;
		batteryCapacity = batteryCapacityIn;
	}
}
