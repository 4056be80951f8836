/*
 * Holds the support system configuration of a single cabinet: its power system, hardware, plug-in
 * and external node units, climate settings, EC port connections, external alarms and flags. The
 * constructor copies each argument into a final field without validation, and only radioEquipments
 * is left for later assignment.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class SupportSystemSingleCabinetData
{
    public final transient PowerSystemData powerSystems;
    public final transient HwUnitData[] hwUnits;
    public final transient PlugInUnitData[] plugInUnits;
    public final transient ExternalNodeData[] externalNodes;
    /**
     * Climate settings are kept as plain strings, and this class does not check them against any
     * set of values.
     */
    public final transient String climateSystem;
    public final transient String climateRegulationSystem;
    public final transient String climateControlMode;
    public final transient boolean supportSystemControl;
    public final transient String cabinetType;
    public final transient EcPortConnectionData[] ecPortConnectionData;
    public final transient ExternalAlarmsData[] externalAlarmsData;
    /**
     * Stored as passed, and nothing here ties it to the length of externalNodes.
     */
    public final transient int noOfExternalNodes;
    public final transient int xmlVersion;

    /**
     * Not final and not set by the constructor, so it stays null until other code assigns it after
     * construction.
     */
    public transient RadioEquipmentData[] radioEquipments;

    public final transient boolean smokeDetector;

	/**
	 * SupportSystemSingleCabinetData
	 * 
	 * @throws IOException
	 */
	public SupportSystemSingleCabinetData(final PowerSystemData powerSystems, final HwUnitData[] hwUnits,
			final PlugInUnitData[] plugInUnits, final ExternalNodeData[] externalNodes,
			final String climateSystem, final String climateRegulationSystem,
			final String climateControlMode, final boolean supportSystemControl, final String cabinetType,
			final boolean smokeDetector, EcPortConnectionData[] ecPortConnectionData,
			ExternalAlarmsData[] externalAlarmsData, int noOfExternalNodes, int xmlVersion) throws IOException

	{

		this.powerSystems = powerSystems;
		this.hwUnits = hwUnits;
		this.plugInUnits = plugInUnits;
		this.externalNodes = externalNodes;
		this.climateSystem = climateSystem;

		this.climateRegulationSystem = climateRegulationSystem;
		this.climateControlMode = climateControlMode;
		this.supportSystemControl = supportSystemControl;
		this.smokeDetector = smokeDetector;
		this.cabinetType = cabinetType;
		this.ecPortConnectionData = ecPortConnectionData;
		this.externalAlarmsData = externalAlarmsData;
		this.noOfExternalNodes = noOfExternalNodes;
		this.xmlVersion = xmlVersion;
	}
}
