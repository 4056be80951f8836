package se.elnolia.crbs.omf.aue.common.db;

/**
 * class for storing information regarding database .
 * 
 */

public class DbUtil {

  /**
   * Private constructor for avoiding initialization.
   */

  private DbUtil() {
    // Empty private constructor to avoid initialization.
  }

  /**
   * database name during upgrade.
   */
  public static final String DATABASE_SUFFIX_DURING_UPGRADE = "_new";

  /**
   * Prefix name of data table.
   */
  public static final String FRO_DATA_TABLE_PREFIX_NAME = "frodata_";

  /**
   * Column name for frotype.
   */
  public static final String FRO_TYPE_COLUMN_NAME = "frotype";

  /**
   * Column name for froType name.
   */
  public static final String FRO_TYPE_NAME_COLUMN_NAME = "frotypename";

  /**
   * Column name for dataTable name.
   */
  public static final String FRO_DATA_TABLE_NAME_COLUMN_NAME = "frodataTableName";

  /**
   * Column name for attrName.
   */
  public static final String ATTR_NAME_COLUMN_NAME = "attrName";

  /**
   * Column name for attrType.
   */
  public static final String ATTR_TYPE_COLUMN_NAME = "attrType";

  /**
   * Column name for froId.
   */
  public static final String FRO_ID_COLUMN_NAME = "froid";

  /**
   * Column name for ldn.
   */
  public static final String LDN_COLUMN_NAME = "ldn";

  /**
   * Column name for parentRef.
   */
  public static final String PARENT_REF_COLUMN_NAME = "parentRef";

  /**
   * sql data types corresponding to MOM data types.
   */
  public static final String SQL_VARCHAR = "varchar";

  /**
   * Only returned by getSqlDataType for U32 and S32.
   */
  public static final String SQL_INT = "integer";

  /**
   * Not returned by getSqlDataType; no MOM type above maps to it.
   */
  public static final String SQL_BOOL = "boolean";

  /**
   * MOM data types.
   */

  public static final String MOM_U32 = "U32";

  public static final String MOM_S32 = "S32";

  public static final String MOM_S64 = "S64";

  public static final String MOM_STRING = "STRING";

  public static final String MOM_ARRAY = "array";

  public static final String MOM_STRUCT = "struct";

  public static final String MOM_MOREF = "moref";

  public static final String ENUM_REF = "ENUMREF";

  /**
   * url in order to connect to polyhedra db.
   */

  public static final String POLYHEDRA_URL = "jdbc:polyhedra://127.0.0.1:5434";

  /**
   * method for getting sql data type corresponding to MOM data type.
   * 
   * @param attrType
   *          attrType to be converted.
   * @return sql attribute Type .
   */

  public static String getSqlDataType(String attrType) {
    // Stays null for any type not listed, including null input and ENUMREF; callers must handle a
    // null result.
    String sqlAttrType = null;
    // Matching ignores case, so "u32" and "U32" both give integer.
    if (MOM_U32.equalsIgnoreCase(attrType) || MOM_S32.equalsIgnoreCase(attrType)) {
      sqlAttrType = SQL_INT;
    } else if (MOM_STRING.equalsIgnoreCase(attrType) || MOM_ARRAY.equalsIgnoreCase(attrType)
        || MOM_STRUCT.equalsIgnoreCase(attrType) || MOM_MOREF.equalsIgnoreCase(attrType)
        || MOM_S64.equalsIgnoreCase(attrType)) {
      // S64 maps to varchar rather than integer, so 64-bit values are held as text.
      sqlAttrType = SQL_VARCHAR;

    }
    return sqlAttrType;
  }
}
