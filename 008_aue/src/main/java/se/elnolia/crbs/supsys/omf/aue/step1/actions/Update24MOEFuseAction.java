package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * Makes sure each PDU has EFuse MOs numbered 1 to 24, creates the missing ones and records them
 * for step 2 under "update24efuses".
 */
public class Update24MOEFuseAction extends AbstractCreateInstanceAction {
	/**
	 * Class level fields
	 */
	private static final Class THIS_CLASS = Update24MOEFuseAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
		
	/** Key Step2 MOMS action name */
	private static final String UPDATE_24_MO_EFUSE_STEP2_ACTION = "update24efuses";

	/** Constant value for the HW unit table name */
	protected static final String HWUNIT = "HwUnit";
	/** Constant value for the Unit type attribute name */
	private static final String UNITTYPE = "unitType";
	/** Constant value for the LDN attribute name */
	private static final String LDN = "ldn";
	/** Constant value for the EFuse MO name */
	protected static final String EFUSE = "EFuse";
	/**
	 * FRO type passed to CreateOneInstanceAction for each EFuse.
	 */
	private static final String EFUSE_FRO_TYPE = Integer.toString(117702667);

	/**
	 * This function creates eFuses using the createInstance AUE functions
	 * and informs Step2 on what was done
	 * 
	 * @param aueContext
	 * @return Nothing
	 */
	public void createInstance(final AueContext aueContext) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");
		
		//Getting LDNs of EFusesCreated
		List efusesToBeCreated = generateEFusesToCreateList(findPDUs(getTableData(tableHandler, HWUNIT)));
		
		//Going through the list and creating EFuse objects accordingly
		createEFuses(efusesToBeCreated, aueContext);
		
		//Informing step2 which EFuse MOs was created
		informStep2(efusesToBeCreated);

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	/**
	 * Stores in CurrentStorage EFusesCreated parameter.
	 * 
	 * Format: update24efuses: pduId,efuseId
	 * Example: update24efuses: 1,1
	 * 
	 * @param efusesToBeCreated
	 * @return Nothing
	 */
	private void informStep2(final List efusesToBeCreated) throws CrbsAueException {
		final StringBuffer moEntries = new StringBuffer();
		String ptrLdn = "", efuseLdn = "", entry = "";
		String pdu = "", efuse = "";
		
		for (int i = 0; i < efusesToBeCreated.size(); i++) {
			efuseLdn = (String) efusesToBeCreated.get(i);
			ptrLdn = LdnUtil.getParentLdn(efuseLdn); 
			pdu = LdnUtil.getRdnValue(ptrLdn);
			efuse = LdnUtil.getRdnValue(efuseLdn);
			// Entry is "pduId,efuseId"; entries are space separated, e.g. "1,1 1,2".
			entry = pdu + "," + efuse;
			moEntries.append((moEntries.length() > 0 ? " " : "") + entry);
		}
		
		try {
			logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: " + moEntries.toString());
			tableHandler.storeInAuePersistency("", UPDATE_24_MO_EFUSE_STEP2_ACTION, moEntries.toString());
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}
	}

	/**
	 * This function creates the listed EFuse objects by using the
	 * createInstance AUE function.
	 * 
	 * @param efusesToBeCreated. This is list containing LDNs of EFuses to create
	 * @param aueContext. AueContext are passed because is needed inside createInstance AUE function
	 * @return nothing
	 */
	private void createEFuses(final List efusesToBeCreated, final AueContext aueContext) throws CrbsAueException {
		CreateOneInstanceAction creEFuseAction = new CreateOneInstanceAction();
		// One map is reused; parentldn and rdnValue are overwritten for every EFuse before each
		// convert call.
		Map actionArgs = createCreateOneInstanceActionArgsMap();
		
		for (int i = 0; i < efusesToBeCreated.size(); i++) {
			final String ldn = (String) efusesToBeCreated.get(i);
			actionArgs.put("parentldn", LdnUtil.getParentLdn(ldn));
			actionArgs.put("rdnValue", LdnUtil.getRdnValue(ldn));
			creEFuseAction.setMoActionArgs(actionArgs);
			// A failure here stops the loop, so informStep2 is not reached and already created
			// EFuses are not recorded.
			creEFuseAction.convert(aueContext);
		}
	}

	/**
	 * This function will add EFusesToCreate list with LDNs of EFuses
	 * MO to be created.
	 * 
	 * @param list of pduLDNS found in the hwunitdata.
	 * @return list of LDNs of EFuses MO to be created
	 */
	private List generateEFusesToCreateList(final List pduLdns) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "generateEFusesToCreateList()");
		
		final List efusesToBeCreated = new ArrayList();
		// Each PDU is expected to hold EFuse=1..24; only missing numbers are added.
		final int maxEFuses = 24;
		
		// With no PDU the EFuse table is not read and an empty list results.
		if ( ! pduLdns.isEmpty() ) {
			TableData tableData = getTableData(tableHandler, EFUSE);
		
			Object[] efuseLdnsInTable = new Object[0];
			
			try {
				if (tableData.isNotEmpty()) {
					efuseLdnsInTable = tableData.getAttributeValues(LDN);
				}
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
		
			for (Iterator it = pduLdns.iterator(); it.hasNext();) {
				String pduLdn = (String) it.next();
			
				for (int i = 1; i <= maxEFuses; i++) {
					boolean exists = false;
					// Built LDN is the PDU LDN plus ",EFuse=n", e.g. "...,PDU=1,EFuse=3".
					String efuseLdn = pduLdn + ',' + EFUSE + '=' + i;
				
					for (int j = 0; j < efuseLdnsInTable.length; j++) {
						// Case-insensitive match, so an existing "efuse=3" counts as present.
						if (efuseLdn.equalsIgnoreCase(efuseLdnsInTable[j].toString())) {
							exists = true;
							break;
						}
					}
				
					if ( ! exists) {
						efusesToBeCreated.add(efuseLdn);
					}
				}
			}
		}
	
		logger.info(THIS_CLASS, "generateEFusesToCreateList(): EFusesToCreate.size: " + efusesToBeCreated.size());
		logger.traceReturn(THIS_CLASS, "generateEFusesToCreateList()");
		return efusesToBeCreated;
	}

	/**
	 * This function goes thru the hwUnitData finding the PDU hardware units
	 * and saves the LDN of each of them to a list.
	 * 
	 * @param hwUnitData
	 * @return ArrayList with LDNs of the PDU hw units in the
	 *         order of occurrence in the hwUnitData.
	 */
	private List findPDUs(final TableData hwUnitData) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "findPDUs()");
		
		String unitType;
		final ArrayList pduArrayList = new ArrayList();
	
		for (int j = 0; j < hwUnitData.getNumberOfRecords(); j++) {
			Map recordMap;
			try {
				recordMap = hwUnitData.getRecordMap(j);
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
			unitType = (String) recordMap.get(UNITTYPE);
	
			logger.info(THIS_CLASS, "findPDUs(): unittype: " + unitType);
			
			// Comparison on the constant tolerates records with no unitType.
			if (("PDU").equals(unitType)) {
				String ldn = (String) recordMap.get(LDN);
				pduArrayList.add(ldn);
			}
		}
		
		logger.info(THIS_CLASS, "findPDUs(): pduArrayList.size: " + pduArrayList.size());
		logger.traceReturn(THIS_CLASS, "findPDUs()");
		
		return pduArrayList;
	}

	/**
	 * Get Table Data
	 * 
	 * @param tableHandler
	 * @param tableName
	 * @return TableData
	 * @throws CrbsAueException
	 */
	private TableData getTableData(final TableHandler tableHandler, final String tableName) throws CrbsAueException {

		final TableData tableData;
		
		try {
			tableData = tableHandler.getTableData(tableName);
		}
		catch (TableDataException e) {
			throw new CrbsAueException("It is not possible to get the table data: " + tableName, e); 
		}
	
		return tableData;
	}
	
	/**
	 * Creates the map needed for the CreateOneInstanceAction to create an EFuse. 
	 * 
	 * @return the map
	 */
	private Map createCreateOneInstanceActionArgsMap() {

		final Map actionArgs = new HashMap();
		actionArgs.put("name", EFUSE);
		actionArgs.put("frotype", EFUSE_FRO_TYPE);
		actionArgs.put("parentRefExists", Boolean.FALSE.toString());
	
		return actionArgs;
	}
	
}
