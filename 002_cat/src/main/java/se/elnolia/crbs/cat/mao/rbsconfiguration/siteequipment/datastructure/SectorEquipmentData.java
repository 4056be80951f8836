/*
 * Holds one sector's antenna equipment, radio equipment, sector function id and output power, and
 * turns two optional option strings into Booleans at construction. Absent strings become FALSE.
 * Present ones go through ParserHelper.convertOptionBoolean, the only call here that can raise the
 * declared IOException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/* Container for SectorEquipment Element */
public class SectorEquipmentData
{
	public final transient AntennaEquipmentData antennaEquipment;

	public final transient RadioEquipmentData radioEquipment;

	public final transient String sectorFunctionId;
	
	/**
	 * Stored as given with no default applied, so it may be null.
	 */
	public final Integer configuredOutputPower;
	
	public final Boolean mixedModeRadio;

	public final Boolean txPowerPersistentLock;

	public SectorEquipmentData(final AntennaEquipmentData antennaEquipmentIn,
	                           final RadioEquipmentData radioEquipmentIn,
	                           final String sectorFunctionIdIn,
	                           final Integer configuredOutputPowerIn,
	                           final String mixedModeRadioIn,
	                           final String txPowerPersistentLockIn)
	    throws IOException
	{
		antennaEquipment = antennaEquipmentIn;
		radioEquipment = radioEquipmentIn;
		sectorFunctionId = sectorFunctionIdIn;
		configuredOutputPower = configuredOutputPowerIn;
		// A null string defaults to FALSE without calling the parser, so an omitted attribute is
		// never an error.
		if (mixedModeRadioIn == null)
		{
			mixedModeRadio = Boolean.FALSE;
		}
		else
		{
			mixedModeRadio = ParserHelper.convertOptionBoolean("mixedModeRadio", mixedModeRadioIn);
		}
		if (txPowerPersistentLockIn == null)
		{
			txPowerPersistentLock = Boolean.FALSE;
		}
		else
		{
			txPowerPersistentLock = ParserHelper.convertOptionBoolean("txPowerPersistentLock", txPowerPersistentLockIn);
		}
	}
}
