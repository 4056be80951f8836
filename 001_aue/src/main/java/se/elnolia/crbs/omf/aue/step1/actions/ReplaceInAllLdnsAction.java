package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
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
 * AUE framework java action that replaces an MO differentiated LDN component with
 * another in all LDN:s in within the whole FRO version.
 * This action can be used when the actual LDN information within a FRO type
 * instance contains an LDN element, corresponding to an MO, that is not only used
 * in LDN:s but also in other attributes.
 *
 * Below is an example illustrating a LDN:
 * <br><code>
 * LdnBtsSiteEquipmentId=230,LdnRbsConfId=DUAL_Mode_900_2100_1_2_2_2,..
 * </code></br>
 *
 * In this example it is assumed that LdnRbsConfId is the LdnMoRef that shall be
 * replaced with RbsConfMoRef. As shown in the example this also may be true for
 * other attributes, in which LdnRbsConfId is contained, regardless if they
 * reference an MO or not.
 *
 * Example of XML configuration:
 * <br><code>
 * &lt;action class="se.elnolia.crbs.omf.aue.step1.actions.ReplaceInAllLdnsAction"&gt;<br>
 * 		&lt;param name="oldMo" value="LdnRbsConfId" /&gt;<br>
 * 		&lt;param name="newMo" value="RbsConfMoRef" /&gt;<br>
 * &lt;/action&gt;</br></br></code>
 */
public class ReplaceInAllLdnsAction extends AbstractConversionAction {

	// constants and static fields

	/**
	 * The class object of this class
	 */
	private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.aue.step1.actions.ReplaceInAllLdnsAction");

	/**
	 * The logger for the class
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


	// methods

	/** {@inheritDoc} */
	@Override
	public void convert(final AueContext context) throws CrbsAueException  {
		logger.traceEnter(THIS_CLASS, "convert()");
		
		// Both parameters are read before the table handler is touched, so a missing "oldMo" or
		// "newMo" aborts the action before any table is changed.
		final String oldMoName = getAndCheckParamMapString(
				"oldMo", paramMap,
				"The old MO name is not specified in "
				+ AueUtil.doubleQuote(getClass().getName()));

		final String newMoName = getAndCheckParamMapString(
				"newMo", paramMap,
				"The new MO nmae is not specified in "
				+ AueUtil.doubleQuote(getClass().getName()));

		try {
			final TableHandler tableHandler = (TableHandler) context.getAttribute(
					"CURRENT_TABLE_HANDLER");
			// The table handler is shared through the context under "CURRENT_TABLE_HANDLER"; every
			// FRO type in this version is reached through it.
			final FroVersionsTable froVersionsTable = tableHandler.getFroVersionsTable();
			
			// Loop through all FRO types in the FRO version. All must be
			// checked and updated.
			final FroVersionsData[] froVersionsDatas = froVersionsTable.getDatas();
			// Each FRO type is handled on its own, and the first failure stops the loop, so FRO
			// types later in the array are left unconverted.
			for (int i=0; i < froVersionsDatas.length; i++) {
				checkAndUpdateMo(context, froVersionsDatas[i].froTypeName, oldMoName, newMoName);
			}
		} catch (Exception e) {
			// For any exception
			final String errorMsg = AueUtil.appendReason("Failed to run action "
					+ AueUtil.doubleQuote(THIS_CLASS.getName()), e);
			logger.traceDebug(THIS_CLASS, errorMsg);
			// Any exception, including a ClassCastException from the context lookup, is wrapped so
			// the framework only sees CrbsAueException.
			throw new CrbsAueException(errorMsg, e);
		}
		logger.traceReturn(THIS_CLASS, "convert()");
	}
	
	/**
	 * Replace the old MO with the new MO in all LDN:s and referencing
	 * attributes of one FRO type.
	 * @param context The AUE context holding the current table handler
	 * @param froTypeName FRO type name
	 * @param oldMoName The old MO to replace
	 * @param newMoName The new MO to insert
	 * @throws CrbsAueException if the FRO type could not be updated
	 */
	private void checkAndUpdateMo(final AueContext context, final String froTypeName,
			final String oldMoName, final String newMoName) throws CrbsAueException {

		// This flag must be read before any change is made, because the drop decision below
		// compares the table's state at the start with its state at the end.
		boolean tableWasUpdatedFromStart = false;
		try {
			final TableHandler tableHandler = (TableHandler) context.getAttribute(
					"CURRENT_TABLE_HANDLER");
			final TableData tableData = tableHandler.getTableData(froTypeName);
			tableWasUpdatedFromStart = tableData.isTableDataUpdated();
			
			// An empty table is left untouched and is never passed to checkAndDropIfNotUpdated.
			if (tableData.isNotEmpty()) {
				
				// Loop through and update all LDN:s
				final boolean updateTableName = updateLdns(
						froTypeName, oldMoName, newMoName, tableData);

				// Check tableData.isTableDataUpdated() to see if any actual LDN has been updated
				if (! tableData.isTableDataUpdated()) {
					logger.traceGeneral(THIS_CLASS, "No LDN contained, "
							+ AueUtil.doubleQuote(oldMoName) + ", in "
							+ AueUtil.doubleQuote(froTypeName));
				}

				// Update table name if needed
				if (updateTableName) {
					// The table is renamed only when some rewritten LDN ends with the new MO. This
					// runs after all LDNs have been rewritten, so the rename sees their final
					// values.
					tableHandler.updateDataTableName(oldMoName, newMoName, tableData);
				}

				// Loop through and update all referencing attributes
				updateReferencingAttributes(tableHandler, froTypeName, oldMoName, newMoName, tableData);
				
				// Drop the table if it was not updated
				tableHandler.checkAndDropIfNotUpdated(tableWasUpdatedFromStart, tableData);
			}
		} catch (Exception e) {
			// The reason is left out of the thrown message; it is logged here and kept as the
			// exception cause.
			final String errorMsg = "Could not replace ," + AueUtil.doubleQuote(oldMoName)
					+ ", in all LDNs with, " + AueUtil.doubleQuote(newMoName) + ", in, "
					+ AueUtil.doubleQuote(froTypeName);
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
			throw new CrbsAueException(errorMsg, e);
		}
	}

	/**
	 * Loop through and update all LDN:s within the FRO type version that
	 * contain the old MO, and update all LDN components.
	 * @param froTypeName FRO type name
	 * @param oldMoName The old MO to replace
	 * @param newMoName The new MO to insert
	 * @param tableData The FRO type to check and update
	 * @return <code>true</code> if the last element of an updated LDN equals
	 *   newMoName, <code>false</code> otherwise
	 * @throws TableDataException if the table data could not be read or written
	 */
	private boolean updateLdns(final String froTypeName, final String oldMoName,
			final String newMoName, final TableData tableData) throws TableDataException {
		boolean updateTableName = false;
		
		// The LDN is a String builted as:
		//   LdnBtsSiteEquipmentId=230,LdnRbsConfId=DUAL_Mode_900_2100_1_2_2_2,..
		final Object[] ldnColumnDatas = tableData.getAttributeValues("ldn");
		for (int i=0; i < ldnColumnDatas.length; i++) {
			final String oldLdn = ldnColumnDatas[i].toString();
			// This is a plain substring test, so oldMoName also matches inside longer names. The
			// exact replacement is left to AueUtil.replaceInLdn.
			if (oldLdn.indexOf(oldMoName) > -1) {

				final String newLdn = AueUtil.replaceInLdn(oldLdn, oldMoName, newMoName);
				tableData.setAttributeValue(i, "ldn", newLdn);
				logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(oldLdn)
					+ ", replaced with, " + AueUtil.doubleQuote(newLdn) + ", in "
					+ AueUtil.doubleQuote(froTypeName));

				// Update table name if needed (only once is needed)
				if (! updateTableName) {
					// After the first match the flag stays true, so later LDNs are not checked.
					// For example, with newMoName "RbsConfMoRef", an updated LDN whose last
					// element is RbsConfMoRef sets the flag.
					updateTableName = AueUtil.getLastLdnElement(newLdn).equals(newMoName);
				}
			}
		}
		return updateTableName;
	}

	/**
	 * Loop through and update all referencing attributes within the FRO type
	 * version
	 * @param tableHandler The current table handler
	 * @param froTypeName FRO type name
	 * @param oldMoName The old MO to replace
	 * @param newMoName The new MO to insert
	 * @param tableData The table data of MO instances
	 * @return <code>true</code> if potentially oldMoName was updated into
	 *   newMoName, <code>false</code> if not done
	 * @throws ParseException if an attribute value could not be parsed
	 * @throws TableDataException if the table data could not be read or written
	 */
	private boolean updateReferencingAttributes(final TableHandler tableHandler,
			final String froTypeName, final String oldMoName, final String newMoName,
			final TableData tableData) throws ParseException, TableDataException {
		
		boolean updated = false;
		final String[] attributeNames = tableData.getAttributeNames();
		for (int i=0; i < attributeNames.length; i++) {
			final String momType = tableData.getMomType(attributeNames[i]);
			// MO types are compared without regard to case. Attributes of any other type,
			// including plain strings, are never scanned.
			if (momType.equalsIgnoreCase("moref")) {
				// The |= operator makes every attribute get processed, even after an earlier one
				// has returned true.
				updated |= updateMoRef(tableHandler, froTypeName, attributeNames[i], oldMoName, newMoName, tableData);
			} else if (momType.equalsIgnoreCase("struct")) {
				updated |= updateStruct(tableHandler, froTypeName, attributeNames[i], oldMoName, newMoName, tableData);
			} else if (momType.equalsIgnoreCase("array")) {
				updated |= updateArray(tableHandler, froTypeName, attributeNames[i], oldMoName, newMoName, tableData);
			}
		}
		if (! updated) {
			logger.traceGeneral(THIS_CLASS, "No referencing attributes (MORef, struct or array) contained the MO, "
					+ AueUtil.doubleQuote(oldMoName) + ", in " + AueUtil.doubleQuote(froTypeName));
		}
		return updated;
	}

	/**
	 * Update old MO instances to new MO instances within a MORef attribute
	 * @param tableHandler The current table handler
	 * @param froTypeName FRO type name
	 * @param attrName The MORef attribute name
	 * @param oldMoName The old MO instance
	 * @param newMoName The new MO instance
	 * @param tableData The table data of MO instances
	 * @return <code>true</code> if attrName contained oldMoName and was updated
	 *   into newMoName, <code>false</code> if not done
	 * @throws ParseException if an attribute value could not be parsed
	 * @throws TableDataException if the table data could not be read or written
	 */
	private boolean updateMoRef(final TableHandler tableHandler, final String froTypeName,
			final String attrName, final String oldMoName, final String newMoName,
			final TableData tableData) throws ParseException, TableDataException {
		
		boolean updated = false;
		final Object[] moRefColumnDatas = tableData.getAttributeValues(attrName);
		for (int i=0; i < moRefColumnDatas.length; i++) {
			final String moRefXmlString = (String) moRefColumnDatas[i];
			final FroMoRef froMoRef = new FroMoRef(tableHandler);
			// A new parser object is built for each row, so parsed state from one row does not
			// carry over to the next.
			froMoRef.parse(moRefXmlString);
			
			// Update attribute if it contains oldMoName as value.
			// Modification in xmlTags will affect also the froMoRef object.
			final boolean thisIsUpdated = updateXmlTags(froMoRef.getXmlTags(),
					attrName, froTypeName, oldMoName, newMoName);

			// A row is written back only when a tag actually changed, so rows without a match keep
			// their original XML text exactly.
			if (thisIsUpdated) {
				updated = true;
				// The froMoRef object has been modified, use it
				tableData.setAttributeValue(i, attrName, froMoRef.toXmlString());
			}
		}
		return updated;
	}

	/**
	 * Update old MO instances to new MO instances within a struct attribute
	 * @param tableHandler The current table handler
	 * @param froTypeName FRO type name
	 * @param attrName The struct attribute name
	 * @param oldMoName The old MO instance
	 * @param newMoName The new MO instance
	 * @param tableData The table data of MO instances
	 * @return <code>true</code> if attrName contained oldMoName and was updated
	 *   into newMoName, <code>false</code> if not done
	 * @throws ParseException if an attribute value could not be parsed
	 * @throws TableDataException if the table data could not be read or written
	 */
	private boolean updateStruct(final TableHandler tableHandler, final String froTypeName,
			final String attrName, final String oldMoName, final String newMoName,
			final TableData tableData) throws ParseException, TableDataException {
		
		boolean updated = false;
		final Object[] structColumnDatas = tableData.getAttributeValues(attrName);
		for (int i=0; i < structColumnDatas.length; i++) {
			final String structXmlString = (String) structColumnDatas[i];
			final FroStruct froStruct = new FroStruct(tableHandler);
			froStruct.parse(structXmlString);
			
			// Update attribute if it contains oldMoName as value.
			// Modification in xmlTags will affect also the froStruct object.
			final boolean thisIsUpdated = updateXmlTags(froStruct.getXmlTags(),
					attrName, froTypeName, oldMoName, newMoName);

			if (thisIsUpdated) {
				updated = true;
				// The froStruct object has been modified, use it
				tableData.setAttributeValue(i, attrName, froStruct.toXmlString());
			}
		}
		return updated;
	}

	/**
	 * Update old MO instances to new MO instances within an array MO attribute
	 * @param tableHandler The current table handler
	 * @param froTypeName FRO type name
	 * @param attrName The array attribute name
	 * @param oldMoName The old MO instance
	 * @param newMoName The new MO instance
	 * @param tableData The table data of MO instances
	 * @return <code>true</code> if attrName contained oldMoName and was updated
	 *   into newMoName, <code>false</code> if not done
	 * @throws ParseException if an attribute value could not be parsed
	 * @throws TableDataException if the table data could not be read or written
	 */
	private boolean updateArray(final TableHandler tableHandler, final String froTypeName,
			final String attrName, final String oldMoName, final String newMoName,
			final TableData tableData) throws ParseException, TableDataException {
		
		boolean updated = false;
		final Object[] arrayColumnDatas = tableData.getAttributeValues(attrName);
		for (int i=0; i < arrayColumnDatas.length; i++) {
			final String arrayXmlString = (String) arrayColumnDatas[i];
			final FroArray froArray = new FroArray(tableHandler);
			froArray.parse(arrayXmlString);
			
			// Update attribute if it contains oldMoName as value.
			// Modification in xmlTags will affect also the froArray object.
			final boolean thisIsUpdated = updateXmlTags(froArray.getXmlTags(),
					attrName, froTypeName, oldMoName, newMoName);

			if (thisIsUpdated) {
				updated = true;
				// The froArray object has been modified, use it
				tableData.setAttributeValue(i, attrName, froArray.toXmlString());
			}
		}
		return updated;
	}

	/**
	 * This walks a parsed tag tree and rewrites LDN-valued STRING leaves in place. Nested MORef,
	 * struct and array tags are entered recursively, and tag types outside 1 to 5 are ignored.
	 */
	private boolean updateXmlTags(final XmlTag[] xmlTags, final String attributeName,
			final String froTypeName, final String oldMoName, final String newMoName) {
		
		boolean updated = false;
		for (int i=0; i < xmlTags.length; i++) {
			final int tagType = xmlTags[i].getTagType();
			switch (tagType) {
				case 1: // name-type-value
					// The |= operator keeps the walk going through every tag, so all matching
					// leaves are rewritten, not just the first one.
					updated |= updateNameTypeValue(attributeName, froTypeName,
							oldMoName, newMoName, (NameTypeValue) xmlTags[i]);
					break;
				case 2: // type-value
					updated |= updateTypeValue(attributeName, froTypeName,
							oldMoName, newMoName, (TypeValue) xmlTags[i]);
					break;
				case 3: // MORef
					updated |= updateXmlTags(((FroMoRef) xmlTags[i]).getXmlTags(),
							attributeName, froTypeName, oldMoName, newMoName);
					break;
				case 4: // struct
					updated |= updateXmlTags(((FroStruct) xmlTags[i]).getXmlTags(),
							attributeName, froTypeName, oldMoName, newMoName);
					break;
				case 5: // array
					updated |= updateXmlTags(((FroArray) xmlTags[i]).getXmlTags(),
							attributeName, froTypeName, oldMoName, newMoName);
					break;
			}
		}
		return updated;
	}
	
	/**
	 * Only STRING values that AueUtil.isLdn accepts are rewritten. A value is counted as updated
	 * only if the replacement really changed it.
	 */
	private boolean updateTypeValue(final String attributeName, final String froTypeName,
			final String oldMoName, final String newMoName, final TypeValue typeValue) {

		boolean updated = false;
		final String type = typeValue.getType();
		if (type.equals("STRING")) {
			final String value = typeValue.getValue();
			if (AueUtil.isLdn(value)) {
				final String newValue = AueUtil.replaceInLdn(value, oldMoName, newMoName);
				// An LDN that does not contain oldMoName comes back unchanged. Comparing the old
				// and new values keeps that case from being reported as an update.
				if (! newValue.equals(value)) {
					typeValue.setValue(newValue);
					updated = true;
					logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(value)
							+ ", replaced with, " + AueUtil.doubleQuote(newValue) + ", for "
							+ AueUtil.doubleQuote(attributeName) + ", in "
							+ AueUtil.doubleQuote(froTypeName));
				}
			}
		}
		return updated;
	}

	/**
	 * This does the same rewrite as updateTypeValue, but for a tag that also carries a name.
	 */
	private boolean updateNameTypeValue(final String attributeName, final String froTypeName,
			final String oldMoName, final String newMoName, final NameTypeValue nameTypeValue) {

		boolean updated = false;
		final String type = nameTypeValue.getType();
		if (type.equals("STRING")) {
			final String value = nameTypeValue.getValue();
			if (AueUtil.isLdn(value)) {
				final String newValue = AueUtil.replaceInLdn(value, oldMoName, newMoName);
				if (! newValue.equals(value)) {
					nameTypeValue.setValue(newValue);
					updated = true;
					logger.traceGeneral(THIS_CLASS, "LDN, " + AueUtil.doubleQuote(value)
							+ ", replaced with, " + AueUtil.doubleQuote(newValue) + ", for "
							+ AueUtil.doubleQuote(attributeName) + ", in "
							+ AueUtil.doubleQuote(froTypeName));
				}
			}
		}
		return updated;
	}

	/**
	 * Create a new <code>Class</code> object from a <code>String</code> based
	 * class path.
	 * @param classPath The class path (fully qualified name)
	 * @return The new <code>Class</code> object
	 */
	static Class loadClass(String classPath) {
		  try {
		    return Class.forName(classPath);
		  } catch (ClassNotFoundException e) {
		    // A missing class is rethrown as an Error, so a bad name fails during static
		    // initialisation of this class.
		    throw new NoClassDefFoundError(e.getMessage());
		  }
	}

}
