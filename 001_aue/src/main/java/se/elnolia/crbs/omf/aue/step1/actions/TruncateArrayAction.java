package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.XmlArrayHelper;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * AUE framework java action that truncates an array attribute of a FRO type
 * to a given number of elements.
 * Example of XML configuration:
 * <br><code>
 * &lt;action class="se.elnolia.crbs.omf.aue.step1.actions.TruncateArrayAction"&gt;<br>
 * 		&lt;param name="Mo" value="FRO type" /&gt;<br>
 *		&lt;param name="name" value="array attribute name" /&gt;<br>
 *		&lt;param name="length" value="new length" /&gt;<br>
 *		&lt;/action&gt;</br></br></br></code>
 */
public class TruncateArrayAction extends AbstractConversionAction {

	// constants and static fields

	/**
	 * The class object of this class
	 */
	private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.aue.step1.actions.TruncateArrayAction");

	/**
	 * The logger for the class
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


	// methods

	/** {@inheritDoc} */
	@Override
	public void convert(final AueContext context) throws CrbsAueException, NoSuchTableException {
		logger.traceEnter(THIS_CLASS, "convert()");

        final String froTypeName = getAndCheckParamMapString(
				"Mo", paramMap,
				"The FRO type, copy to, is not specified in "
				+ AueUtil.doubleQuote(getClass().getName()));
		
        final String arrayAttrName = getAndCheckParamMapString(
				"name", paramMap,
				"The FRO type, to copy from, is not specified in "
				+ AueUtil.doubleQuote(getClass().getName()));
		
		final String newlength = getAndCheckParamMapString(
				"length", paramMap,
				"No attribute to copy from is specified in "
				+ AueUtil.doubleQuote(getClass().getName()));

		// A non-numeric "length" value throws NumberFormatException here. It is not wrapped in
		// CrbsAueException, because it happens outside the try block.
		int length = Integer.parseInt(newlength);

        final TableHandler tableHandler = (TableHandler) context.getAttribute(
				"CURRENT_TABLE_HANDLER");

		// Whether the table exists is recorded before getTableData is called, so the drop decision
		// reflects the state from before this action.
		boolean tableExistFromStart = tableHandler.tableExist(froTypeName);

		try {
			TableData tableData = tableHandler.getTableData(froTypeName);

			if (tableData.isNotEmpty()) {
				
				// Every row is rewritten. A length at or above an array's size rebuilds that array
				// with all of its elements.
				performTruncate(arrayAttrName, tableData, length);
				
				// Drop the table if it was not updated
				tableHandler.checkAndDropIfNotUpdated(tableExistFromStart, tableData);
		    }
		}
        catch (TableDataException tde) {
			final String errorMsg = "Could not truncate array attribute, "
					+ AueUtil.doubleQuote(arrayAttrName) + ", in, "
					+ AueUtil.doubleQuote(froTypeName) + ", to, new length "
					+ AueUtil.doubleQuote(newlength);
			logger.traceDebug(THIS_CLASS, AueUtil.appendReason(errorMsg, tde));
				throw new CrbsAueException(errorMsg, tde);
		}
		logger.traceReturn(THIS_CLASS, "convert()");
	}
    
    protected void performTruncate(final String  arrayAttrName, final TableData tableData, final int length)
			throws TableDataException, CrbsAueException {
		
		final Object[] ldnColumnData = tableData.getAttributeValues("ldn");
		final Object[] arrayAttrColumnData = tableData.getAttributeValues(arrayAttrName);
		
		// The ldn column gives the row count. The array column is assumed to have at least as many
		// entries.
		for (int moInstanceIndex=0; moInstanceIndex < ldnColumnData.length; moInstanceIndex++) {
			
			final Object arrayData = arrayAttrColumnData[moInstanceIndex];
			
			// A null array cell throws NullPointerException here.
			final String newSequenceData = truncateSequence(arrayData.toString(),length);
 			// Insert the new sequence data into the correct row and column
			tableData.setAttributeValue(moInstanceIndex, arrayAttrName, newSequenceData);
		}
	}


	protected String truncateSequence(String array, int length) {

		XmlArrayHelper xml2list = new XmlArrayHelper(array);
		// Each list entry is a map from type to value. Every key in a map adds one element.
		List valueTypeList = xml2list.getValueTypeList(); // get all elements

		StringBuffer seq = new StringBuffer(70);
		seq.append("<array name=\"" + xml2list.getArrayName() + "\">");
		
		int noOfElements = 0;
		for (int index = 0; index < valueTypeList.size(); index++) {
			Object o = valueTypeList.get(index);
			Map valueTypeMap = (Map) o;
			Iterator iterator = valueTypeMap.keySet().iterator();
			while (iterator.hasNext()) {
				final Object type = iterator.next();
				final Object value = valueTypeMap.get(type);
				// Type and value are inserted without XML escaping, so a value containing a quote
				// or '<' produces malformed XML.
				seq.append("<attr type=\"" + type + "\" value=\"" + value + "\"/>");
				noOfElements++;
			}
			// Stop once the requested length is reached
			if (noOfElements >= length)
				break;
		}
		seq.append("</array>");

		return seq.toString();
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
            throw new NoClassDefFoundError(e.getMessage());
       }
      }
}
