package se.elnolia.crbs.omf.aue.step1.actions.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * A row holds one cell per column, in the order the cells were added; the list index is the column
 * index used by setColumnData.
 */
public class TableRowData implements Comparable {
	private static final Class THIS_CLASS = TableRowData.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final List rowDataList = new ArrayList();
	
	protected TableRowData() {
		super();
	}

	protected void addRowData(TableColumnHeaderData tableColumnHeaderData, Object newRowData) {
		TableCellData tableCellData = new TableCellData(tableColumnHeaderData, newRowData);
		rowDataList.add(tableCellData);
		logger.traceDebug(THIS_CLASS, new StringBuffer().append("addRowData(")
		.append(tableColumnHeaderData.getColumnName())
		.append(")").toString());
	}

	/**
	 * Returns a new array, so resizing or reordering it leaves the row unchanged, but the cells in
	 * it are the row's own objects.
	 */
	protected TableCellData[] getRowData() {
		TableCellData[] rowDataArray = new TableCellData[rowDataList.size()];
		rowDataList.toArray(rowDataArray);
		return rowDataArray;
	}

	protected int getSize() {
		return rowDataList.size();
	}

	/**
	 * The column must already exist through addRowData; an index outside 0 to size-1 is logged and
	 * rejected instead of growing the row.
	 */
	protected void setColumnData(int columnIndex, Object columnValue) throws TableDataException {
		if(columnIndex < 0 || columnIndex >= rowDataList.size()) {
			String errorMsg = new StringBuffer().append("Specified column, ")
			.append(columnIndex)
			.append(", is not present in this row").toString();
			logger.traceError(THIS_CLASS, errorMsg);
			throw new TableDataException(errorMsg);
		}
		TableCellData tableCellData = (TableCellData)rowDataList.get(columnIndex);
		tableCellData.setCellValue(columnValue);
		logger.traceDebug(THIS_CLASS, new StringBuffer().append("setColumnData(")
		.append(columnIndex).append(", ")
		.append(columnValue).append(")").toString());
	}  

	/**
	 * Only indexes of this row are checked, so a row compares equal to a longer row whose first
	 * cells match, but not to a shorter one, where the get fails and the result is false.
	 */
	public boolean equals(Object otherObj) {
		boolean result = true;

		if (otherObj instanceof TableRowData) {
			/* If the other object is another instance of TableRowData we loop through all the TableCellData elements in 
			 * the data list and compare them one by one and return true or false depending on the result.
			*/
			TableRowData otherRowData = (TableRowData) otherObj;
			for (int i=0; i<rowDataList.size(); i++) {
				try {
				  result = result && (rowDataList.get(i).equals(otherRowData.rowDataList.get(i)));
				  if (!result) { /*  If the comparison of one TableCellData doesn't match, we don't need to continue.. */ 
					  break;
				  }
				} catch (Exception e) {
				  /* Getting to here, it means that the dataContainer might be for different tables (different number of columns) */
				  result = false;
				  break;
				}
			}
		} else { /* If the other object is not and instance of TableRowData, the result will be equal to super.equals(obj), which means false */
			// Anything that is not a TableRowData, including null, falls back to identity
			// comparison.
			result = super.equals(otherObj);
		}
		
		return result;
	}

	/**
	 * Built from column names only, never cell values, so rows that are equal by equals get the
	 * same hash; rows over the same columns all collide.
	 */
	public int hashCode() {
		return getAllColumnsConcatenated().hashCode();
	}

	/**
	 * Null or a non-row compares as 0, i.e. as equal. The order uses only the column names,
	 * lower-cased in the default locale, so it can differ between locales and ignores cell values.
	 */
	public int compareTo(Object otherObj) {
		int result = 0;
		if(otherObj != null && otherObj instanceof TableRowData) {
			TableRowData otherRowData = (TableRowData)otherObj;
			result = getAllColumnsConcatenated().toLowerCase(Locale.getDefault()).compareTo(otherRowData.getAllColumnsConcatenated().toLowerCase(Locale.getDefault()));
		}
		return result;
	}

	/**
	 * Names are joined with no separator, so columns "ab","c" and "a","bc" both give "abc".
	 */
	private String getAllColumnsConcatenated() {
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<rowDataList.size(); i++) {
			TableCellData tableCellData = (TableCellData)rowDataList.get(i);
			buffer.append(tableCellData.getTableColumnHeaderData().getColumnName());
		}        
		return buffer.toString();
	}
}
