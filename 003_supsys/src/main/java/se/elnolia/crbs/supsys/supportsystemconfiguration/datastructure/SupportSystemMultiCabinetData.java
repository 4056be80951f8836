/*
 * Groups the configuration arrays of a multi-cabinet support system (cabinets, climate systems, EC
 * buses and power systems) in one holder. The constructor sets its final fields once, storing each
 * array reference as passed, with no checks or copies.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class SupportSystemMultiCabinetData {
	
	public final transient ClimateSystemData[] climateSystemDataList;	
	public final transient CabinetData[] cabinetDataList;
	public final transient EcBusData[] ecBusDataList;
	public final transient PowerSystemData[] powerSystemDataList;
	
	/**
     * SupportSystemMultiCabinetData 
     * @throws IOException 
     */
    public SupportSystemMultiCabinetData(final CabinetData[] cabinetDataList,  final ClimateSystemData[] climateSystemDataList, final EcBusData[] ecBusDataList, final PowerSystemData[] powerSystemDataList) throws IOException {

        this.cabinetDataList = cabinetDataList;   
        this.ecBusDataList = ecBusDataList;
        this.powerSystemDataList = powerSystemDataList;
        this.climateSystemDataList = climateSystemDataList;
    }
		
}
