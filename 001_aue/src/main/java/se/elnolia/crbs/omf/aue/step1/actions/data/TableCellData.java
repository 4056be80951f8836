/*
 * Pairs one cell value with its column header. Equality, hashing and ordering depend only on the
 * header's column name and never on the value. compareTo puts the "froid" column first and orders
 * all other columns alphabetically, ignoring case.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import java.util.Locale;

public class TableCellData implements Comparable {

  private final TableColumnHeaderData tableColumnHeaderData;
  /**
   * Not final, because setCellValue replaces it in place.
   */
  private Object cellValue;

  protected TableCellData(TableColumnHeaderData aTableColumnHeaderData, Object aCellValue) {
    this.tableColumnHeaderData = aTableColumnHeaderData;
    this.cellValue = aCellValue;
  }

  protected TableColumnHeaderData getTableColumnHeaderData() {
    return this.tableColumnHeaderData;
  }

  /**
   * Always stores the new value and reports whether it differs. For example, null to null gives
   * false, null to "x" gives true, and "x" to an equal "x" gives false.
   */
  protected boolean setCellValue(Object aCellValue) {
    final Object prevCellValue = this.cellValue;
    boolean cellValueUpdated = false;
    if (prevCellValue == null) {
      cellValueUpdated = (aCellValue != null);
    } else {
      cellValueUpdated = ! prevCellValue.equals(aCellValue);
    }
    this.cellValue = aCellValue;
    return cellValueUpdated;
  }

  protected Object getCellValue() {
    return this.cellValue;
  }

  /**
   * Two cells with column names "FroId" and "froid" are equal even if their values differ. Objects
   * of any other type fall back to Object.equals.
   */
  public boolean equals(Object otherObj) {
    boolean result = false;
    if (otherObj instanceof TableCellData) {
      final TableCellData otherCellData = (TableCellData)otherObj;
      result = this.tableColumnHeaderData.getColumnName().equalsIgnoreCase(otherCellData.tableColumnHeaderData.getColumnName());
    } else {
      result = super.equals(otherObj);
    }
    return result;
  }

  public int hashCode() {
    return this.tableColumnHeaderData.getColumnName().hashCode();
  }

  /**
   * Examples: "froid" against "alpha" gives -1, "alpha" against "FROID" gives 1, and "Beta"
   * against "alpha" compares "beta" with "alpha" and gives a positive value. Same-named columns
   * return 0 through the first branch.
   */
  public int compareTo(Object otherObj) {
    int result = 0;
    final String ID_FRO_CASE_SENSITIVE = "froid";
    final String ID_FRO_CASE_IGNORE = ID_FRO_CASE_SENSITIVE;
    if ((otherObj != null) && (otherObj instanceof TableCellData)) {
      final TableCellData otherCellData = (TableCellData)otherObj;
      if (this.tableColumnHeaderData.getColumnName().equalsIgnoreCase(otherCellData.tableColumnHeaderData.getColumnName())) {
        result = 0;
      } else if (ID_FRO_CASE_IGNORE.equalsIgnoreCase(this.tableColumnHeaderData.getColumnName())) {
        //FRO ID column first (ending up before all other columns)
        result = -1;
      } else if (ID_FRO_CASE_IGNORE.equalsIgnoreCase(otherCellData.tableColumnHeaderData.getColumnName())) {
        //FRO ID column first (ending up before all other columns)
        result = 1;
      } else {
        final String localColumName = this.tableColumnHeaderData.getColumnName().toLowerCase(Locale.getDefault());
        final String otherColumName = otherCellData.tableColumnHeaderData.getColumnName().toLowerCase(Locale.getDefault());
        result = localColumName.compareTo(otherColumName);
      }
    } else {
      //Error, cannot compare to other than instances of TableCellData
    }
    return result;
  }

}
