/*
 * Bundles the whole parsed site equipment: node data, RiLink list, digital equipment, sector
 * equipment array, revision and a multi-cabinet flag. The other two constructors pass their values
 * on to the six-argument one. The five-argument form sets the flag false, and the copy form
 * rebuilds an existing instance with a new flag.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

import java.util.List;

public class SiteEquipmentData
{
	public final transient NodeData nodeData;
	public final transient List riLinkData;
	public final transient DigitalEquipmentData digitalEquipmentData;

	public final transient SectorEquipmentData[] sectorEquipments;

	public final transient boolean isMultiCabinetConfiguration;
	
	public final transient String revision;

	public SiteEquipmentData(final NodeData nodeDataIn,
	                         final List riLinkDataIn,		                         
	                         final DigitalEquipmentData digitalEquipmentDataIn,
	                         final SectorEquipmentData[] sectorEquipmentsIn,
	                         final String revisionIn,
	                         final boolean isMultiCabConf)
	{
		nodeData = nodeDataIn;
		riLinkData = riLinkDataIn;
		digitalEquipmentData = digitalEquipmentDataIn;
		sectorEquipments = sectorEquipmentsIn;
		revision = revisionIn;
		isMultiCabinetConfiguration = isMultiCabConf;
	}

	public SiteEquipmentData(final NodeData nodeDataIn,
	                         final List riLinkDataIn,
	                         final DigitalEquipmentData digitalEquipmentDataIn,
	                         final SectorEquipmentData[] sectorEquipmentsIn,
	                         final String revisionIn)
	{
		this(nodeDataIn, riLinkDataIn, digitalEquipmentDataIn, sectorEquipmentsIn, revisionIn, false);
	}

	public SiteEquipmentData(final SiteEquipmentData sed, final boolean isMultiCabConf)
	{
		// Copies references only, so the new instance shares the same riLinkData list and
		// sectorEquipments array with sed, and a change made through one is visible through the
		// other.
		this(sed.nodeData, sed.riLinkData, sed.digitalEquipmentData, sed.sectorEquipments, sed.revision, isMultiCabConf);
	}

}
