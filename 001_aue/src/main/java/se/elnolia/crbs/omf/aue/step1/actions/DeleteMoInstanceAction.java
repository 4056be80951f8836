/*
 * Deletes one MO instance, named by the "ldn" parameter, from the current TableHandler's table
 * data, along with its descendants, and resets references to it held in any type's attributes.
 * convert reads the parameter and handler, deleteMoInstance removes the matching row, and
 * findChildrenToDelete then visits every type listed in the FRO versions table. For each type,
 * deleteChild removes rows whose parent LDN is the deleted one and recurses into them. The update
 * methods parse MO-ref, struct and array values into XML tags, reset STRING values equal to a
 * deleted LDN to "-1", and write the re-serialised XML back into the row.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsData;
import se.elnolia.crbs.omf.aue.step1.actions.data.FroVersionsTable;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroArray;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroMoRef;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroStruct;
import se.elnolia.crbs.omf.aue.step1.actions.util.NameTypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.ParseException;
import se.elnolia.crbs.omf.aue.step1.actions.util.TypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.XmlTag;

/**
 * getFroTypeFromLdn, getParentLdn, paramMap and getAndCheckParamMapString are not declared here,
 * so they come through AbstractConversionAction.
 */
public class DeleteMoInstanceAction extends AbstractConversionAction {

	private static final Class THIS_CLASS = DeleteMoInstanceAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
			.getName());

	@Override
	public void convert(final AueContext context) throws CrbsAueException,
			NoSuchTableException, TableAlreadyExistsException {
		logger.traceEnter(THIS_CLASS, "convert()");
		// The message passed names this class and is used for the case where the "ldn" parameter
		// is missing.
		final String ldnToDelete = this.getAndCheckParamMapString("ldn",
				this.paramMap, "The ldn is not specified in "
						+ AueUtil.doubleQuote(this.getClass().getName()));

		// Every table read and write below goes through this handler, which is shared with other
		// actions through the context under CURRENT_TABLE_HANDLER.
		final TableHandler tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");

		try {
			deleteMoInstance(tableHandler, ldnToDelete);
		} catch (final TableDataException tde) {
			// Table errors are wrapped, so callers see only a CrbsAueException that names this
			// action.
			throw new CrbsAueException("Failed to run action: " + THIS_CLASS.getName(), tde);
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	@SuppressWarnings("unchecked")
	private void deleteMoInstance(final TableHandler tableHandler, final String ldnToDelete)
			throws CrbsAueException, TableDataException {
		// The table to search is chosen from the type derived from the LDN itself.
		final String froTypeName = getFroTypeFromLdn(ldnToDelete);
		TableData tableData = null;
		try {
			tableData = tableHandler.getTableData(froTypeName);
		} catch (final TableDataException e) {
			// A missing table is only logged: tableData stays null, and the method returns without
			// deleting anything or throwing.
			logger.traceDebug(THIS_CLASS, "Could not delete Mo instance "
					+ AueUtil.doubleQuote(ldnToDelete)
					+ " due to no data for Mo type.");
		}

		// An empty table also returns quietly; only a populated table that lacks the LDN raises an
		// error.
		if ((tableData != null) && tableData.isNotEmpty()) {
			final Object[] columnDatas = tableData.getAttributeValues("ldn");
			int rowToDelete = -1;
			for (int i = 0; i < columnDatas.length; i++) {
				// This match is exact and case-sensitive, unlike the case-insensitive comparison
				// used when resetting references.
				if (ldnToDelete.equals(columnDatas[i].toString())) {
					rowToDelete = i;
					// The first matching row wins, so duplicate LDNs leave later rows in place.
					break;
				}
			}
			if (rowToDelete > -1) {
				// The row is removed before children and references are handled, so the walk over
				// the types finds this table updated and keeps it.
				tableData.deleteRowData(rowToDelete);
				findChildrenToDelete(tableHandler, ldnToDelete);
				logger.traceGeneral(THIS_CLASS, "Mo instance, "
						+ AueUtil.doubleQuote(ldnToDelete) + ", is removed");
			} else {
				final String errorMsg = "Could not find Mo instance "
						+ AueUtil.doubleQuote(ldnToDelete) + ", for deletion!";
				logger.traceDebug(THIS_CLASS, errorMsg);
				throw new CrbsAueException(errorMsg);
			}
		}
	}

	private void findChildrenToDelete(final TableHandler tableHandler, final String parentLdn)
			throws CrbsAueException {
		final FroVersionsTable froVersionsTable = tableHandler
				.getFroVersionsTable();
		// Every known type is visited, including the deleted instance's own type, because children
		// and references may sit in any table.
		final FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();
		for (int i = 0; i < froVersionsDatas.length; i++) {
			final String currentFroTypeName = froVersionsDatas[i].froTypeName;
			boolean tableUpdatedFromStart = false;
			try {
				final TableData currentTableData = tableHandler
						.getTableData(currentFroTypeName);
				// The flag is read before this pass changes anything, and checkAndDropIfNotUpdated
				// receives it together with the table as it stands after the changes.
				tableUpdatedFromStart = currentTableData.isTableDataUpdated();
				deleteChild(parentLdn, currentTableData, tableHandler);
				updateReferencingAttributes(tableHandler, currentFroTypeName, parentLdn, currentTableData);
				tableHandler.checkAndDropIfNotUpdated(tableUpdatedFromStart, currentTableData);
			} catch (Exception e) {
				final String errorMsg = "Could not delete "
						+ AueUtil.doubleQuote(currentFroTypeName);
				logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
				throw new CrbsAueException(errorMsg, e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void deleteChild(final String parentLdn,
			final TableData tableData, final TableHandler tableHandler) throws CrbsAueException, TableDataException {
		try {
			Object[] columnDatas = tableData.getAttributeValues("ldn");
			// Rows are walked from the end so that deleting row i does not shift the rows still to
			// visit.
			for (int i = columnDatas.length - 1; i >= 0; i--) {
				final String ldn = columnDatas[i].toString();
				// A direct child's row is deleted, then the walk recurses from the child's LDN.
				if (parentLdn.equals(getParentLdn(ldn))) {
					tableData.deleteRowData(i);
					// The recursion also resets references to the child in every type, not only
					// the child's own descendants.
					findChildrenToDelete(tableHandler, ldn);
					// The recursion may have removed rows of this table too, so the walk restarts
					// from the end with the current rows.
					columnDatas = tableData.getAttributeValues("ldn");
					// Setting i to the new length lets the loop's i-- resume at the last row; for
					// example, with 3 rows left, i becomes 3 and the next pass checks row 2.
					i = columnDatas.length;
				}
			}
		} catch (final CrbsAueException e) {
			// Only an exception whose message starts with this prefix is treated as the type
			// having no children; any other is rethrown as a new CrbsAueException that carries the
			// message alone.
			if (!e.getMessage()
					.startsWith("The LDN attribute is not present for: ")) {
				throw new CrbsAueException(e.getMessage());
			}
			logger.traceDebug(THIS_CLASS,
					"deleteChild got no children to delete for type "
							+ tableData.getFroTypeName());
		}
	}

	private boolean updateReferencingAttributes(final TableHandler tableHandler, final String froTypeName,
			final String ldn, final TableData currentTableData) throws ParseException, TableDataException {
		boolean updated = false;
		final String[] attributeNames = currentTableData.getAttributeNames();
		for (int i = 0; i < attributeNames.length; i++) {
			final String momType = currentTableData
					.getMomType(attributeNames[i]);
			final Object[] attributeValues = currentTableData
					.getAttributeValues(attributeNames[i]);

			// The MOM type is compared ignoring case, so "moref" and "MORef" both match;
			// attributes of any other type are not examined.
			if (momType.equalsIgnoreCase("moref")) {
				updated = updateMoRef(tableHandler, froTypeName, ldn, attributeNames[i], attributeValues);
			} else if (momType.equalsIgnoreCase("struct")) {
				updated = updateStruct(tableHandler, froTypeName, ldn, attributeNames[i], attributeValues);
			} else if (momType.equalsIgnoreCase("array")) {
				updated = updateArray(tableHandler, froTypeName, ldn, attributeNames[i], attributeValues);
			}
		}
		if (!updated) {
			logger.traceGeneral(THIS_CLASS,
					"No referencing attributes (MORef, struct or array) contained the MO, "
							+ AueUtil.doubleQuote(ldn) + ", in "
							+ AueUtil.doubleQuote(froTypeName));
		}
		return updated;
	}

	private boolean updateMoRef(final TableHandler tableHandler, final String froTypeName,
			final String ldn, final String attributeName,
			final Object[] moRefColumnDatas) throws ParseException, TableDataException {
		boolean updated = false;
		for (int i = 0; i < moRefColumnDatas.length; i++) {
			// Each row's value is parsed as XML, and the cast expects the column to hold strings.
			final String moRefXmlString = (String) moRefColumnDatas[i];
			final FroMoRef froMoRef = new FroMoRef(tableHandler);
			froMoRef.parse(moRefXmlString);
			updated = updateXmlTags(froMoRef.getXmlTags(), attributeName, froTypeName, ldn);
			if (updated) {
				// The table is fetched again by type name, and row i is overwritten with the
				// re-serialised XML, which now carries the reset tags.
				final TableData tableData = tableHandler.getTableData(froTypeName);
				tableData.setAttributeValue(i, attributeName, froMoRef.toXmlString());
			}
		}
		return updated;
	}

	private boolean updateStruct(final TableHandler tableHandler, final String froTypeName,
			final String ldn, final String attributeName,
			final Object[] structColumnDatas) throws ParseException, TableDataException {
		boolean updated = false;
		// Works like updateMoRef, except that each row is parsed as a FroStruct.
		for (int i = 0; i < structColumnDatas.length; i++) {
			final String structXmlString = (String) structColumnDatas[i];
			final FroStruct froStruct = new FroStruct(tableHandler);
			froStruct.parse(structXmlString);
			updated = updateXmlTags(froStruct.getXmlTags(), attributeName, froTypeName, ldn);
			if (updated) {
				final TableData tableData = tableHandler.getTableData(froTypeName);
				tableData.setAttributeValue(i, attributeName, froStruct.toXmlString());
			}
		}
		return updated;
	}

	private boolean updateArray(final TableHandler tableHandler, final String froTypeName,
			final String ldn, final String attributeName,
			final Object[] arrayColumnDatas) throws ParseException, TableDataException {
		boolean updated = false;
		// Works like updateMoRef, except that each row is parsed as a FroArray.
		for (int i = 0; i < arrayColumnDatas.length; i++) {
			final String arrayXmlString = (String) arrayColumnDatas[i];
			final FroArray froArray = new FroArray(tableHandler);
			froArray.parse(arrayXmlString);
			updated = updateXmlTags(froArray.getXmlTags(), attributeName, froTypeName, ldn);
			if (updated) {
				final TableData tableData = tableHandler.getTableData(froTypeName);
				tableData.setAttributeValue(i, attributeName, froArray.toXmlString());
			}
		}
		return updated;
	}

	private boolean updateXmlTags(final XmlTag[] xmlTags,
			final String attributeName, final String froTypeName,
			final String ldn) {
		boolean updated = false;
		// Results are ORed, so a reset anywhere in the tree marks the value updated, including in
		// nested MO refs, structs and arrays reached by recursion.
		for (int i = 0; i < xmlTags.length; i++) {
			final int tagType = xmlTags[i].getTagType();

			// 1: name/type/value, 2: type/value, 3: MO ref, 4: struct, 5: array
			switch (tagType) {
			case 1:
				updated |= updateNameTypeValue(attributeName, froTypeName, ldn, (NameTypeValue) xmlTags[i]);
				break;
			case 2:
				updated |= updateTypeValue(attributeName, froTypeName, ldn, (TypeValue) xmlTags[i]);
				break;
			case 3:
				updated |= updateXmlTags(((FroMoRef) xmlTags[i]).getXmlTags(), attributeName, froTypeName, ldn);
				break;
			case 4:
				updated |= updateXmlTags(((FroStruct) xmlTags[i]).getXmlTags(), attributeName, froTypeName, ldn);
				break;
			case 5:
				updated |= updateXmlTags(((FroArray) xmlTags[i]).getXmlTags(), attributeName, froTypeName, ldn);
				break;
			default:
				break;
			}
		}
		return updated;
	}

	private boolean updateTypeValue(final String attributeName,
			final String froTypeName, final String ldn,
			final TypeValue typeValue) {
		boolean updated = false;
		final String type = typeValue.getType();
		// Only STRING values that hold an LDN are candidates, and the comparison ignores case, so
		// a value that differs from the deleted LDN only in letter case is reset too.
		if (type.equals("STRING")) {
			final String value = typeValue.getValue();
			if (AueUtil.isLdn(value) && ldn.equalsIgnoreCase(value)) {
				// Integer.toString(-1) gives "-1", so a STRING tag holding the deleted LDN ends up
				// with both its type and its value set to "-1".
				final String resetValue = Integer.toString(-1);
				typeValue.setValue(resetValue);
				typeValue.setType(resetValue);
				updated = true;
				logger.traceGeneral(THIS_CLASS, "LDN, "
						+ AueUtil.doubleQuote(ldn) + ", reset with, "
						+ AueUtil.doubleQuote(resetValue) + ", for "
						+ AueUtil.doubleQuote(attributeName) + ", in "
						+ AueUtil.doubleQuote(froTypeName));
			}
		}
		return updated;
	}

	private boolean updateNameTypeValue(final String attributeName,
			final String froTypeName, final String ldn,
			final NameTypeValue nameTypeValue) {
		boolean updated = false;
		final String type = nameTypeValue.getType();
		// The rule is the same as in updateTypeValue, except that the tag's name is also cleared
		// to the empty string.
		if (type.equals("STRING")) {
			final String value = nameTypeValue.getValue();
			if (AueUtil.isLdn(value) && ldn.equalsIgnoreCase(value)) {
				final String resetValue = Integer.toString(-1);
				nameTypeValue.setValue(resetValue);
				nameTypeValue.setType(resetValue);
				nameTypeValue.setName("");
				updated = true;
				logger.traceGeneral(THIS_CLASS, "LDN, "
						+ AueUtil.doubleQuote(ldn) + ", reset with, "
						+ AueUtil.doubleQuote(resetValue) + ", for "
						+ AueUtil.doubleQuote(attributeName) + ", in "
						+ AueUtil.doubleQuote(froTypeName));
			}
		}
		return updated;
	}
}
