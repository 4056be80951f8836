/*
 * Creates the missing EFuse child MOs under every PDU listed in the HwUnit table and records them
 * for step 2. createInstance keeps the HwUnit LDNs whose unitType is PDU, derives sixteen EFuse
 * LDNs per PDU, drops those already in the EFuse table, creates the rest through one reused
 * CreateOneInstanceAction and then writes a summary under efusesToCreate. The summary is written
 * even when nothing is created, and every TableDataException is rethrown as CrbsAueException.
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
 * EFUSES MOs
 * 
 *
 */

public class CreateMOEFuseAction extends AbstractCreateInstanceAction{

	private static final Class THIS_CLASS = CreateMOEFuseAction.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Persistency key for the summary informStep2 writes: a space-separated list of comma-joined
	 * RDN-value pairs.
	 */
	private static final String CREATE_MO_EFUSE_STEP2_ACTION = "efusesToCreate";
	protected static final String HWUNIT = "HwUnit";
	private static final String UNITTYPE = "unitType";
	private static final String LDN = "ldn";

	/**
	 * Names both the table read for existing EFuses and the name entry of each creation argument
	 * map.
	 */
	protected static final String EFUSE = "EFuse";
	private static final String EFUSE_FRO_TYPE = "117702667";

	/**
	 * Creation runs before informStep2, so if any creation or table read throws, nothing is
	 * written to persistency.
	 */
	public void createInstance(final AueContext context) 
			throws CrbsAueException {
		final String methodName = "convert()";
		logger.traceEnter(THIS_CLASS, methodName);

		//Get the HwUnit table data
		TableData unitData = getTableData(tableHandler, HWUNIT);
		
		//find the PDUs among the HwUnits
		List<String> listOfUnitLdn = findPDUs(unitData);
		
		//call generate EFusesToCreate List
		List<String> list = generateEFusesToCreateList(listOfUnitLdn);
		createEFuses(list, context);

		//Inform STEP2 about number of MO's to create 
		informStep2(list);	


		
		final String finishMethodName = "convert()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
	}

	/**
	 * Each entry joins, with a comma, the RDN value of the EFuse's parent LDN (the PDU LDN it was
	 * built from) and the EFuse's own RDN value; an empty list stores an empty string.
	 */
	private void informStep2(final List<String> list) throws CrbsAueException {
		final StringBuffer moStringBuffer = new StringBuffer();
		 
		final String multipleValueSeparator = " ";
		final String pairSeparator = ",";
		String moToBeAdded = "";
		String ldn = "";
		
		String slot = "";
		String subrack = "";
		String eFuseNum = "";
		for (final String str : list) {
			ldn = str;
			slot = LdnUtil.getRdnValue(LdnUtil.getParentLdn(ldn));
			eFuseNum = LdnUtil.getRdnValue(ldn);
			
			moToBeAdded = slot+pairSeparator+eFuseNum;
			// The space goes in only once the buffer already holds text, so EFuses e1 and e2 under
			// parent p give "p,e1 p,e2" with no leading separator.
			moStringBuffer.append(moStringBuffer.length() > 0 ? multipleValueSeparator : "").append(moToBeAdded);
		}
		
		// storing it persistently, even if the List is empty 
		try {
			logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: "
					+ moStringBuffer.toString());

			tableHandler.storeInAuePersistency("",
					CreateMOEFuseAction.CREATE_MO_EFUSE_STEP2_ACTION, moStringBuffer
							.toString());
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}

	}

	/**
	 * One action and one map serve all LDNs; each pass overwrites only parentldn and rdnValue, so
	 * name, frotype and parentRefExists are the same for every EFuse.
	 */
	private void createEFuses(final List<String> list,
			final AueContext context) throws CrbsAueException {

		// Aue Action to create EFuse MO
		final CreateOneInstanceAction createOneInstanceAction = new CreateOneInstanceAction();
		// common Map to create EFuse MO
		final Map<String, String> eFuseArgs = createCreateOneInstanceActionArgsMap();

		// call Create InstanceAction for each MO to create
		for (final String ldn : list) {
			// ldn: "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PDU=1,EFuse=1"
			eFuseArgs.put("parentldn", LdnUtil.getParentLdn(ldn));
			eFuseArgs.put("rdnValue", LdnUtil.getRdnValue(ldn));
			createOneInstanceAction.setMoActionArgs(eFuseArgs);
			// call Aue action
			createOneInstanceAction.convert(context);
		}
	}
	
	/**
	 * Returns LDNs in PDU order, EFuse=1 to 16 within each; an empty PDU list returns an empty
	 * list without reading the EFuse table. Example: a PDU with EFuse=1 to 3 already present
	 * yields the 13 LDNs EFuse=4 to EFuse=16.
	 */
	private List<String> generateEFusesToCreateList(List<String> pduArrayList)
			throws CrbsAueException {
		final String methodName = "generateEFusesToCreateList()";
		logger.traceEnter(THIS_CLASS, methodName);

		final List<String> eFusesToCreate = new ArrayList<String>();

		if (!(pduArrayList.isEmpty())) {

			final TableData tableData = getTableData(tableHandler, EFUSE);

			// Stays empty when the EFuse table has no records, so all 16 candidates per PDU are
			// kept.
			Object[] allEFuseLDNs = new Object[] {};
			try {
				if (tableData.isNotEmpty())
					allEFuseLDNs = tableData.getAttributeValues(LDN);
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}

			for (final String pduldn : pduArrayList) {
				for (int i = 1; i <= 16; i = i + 1) {
					// ldn: "ManagedElement=1,Equipment=1,Subrack=1,Slot=29,PDU=1,EFuse=1"

					final String eFuseLdn = pduldn + ",EFuse=" + i;
					boolean found = false;
					// Case-insensitive linear scan, so the work grows as PDUs × 16 × existing
					// EFuses.
					for (int k = 0; k < allEFuseLDNs.length; k++) {
						if (eFuseLdn
								.equalsIgnoreCase(allEFuseLDNs[k].toString())) {
							found = true;
							break;
						}
					}
					if (found == false)
						eFusesToCreate.add(eFuseLdn);

				}
			}
		}
		final String methodName2 = "generateEFusesToCreateList(): EFusesToCreate.size: "
				+ eFusesToCreate.size();
		logger.info(THIS_CLASS, methodName2);

		final String finishMethodName = "generateEFusesToCreateList()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
		return eFusesToCreate;
	}


	/**
	 * Returns, in record order, the ldn of each HwUnit record whose unitType is PDU; a failing
	 * record read aborts the whole search.
	 */
	private List<String> findPDUs(TableData unitData)
		throws CrbsAueException {
		final String methodName = "findPDUs()";
		logger.traceEnter(THIS_CLASS, methodName);

		final List<String> pduArrayList = new ArrayList<String>();

	
		for (int i = 0; i < unitData.getNumberOfRecords(); i++) {
			// add the LDN of the current HwUnit record if it is a PDU
			
			Map<String, String> record;
			try {
				record = unitData.getRecordMap(i);
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
			final String unittype = record.get(UNITTYPE);
			
			final String methodNameTmp = "findPDUs(): unittype: "+ unittype;
			logger.info(THIS_CLASS, methodNameTmp);

			// Case-sensitive match; with the constant as receiver, a record lacking unitType
			// simply does not match.
			if ("PDU".equals(unittype)){
				pduArrayList.add(record.get(LDN));
			}
		}
		
		final String methodNameTmp2 = "findPDUs(): pduArrayList.size: "
				+ pduArrayList.size();
		logger.info(THIS_CLASS, methodNameTmp2);

		final String finishMethodName = "findPDUs()";
		logger.traceReturn(THIS_CLASS, finishMethodName);

		return pduArrayList;
	}
	
	
	
	/**
	 * Failures carry the table name in the message and keep the original exception as cause.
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
		// parentldn and rdnValue are not set here; createEFuses adds them per EFuse.
		final Map<String, String> mosArgs = new HashMap<String, String>();
		mosArgs.put("name", EFUSE);
		mosArgs.put("frotype", EFUSE_FRO_TYPE);
		mosArgs.put("parentRefExists", Boolean.FALSE
				.toString());
		return mosArgs;
	}

}
