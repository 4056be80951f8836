/*
 * Rewrites each EcPort's ecBusRef so it carries the FRO id of the EcBus it points to.
 * createInstance takes the table handler from the context attribute CURRENT_TABLE_HANDLER, reads
 * the EcPort and EcBus tables and, when both hold records, passes them to updateAllEcBusRefs. That
 * method extracts the LDN from each stored reference, looks up its FRO id in the EcBus table and
 * writes back a new MoRef XML string in the same row.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

/**
 * This class implements an Aue Action for AUE step1 which searches for all
 * EcPorts and for each, updates its ecBusRef to the FRO-Id of the referenced
 * EcBus.
 */
public class FixEcBusRefOnEcPortAction extends AbstractCreateInstanceAction {

	private static final Class THIS_CLASS = FixEcBusRefOnEcPortAction.class;
	/**
	 * Static, so it is shared by all instances and holds the handler set by the most recent
	 * createInstance call.
	 */
	private static TableHandler tableHandler;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private static final String ECBUS_MO_TYPE = "EcBus";
	/**
	 * Written as a decimal string into every rebuilt ecBusRef.
	 */
	private static final int ECBUS_FRO_TYPE_ID = 117702672;

	private static final String ECPORT_MO_TYPE = "EcPort";
	private static final String ECPORT_ATT_ECBUSREF = "ecBusRef";

	@Override
	public void createInstance(final AueContext context)
			throws CrbsAueException {
		final String methodName = "createInstance()";
		logger.traceEnter(THIS_CLASS, methodName);

		tableHandler = (TableHandler) context
				.getAttribute("CURRENT_TABLE_HANDLER");

		try {
			final TableData ecPortTableData = tableHandler
					.getTableData(ECPORT_MO_TYPE);
			final TableData ecBusTableData = tableHandler
					.getTableData(ECBUS_MO_TYPE);

			// Nothing is changed when either table is missing or empty, since each EcPort
			// reference needs an EcBus row to resolve.
			if (ecPortTableData == null
					|| ecPortTableData.getNumberOfRecords() == 0
					|| ecBusTableData == null
					|| ecBusTableData.getNumberOfRecords() == 0) {
				logger.traceGeneral(THIS_CLASS, "No ecPortTableData found.");
			} else {
				logger.traceGeneral(THIS_CLASS,
						"Found ecPortTable data with "
								+ ecPortTableData.getNumberOfRecords()
								+ " rows.");
				updateAllEcBusRefs(ecPortTableData, ecBusTableData);
			}
		} catch (final TableDataException e) {
			throw new CrbsAueException("Failed to find read EcPort tabledata.",
					e);
		}

		final String finishMethodName = "createInstance()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
	}

	/**
	 * Positions in the getAttributeValues array are used as row indexes for setAttributeValue, so
	 * the array is taken in record order; each row is overwritten in place.
	 */
	private void updateAllEcBusRefs(final TableData ecPortTableData, final TableData ecBusTableData) throws TableDataException, CrbsAueException {
		final String methodName = "updateAllEcBusRefs()";
		logger.traceEnter(THIS_CLASS, methodName);
		final Object[] ecBusRefs = ecPortTableData
				.getAttributeValues(ECPORT_ATT_ECBUSREF);
		for (int index = 0; index < ecBusRefs.length; index++) {
			final String oldEcBusRef = ecBusRefs[index].toString();

			final String ecBusMoRefStr = TableDataUtil
					.getLdnFromMoRef(oldEcBusRef);
			// The FRO id is looked up by LDN in the EcBus table, not in the EcPort table.
			final String froid = TableDataUtil.getFroid(ecBusMoRefStr,
					ecBusTableData);

			final String update = TableDataUtil.createMoRefXmlString(
					ECPORT_ATT_ECBUSREF, ecBusMoRefStr, Integer
							.toString(FixEcBusRefOnEcPortAction.ECBUS_FRO_TYPE_ID),
							froid);
			ecPortTableData.setAttributeValue(index, ECPORT_ATT_ECBUSREF,
					update);
		}

		final String finishMethodName = "updateAllEcBusRefs()";
		logger.traceReturn(THIS_CLASS, finishMethodName);
	}

}
