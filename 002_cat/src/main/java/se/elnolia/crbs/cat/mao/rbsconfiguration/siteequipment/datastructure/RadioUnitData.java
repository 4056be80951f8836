/*
 * Holds a radio unit's id, optional position reference and RiPortData list. The main constructor
 * adds entries DATA_1 and DATA_2 for whichever port references are non-null, and addRiPort can
 * append more afterwards.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.util.ArrayList;
import java.util.List;

public class RadioUnitData
{
	public final transient String unitId;
	private final List riPorts;
	public final transient String positionRef;

	public RadioUnitData(final String unitIdIn, final String positionRefIn, final String primaryPortIn, final String secondaryPortIn)
	{
		unitId = unitIdIn;
		riPorts = new ArrayList();
		positionRef = positionRefIn;

		if (primaryPortIn != null)
		{
			final RiPortData primary = new RiPortData("DATA_1", primaryPortIn);
			addRiPort(primary);
		}
		if (secondaryPortIn != null)
		{
			final RiPortData secondary = new RiPortData("DATA_2", secondaryPortIn);
			addRiPort(secondary);
		}
	}

	public RadioUnitData(final String unitIdIn, final String primaryPortIn, final String secondaryPortIn)
	{
		// Here the second argument is the primary port, not positionRef, which stays null; compare
		// the two-argument form.
		this(unitIdIn, null, primaryPortIn, secondaryPortIn);
	}

	public RadioUnitData(final String unitIdIn, final String positionRefIn)
	{
		this(unitIdIn, positionRefIn, null, null);
	}
	
	public RadioUnitData(final String unitIdIn)
	{
		this(unitIdIn, null, null, null);
	}

	public final void addRiPort(final RiPortData riPort)
	{
		riPorts.add(riPort);
	}

	public List getRiPorts()
	{
		// Returns the live list, so changes made by the caller alter this unit's ports.
		return riPorts;
	}
}
