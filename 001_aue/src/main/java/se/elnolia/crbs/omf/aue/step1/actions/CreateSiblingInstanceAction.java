/*
 * Adds a new instance next to an existing sibling of the same MO type, "fromMo". The sibling is
 * found by its RDN "fromRdn", and the new row takes the sibling's LDN with the last RDN value
 * replaced by "rdn". The new row copies the sibling's parentRef and gets a new froid. The table
 * handler comes from the context, not from a field. After the add, checkAndDropIfNotUpdated is
 * called on the table data.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import com.polyhedra.sql.SQLException;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public class CreateSiblingInstanceAction extends AbstractConversionAction {

	private static final Class THIS_CLASS = CreateSiblingInstanceAction.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	public void convert(final AueContext context) throws CrbsAueException,
			NoSuchTableException, TableAlreadyExistsException {
		logger.traceEnter(THIS_CLASS, "convert()");

		final String oldSiblingType = getAndCheckParamMapString("fromMo",
				paramMap, "The from Mo type is not specified in "
						+ AueUtil.doubleQuote(getClass().getName()));

		final String oldRdn = getAndCheckParamMapString("fromRdn", paramMap,
				"The FROM RDN is not specified in "
						+ AueUtil.doubleQuote(getClass().getName()));

		final String rdn = getAndCheckParamMapString("rdn", paramMap,
				"The RDN is not specified in "
						+ AueUtil.doubleQuote(getClass().getName()));

		try {
			// Fetched from the context attribute "CURRENT_TABLE_HANDLER". A missing or wrongly
			// typed attribute is not checked before use.
			final TableHandler tableHandler = (TableHandler) context
					.getAttribute("CURRENT_TABLE_HANDLER");

			final TableData tableData = tableHandler
					.getTableData(oldSiblingType);

			addInstance(tableData, rdn, oldRdn);

			// Runs whether or not addInstance added a row.
			tableHandler.checkAndDropIfNotUpdated(tableData);
		} catch (final SQLException e) {
			// Both exception types are turned into CrbsAueException, carrying only the message.
			throw new CrbsAueException(e.getMessage());
		} catch (final TableDataException e) {
			throw new CrbsAueException(e.getMessage());
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	private void addInstance(final TableData tableData, final String rdn,
			final String oldRdn) throws SQLException, CrbsAueException,
			TableDataException {
		logger.traceEnter(THIS_CLASS, "addInstance()");

		// An empty table adds nothing and raises no error.
		if (tableData.isNotEmpty()) {
			final String oldSiblingLdn = getLdn(tableData, oldRdn);

			if (!AueUtil.isLdn(oldSiblingLdn)) {
				throw new CrbsAueException(
						"LDN of sibling to get parent ref from is not a real LDN, "
								+ AueUtil.doubleQuote(oldSiblingLdn));
			}

			// Everything after the last '=' is replaced. For example, "A=1,B=x" with rdn "y"
			// becomes "A=1,B=y".
			final String ldn = oldSiblingLdn.substring(0, oldSiblingLdn
					.lastIndexOf('=') + 1)
					+ rdn;

			final Object[] columnDatasParentRef = tableData
					.getAttributeValues("parentRef");

			final Object[] columnDatasLdn = tableData
					.getAttributeValues("ldn");

			String pRef = "";
			// This indexes the ldn column by the same row numbers as the parentRef column,
			// assuming both follow the same row order. The last matching row wins, and pRef stays
			// "" if none matches.
			for (int i = 0; i < columnDatasParentRef.length; i++) {
				if (oldSiblingLdn.equalsIgnoreCase(columnDatasLdn[i]
						.toString())) {
					pRef = columnDatasParentRef[i].toString();
				}

			}

			final Object[] columnDatasFroId = tableData
					.getAttributeValues("froid");

			final int froId = getNextAvailableFroId(columnDatasFroId);

			// Only these three columns are filled for the new row.
			final String[] attributeNames = { "froid", "ldn", "parentRef" };
			final Object[] attributeValues = { new Integer(froId), ldn, pRef };
			tableData.addAttributeValues(attributeNames, attributeValues);

		}
		logger.traceReturn(THIS_CLASS, "addInstance()");
	}

	/**
	 * Picks the last row whose LDN ends with rdnValue as a whole RDN or RDN value, so "x=11"
	 * does not match "1". Returns "" when nothing matches, which fails the isLdn check in the
	 * caller.
	 */
	private String getLdn(final TableData tableData, final String rdnValue)
			throws CrbsAueException, TableDataException {
		logger.traceEnter(THIS_CLASS, "getLdn()");

		final Object[] columnDatasLdn = tableData.getAttributeValues("ldn");
		String ldn = "";
		for (int row = 0; row < columnDatasLdn.length; row++) {
			final String ldnTmp = columnDatasLdn[row].toString();
			// For example, with LDN "A=1,B=11", the RDN "1" is rejected because the character
			// before it is '1'. The RDN "11" is accepted because the character before it is '=',
			// and "B=11" is accepted because the character before it is ','.
			if (ldnTmp.endsWith(rdnValue)
					&& (ldnTmp.length() == rdnValue.length() || "=,"
							.indexOf(ldnTmp.charAt(ldnTmp.length()
									- rdnValue.length() - 1)) >= 0)) {
				ldn = ldnTmp;
			}
		}

		logger.traceReturn(THIS_CLASS, "getLdn()");

		return ldn;

	}

}
