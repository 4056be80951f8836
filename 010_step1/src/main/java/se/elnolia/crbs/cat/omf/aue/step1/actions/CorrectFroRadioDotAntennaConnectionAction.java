/*
 * Converts the Radio Dot antenna wiring of each IRU AuxPlugInUnit in the table data of one
 * conversion step. convert() drives the work: for each IRU it calls
 * fetchAndCheckMulticastAntennaBranchCableWalkMos and then fetchAndCheckTransceiverCableWalkMos
 * once per IRU RdiPort, and these checks leave their results in the cable-walk fields that
 * convert() reads right after, so each check must run just before its results are used. Lookups
 * work on ldn arrays read from a TableData, and the row index is taken from the array position, so
 * those arrays must be read again after any row is deleted. New MOs are built by handing parameter
 * maps to CreateOneInstanceAction and AddAttributeAction. Results are stored as newline-separated
 * text in AUE persistency.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRef;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefArrayParser;
import se.elnolia.crbs.cat.omf.aue.step1.util.MoRefParser;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.common.xml.XmlArrayHelper;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 *
 * This action converts the Radio Dot antenna connection of each IRU AuxPlugInUnit.
 * <p>
 * For every IRU whose cable-walk (DeviceGroup=ru, RfPorts, RfBranches, AuPorts, AntennaSubunit, AntennaUnit,
 * AntennaUnitGroup) is complete, a Transceiver is created under the DeviceGroup=rd of every connected RD,
 * the IRU's RfPorts, AuPorts and RfBranches are deleted (AntennaSubunit and AntennaUnit only when they have
 * no other children), two MulticastAntennaBranches are created and the SectorEquipmentFunction.rfBranchRef
 * is replaced by references to them.
 * <p>
 * Faulty from-configurations and the converted IRUs are stored in the AUE persistency.
 * 
 * @see AbstractConversionAction
 * 
 */

public class CorrectFroRadioDotAntennaConnectionAction extends AbstractConversionAction {
	/** The static representation of this class.
	 * Can be used in logging and error handling
	 */
    private static final Class THIS_CLASS = CorrectFroRadioDotAntennaConnectionAction.class;
    /**
     * The table handler of the current conversion.
     */
    private static TableHandler tableHandler;

    /**
     * Every trace in this class goes through this logger, keyed by the class name.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * checkIfThisIsAnIRUAuxPiu compares only the first three characters of a productName or RDN
     * value with this value.
     */
    private static final String AUX_PIU_IRU_PROD_NAME = "IRU"; // The constant IRU-AuxPiu product name, i.e. what IRU AuxPiu productName starts with

	// TABLES
	private TableData auxPlugInUnitTableData;
    /**
     * Each TableData field is set at the start of convert() and set again at the start of each IRU
     * pass, so later reads see rows deleted by earlier passes.
     */
    private TableData deviceGroupTableData;
    private TableData rfPortTableData;
    private TableData rfBranchTableData;
    private TableData auPortTableData;
    private TableData antennaSubunitTableData;
    private TableData antennaUnitTableData;
    private TableData rdiPortTableData;
    private TableData transceiverTableData;
    private TableData multicastAntennaBranchTableData;

    /**
     * Read by fetchSecEqFunctionIndex and replaceBranchRefAandBWithMulticastAntBr, and set again
     * for each IRU pass in convert().
     */
    private TableData sectorEquipmentFunctionTableData = null;

    // ATTRIBUTE ARRAYS
    private Object[] auxPlugInUnitLdns;
    /**
     * Each ldn array is index-aligned with the rows of its table, which lets fetchRowIndex turn an
     * LDN into the row number that deleteRowData and setAttributeValue expect.
     */
    private Object[] rfPortLdns;
    private Object[] rfBranchLdns;
    private Object[] auPortLdns;
	private Object[] antennaSubunitLdns;
	private Object[] antennaUnitLdns;
	private Object[] rdiPortLdns;
	/**
	 * Holds the remoteRdiPortRef of each RdiPort row, in the same order as rdiPortLdns, so one
	 * index serves both arrays.
	 */
	private Object[] rdiPortRefs;
    /**
     * The auPortRef and rfPortRef arrays are parallel to rfBranchLdns, and each entry is an XML
     * reference that fetchLdnFromRef reduces to an LDN.
     */
    private Object[] rfBranchAuPortRefs;
    private Object[] rfBranchRfPortRefs;
    /**
     * Set again on each call to fetchSecEqFunctionIndex, so it reflects the
     * SectorEquipmentFunction table as it was at that call.
     */
    private Object[] sectorEquipmentFunctionRfBranchRefs;
    /**
     * productData of each AuxPlugInUnit row, aligned with auxPlugInUnitLdns; entry 1 of each
     * parsed list holds the productName.
     */
    private Object[] auxPiuProductData;
    
    // FROID GENERATION
    private int transceiverFroId = 0; 
    /**
     * Starts true and becomes false after the first Transceiver is created; createNewTransceiver
     * uses it to add the requestedRelativeOutputPower attribute definition once and to pass it as
     * a child attribute afterwards.
     */
    boolean transceiverFirstInstance = true;
    /**
     * The froId counters keep counting across all IRUs handled by this instance and are never
     * reset in convert(). With two IRUs that each get two branches, the froIds handed out are 0,
     * 1, 2 and 3.
     */
    private int multicastAntBranchFroId = 0; 
    /**
     * Same role as transceiverFirstInstance, but for the transceiverRef attribute of
     * MulticastAntennaBranch.
     */
    private boolean multicastAntBranchFirstInstance = true;
    
    // CABLE-WALK ATTRIBUTES
    private String iruDeviceGroupLdn = "";
    /**
     * The cable-walk fields are cleared and filled by
     * fetchAndCheckMulticastAntennaBranchCableWalkMos for the IRU being handled. They stay "" from
     * the first failed step onward, and convert() reads them only when the check returned true.
     */
    private String rfPortALdn = "";
    private String rfPortBLdn = "";
    private String rfBranch1Ldn = "";
    private String rfBranch2Ldn = "";
    private String auPort1Ldn = ""; //"Equipment=1,AuxPlugInUnit=IRU,DeviceGroup=ru,AuPort=3"
    private String auPort2Ldn = "";
    private String antennaSubunitLdn = "";
    private String antennaUnitLdn = "";
    private String antennaUnitGroupLdn = "";
    /**
     * Filled by fetchAndCheckTransceiverCableWalkMos for one IRU RdiPort at a time, so they hold
     * the values of the port most recently checked.
     */
    private String iruRdiPortRemoteRdiPortRefLdn = "";    
    private String rdAuxPlugInUnitLdn = ""; // "Equipment=1,AuxPlugInUnit=rbs1"
    private String rdDeviceGroupLdn = ""; // "Equipment=1,AuxPlugInUnit=rbs1,DeviceGroup=rd"

    /**
     * Both counters are reset for each IRU and raised by fetchAndCheckTransceiverCableWalkMos.
     * When their sum equals the number of IRU RdiPorts, no port reached an RD and the IRU is
     * reported as faulty.
     */
    private int notConnectedRemoteRdiPortRefsOnIruRdiPorts = 0;
    private int notConnectedRdDeviceGroups = 0;
   
    /**
     * Persistency key under which the text of faulty configurations is stored, and only when that
     * text is not empty.
     */
    private String FAULTY_FROM_CONFIGURATIONS = "FaultyFromConfigurations";    
    /**
     * Collects one line per rejected IRU, from both convert() and
     * fetchAndCheckMulticastAntennaBranchCableWalkMos. It is not cleared in convert(), so a second
     * call on the same instance keeps the text from the first.
     */
    String faultyFromConfigurations = "";

    /** The default constructor. */
    public CorrectFroRadioDotAntennaConnectionAction() { 
        // Sets up only the base action; all state is built during convert().
        super(); 
    } 
    
    /**
     * Converts the antenna connection of every IRU AuxPlugInUnit into Transceivers and MulticastAntennaBranches.
     * 
     * @param context
     *            The context where conversion information is stored
     * @throws CrbsAueException
     *             If the table data cannot be read or written
     */
	@Override
    public void convert(AueContext context) throws CrbsAueException {
        // irus collects the LDN of each converted IRU, one per line, for the persistency entry
        // "irusMoToBeCompleted".
        logger.traceEnter(THIS_CLASS, "convert() entered");

        String irus = "";
        String errorString = "";
        // tableHandler is static, so this assignment replaces the handler for every instance of
        // this class. It must be set before any helper runs, because checkExtraChildren,
        // fetchParentLdn and fetchChildLdn read tables through it.
        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");       
        try {            
            auxPlugInUnitTableData = tableHandler.getTableData("AuxPlugInUnit");
            deviceGroupTableData = tableHandler.getTableData("DeviceGroup");
            rfPortTableData = tableHandler.getTableData("RfPort");
            rfBranchTableData = tableHandler.getTableData("RfBranch");
            auPortTableData = tableHandler.getTableData("AuPort");
            antennaSubunitTableData = tableHandler.getTableData("AntennaSubunit");
            antennaUnitTableData = tableHandler.getTableData("AntennaUnit");
            rdiPortTableData = tableHandler.getTableData("RdiPort");
            sectorEquipmentFunctionTableData = tableHandler.getTableData("SectorEquipmentFunction");
            transceiverTableData = tableHandler.getTableData("Transceiver");
            multicastAntennaBranchTableData = tableHandler.getTableData("MulticastAntennaBranch");

            // With no AuxPlugInUnit rows there is nothing to convert and nothing, not even the
            // irus entry, is written to persistency.
            if (auxPlugInUnitTableData.isNotEmpty()) {

            	// If any Transceiver or MulticastAntennaBranch row exists, the method returns at
            	// once, before any table change or persistency write.
            	if (transceiverTableData.isNotEmpty() || multicastAntennaBranchTableData.isNotEmpty()){
                    logger.traceGeneral(THIS_CLASS, "Either Transceiver or MulticastAntennaBranch FROs exist. No AUE can be done.");
                    return;
            	}
            
            	// Every one of the nine tables must have rows. Otherwise the whole conversion is
            	// skipped and neither persistency key is written.
            	if(auxPlugInUnitTableData.isNotEmpty() &&
            	   deviceGroupTableData.isNotEmpty() &&
            	   rfPortTableData.isNotEmpty() &&
            	   rfBranchTableData.isNotEmpty() &&
            	   auPortTableData.isNotEmpty() &&
            	   antennaSubunitTableData.isNotEmpty() &&
            	   antennaUnitTableData.isNotEmpty() &&
            	   rdiPortTableData.isNotEmpty() &&
            	   sectorEquipmentFunctionTableData.isNotEmpty()){
            		
            		// CABLE-WALKING: COLLECT ALL INVOLVED MOs INTO VARIABLES:            		
            	    auxPlugInUnitLdns = auxPlugInUnitTableData.getAttributeValues("ldn");
            	    // Maps an AntennaUnitGroup LDN to the next free MulticastAntennaBranch
            	    // identity under it, so IRUs sharing a group get distinct identities.
            	    Map multicastAntBranchIdsPerGroup = new HashMap();

            	    // auxPlugInUnitLdns is read once before the loop and is not read again, so the
            	    // loop visits the AuxPlugInUnit rows as they were at the start.
            	    for(int i = 0; i < auxPlugInUnitLdns.length; i++){                	        
            	        
            	        boolean multicastAntennaBranchCreated = false;

            	        // DO FOR EVERY IRU, BUT NOT FOR RDs!!!
            	        boolean iruConfig = checkIfThisIsAnIRUAuxPiu(auxPlugInUnitLdns[i].toString());

            	        // Only AuxPlugInUnits recognised as IRUs are converted. Other units, such
            	        // as RDs, are visited only as targets of RdiPort references.
            	        if(iruConfig){

            	            //This cableWalk covers all IRUs:                  
            	            //CABLE-WALKING: COLLECT ALL INVOLVED MOs INTO VARIABLES:            		
            	            notConnectedRemoteRdiPortRefsOnIruRdiPorts = 0;
            	            // These lists and the two branch LDN/froId pairs are per IRU. The
            	            // transceiver lists are filled in the RdiPort loop and then consumed
            	            // when the branches are built.
            	            notConnectedRdDeviceGroups = 0;
            	            List iruRdiPortList = new ArrayList();
            	            List transceiverLdnList = new ArrayList();
            	            List transceiverFroIdList = new ArrayList();
            	            String multicastAntennaBranch1Ldn = "";
            	            String multicastAntennaBranch2Ldn = "";
            	            String multicastAntennaBranch1froId = "-1";
            	            String multicastAntennaBranch2froId = "-1";

            	            // Earlier passes may have deleted rows, so every table is fetched
            	            // again here and every ldn and ref array is read again below, keeping
            	            // the arrays aligned with the current rows.
            	            auxPlugInUnitTableData = tableHandler.getTableData("AuxPlugInUnit");
            	            deviceGroupTableData = tableHandler.getTableData("DeviceGroup");
            	            rfPortTableData = tableHandler.getTableData("RfPort");
            	            rfBranchTableData = tableHandler.getTableData("RfBranch");
            	            auPortTableData = tableHandler.getTableData("AuPort");
            	            antennaSubunitTableData = tableHandler.getTableData("AntennaSubunit");
            	            antennaUnitTableData = tableHandler.getTableData("AntennaUnit");
            	            rdiPortTableData = tableHandler.getTableData("RdiPort");
            	            sectorEquipmentFunctionTableData = tableHandler.getTableData("SectorEquipmentFunction");
            	            transceiverTableData = tableHandler.getTableData("Transceiver");
            	            multicastAntennaBranchTableData = tableHandler.getTableData("MulticastAntennaBranch");

            	            antennaSubunitLdns = antennaSubunitTableData.getAttributeValues("ldn");
            	            antennaUnitLdns = antennaUnitTableData.getAttributeValues("ldn");
            	            rdiPortLdns = rdiPortTableData.getAttributeValues("ldn");
            	            rfPortLdns = rfPortTableData.getAttributeValues("ldn");
            	            rfBranchLdns = rfBranchTableData.getAttributeValues("ldn");
            	            auPortLdns = auPortTableData.getAttributeValues("ldn");
            	            // rdiPortRefs and the two RfBranch ref arrays are needed by
            	            // fetchRemoteRdiPortRefOnIruRdiPort,
            	            // fetchRfBranchFromRfBranchRfPortRef and fetchAuPortRefFromRfBranch,
            	            // which index them in step with the ldn arrays read above.
            	            rdiPortRefs = rdiPortTableData.getAttributeValues("remoteRdiPortRef");
            	            rfBranchAuPortRefs = rfBranchTableData.getAttributeValues("auPortRef");
            	            rfBranchRfPortRefs = rfBranchTableData.getAttributeValues("rfPortRef");

            	            // When this check fails, it has already added its own line to
            	            // faultyFromConfigurations, and nothing in the tables is changed for
            	            // this IRU.
            	            if(fetchAndCheckMulticastAntennaBranchCableWalkMos(auxPlugInUnitLdns[i].toString())){
                                // The rfBranchRef array is opened here; the two morefs and the
                                // closing tag are added after the branches are created.
                                String multicastAntBranchAandBStr = "<array name=\"rfBranchRef\">\n";

                                // fetchIruRdiPorts returns the RdiPorts whose parent LDN equals
                                // the IRU LDN, in table order.
                                iruRdiPortList = fetchIruRdiPorts(auxPlugInUnitLdns[i].toString());
                                for(int j = 0; j < iruRdiPortList.size(); j++){
                                    // Each RdiPort that leads to an RD DeviceGroup=rd gets one
                                    // Transceiver. A port that fails is only counted and skipped,
                                    // so the other ports are still handled.
                                    if(fetchAndCheckTransceiverCableWalkMos((String)iruRdiPortList.get(j))){
                                        //CREATE TRANSCEIVER:
                                        String transceiverLdn = rdDeviceGroupLdn + "," + "Transceiver" + "=1";
                                        // The LDN and froId lists stay index-aligned, because
                                        // createNewMulticastAntBranch pairs entry i of one with
                                        // entry i of the other.
                                        transceiverLdnList.add(transceiverLdn);
                                        transceiverFroIdList.add((Integer.toString(transceiverFroId)));
                                        // rdDeviceGroupLdn was set by the check just above, so the
                                        // Transceiver goes under the RD reached through this
                                        // RdiPort.
                                        createNewTransceiver(rdDeviceGroupLdn, Integer.toString(transceiverFroId), context);

                                        transceiverFirstInstance = false;
                                        transceiverFroId++;
                                    }
                                }

                                // An IRU with no RdiPorts, or with none connected, is logged as
                                // faulty and none of its rows are deleted. Example: 3 RdiPorts, 2
                                // with an empty remoteRdiPortRef and 1 whose RD lacks
                                // DeviceGroup=rd give 3 == 2 + 1, which is the second branch.
                                if(iruRdiPortList.size() == 0){
                                    errorString = "No IRU RdiPorts at all are connected to the IRU. AUE action will not be performed for IRU: " + auxPlugInUnitLdns[i].toString();
                                    faultyFromConfigurations = faultyFromConfigurations + "FAULTY CONFIGURATION: " + errorString + "\n";
                                    logger.traceGeneral(THIS_CLASS, errorString);                                	
                                } else if(iruRdiPortList.size() == (notConnectedRemoteRdiPortRefsOnIruRdiPorts + notConnectedRdDeviceGroups)){
                                    logger.traceGeneral(THIS_CLASS, "Total notConnectedRemoteRdiPortRefsOnIruRdiPorts: " + notConnectedRemoteRdiPortRefsOnIruRdiPorts + 
                                            " | Total notConnectedRdDeviceGroups: " + notConnectedRdDeviceGroups + 
                                            " | Total iruRdiPorts: " + iruRdiPortList.size());
                                    errorString = "No RDs are properly connected to the IRU (eg. valueless IRU RemoteRdiPortRefs or no DeviceGroup=rd under an RD). AUE action will not be performed for IRU: "
                                        + auxPlugInUnitLdns[i].toString();
                                    faultyFromConfigurations = faultyFromConfigurations + "FAULTY CONFIGURATION: " + errorString + "\n";
                                    logger.traceGeneral(THIS_CLASS, errorString);                                	
                                }else {
                                    // DELETE OLD MOs:                                	
                                    rfPortTableData.deleteRowData(fetchRowIndex(rfPortALdn, rfPortLdns));
                                    // The A-side RfPort, AuPort and RfBranch are removed first.
                                    // Their ldn arrays are then read again, because fetchRowIndex
                                    // has to find the B-side rows at their row numbers after the
                                    // deletion.
                                    auPortTableData.deleteRowData(fetchRowIndex(auPort1Ldn, auPortLdns));
                                    rfBranchTableData.deleteRowData(fetchRowIndex(rfBranch1Ldn, rfBranchLdns));
                                    rfPortLdns = rfPortTableData.getAttributeValues("ldn"); // SINCE DATA IS CHANGED, I NEED TO UPDATE THESE TABLES!!
                                    auPortLdns = auPortTableData.getAttributeValues("ldn");
                                    rfBranchLdns = rfBranchTableData.getAttributeValues("ldn");
                                    antennaSubunitLdns = antennaSubunitTableData.getAttributeValues("ldn");
                                    antennaUnitLdns = antennaUnitTableData.getAttributeValues("ldn");
                                    rfPortTableData.deleteRowData(fetchRowIndex(rfPortBLdn, rfPortLdns));
                                    auPortTableData.deleteRowData(fetchRowIndex(auPort2Ldn, auPortLdns));
                                    rfBranchTableData.deleteRowData(fetchRowIndex(rfBranch2Ldn, rfBranchLdns));

                                    // ONLY DELETE AntennaSubunit and AntennaUnit IF THEY HAVE NO REMAINING CHILD MOs
                                    if(!checkExtraChildren(antennaSubunitLdn, "AuPort")){
                                        // The AuPorts of this IRU were deleted above, so any
                                        // AuPort still under the AntennaSubunit belongs to
                                        // something else and keeps the subunit and its AntennaUnit
                                        // in place.
                                        antennaSubunitTableData.deleteRowData(fetchRowIndex(antennaSubunitLdn, antennaSubunitLdns));
                                        // Checked only after the subunit row is gone, so any
                                        // AntennaSubunit still under the AntennaUnit keeps the
                                        // unit.
                                        if(!checkExtraChildren(antennaUnitLdn, "AntennaSubunit")){
                                            antennaUnitTableData.deleteRowData(fetchRowIndex(antennaUnitLdn, antennaUnitLdns));                            				
                                        } else logger.traceGeneral(THIS_CLASS, "Extra (unwanted) childMOs found for specified AntennaUnit, will therefore NOT delete AntennaUnit.");
                                    }else logger.traceGeneral(THIS_CLASS, "Extra (unwanted) childMOs found for specified AntennaSubunit, "
                                            + " will therefore NOT delete AntennaSubunit nor its parent AntennaUnit.");

                                    // Now the child arrays need to be updated (since data is deleted)
                                    rfPortLdns = rfPortTableData.getAttributeValues("ldn"); 
                                    auPortLdns = auPortTableData.getAttributeValues("ldn");
                                    rfBranchLdns = rfBranchTableData.getAttributeValues("ldn");
                                    antennaSubunitLdns = antennaSubunitTableData.getAttributeValues("ldn");
                                    antennaUnitLdns = antennaUnitTableData.getAttributeValues("ldn");

                                    // CREATE MULTICASTANTENNABRANCH:                                	
                                    int multicastAntBranchId = multicastAntBranchIdsPerGroup.containsKey(antennaUnitGroupLdn) ? ((Integer) multicastAntBranchIdsPerGroup.get(antennaUnitGroupLdn)).intValue() : 1;

                                    if(!multicastAntennaBranchCreated){
                                        // Two branches are created, one for each replaced RfBranch
                                        createNewMulticastAntBranch(antennaUnitGroupLdn,(ArrayList)transceiverLdnList, (ArrayList)transceiverFroIdList, Integer.toString(multicastAntBranchId), Integer.toString(multicastAntBranchFroId), context);                             
                                        multicastAntennaBranch1Ldn = antennaUnitGroupLdn + "," + "MulticastAntennaBranch" + "=" + Integer.toString(multicastAntBranchId);
                                        multicastAntennaBranch1froId = Integer.toString(multicastAntBranchFroId); 

                                        // Cleared after the first creation, so the second call,
                                        // and every later IRU, takes the childAttributes path in
                                        // createNewMulticastAntBranch.
                                        multicastAntBranchFirstInstance = false;
                                        multicastAntBranchId++;
                                        multicastAntBranchFroId++;

                                        createNewMulticastAntBranch(antennaUnitGroupLdn,(ArrayList)transceiverLdnList, (ArrayList)transceiverFroIdList, Integer.toString(multicastAntBranchId), Integer.toString(multicastAntBranchFroId), context);                             
                                        multicastAntennaBranch2Ldn = antennaUnitGroupLdn +"," +"MulticastAntennaBranch" + "=" + Integer.toString(multicastAntBranchId);
                                        // Stores the identity after the second branch, so the next
                                        // IRU under the same AntennaUnitGroup continues from
                                        // there.
                                        multicastAntBranchIdsPerGroup.put(antennaUnitGroupLdn, Integer.valueOf(multicastAntBranchId + 1));
                                        multicastAntennaBranch2froId = Integer.toString(multicastAntBranchFroId);  
                                        multicastAntBranchFroId++;
                                    }	

                                    // RESET THE TRANSCEIVER LISTS:
                                    transceiverLdnList = new ArrayList();
                                    // New lists are made so that lists already handed to
                                    // createNewMulticastAntBranch are not changed later.
                                    transceiverFroIdList = new ArrayList();

                                    // UPDATE SECTOREQUIPMENTFUNCTION RFBRANCHREFS
                                    multicastAntennaBranchCreated = true;
                                    // The froType passed here is the same value
                                    // createNewMulticastAntBranch uses for the
                                    // MulticastAntennaBranch frotype, so each moref matches the MO
                                    // it points to.
                                    multicastAntBranchAandBStr = multicastAntBranchAandBStr + createMoRef(multicastAntennaBranch1Ldn, Integer.toString(16842765), multicastAntennaBranch1froId);
                                    multicastAntBranchAandBStr = multicastAntBranchAandBStr + createMoRef(multicastAntennaBranch2Ldn, Integer.toString(16842765), multicastAntennaBranch2froId);
                                    // Result: a leading newline, the opening tag, the two morefs
                                    // back to back, then "</array>".
                                    multicastAntBranchAandBStr = "\n" + multicastAntBranchAandBStr + "</array>";
                                    // The whole rfBranchRef value of the SectorEquipmentFunction
                                    // that referred to either RfBranch is replaced with the two
                                    // new branch references.
                                    replaceBranchRefAandBWithMulticastAntBr(rfBranch1Ldn, rfBranch2Ldn, multicastAntBranchAandBStr);

                                    // Only IRUs that reached this point are recorded, one LDN per
                                    // line.
                                    irus = irus + auxPlugInUnitLdns[i].toString() + "\n";
                                }
                            }	                    
                        }
                    }           
                    
                    // STORE FAULTYFROMCONFIGURATIONS IN PERSISTENT TABLE TO BE ABLE TO LATER GENERATE LOG FILE:
            	    if(faultyFromConfigurations.compareTo("") != 0){
            	        // The key prefix argument is passed as "", the same as for the irus entry
            	        // below.
            	        tableHandler.storeInAuePersistency("", FAULTY_FROM_CONFIGURATIONS, faultyFromConfigurations); 
                        logger.traceGeneral(THIS_CLASS, "Faulty from-configurations: " + faultyFromConfigurations.replace('\n', '|')); 
            	    }

                    // STORE IRUS IN PERSISTENT TABLE TO BE ABLE TO LATER MAKE CHANGES IN AUE2:
                    tableHandler.storeInAuePersistency("", "irusMoToBeCompleted", irus); 
                    logger.traceGeneral(THIS_CLASS, "irus variable saved in persistent table (to be used in AUE2): " + irus.replace('\n', '|'));
                    logger.traceGeneral(THIS_CLASS, "Length of the irus variable: " + irus.length());
            	}    		    
           }
        } catch (TableDataException e) {
            throw new CrbsAueException("Failed to read/write TableData", e);
        }
        logger.traceReturn(THIS_CLASS, "convert() executed");
    }
	
    /**
     * Checks if a specified parent MO has extra unwanted child MOs according to the relationship: parentLdn,childType
     * 
     * @param parentLdn, parent LDN 
     * @param childType, child type
     * @return true if child type exists as specified above.
     * @throws CrbsAueException
     * @throws TableDataException
     */

	private boolean checkExtraChildren(String parentLdn, String childType) throws CrbsAueException, TableDataException {
        // The prefix ends with a comma so that a parent "…,AntennaSubunit=1" does not match a
        // child of "…,AntennaSubunit=10", whose LDN starts with "…,AntennaSubunit=10," and not
        // with "…,AntennaSubunit=1,".
        logger.traceEnter(THIS_CLASS, "checkExtraChildren() entered");
        String parentLdnPrefix = "";

        parentLdnPrefix = parentLdn + ",";
        // The child table is fetched fresh from the handler, so rows deleted earlier in this IRU
        // pass are not counted.
        TableData childTableData = tableHandler.getTableData(childType);
        Object[] childLdns = childTableData.getAttributeValues("ldn");
        for(int i=0; i<childLdns.length; i++){
            // Empty LDNs are only logged and skipped; they never count as children.
            if(childLdns[i].toString().compareTo("") == 0){
                logger.traceGeneral(THIS_CLASS, "Empty child LDN found among existing child LDNs of childType: " + childType);
            } else {
                if(childLdns[i].toString().startsWith(parentLdnPrefix)){
                    logger.traceGeneral(THIS_CLASS, "Found extra (unwanted) child MOs for parent MO: " + parentLdn);
                    logger.traceReturn(THIS_CLASS, "checkExtraChildren() found childMOs. checkExtraChildren() returned.");
                    return true;
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "checkExtraChildren() found NO childMOs. checkExtraChildren() returned.");
        return false;
	}    
    
    /**
     * retrieves the a containing MO with parentType by calculating the ldn for the parentType MO and
     * takes the ldn that corresponds 
     * 
     * @param childLdn, the child which ldn has a parentLdn id
     * @param parentType, the type of the parent to the child
     * @return the parent corresponding the parentType
     * @throws a TableDataException if the Iterating through the tableData fails.
     * @throws a CrbsAueException if the table data cannot be fetched.
     */
    private String fetchParentLdn(String childLdn, String parentType) throws TableDataException, CrbsAueException {
        // Works out the parent with getParentLdn and returns it only if that exact LDN is a row of
        // the parentType table; otherwise it returns "". That is how the cable walk checks that an
        // AntennaSubunit, AntennaUnit, AntennaUnitGroup or RD AuxPlugInUnit really exists.
        logger.traceEnter(THIS_CLASS, "fetchParentLdn() entered");
        String confirmedParentLdn = "";
        String constructedParentLdn = "";
               
        TableData parentTableData = tableHandler.getTableData(parentType);
        Object[] parentLdns = parentTableData.getAttributeValues("ldn");

        // An empty child LDN returns "" at once, so a failed earlier step makes every later lookup
        // fail as well.
        if(childLdn.compareTo("") == 0){
            logger.traceGeneral(THIS_CLASS, "Empty childLdn specified, thus unable to find its parent of type: " + parentType);
        } else {
            for(int i=0; i<parentLdns.length; i++){                 
                if(parentLdns[i].toString().compareTo("") == 0){
                    logger.traceGeneral(THIS_CLASS, "Empty parent (" + parentType + ") LDN found among existing parent (" + parentType + ") LDNs!");
                } else{                 
                    // The constructed LDN depends only on childLdn, so every row is compared with
                    // the same value and the first equal row is returned.
                    constructedParentLdn = getParentLdn(childLdn);
                    if(constructedParentLdn.compareTo(parentLdns[i].toString()) == 0){
                        confirmedParentLdn = parentLdns[i].toString();
                        break;
                    }                   
                }
            }            
        }
        logger.traceReturn(THIS_CLASS, "fetchParentLdn() executed");
        return confirmedParentLdn; 
    }
    
    /**
     * retrieves the fetchAndCheckTransceiverCableWalkMos for a specific IruRdiPort
     * @param iruRdiPortLdn for a specific IruRdiPortLdn
     * @throws a TableDataException or CrbsAueException by the fetchParentLdn()-method
     * @return true if the configuration is properly set according to the specified from configuration
     */
    private boolean fetchAndCheckTransceiverCableWalkMos(String iruRdiPortLdn) throws TableDataException, CrbsAueException{
        // Returns true only when the RdiPort has a non-empty remoteRdiPortRef and the
        // AuxPlugInUnit owning the referenced port has a DeviceGroup=rd child. On true,
        // rdDeviceGroupLdn holds that DeviceGroup's LDN.
        logger.traceEnter(THIS_CLASS, "fetchAndCheckTransceiverCableWalkMos() entered");
        logger.traceGeneral(THIS_CLASS, "Fetching and checking relevant cablewalk MOs for IRU RdiPort: " + iruRdiPortLdn);

        // Cleared first so that values from the previous RdiPort cannot leak into this one when a
        // step fails.
        iruRdiPortRemoteRdiPortRefLdn = ""; // "Equipment=1,AuxPlugInUnit=Baseband,RdiPort=rdi" 
        rdAuxPlugInUnitLdn = ""; // "Equipment=1,AuxPlugInUnit=rbs1"
        rdDeviceGroupLdn = ""; // "Equipment=1,AuxPlugInUnit=rbs1,DeviceGroup=rd"
        boolean result = true;

        // FETCH REMOTE RDI PORT REFS FROM EACH IRU RDIPORT:
        iruRdiPortRemoteRdiPortRefLdn = fetchRemoteRdiPortRefOnIruRdiPort(iruRdiPortLdn);
        // Each failure raises exactly one of the two counters, which convert() compares with the
        // number of RdiPorts.
        if(iruRdiPortRemoteRdiPortRefLdn.compareTo("") == 0){
        	logger.traceGeneral(THIS_CLASS, "Empty iruRdiPortRemoteRdiPortRefLdn for current iruRdiPort. Continuing to check rest of iruRdiPorts.");
            logger.traceGeneral(THIS_CLASS, "AUE action is therefore skipped ONLY for this iruRdiPort: " + iruRdiPortLdn);
            notConnectedRemoteRdiPortRefsOnIruRdiPorts = notConnectedRemoteRdiPortRefsOnIruRdiPorts + 1;
        	result = false;        	
        } else {
        	// CONTINUE TO CHECK MO LINKS, AS Rd IS CONFIGURED
            rdAuxPlugInUnitLdn = fetchParentLdn(iruRdiPortRemoteRdiPortRefLdn, "AuxPlugInUnit");
            rdDeviceGroupLdn = fetchChildLdn(rdAuxPlugInUnitLdn, "DeviceGroup", "rd");
            if(rdDeviceGroupLdn.compareTo("") == 0){
                logger.traceGeneral(THIS_CLASS, "Empty rdDeviceGroupLdn for current iruRdiPortLdn. Continuing to check rest of iruRdiPorts.");
                logger.traceGeneral(THIS_CLASS, "AUE action is therefore skipped ONLY for this iruRdiPort: " + iruRdiPortLdn);
                notConnectedRdDeviceGroups = notConnectedRdDeviceGroups +1;
            	result = false;    
            }        	    	
        }	
        logger.traceReturn(THIS_CLASS, "fetchAndCheckTransceiverCableWalkMos() executed");
        return result;
    } 
    
    /**
     * retrieves the fetchAndCheckMulticastAntennaBranchCableWalkMos for a specific AuxPiu
     * @param iruAuxPlugInUnitLdn for a specific IRU auxPlugInUnitLdn
     * @throws a TableDataException or CrbsAueException by the fetchParentLdn()-method
     * @return true if the configuration is properly set according to the specified from configuration
     */
    private boolean fetchAndCheckMulticastAntennaBranchCableWalkMos(String iruAuxPlugInUnitLdn) throws TableDataException, CrbsAueException{
        // Walks the IRU's DeviceGroup=ru, the first two RfPorts under it, the RfBranches referring
        // to them, their AuPorts, and then AntennaSubunit, AntennaUnit and AntennaUnitGroup as
        // successive parents. Each step runs only if the previous one succeeded, and the first
        // failure sets result to false and records its message.
        logger.traceEnter(THIS_CLASS, "fetchAndCheckMulticastAntennaBranchCableWalkMos() entered");
        logger.traceGeneral(THIS_CLASS, "Fetching and checking relevant cablewalk MOs for IRU: " + iruAuxPlugInUnitLdn);

        iruDeviceGroupLdn = ""; 
        rfPortALdn = "";
        rfPortBLdn = "";
        rfBranch1Ldn = "";
        rfBranch2Ldn = "";
        auPort1Ldn = ""; //"Equipment=1,AuxPlugInUnit=IRU,DeviceGroup=ru,AuPort=3"
        auPort2Ldn = "";
        antennaSubunitLdn = "";
        antennaUnitLdn = "";
        antennaUnitGroupLdn = "";

        int sectorEquipmentFunctionIndexForRfBranch1 = -1;
        int sectorEquipmentFunctionIndexForRfBranch2 = -1;
        String errorString = "";
        boolean result = true;

        // The DeviceGroup must be named exactly "ru" under the IRU; fetchChildLdn matches the full
        // constructed LDN.
        iruDeviceGroupLdn = fetchChildLdn(iruAuxPlugInUnitLdn, "DeviceGroup", "ru");            	
        if(iruDeviceGroupLdn.compareTo("") == 0){
            errorString = "No DeviceGroup=ru found under IRU. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
            logger.traceGeneral(THIS_CLASS, errorString);
        	result = false;    
        }else {
        	// CONTINUE AS IRU-CONFIGURATION REQUIREMENTS ARE MET
            rfPortALdn = fetchRfPort(iruDeviceGroupLdn, true);
            rfPortBLdn = fetchRfPort(iruDeviceGroupLdn, false);
            if(rfPortALdn.compareTo("") != 0 && rfPortBLdn.compareTo("") != 0){
            	// CONTINUE AS IRU-CONFIGURATION STILL SEEMS ok
                rfBranch1Ldn = fetchRfBranchFromRfBranchRfPortRef(rfPortALdn);
                rfBranch2Ldn = fetchRfBranchFromRfBranchRfPortRef(rfPortBLdn);
                if(rfBranch1Ldn.compareTo("") != 0 && rfBranch2Ldn.compareTo("") != 0){            			
            		// A SectorEquipmentFunction index of -1 means no rfBranchRef names that
            		// RfBranch.
            		sectorEquipmentFunctionIndexForRfBranch1 = fetchSecEqFunctionIndex(rfBranch1Ldn);
            		sectorEquipmentFunctionIndexForRfBranch2 = fetchSecEqFunctionIndex(rfBranch2Ldn);

            		// Both branches must be unreferenced for this to fail; one reference is enough
            		// to continue, because replaceBranchRefAandBWithMulticastAntBr falls back from
            		// branch 1 to branch 2.
            		if(sectorEquipmentFunctionIndexForRfBranch1 == -1 && sectorEquipmentFunctionIndexForRfBranch2 == -1){ 
                    	// NEITHER RFBRANCH IS REFERRED TO FROM A SECTOREQUIPMENTFUNCTION
                        errorString = "The two identified RfBranches cannot be found as SectorEquipmentFunction.rfBranchRefs. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
                        logger.traceGeneral(THIS_CLASS, errorString);
                    	result = false;            
            		} else{
                		// CONTINUE AS RFBRANCHES ARE CONFIGURED AS EXPECTED
                        auPort1Ldn = fetchAuPortRefFromRfBranch(rfBranch1Ldn);
                        auPort2Ldn = fetchAuPortRefFromRfBranch(rfBranch2Ldn);
                        if(auPort1Ldn.compareTo("") != 0 && auPort2Ldn.compareTo("") != 0){   
                    		// CONTINUE AS RFBRANCHES ARE CONFIGURED AS EXPECTED, TO HAVE AUPORTS
                            if(auPort1Ldn.compareTo("3") != 0 && auPort2Ldn.compareTo("3") != 0){ // "3" MARKS A REF WITH MORE THAN THREE ATTRIBUTES
                    			// CONTINUE AS RFBRANCHES AUPORTREFS SEEMS ok
                                antennaSubunitLdn = fetchParentLdn(auPort1Ldn, "AntennaSubunit");
                                if(antennaSubunitLdn.compareTo("") == 0){
                                    errorString = "No AntennaSubunit found corresponding to identified IRU. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
                                    logger.traceGeneral(THIS_CLASS, errorString);
                                	result = false;                    
                        		}else {
                        			// CONTINUE AS ANTENNASUBUNIT SEEMS ok
                        			antennaUnitLdn = fetchParentLdn(antennaSubunitLdn, "AntennaUnit");
                                    if(antennaUnitLdn.compareTo("") == 0){
                                        errorString = "No AntennaUnit found corresponding to identified IRU. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
                                        logger.traceGeneral(THIS_CLASS, errorString);
                                    	result = false;                        
                            		}  else{
                            			// CONTINUE AS ANTENNAUNIT SEEMS ok
                                        antennaUnitGroupLdn = fetchParentLdn(antennaUnitLdn, "AntennaUnitGroup");
                                        if(antennaUnitGroupLdn.compareTo("") == 0){
                                            errorString = "No AntennaUnitGroup found corresponding to identified IRU. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
                                            logger.traceGeneral(THIS_CLASS, errorString);
                                        	result = false;                            
                                		}
                            		}
                    			}                	        	
                    		} else{
                                errorString = "More than one AuPort found as RfBranch.auPortRef. Each RfBranch.auPortRef should only refer to one AuPort. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn;
                                logger.traceGeneral(THIS_CLASS, errorString);
                            	result = false;        
                    		}
                		} else{
                            errorString = "No AuPort found as RfBranch.auPortRef for one or both of the RfBranches. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn; 
                            logger.traceGeneral(THIS_CLASS, errorString);
                        	result = false;
                		}
            		}
                } else{
            		// When both RfBranches are missing, both messages are logged, but errorString
            		// keeps only the second, so only that one goes into faultyFromConfigurations.
            		if(rfBranch1Ldn.compareTo("") == 0){
                        errorString = "No RfBranch has " + rfPortALdn + " as its rfPortRef. AUE action will not be performed for IRU: "  + iruAuxPlugInUnitLdn; 
                        logger.traceGeneral(THIS_CLASS, errorString);            			
            		}
            		if(rfBranch2Ldn.compareTo("") == 0){
                        errorString = "No RfBranch has " + rfPortBLdn + " as its rfPortRef. AUE action will not be performed for IRU: "  + iruAuxPlugInUnitLdn; 
                        logger.traceGeneral(THIS_CLASS, errorString);            			
            		}
                	result = false;    
                }
            } else{
                errorString = "No (or less than two) RfPorts found under the IRUs DeviceGroup=ru. AUE action will not be performed for IRU: " + iruAuxPlugInUnitLdn; 
                logger.traceGeneral(THIS_CLASS, errorString);
            	result = false;    
            }	
        }
        
        if(!result){
            // Lines added here start with "FAULTY FROM-CONFIGURATION:", while convert() uses
            // "FAULTY CONFIGURATION:" for the RdiPort faults it finds.
            faultyFromConfigurations = faultyFromConfigurations + "FAULTY FROM-CONFIGURATION: " + errorString + "\n" ; // Register error in error-log
        }

        logger.traceReturn(THIS_CLASS, "fetchAndCheckMulticastAntennaBranchCableWalkMos() executed");
        return result;
    }
    
    /**
     * Creates the Transceiver MO.
     * @param rdDeviceGroupLdn, the ldn of the parent DeviceGroup=rd
     * @param froIdStr
     *            The froId for the Transceiver MO
     * @param context
     *            The context where conversion information is stored
     * @throws CrbsAueException
     *             If an error occurs
     */
    private void createNewTransceiver(String rdDeviceGroupLdn, String froIdStr, AueContext context) throws CrbsAueException {
        // The identity is fixed at "1", so the Transceiver LDN under a DeviceGroup=rd is always
        // that group's LDN plus ",Transceiver=1", matching the LDN convert() builds for the
        // transceiver lists.
        logger.traceEnter(THIS_CLASS, "createNewTransceiver() entered");

        String identity = "1"; // Every Transceiver gets identity 1 under its DeviceGroup=rd

        // The same map is first used by CreateOneInstanceAction and then changed for
        // AddAttributeAction, where "name" is overwritten. The create call must therefore run
        // before those puts.
        Map paramMap = new HashMap();
        paramMap.put("name", "Transceiver");
        paramMap.put("frotype", Integer.toString(16842764));
        paramMap.put("rdnValue", identity);
        paramMap.put("parentldn", rdDeviceGroupLdn);
        paramMap.put("froid", froIdStr);
        paramMap.put("requestedRelativeOutputPower",Integer.toString(100));

        // ADD MO ATTRIBUTE ONLY FOR FIRST MO INSTANCE, AS CHILD ATTRIBUTE FOR REMAINING INSTANCES:
        if (!transceiverFirstInstance) {
            StringBuffer childAttributes = new StringBuffer("<attributes>");
            childAttributes.append("<attr name=\"requestedRelativeOutputPower\" type=\"S32\" value=\"" + Integer.toString(100) +"\" />");
            childAttributes.append("</attributes>");
            paramMap.put("childAttributes", childAttributes.toString());
        }

        CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
        createOneInstanceAction.setMoActionArgs(paramMap);
        createOneInstanceAction.convert(context);

        // ADD MO ATTRIBUTE ONLY FOR FIRST MO INSTANCE:
        if (transceiverFirstInstance) {
            // For the first instance the attribute is added as a definition on the Transceiver MO
            // type, with 100 as its default value.
            paramMap.put("Mo", "Transceiver");
            paramMap.put("name","requestedRelativeOutputPower");
            paramMap.put("type", "S32");
            paramMap.put("defaultValue", Integer.toString(100));
            AddAttributeAction addAttributeAction = new AddAttributeAction();
            addAttributeAction.setMoActionArgs(paramMap);
            addAttributeAction.convert(context);
            paramMap.clear();
        }	
        logger.traceReturn(THIS_CLASS, "createNewTransceiver() executed");
    }   
    
    /**
     * Creates the MulticastAntennaBranch MO.
     * @param antennaUnitGroupLdn, the ldn of the parent AntennaUnitGroup
     * @param transceivers, all the transceivers, i.e. Equipment=1,DeviceGroup=rd,Transceiver=X
     * @param transceiverFroIdList, the froIds of the transceivers
     * @param identity
     *            The identity for the MulticastAntennaBranch MO
     * @param froIdStr
     *            The froId for the MulticastAntennaBranch MO
     * @param context
     *            The context where conversion information is stored
     * @throws CrbsAueException
     *             If an error occurs
     */
    private void createNewMulticastAntBranch(String antennaUnitGroupLdn, ArrayList transceivers, ArrayList transceiverFroIdList, String identity, String froIdStr, AueContext context) throws CrbsAueException {

        // Builds the transceiverRef array from the two parallel lists, pairing LDN i with froId i,
        // and creates the MulticastAntennaBranch under the AntennaUnitGroup with the given
        // identity and froId. The first-instance flag decides whether transceiverRef is added as
        // an attribute definition or passed as a child attribute.
        logger.traceEnter(THIS_CLASS, "createNewMulticastAntBranch() entered");

        String transceiverRef = "";
        String arrayTransceiverRef = ""; // Array

        Map paramMap = new HashMap();

        // With an empty list the array becomes "<array name=\"transceiverRef\">\n</array>", and
        // the branch is created with no references.
        for(int i = 0; i < transceivers.size(); i++){
            String transRef = createMoRef(transceivers.get(i).toString(), Integer.toString(16842764), transceiverFroIdList.get(i).toString());
            transceiverRef = transceiverRef + "\n" + transRef;

        }
        // The same array string is passed both as a plain parameter and, through one of the two
        // paths below, as the attribute value.
        arrayTransceiverRef = "<array name=\"transceiverRef\">" + transceiverRef + "\n</array>";
        
        paramMap.put("name", "MulticastAntennaBranch");
        paramMap.put("frotype", Integer.toString(16842765));
        paramMap.put("rdnValue", identity); 
        paramMap.put("parentldn", antennaUnitGroupLdn); 
        paramMap.put("froid", froIdStr);
        paramMap.put("transceiverRef", arrayTransceiverRef);

        // ADD MO ATTRIBUTE ONLY FOR FIRST MO INSTANCE, AS CHILD ATTRIBUTE FOR REMAINING INSTANCES (DIFFERING ATTRIBUTES):
        if (!multicastAntBranchFirstInstance) {
            logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributesAsChildAttributes");

            StringBuffer childAttributes = new StringBuffer("<attributes>");
            // The array string is placed whole inside the value attribute; its quotes and angle
            // brackets are not escaped here.
            childAttributes.append("<attr name=\"transceiverRef\" type=\"array\" value=\"" + arrayTransceiverRef +"\" />");
            childAttributes.append("</attributes>");
            paramMap.put("childAttributes", childAttributes.toString());
        }

        CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
        createOneInstanceAction.setMoActionArgs(paramMap);
        createOneInstanceAction.convert(context);

        // ADD MO ATTRIBUTE ONLY FOR FIRST MO INSTANCE:
        if (multicastAntBranchFirstInstance) {
            logger.traceDebug(THIS_CLASS, "createOneInstance() addMoTypeSpecificAttributes");
            // As in createNewTransceiver, these puts overwrite "name" in the shared map, so they
            // must come after the create call.
            paramMap.put("Mo", "MulticastAntennaBranch");
            paramMap.put("name","transceiverRef");
            paramMap.put("type", "array");
            paramMap.put("defaultValue", arrayTransceiverRef);
            AddAttributeAction addAttributeAction = new AddAttributeAction();
            addAttributeAction.setMoActionArgs(paramMap);
            addAttributeAction.convert(context);
            paramMap.clear();
        }	
        logger.traceReturn(THIS_CLASS, "createNewMulticastAntBranch() executed");
    }   
    
    
    /**
     * Parses an XML reference with XmlArrayHelper and returns the last value of the first map in
     * the parsed list, which the callers treat as the referenced LDN. An empty list gives "", and
     * a list with more than three entries gives the string "3", which
     * fetchAndCheckMulticastAntennaBranchCableWalkMos tests for.
     */
    private String fetchLdnFromRef(String refXmlStr){
        logger.traceEnter(THIS_CLASS, "fetchLdnFromRef() entered");
        String ldnStr = "";
        int rfBranchRefIndex = 0; // The ldn is read from the first entry of the ref

        if(refXmlStr.compareTo("") != 0 || refXmlStr != null){
            XmlArrayHelper xmlHelper1 = new XmlArrayHelper(refXmlStr);

            List rfBranchXmlRefStrList = xmlHelper1.getValueTypeList();
            if (rfBranchXmlRefStrList.isEmpty()){
                logger.traceGeneral(THIS_CLASS, "String parameter refXmlStr does not have any LDN value."); 
                logger.traceReturn(THIS_CLASS, "fetchLdnFromRef() returned"); 
                return ldnStr;
            }
            if (rfBranchXmlRefStrList.size()>3){
                 logger.traceGeneral(THIS_CLASS, "Amount of attributes in the refXmlStr: " + rfBranchXmlRefStrList.size() +
                         ". This is >3. Each Ref should have 3 attributes (ldn, froType, froId), more than this indicates a faulty configuration.");  
                 logger.traceReturn(THIS_CLASS, "fetchLdnFromRef() returned"); 
                 return "3";
            }
            Map map = (Map) rfBranchXmlRefStrList.get(rfBranchRefIndex);

			// If the first map holds more than one key, the value seen last in the map's key order
			// wins.
			Iterator iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				Object type = iterator.next();
				Object value = map.get(type);
                ldnStr = value.toString();
			}
        }

        logger.traceReturn(THIS_CLASS, "fetchLdnFromRef() returned"); 
        return ldnStr;
    }
    
    /**
     * Scans every SectorEquipmentFunction row, parses its rfBranchRef array with MoRefArrayParser
     * and returns the index of a row whose moref LDN equals rfBranchLdn, or -1 if none does.
     */
    private int fetchSecEqFunctionIndex(String rfBranchLdn) throws TableDataException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "fetchSecEqFunctionIndex() entered");

        int index = -1;

        sectorEquipmentFunctionRfBranchRefs = sectorEquipmentFunctionTableData.getAttributeValues("rfBranchRef");

        // FIND THE SECTOREQUIPMENTFUNCTION WHOSE RFBRANCHREFS REFER TO THE RF BRANCH
        if(sectorEquipmentFunctionRfBranchRefs != null && sectorEquipmentFunctionRfBranchRefs.length > 0){
            for(int k = 0; k < sectorEquipmentFunctionRfBranchRefs.length; k++){

                List moRefList = MoRefArrayParser.parseMoRefArray(sectorEquipmentFunctionRfBranchRefs[k].toString()).getMoRefList();

                for(Iterator itMoRef = moRefList.iterator(); itMoRef.hasNext();) {

                    MoRef moRef = (MoRef)itMoRef.next();

                    if(moRef.ldn.compareTo(rfBranchLdn) == 0){  	                    
                        index = k;
                        // The break leaves only the inner loop, so the scan goes on over later
                        // rows, and a later row that also refers to the branch replaces the index.
                        break;
                    }
                }             						
            }
        }

        logger.traceReturn(THIS_CLASS, "fetchSecEqFunctionIndex() returned");
        return index;
    }
    
    /**
     * Rewrites rfBranchRef on one SectorEquipmentFunction row, the one referring to RfBranch A or,
     * failing that, to RfBranch B. convert() calls it only after the cable-walk check has found at
     * least one of the two, so the index is not -1 on that path.
     */
    private void replaceBranchRefAandBWithMulticastAntBr(String rfBranchALdn, String rfBranchBLdn, String multicatAntBranchRefs) throws TableDataException, CrbsAueException {
        logger.traceEnter(THIS_CLASS, "replaceBranchRefAandBWithMulticastAntBr() entered");

        Object[] curRfBranchRefAttributeValues = sectorEquipmentFunctionTableData.getAttributeValues("rfBranchRef");

        if(curRfBranchRefAttributeValues != null){
            int index = fetchSecEqFunctionIndex(rfBranchALdn);
            if (index == -1) {
                logger.traceGeneral(THIS_CLASS, "RfBranch=1 is missing in sectorEquipmentFunction RfBranchRef attribute. We have to check if RfBranchRef RfBranch=2 exists");
                index = fetchSecEqFunctionIndex(rfBranchBLdn);   
            }
            sectorEquipmentFunctionTableData.setAttributeValue(index, "rfBranchRef", multicatAntBranchRefs);
        }

        logger.traceReturn(THIS_CLASS, "replaceBranchRefAandBWithMulticastAntBr() returned");
    }
    
    /**
     * Finds the row of auxPlugInUnitLdn, parses its productData and looks at entry 1. If that
     * value is empty, the first three characters of the RDN value are used instead. The unit is an
     * IRU when those three characters equal AUX_PIU_IRU_PROD_NAME.
     */
    private boolean checkIfThisIsAnIRUAuxPiu(String auxPlugInUnitLdn) throws TableDataException{
        logger.traceEnter(THIS_CLASS, "checkIfThisIsAnIRUAuxPiu() entered");

        boolean iruAuxPluInUnit = false;
        int prodNameIndex = 1; // productName is the second entry of productData
        String IRU_PROD_NAME = AUX_PIU_IRU_PROD_NAME;

        // Read on every call; the index i is shared between this array and auxPlugInUnitLdns,
        // which was read once in convert().
        auxPiuProductData = auxPlugInUnitTableData.getAttributeValues("productData");

        for(int i = 0; i < auxPlugInUnitLdns.length; i++){

            if(auxPlugInUnitLdns[i].toString().compareTo(auxPlugInUnitLdn) == 0){
                String auxPiuProdName = "";
                String auxPiuProdData = auxPiuProductData[i].toString();
                XmlArrayHelper xmlHelper = new XmlArrayHelper(auxPiuProdData);

                List auxPiuProdDataList = xmlHelper.getValueTypeList();
                Map map = (Map) auxPiuProdDataList.get(prodNameIndex);

                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    Object type = iterator.next();
                    Object value = map.get(type);
                    String val = value.toString();

                    if(val.compareTo("") == 0){
                        logger.traceGeneral(THIS_CLASS, "AUE1: Found empty productName when searching for IRU productName. Now trying to find IRU in RDN instead.");
                        String identity = LdnUtil.getRdnValue(auxPlugInUnitLdns[i].toString());
                        String id = "";
                        // An RDN shorter than three characters leaves id as "", so it can never
                        // match. Example: RDN "IRU7" gives "IRU" and a match, while "rbs1" gives
                        // "rbs" and none.
                        if(identity.length() > 2){
                            id = identity.substring(0, 3);
                        }
                        logger.traceGeneral(THIS_CLASS, "AUE1: Starting to check if this AuxPlugInUnit is an IRU (by checking on RDN). RDN: " + identity);

                        if(id.compareTo(IRU_PROD_NAME) == 0){
                            logger.traceGeneral(THIS_CLASS, "AUE1: Found correct IRU RDN: " + id);
                            iruAuxPluInUnit = true;
                            // Setting i to the array length ends the outer loop after the break,
                            // so the search stops at the first matching row.
                            i = auxPlugInUnitLdns.length;
                        }else logger.traceAbnormal(THIS_CLASS, "AUE1: Double unknown: Empty productName and no IRU RDN-name found.");	
                        break;
                    } else{
                        logger.traceGeneral(THIS_CLASS, "AUE1: Starting to check if this AuxPlugInUnit is an IRU (checking on productName). productName: " + val);
                        auxPiuProdName = val.substring(0, 3);

                        if(auxPiuProdName.compareTo(IRU_PROD_NAME) == 0){
                            logger.traceGeneral(THIS_CLASS, "AUE1: Found correct IRU productName: " + auxPiuProdName);
                            iruAuxPluInUnit = true;
                            i = auxPlugInUnitLdns.length;
                            break;
                        }
                    }
                }   
            }
        }
        logger.traceReturn(THIS_CLASS, "checkIfThisIsAnIRUAuxPiu() executed");
        return iruAuxPluInUnit;            
    }

    /**
     * Returns the LDN of the first RfBranch whose rfPortRef resolves to rfPortLdn, or "" if none
     * does. It relies on rfBranchRfPortRefs and rfBranchLdns having been read from the same table
     * state in convert().
     */
    private String fetchRfBranchFromRfBranchRfPortRef(String rfPortLdn) {
        logger.traceEnter(THIS_CLASS, "fetchRfBranchFromRfBranchRfPortRef() entered");

        String rfBranchLdn = "";

        for (int i = 0; i < rfBranchRfPortRefs.length; i++) {
            if(rfPortLdn.compareTo(fetchLdnFromRef(rfBranchRfPortRefs[i].toString())) == 0){
                rfBranchLdn = rfBranchLdns[i].toString();
                break;
            }
        }

        logger.traceReturn(THIS_CLASS, "fetchRfBranchFromRfBranchRfPortRef() executed");

        return rfBranchLdn;
    }

    /**
     * Finds the RfBranch row by LDN and returns its auPortRef reduced by fetchLdnFromRef. That can
     * be "", a real LDN, or the "3" marker for a reference with more than three entries.
     */
    private String fetchAuPortRefFromRfBranch(String rfBranchLdn) {
        logger.traceEnter(THIS_CLASS, "fetchAuPortRefFromRfBranch() entered");        

        String auPorLdn = "";

        for(int i = 0; i < rfBranchLdns.length; i++){
            if(rfBranchLdn.compareTo(rfBranchLdns[i].toString()) == 0){
                auPorLdn = fetchLdnFromRef(rfBranchAuPortRefs[i].toString());
                break;
            }
        }
        logger.traceReturn(THIS_CLASS, "fetchAuPortRefFromRfBranch() executed");
        return auPorLdn;
    }

    /**
     * Finds the RdiPort row with this LDN and returns the LDN inside its remoteRdiPortRef, parsed
     * with MoRefParser. It returns "" when no row matches, and the caller treats an empty result
     * as an unconnected port.
     */
    private String fetchRemoteRdiPortRefOnIruRdiPort(String iruRdiPortLdn) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "fetchRemoteRdiPortRefOnIruRdiPort() entered");

        String rdRdiPortLdn = "";

        for(int i = 0; i < rdiPortLdns.length; i++){
            if(iruRdiPortLdn.compareTo(rdiPortLdns[i].toString()) == 0){
                MoRef iruRdiPortRef = MoRefParser.parseMoRef(rdiPortRefs[i].toString());
                rdRdiPortLdn = iruRdiPortRef.ldn;
                break;
            }
        }
        logger.traceReturn(THIS_CLASS, "fetchRemoteRdiPortRefOnIruRdiPort() executed");
        return rdRdiPortLdn;
    }
    
    /**
     * retrieves the child MO ldn with parentType by calculating the ldn for the childType MO and
     * takes the ldn that corresponds 
     * 
     * @param parentLdn, the child which ldn has a parentLdn id
     * @param childType, the type of the child to the parent
     * @param childSubString, the last part of ldn to identify a specific childLdn
     * @return the childLdn corresponding the parentType
     * @throws a TableDataException if the Iterating through the tableData fails.
     * @throws a CrbsAueException if the table data cannot be fetched.
     */
    private String fetchChildLdn(String parentLdn, String childType, String childSubString) throws CrbsAueException, TableDataException {
        // Unlike fetchParentLdn, this builds the exact child LDN parentLdn + "," + childType + "="
        // + childSubString and returns it only if that row exists. Example:
        // "Equipment=1,AuxPlugInUnit=rbs1", "DeviceGroup" and "rd" give
        // "Equipment=1,AuxPlugInUnit=rbs1,DeviceGroup=rd".
        logger.traceEnter(THIS_CLASS, "fetchChildLdn() entered");

        String confirmedChildLdn = "";
        String constructedChildLdn = parentLdn + "," + childType + "=" + childSubString;
               
        TableData childTableData = tableHandler.getTableData(childType);
        Object[] childLdns = childTableData.getAttributeValues("ldn");

        for(int i=0; i<childLdns.length; i++){
            if(childLdns[i].toString().compareTo("") == 0){
                logger.traceGeneral(THIS_CLASS, "Empty child LDN found among existing child LDNs of childType: " + childType);
            } else {
                if(childLdns[i].toString().compareTo(constructedChildLdn) == 0){
                    confirmedChildLdn = constructedChildLdn;
                    break;
                }                   
            }
        }              
        logger.traceReturn(THIS_CLASS, "fetchChildLdn() executed");
        return confirmedChildLdn; 
    }
    
    /**
     * Picks RfPorts by table order among those whose parent is devGroupLdn. The flag toggles on
     * each match, so with ports P1, P2, P3 under the group, true returns P1 and false returns P2.
     * If no match exists, or only one when false is asked, the result is "".
     */
    private String fetchRfPort(String devGroupLdn, boolean firstRfPortInstance) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "fetchRfPort() entered");	        
        String rfPortString = "";
        boolean first = true;

        for(int i = 0; i < rfPortLdns.length; i++){
            if(rfPortLdns[i].toString().compareTo("") == 0){
                logger.traceGeneral(THIS_CLASS, "Empty RfPort LDN found among existing RfPort LDNs.");
            } else {
                if(first && getParentLdn(rfPortLdns[i].toString()).compareTo(devGroupLdn) == 0){
                    first = false;
                    if(firstRfPortInstance){
                        rfPortString = rfPortLdns[i].toString();
                        break;
                    }
                }else if(!first && getParentLdn(rfPortLdns[i].toString()).compareTo(devGroupLdn) == 0){
                    first = true;
                    if(!firstRfPortInstance){
                        rfPortString = rfPortLdns[i].toString();
                        break;
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "fetchRfPort() executed");
        return rfPortString;
    }
    
    /**
     * Collects, in table order, every RdiPort whose parent LDN equals the given AuxPlugInUnit LDN;
     * the result is empty if none does.
     */
    private List fetchIruRdiPorts(String auxPlugInUnitLdn) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "fetchIruRdiPorts() entered");
        
        List resultList = new ArrayList();
        for (int i = 0; i < rdiPortLdns.length; i++) {
            String tmpAuxPiuLDN = getParentLdn(rdiPortLdns[i].toString());
            if (tmpAuxPiuLDN.compareTo(auxPlugInUnitLdn) == 0) {
                resultList.add(rdiPortLdns[i].toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "fetchIruRdiPorts() executed");
        return resultList;
    }
    
    /**
     * Returns the position of the first exact LDN match in ldns, or -1. The position is used as a
     * row number, so the array must have been read from the table's current rows.
     */
    private int fetchRowIndex(String ldn, Object[] ldns) {
        logger.traceEnter(THIS_CLASS, "fetchRowIndex() entered");
        int index = -1;

        if(ldns.length > 0){
            for (int i = 0; i < ldns.length; i++) {
                if (ldns[i].toString().compareTo(ldn) == 0) {
                    index = i;
                    break;
                }
            }        	
        }       
        logger.traceReturn(THIS_CLASS, "fetchRowIndex() executed");
        return index;
    }
    
    /**
     * Builds the XML moref used in rfBranchRef and transceiverRef arrays from an LDN, a froType
     * and a froId, each written as an attr element in that order. Example:
     * ("A,MulticastAntennaBranch=1", "16842765", "0") yields a moref whose ldn, froType and froId
     * values are those three strings.
     */
    public String createMoRef(String refLdn, String refFroType, String refFroId) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "createMoRef() entered");

        String moRef = "<moref>\n"
                    + "<attr name=\"ldn\" type=\"STRING\" value=\""  + refLdn +"\"/>\n"
                    + "<attr name=\"froType\" type=\"S32\" value=\""  + refFroType + "\"/>\n"
                    + "<attr name=\"froId\" type=\"S32\" value=\"" + refFroId + "\"/>\n"
                    + "</moref>";

        logger.traceReturn(THIS_CLASS, "createMoRef() executed");

        return moRef;
    }    
    
}
