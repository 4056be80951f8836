/*
 * Collects each Cabinet's climateSystem value and hands it to step 2 through AUE persistency,
 * without creating or changing any MO. createInstance reads the Cabinet table, findCabinets turns
 * every record into an "ldn;climateSystem" entry, and informStep2 joins the entries with colons
 * and stores them under FixClimateSystemAttrData. The string is stored even when the table is
 * empty, and TableDataException is rethrown as CrbsAueException.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class FixClimateSystemAttrAction extends AbstractCreateInstanceAction{

	
	private static final Class THIS_CLASS = FixClimateSystemAttrAction.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());
	
	/**
	 * Key under which informStep2 stores the colon-joined cabinet entries.
	 */
	private static final String AUE_PERSISTENCY_KEY = "FixClimateSystemAttrData";
	
	/**
	 * A failed Cabinet table lookup stops the action before anything is stored.
	 */
	public void createInstance(final AueContext context) 
			throws CrbsAueException {
		final String methodName = "createInstance()";
		logger.traceEnter(THIS_CLASS, methodName);

		// get the CabinetTable data
		final TableData cabinetTableData = getTableData(tableHandler, "Cabinet");

		// find all the Cabinets on which Attribute must be create or set
		final List<String> cabinetListToFixClimateSystemAttribute  = findCabinets(cabinetTableData);
		
		informStep2(cabinetListToFixClimateSystemAttribute);
		
		final String finishMethodName = "createInstance()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
	}

	/**
	 * Every Cabinet record is included, in record order, with no filtering by value.
	 */
	private List<String> findCabinets(TableData cabinetTableData)
			throws CrbsAueException {
		final String methodName = "findCabinets()";
		logger.traceEnter(THIS_CLASS, methodName);

		final List<String> cabinetArrayList = new ArrayList<String>();

		String climateSystem = "";
		String ldn = "";
		for (int i = 0; i < cabinetTableData.getNumberOfRecords(); i++) {

			Map<String, Object> record;
			try {
				record = cabinetTableData.getRecordMap(i);
			} catch (TableDataException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
			// for Attribute climateSystem
			logger.info(THIS_CLASS, "findCabinets(): TRACE1: ");
			// Expects climateSystem to be stored as an Integer; a missing value or another type
			// makes this line throw, which the TRACE1 and TRACE2 logs around it bracket.
			climateSystem = ((Integer) record.get("climateSystem")).toString();
			logger.info(THIS_CLASS, "findCabinets(): TRACE2: ");
			ldn = (String) record.get("ldn");
			
			final String methodNameTmp = "findcabinets(): climateSystem: "+ climateSystem;
			logger.info(THIS_CLASS, methodNameTmp);
			// A semicolon separates LDN from value, so a cabinet with climateSystem 2 gives its
			// LDN followed by ";2".
			cabinetArrayList.add(ldn + ";" + climateSystem);
		
		}
		
		final String methodNameTmp2 = "findCabinets(): cabinetArrayList.size: "
				+ cabinetArrayList.size();
		logger.info(THIS_CLASS, methodNameTmp2);

		final String finishMethodName = "findCabinets()";
		logger.traceReturn(THIS_CLASS, finishMethodName);

		return cabinetArrayList;
	}
	
	/**
	 * Entries are joined with ":" and no leading separator, so cabinets A and B with values 0 and
	 * 2 give "A;0:B;2"; an empty list stores an empty string.
	 */
	private void informStep2(final List<String> cabinetListToFixClimateSystemAttribute) 
		throws CrbsAueException {
		final StringBuffer moStringBuffer = new StringBuffer();
		
		for (final String str : cabinetListToFixClimateSystemAttribute) {
			moStringBuffer.append(moStringBuffer.length() > 0 ? ":" : "").append(str);
		}
		
		// storing it persistently, even if the List is empty 
		try {
			logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: "
					+ moStringBuffer.toString());

			tableHandler.storeInAuePersistency("",
				FixClimateSystemAttrAction.AUE_PERSISTENCY_KEY, moStringBuffer.toString());
		} catch (TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}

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
}
