/*
 * Describes one column by its name, SQL type, MOM type, Java type, length, primary-key flag and
 * default value, logging each change. setMomType derives the SQL type through
 * DbUtil.getSqlDataType and, through setSqlType, the Java type. Headers order with "froid" first
 * and the other names alphabetically, ignoring case.
 */
package se.elnolia.crbs.omf.aue.step1.actions.data;

import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.db.DbUtil;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * This class keeps track of the tables columns in memory.
 */
public class TableColumnHeaderData implements Comparable {

  protected TableColumnHeaderData(String aColumnName) {
    this.columnName = aColumnName;
  }

  public String getColumnName() {
    return this.columnName;
  }

  protected void setColumnName(String aColumnName) {
    this.columnName = aColumnName;
    final String debugMsg = "setColumnName(" + aColumnName + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  public String getSqlType() {
    return this.sqlType;
  }

  /**
   * "integer" maps to Integer and "varchar" to String, ignoring case; any other SQL type keeps the
   * current Java type. The MOM type is cleared because a directly set SQL type has no MOM type
   * behind it.
   */
  protected void setSqlType(String aSqlType) {
    this.sqlType = aSqlType;
    this.momType = "";
    if (aSqlType.equalsIgnoreCase("integer")) {
      this.javaType = java.lang.Integer.class;
    } else if (aSqlType.equalsIgnoreCase("varchar")) {
      this.javaType = java.lang.String.class;
    }
    final String debugMsg = "setSqlType(" + aSqlType + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  public String getMomType() {
    return this.momType;
  }

  /**
   * Length is reset to 0, so setLength must be called after setMomType to keep a length.
   */
  protected void setMomType(String aMomType) {
    this.setSqlType(DbUtil.getSqlDataType(aMomType));
    // Must come after setSqlType, which clears momType.
    this.momType = aMomType;
    this.length = 0;
    final String debugMsg = "setMomType(" + aMomType + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  public Class getJavaType() {
    return this.javaType;
  }

  protected void setLength(int aLength) {
    this.length = aLength;
    final String debugMsg = "setLength(" + aLength + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  public int getLength() {
    return this.length;
  }

  protected void setPrimaryKey(boolean isPrimaryKey) {
    this.primaryKey = isPrimaryKey;
    final String debugMsg = "setPrimaryKey(" + isPrimaryKey + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  public boolean isPrimaryKey() {
    return this.primaryKey;
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  protected void setDefaultValue(String aDefaultValue) {
    this.defaultValue = aDefaultValue;
    final String debugMsg = "setDefaultValue(" + aDefaultValue + ")";
    logger.traceDebug(THIS_CLASS, debugMsg);
  }

  /**
   * Examples: "froid" against "name" gives -1, and "Name" against "id" compares "name" with "id"
   * and gives a positive value.
   */
  public int compareTo(Object otherObj) {
    int result = 0;
    if ((otherObj != null) && (otherObj instanceof TableColumnHeaderData)) {
      final TableColumnHeaderData otherTableColumnHeaderData = (TableColumnHeaderData)otherObj;
      if ("froid".equalsIgnoreCase(this.columnName)) {
        //FRO ID column first (ending up before all other columns)
        result = -1;
      } else if ("froid".equalsIgnoreCase(otherTableColumnHeaderData.columnName)) {
        //FRO ID column first (ending up before all other columns)
        result = 1;
      } else {
        final String columnNameOne = this.columnName.toLowerCase(Locale.getDefault());
        final String columnNameTwo = otherTableColumnHeaderData.columnName.toLowerCase(Locale.getDefault());
        result = columnNameOne.compareTo(columnNameTwo);
      }
    } else {
      //Error, cannot compare to other than instances of TableColumnHeaderData
    }
    return result;
  }

  private final static Class THIS_CLASS = TableColumnHeaderData.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private String columnName;
  private String sqlType = "";
  private String momType = "";
  private Class javaType = java.lang.String.class;
  /**
   * Stays -1 until setMomType sets 0 or setLength sets a value.
   */
  private int length = -1;
  private boolean primaryKey = false;
  private String defaultValue = "";

}
