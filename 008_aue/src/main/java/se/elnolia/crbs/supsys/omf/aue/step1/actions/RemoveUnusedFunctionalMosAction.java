package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Collects the LDNs of BatteryBackup MOs when the hardware table holds neither a BFU nor a PDU,
 * and stores them in the AUE persistency under "mosToRemove".
 */
public class RemoveUnusedFunctionalMosAction extends AbstractConversionAction {
	/**
	 * Class level fields
	 */
	private static final Class THIS_CLASS = RemoveUnusedFunctionalMosAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	/**
	 * This function calls removeUnusedBatteryBackup function to get BatteryBackup LDNs
	 * to add them into batteryBackupList.
	 * Then it calls informStep2 function to store these batteryBackup MOs info
	 * to be removed.
	 * 
	 * @param aueContext
	 * @return Nothing
	 */
	@Override
	public void convert(AueContext aueContext) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");

		ArrayList batteryBackupList = new ArrayList();

		// Get the TableHandler from AueContext
		TableHandler tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");

		TableData tableData = getTableData(tableHandler, "HwUnit");
		removeUnusedBatteryBackup(tableHandler, tableData, batteryBackupList);

		//Informing step2 which MOs has to be removed
		informStep2(batteryBackupList, tableHandler);

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	/**
	 * This function will add batteryBackupList with LDNs of BatteryBackup
	 * MOs, if there is no PDU and BFU MO in the hardware table.
	 * 
	 * @param placeHolder
	 * @param hwUnitData
	 * @param batteryBackupList
	 * @return Nothing
	 */
	private void removeUnusedBatteryBackup(final TableHandler placeHolder, final TableData hwUnitData, final List batteryBackupList) throws CrbsAueException {
		// Both counts must be zero: a single BFU or PDU record keeps every BatteryBackup, and then
		// nothing is added to the list.
		if ((findNoHwus(hwUnitData, "BFU") == 0) && (findNoHwus(hwUnitData, "PDU") == 0)) {
			TableData tableData = getTableData(placeHolder, "BatteryBackup"); 
			// Every record of the batteryBackup table is listed; there is no per-record filter.
			for (int i = 0; i < tableData.getNumberOfRecords(); i++) {
				String ldn;
				try {
					Map recordMap = tableData.getRecordMap(i);
					ldn = (String) recordMap.get("ldn");
				} catch (TableDataException e) {
					throw new CrbsAueException("It is not possible to get the table data: ", e);
				}
				batteryBackupList.add(ldn);
			}
		}
	}

	/**
	 * Method to get the table data if possible.
	 *
	 * @param aTableHandler A reference to the table handler.
	 * @param aTableName The table to get data from.
	 * @return The table data.
	 * @throws CrbsAueException If it is not possible to get the table data.
	 */
	//----------------------------------------------------------------
	private TableData getTableData(final TableHandler aTableHandler,
						final String aTableName) throws CrbsAueException {
	 //----------------------------------------------------------------
	  try {
	    return aTableHandler.getTableData(aTableName);
	  } catch (TableDataException e) {
	    throw new CrbsAueException("It is not possible to get the table data: " + aTableName, e); 
	  }
	}

	/**
	 * Method to get the number of possible hardware units.
	 *
	 * @param aHwUnitData Hardware available on the node.
	 * @param unitTypeStr Unit type that should be counted.
	 * @return The number of specified HW units that can possibly be
	 *         connected to a battery backup.
	 */
	//----------------------------------------------------------------
	private int findNoHwus(final TableData aHwUnitData, final String unitTypeStr) throws CrbsAueException {
	//----------------------------------------------------------------
	  logger.traceEnter(THIS_CLASS, "findNoHwus()");
	
	  ArrayList hwuArrayList = new ArrayList();
	  for (int j = 0; j < aHwUnitData.getNumberOfRecords(); j++) {
	    Map recordMap;
	    try {
	      recordMap = aHwUnitData.getRecordMap(j);
	    } catch (TableDataException e) {
	      throw new CrbsAueException(e.getMessage(), e);
	    }
	    String unitType = (String) recordMap.get("unitType");
	
	    // A record with no "unitType" entry makes this equals call throw NullPointerException,
	    // since the call is made on the record's value rather than on the constant.
	    if ((unitType).equals(unitTypeStr)) {
	      String ldn = (String) recordMap.get("ldn");
	      hwuArrayList.add(ldn);
	    }
	  }
	
	  logger.info(THIS_CLASS, "findNoHwus(): hwuArrayList.size: " + hwuArrayList.size() );
	  logger.traceReturn(THIS_CLASS, "findNoHwus()");
	
	  // Only the size is used by the caller; the collected LDNs are not returned.
	  return hwuArrayList.size();
	}

	/**
	 * Stores in CurrentStorage mosToRemove parameter: the LDNs
	 * of the MOs to be removed, separated by spaces.
	 * 
	 * @param batteryBackupList
	 * @param tableHandler
	 * @return Nothing
	 */
	private void informStep2(final ArrayList batteryBackupList, final TableHandler tableHandler) throws CrbsAueException{
		final StringBuffer mosToRemove = new StringBuffer();
		String mo = "";
		String moPlaceHolder="";

		for (Iterator i = batteryBackupList.iterator(); i.hasNext();) {
			mo = (String) i.next();
			moPlaceHolder = mo;
			// LDNs are space separated with no leading or trailing space.
			mosToRemove.append((mosToRemove.length() > 0 ? " " : "") + moPlaceHolder);
		}

		try {
			logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: " + mosToRemove.toString());
			// An empty string is still stored when the list is empty, so the key is always written
			// after a successful convert.
			tableHandler.storeInAuePersistency("", "mosToRemove", mosToRemove.toString());
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}
	}
}
