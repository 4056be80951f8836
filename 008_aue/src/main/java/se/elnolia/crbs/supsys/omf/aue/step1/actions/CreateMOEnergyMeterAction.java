/*
 * Creates an EnergyMeter MO under each PSU or EMU hardware unit that lacks one and records the
 * result for step 2. createInstance reads the HwUnit table, generateEnergyMeterLDNs appends
 * EnergyMeter=1 to each matching unit LDN and drops LDNs already in the EnergyMeter table,
 * createEnergyMeters creates the rest through one reused CreateOneInstanceAction, and informStep2
 * writes a summary under energymetersToCreate. The summary is written even when the list is empty,
 * after all creations succeed.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * This class implements an Aue Action for AUE step1 which creates the
 * ENERGYMETER MOs
 */


public class CreateMOEnergyMeterAction extends AbstractCreateInstanceAction{

	/* Tracing */
	private static final Class THIS_CLASS = CreateMOEnergyMeterAction.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Persistency key for the space-separated list of parent RDN values that informStep2 writes.
	 */
	private static final String CREATE_MO_ENERGYMETER_STEP2_ACTION = "energymetersToCreate";

	protected static final String HWUNIT = "HwUnit";
	private static final String UNITTYPE = "unitType";
	private static final String LDN = "ldn";

	/**
	 * Names both the table of existing EnergyMeters and the name entry of each creation argument
	 * map.
	 */
	protected static final String ENERGYMETER = "EnergyMeter";
	/**
	 * Passed unchanged as the frotype argument of every EnergyMeter creation.
	 */
	private static final String ENERGYMETER_FRO_TYPE = "117702669";
	
	/**
	 * If a creation throws, the exception leaves before informStep2, so no summary is stored.
	 */
	public void createInstance(final AueContext context) 
		throws CrbsAueException {
		final String methodName = "convert()";
		logger.traceEnter(THIS_CLASS, methodName);

		//Get the HwUnit table data
		TableData unitData = getTableData(tableHandler, HWUNIT);
		
		//generate the LDNs of the EnergyMeters to create
		List<String> listOfUnitLdn = generateEnergyMeterLDNs(unitData);
		
		//call createEnergyMeters
		createEnergyMeters(listOfUnitLdn, context);
		
		//Inform STEP2 about number of MO's to create 
		informStep2(listOfUnitLdn);	
		
		final String finishMethodName = "convert()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
	}

	/**
	 * Unlike the EFuse variant, each entry is only the RDN value of the meter's parent LDN, i.e.
	 * the PSU or EMU unit; meters under units with RDN values 2 and 5 give "2 5".
	 */
	private void informStep2(final List<String> listOfUnitLdn) 
		throws CrbsAueException {
		final StringBuffer moStringBuffer = new StringBuffer();
		 
		final String multipleValueSeparator = " ";
		final String pairSeparator = ",";
		String moToBeAdded = "";
		String ldn = "";
		
		for (final String str : listOfUnitLdn) {
			ldn = str;
			moToBeAdded =LdnUtil.getRdnValue(LdnUtil.getParentLdn(ldn));
			moStringBuffer.append(moStringBuffer.length() > 0 ? multipleValueSeparator : "").append(moToBeAdded);
		}
		
		// storing it persistently, even if the list is empty 
		try {
			logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: "
					+ moStringBuffer.toString());

			tableHandler.storeInAuePersistency("",
					CreateMOEnergyMeterAction.CREATE_MO_ENERGYMETER_STEP2_ACTION, moStringBuffer
							.toString());
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}

	}

	/**
	 * One action and one map are reused; only parentldn and rdnValue change per LDN, and each
	 * convert runs before the next overwrite.
	 */
	private void createEnergyMeters(final List<String> list,
			final AueContext context) throws CrbsAueException {

		// Aue Action to create EnergyMeter MO
		final CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
		// common Map to create EnergyMeter MO
		final Map<String, String> energyMeterArgs = createCreateOneInstanceActionArgsMap();

		// call Create InstanceAction for each MO to create
		for (final String ldn : list) {
			// ldn: "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PDU=1,EnergyMeter=1"
			energyMeterArgs.put("parentldn", LdnUtil.getParentLdn(ldn));
			energyMeterArgs.put("rdnValue", LdnUtil.getRdnValue(ldn));
			createOneInstanceAction.setMoActionArgs(energyMeterArgs);
			// call Aue action
			createOneInstanceAction.convert(context);
		}
	}


	/**
	 * Reads the existing EnergyMeter LDNs once, even when no HwUnit record qualifies, then keeps
	 * in record order the LDN of every PSU or EMU unit whose EnergyMeter=1 is missing. Example:
	 * three PSUs, one already with an EnergyMeter, yield two LDNs.
	 */
	private List<String> generateEnergyMeterLDNs(TableData unitData)
			throws CrbsAueException {
		final String methodName = "generateEnergyMeterLDNs()";
		logger.traceEnter(THIS_CLASS, methodName);

		final List<String> psuArrayList = new ArrayList<String>();

		String ldn = "";
		String unittype = "";
		
		final Object[] allEnergyMeterLDNs  = getExistEnergyMeterLDNs();

		for (int i = 0; i < unitData.getNumberOfRecords(); i++) {
			
			Map<String, String> record;
			try {
				record = unitData.getRecordMap(i);
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
			unittype = record.get(UNITTYPE);
		
			// Exact, case-sensitive type match; each qualifying unit gets exactly one meter,
			// always numbered 1.
			if ("PSU".equals(unittype)||"EMU".equals(unittype)){
				//ldn: "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PDU=1,EnergyMeter=1"
				ldn = record.get(LDN)+",EnergyMeter=1";
				//check if the energyMeter is exist
				boolean found = false;
				for (int k=0; k<allEnergyMeterLDNs .length; k++)
				{
					// Case-insensitive, so an existing LDN differing only in letter case counts as
					// present.
					if (ldn.equalsIgnoreCase(allEnergyMeterLDNs [k].toString())){
						found = true;
						break;
					}
				}
				//the energyMeter is not exist
				if (found == false)
				{
					psuArrayList.add(ldn);
				}
			}
		}
		
		final String finishMethodName = "generateEnergyMeterLDNs()";
		logger.traceReturn(THIS_CLASS, finishMethodName);

		return psuArrayList;
	}

	/**
	 * Returns the ldn values of the EnergyMeter table, or an empty array when the table has no
	 * records so every candidate is kept.
	 */
	private Object[] getExistEnergyMeterLDNs() throws CrbsAueException 
	{
		// get All the already exist Energy meter data from the table "energyMeter"
		final TableData tableData = getTableData(tableHandler, ENERGYMETER);

		Object[] allEnergyMeterLDNs = new Object[] {};
		try {
			if (tableData.isNotEmpty())
				allEnergyMeterLDNs = tableData.getAttributeValues(LDN);
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}
		return allEnergyMeterLDNs;
	}

	/**
	 * Failures carry the table name and keep the original exception as cause.
	 */
	private TableData getTableData(final TableHandler tableHandler,
			final String tableName) throws CrbsAueException {
		TableData tableData;
		try {
			tableData = tableHandler.getTableData(tableName);
		} catch (final TableDataException e) {
			throw new CrbsAueException(
					"It is not possible to get the table data: " + tableName, e);
		}
		return tableData;
	}

	/**
	 * Create Common Map used to create the MOs
	 * 
	 * @return comon Map used to create MOs,
	 */
	private Map<String, String> createCreateOneInstanceActionArgsMap() {
		// parentRefExists is the string "false"; parentldn and rdnValue are added later per meter.
		final Map<String, String> mosArgs = new HashMap<String, String>();
		mosArgs.put("name", ENERGYMETER);
		mosArgs.put("frotype", ENERGYMETER_FRO_TYPE);
		mosArgs.put("parentRefExists", Boolean.FALSE.toString());
		return mosArgs;
	}

}
