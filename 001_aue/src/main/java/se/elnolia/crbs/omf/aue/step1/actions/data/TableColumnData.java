/*
 * Stores one column of an in-memory table as its header plus a list of values, where row i is
 * position i in the list. Values are added with addColumnData, and existing rows can be replaced,
 * searched or removed by index; deleteRow shifts every later row down by one. Equality and hashing
 * go by column name. compareTo orders columns as "froid", then "ldn", then "parentRef", then the
 * rest alphabetically ignoring case.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class TableColumnData implements Comparable {

  private final static Class THIS_CLASS = TableColumnData.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  private final TableColumnHeaderData tableColumnHeaderData;
  /**
   * Row values in insertion order. Null entries are allowed, and getIndex and setRowData handle
   * them.
   */
  private final List columnDataList;

  protected TableColumnData(TableColumnHeaderData aTableColumnHeaderData) {
    super();
    this.columnDataList = new ArrayList();
    this.tableColumnHeaderData = aTableColumnHeaderData;
  }

  protected TableColumnHeaderData getTableColumnHeaderData() {
    return this.tableColumnHeaderData;
  }

  protected void addColumnData(Object newColumnData) {
    this.columnDataList.add(newColumnData);
  }

  /**
   * Returns a new array each call, so changes to it do not reach the column.
   */
  protected Object[] getColumnData() {
    final Object[] dataArray = new Object[this.columnDataList.size()];
    this.columnDataList.toArray(dataArray);
    return dataArray;
  }

  /**
   * Returns the index of the first matching row, or -1 if none matches. Two Strings are compared
   * ignoring case, and any other value is compared with equals. A null stored value is skipped
   * when the search value is a String. For example, for rows ["A", null, "b"], searching "B"
   * returns 2.
   */
  protected int getIndex(Object objectToLookFor) {
    final Object[] dataArray = new Object[this.columnDataList.size()];
    this.columnDataList.toArray(dataArray);
    int index = -1;
    for (int i = 0; i < dataArray.length; i++) {
      if ((dataArray[i] instanceof String) && (objectToLookFor instanceof String)) {
        if (((String)dataArray[i]).equalsIgnoreCase((String)objectToLookFor)) {
          index = i;
          break;
        }
      } else if ((dataArray[i] != null) || !(objectToLookFor instanceof String)) {
        if (dataArray[i].equals(objectToLookFor)) {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  protected void clearColumnData() {
    this.columnDataList.clear();
  }

  /**
   * Rows after rowIndex move up by one position. An out-of-range index throws from
   * ArrayList.remove before anything is logged.
   */
  protected void deleteRow(int rowIndex) {
    this.columnDataList.remove(rowIndex);
    final String debugMsg = "Specified row, " + rowIndex + ", is deleted in this column: " + AueUtil.doubleQuote(this.tableColumnHeaderData.getColumnName());
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  protected int getSize() {
    return this.columnDataList.size();
  }

  /**
   * Replaces only existing rows 0 to size-1 and cannot append (addColumnData does that). It
   * returns whether the value changed, by the same null and equals rule as
   * TableCellData.setCellValue. An index outside that range is logged and thrown as
   * TableDataException.
   */
  protected boolean setRowData(int rowIndex, Object rowValue) throws TableDataException {
    if ((rowIndex >= 0) && (rowIndex < this.columnDataList.size())) {
      final Object prevValue = this.columnDataList.get(rowIndex);
      boolean rowValueUpdated = false;
      if (prevValue == null) {
        rowValueUpdated = (rowValue != null);
      } else {
        rowValueUpdated = ! prevValue.equals(rowValue);
      }
      this.columnDataList.set(rowIndex, rowValue);
      final String debugMsg = "setRowData(" + rowIndex + ", " + rowValue + ") = " + rowValueUpdated;
      logger.traceDebug(THIS_CLASS, debugMsg);
      return rowValueUpdated;
    } else {
      final String errorMsg = "Specified row, " + rowIndex + ", is not present in this column: " + AueUtil.doubleQuote(this.tableColumnHeaderData.getColumnName());
      logger.traceError(THIS_CLASS, errorMsg);
      throw new TableDataException(errorMsg);
    }
  }

  /**
   * Compares column names ignoring case; for example, "LDN" and "ldn" columns are equal whatever
   * their rows hold.
   */
  public boolean equals(Object otherObj) {
    boolean result = false;
    if (otherObj instanceof TableColumnData) {
      final TableColumnData otherColumnData = (TableColumnData)otherObj;
      result = this.tableColumnHeaderData.getColumnName().equalsIgnoreCase(otherColumnData.tableColumnHeaderData.getColumnName());
    } else {
      result = super.equals(otherObj);
    }
    return result;
  }

  public int hashCode() {
    return this.tableColumnHeaderData.getColumnName().hashCode();
  }

  /**
   * Each special name is checked on this side, then the other, in the order froid, ldn, parentRef,
   * so an earlier name always wins. For example, "ldn" against "froid" gives 1, and "parentRef"
   * against "ldn" gives 1. A sort therefore yields froid, ldn, parentRef, alpha, zeta.
   */
  public int compareTo(Object otherObj) {
    int result = 0;
    final String ID_FRO_CASE_SENSITIVE = "froid";
    final String ID_FRO_CASE_IGNORE = ID_FRO_CASE_SENSITIVE;
    final String ID_LDN_CASE_SENSITIVE = "ldn";
    final String ID_LDN_CASE_IGNORE = ID_LDN_CASE_SENSITIVE;
    final String PARENTREF_CASE_SENSITIVE = "parentRef";
    final String PARENTREF_CASE_IGNORE = PARENTREF_CASE_SENSITIVE;
    if ((otherObj != null) && (otherObj instanceof TableColumnData)) {
      final TableColumnData otherColumnData = (TableColumnData)otherObj;
      if (this.tableColumnHeaderData.getColumnName().equalsIgnoreCase(otherColumnData.tableColumnHeaderData.getColumnName())) {
        result = 0;
      } else if (ID_FRO_CASE_IGNORE.equalsIgnoreCase(this.tableColumnHeaderData.getColumnName())) {
        //FRO ID column first (ending up before all other columns)
        result = -1;
      } else if (ID_FRO_CASE_IGNORE.equalsIgnoreCase(otherColumnData.tableColumnHeaderData.getColumnName())) {
        //FRO ID column first (ending up before all other columns)
        result = 1;
      } else if (ID_LDN_CASE_IGNORE.equalsIgnoreCase(this.tableColumnHeaderData.getColumnName())) {
        //Ldn column first after FRO ID column (ending up before all other columns)
        result = -1;
      } else if (ID_LDN_CASE_IGNORE.equalsIgnoreCase(otherColumnData.tableColumnHeaderData.getColumnName())) {
        //Ldn column first after FRO ID column (ending up before all other columns)
        result = 1;
      } else if (PARENTREF_CASE_IGNORE.equalsIgnoreCase(this.tableColumnHeaderData.getColumnName())) {
        //parentRef column first after Ldn column (ending up before all other columns)
        result = -1;
      } else if (PARENTREF_CASE_IGNORE.equalsIgnoreCase(otherColumnData.tableColumnHeaderData.getColumnName())) {
        //parentRef column first after Ldn column (ending up before all other columns)
        result = 1;
      } else {
        // Lower-casing with the default locale makes "Zeta" sort after "alpha" rather than before
        // it.
        result = this.tableColumnHeaderData.getColumnName().toLowerCase(Locale.getDefault()).compareTo(otherColumnData.tableColumnHeaderData.getColumnName().toLowerCase(Locale.getDefault()));
      }
    } else {
      //Error, cannot compare to other than instances of TableColumnData
    }
    return result;
  }

}
