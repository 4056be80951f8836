/*
 * Builds SQL statement text from small statement objects: each Statement subclass gathers a table
 * name and its columns or column/value pairs, and toString renders them for the dialect held in
 * the static mode field. That field is read when text is rendered, not when a statement is built,
 * and ColumnSpec.getLength reads it too. Values go through object2SqlValue, which writes NULL, a
 * quoted literal or the value's own toString. MomDataType and SqlDataType are closed sets of
 * constants registered in static maps, and a ColumnSpec maps a MomDataType onto its SQL type. Many
 * constructors reject null or empty arguments with SQLException.
 */
package se.elnolia.crbs.omf.aue.common.db.sql;

import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Creates SQL statements.
 * 
 */

public class Sql  {

	/**
	 * These strings match the names of the SqlDataType constants below.
	 */
	public static final String INT_TYPE = "integer";
	public static final String VARCHAR_TYPE = "varchar";
	public static final String BOOLEAN_TYPE = "boolean";

	// Use "constraint", although "NOT NULL" is not actually a constraint
	public static final String NOT_NULL_CONSTRAINT = "NOT NULL";
	public static final String CONSTRAINT_UNIQUE = "UNIQUE";

	/**
	 * Values for mode; toString on each statement picks its renderer by comparing mode with these.
	 */
	public static final int POLYHEDRA = 0;
	public static final int SMALL_SQL = 1;

	/**
	 * Shared by every statement and ColumnSpec in the JVM, so changing it alters how all of them
	 * render afterwards, including statements already built.
	 */
	private static int mode = POLYHEDRA;

	public static void setMode(int mode) {
		Sql.mode = mode;
	}

	public static abstract class Statement {

		final String tableName;

		/**
		 * Rejects a null or empty name but keeps its case; renderers lowercase it later.
		 */
		Statement(String tableName) throws SQLException {
			if (tableName == null || tableName.length() == 0)
				throw new SQLException("Invalid attribute: tableName: \"" + tableName + "\"");
			this.tableName = tableName;
		}

		public String getTableName() {
			return tableName;
		}

		public String getTableNameLowerCase() {
			// Lowercasing follows the JVM default locale, so the rendered table name can differ
			// between locales.
			return tableName.toLowerCase(Locale.getDefault());
		}

		public String toString() {
			// Any mode other than the two constants makes toString return null.
			return mode == POLYHEDRA ? toPolyhedraString()
					: mode == SMALL_SQL ? toSmallSqlString()
							: null;
		}

		abstract String toPolyhedraString();
		abstract String toSmallSqlString();
	}

	public static abstract class Modification extends Statement {
		Modification(String tableName) throws SQLException {
			super(tableName);
		}
	}

	public static abstract class ColumnValueBase {

		private final String name;
		private final Object value;

		/**
		 * The column name is stored lowercased, so getName and the rendered "name=value" text are
		 * always lowercase.
		 */
		public ColumnValueBase(String name, Object value) throws SQLException {
			if (name == null || name.length() == 0)
				throw new SQLException("Invalid attribute: name: \"" + name);
			this.name = name.toLowerCase(Locale.getDefault());
			this.value = value;
		}

		public ColumnValueBase(String name, int value) throws SQLException {
			// Boxes the int so it is rendered through the Object path, e.g. 5 gives "name=5".
			this(name, new Integer(value));
		}

		public String getName() { return name; }
		public Object getValue() { return value; }

		public String toString() {
			// Renders an equality used both in SET lists and WHERE clauses, e.g. name "Id" and
			// value "x" give "id='x'".
			return name + "=" + object2SqlValue(value);
		}
	}

	/**
	 * There are really an infinite number of MO data types, in theory. So this
	 * class is limited to currently known data types.
	 */
	public static class MomDataType {
		/**
		 * Must be declared before the constants below: each constant's constructor puts itself
		 * into this map during static initialisation, and if the map were declared after them it
		 * would still be null at that point.
		 */
		private static HashMap momDataTypeMap = new HashMap(7);

		/* Static members for all known MOM data types */
		public static final MomDataType MOM_ARRAY =
				new MomDataType("array");
		public static final MomDataType MOM_MOREF =
				new MomDataType("moref");
		public static final MomDataType MOM_S32 =
				new MomDataType("S32");
		public static final MomDataType MOM_S64 =
				new MomDataType("S64");
		public static final MomDataType MOM_STRING =
				new MomDataType("STRING");
		public static final MomDataType MOM_STRUCT =
				new MomDataType("struct");
		public static final MomDataType MOM_U32 =
				new MomDataType("U32");

		private final String momDataType;

		/**
		 * Private, so the seven constants are the only instances and identity comparison in
		 * toSqlDataType is reliable.
		 */
		private MomDataType(String momDataType) {
			this.momDataType = momDataType;
			momDataTypeMap.put(momDataType, this);
		}

		public static MomDataType toMomDataType(String dataType) throws SQLException {
			// Lookup is case-sensitive and uses the exact strings above, so "S32" succeeds while
			// "s32" throws.
			if (!momDataTypeMap.containsKey(dataType))
				throw new SQLException("Invalid data type: \"" + dataType + "\"");
			return (MomDataType)momDataTypeMap.get(dataType);
		}

		public SqlDataType toSqlDataType() {
			// Every one of the seven constants falls into one of these two branches, so a
			// ColumnSpec built from a MomDataType always gets a non-null SQL type.
			if (this == MOM_S32 || this == MOM_U32)
				return SqlDataType.SQL_INT;
			else if (this == MOM_ARRAY ||
					this == MOM_MOREF ||
					this == MOM_STRING ||
					this == MOM_STRUCT ||
					this == MOM_S64)
				return SqlDataType.SQL_VARCHAR;
			else
				return null;
		}

		public String toString() { return momDataType; }
	}

	/**
	 * There are really an infinite number of SQL data types, in theory. So this
	 * class is limited to currently known data types.
	 */
	public static class SqlDataType {
		/**
		 * As with the map in MomDataType, this must stay above the constants that register
		 * themselves in it.
		 */
		private static HashMap sqlDataTypeMap = new HashMap(3);

		public static final SqlDataType SQL_BOOL =
				new SqlDataType("boolean");
		public static final SqlDataType SQL_INT =
				new SqlDataType("integer");
		public static final SqlDataType SQL_VARCHAR =
				new SqlDataType("varchar");

		private final String sqlDataType;

		private SqlDataType(String sqlDataType) {
			this.sqlDataType = sqlDataType;
			sqlDataTypeMap.put(sqlDataType, this);
		}

		public static SqlDataType toSqlDataType(String dataType) throws SQLException {
			if (!sqlDataTypeMap.containsKey(dataType))
				throw new SQLException("Invalid data type: " + dataType);
			return (SqlDataType)sqlDataTypeMap.get(dataType);
		}

		public String toString() { return sqlDataType; }
	}

	public static String varcharType(int maxLen) {
		// For example, varcharType(20) gives "varchar(20)".
		return "varchar(" + maxLen + ")";
	}

	public static int defaultVarCharDisplaySize() {
		return 30;
	}

	public static String integer16Type() {
		return "SMALLINT";
	}

	public static String integer8Type() {
		return "TINYINT";
	}

	private static String object2SqlValue(Object o) {
		// Example: null gives NULL, the string it's gives 'it''s', MomDataType.MOM_S32 gives
		// 'S32', and an Integer 7 gives 7 without quotes.
		if (o == null)
			return "NULL";
		else if (o instanceof String || o instanceof MomDataType || o instanceof SqlDataType)
			// Quotes inside the literal are doubled so they cannot end it
			return "'" + o.toString().replace("'", "''") + "'";
		else
			return o.toString();
	}


	public static class SqlUpdateString extends Modification {

		private final String sqlUpdateString;

		/**
		 * Holds raw SQL that is returned verbatim in both modes; the fixed name "NA" only
		 * satisfies the base class check and is what getTableName returns.
		 */
		public SqlUpdateString(String sqlUpdateString) throws SQLException {
			super("NA");
			this.sqlUpdateString = sqlUpdateString;
		}

		String toPolyhedraString() {
			return sqlUpdateString;
		}

		String toSmallSqlString() {
			return sqlUpdateString;
		}
	}

	public static class CreateTable extends Modification {

		private final ArrayList columnSpecList = new ArrayList();

		public CreateTable(String tableName) throws SQLException {
			super(tableName);
		}

		public CreateTable(String tableName, ColumnSpec[] columnSpecs) throws SQLException {
			super(tableName);
			// Only this constructor requires columns; the single-argument form starts empty and
			// relies on addColumn.
			if (columnSpecs == null || columnSpecs.length == 0)
				throw new SQLException("Invalid attribute: columnSpecs");
			for (int c = 0; c < columnSpecs.length; c++)
				columnSpecList.add(columnSpecs[c]);
		}

		public void addColumn(ColumnSpec columnSpec) {
			columnSpecList.add(columnSpec);
		}

		public ColumnSpec[] getColumnsSpecs() {
			// Returns a new array, so changing it does not change the column list.
			return (ColumnSpec[])(columnSpecList.toArray
					(new ColumnSpec[columnSpecList.size()]));
		}

		String toPolyhedraString() {
			return internalToString();
		}

		String toSmallSqlString() {
			return internalToString();
		}

		private String internalToString() {
			StringBuffer buf = new StringBuffer();
			boolean addedFirstAttr = false;
			// Example in POLYHEDRA mode with id integer as primary key and name varchar of length
			// 20 NOT NULL: "CREATE TABLE users (PERSISTENT, id integer, name varchar(20) NOT NULL,
			// PRIMARY KEY(id))"; in SMALL_SQL mode the PERSISTENT entry is left out.
			buf.append("CREATE TABLE " + tableName.toLowerCase(Locale.getDefault()) + " (");
			if (mode == POLYHEDRA) {
				// PERSISTENT takes the first slot, so addedFirstAttr is set to make the first
				// column start with a comma separator.
				buf.append("PERSISTENT");
				addedFirstAttr = true;
			}
			for (Iterator columnSpecIterator = columnSpecList.iterator();
					columnSpecIterator.hasNext();) {
				ColumnSpec columnSpec = (ColumnSpec)columnSpecIterator.next();
				if (addedFirstAttr)
					buf.append(", ");
				buf.append(columnSpec.getName() + " " + columnSpec.getSqlDataType());
				if (columnSpec.getSqlDataType() == SqlDataType.SQL_VARCHAR)
					buf.append("(" + columnSpec.getLength() + ")");
				if (columnSpec.constraint != null)
					buf.append(" " + columnSpec.constraint);
				addedFirstAttr = true;
			}
			// Look for any primary key columns
			boolean foundFirstPrimaryKey = false;
			// A second pass collects every primary key column, in list order, into one PRIMARY KEY
			// clause, e.g. "PRIMARY KEY(a, b)".
			for (Iterator columnPrimaryIterator = columnSpecList.iterator();
			columnPrimaryIterator.hasNext();) {
				ColumnSpec columnSpec = (ColumnSpec)columnPrimaryIterator.next();
				if (columnSpec.isPrimaryKey) {
					if (!foundFirstPrimaryKey) {
						buf.append(", PRIMARY KEY(" + columnSpec.name);
						foundFirstPrimaryKey = true;
					} else {
						buf.append(", " + columnSpec.name);
					}
				}
			}
			// This closes the PRIMARY KEY list; the next append closes the column list.
			if (foundFirstPrimaryKey)
				buf.append(")");

			buf.append(")");
			return buf.toString();
		}

		/**
		 * Wrapper for column info.
		 */
		public static class ColumnSpec {

			private final String name;
			private final MomDataType momDataType;
			private final SqlDataType sqlDataType;
			private final int length;
			private final String constraint;
			private final boolean isPrimaryKey;

			public ColumnSpec(String name, MomDataType momDataType, int length,
					String constraint, boolean isPrimaryKey) throws SQLException
			{
				if (momDataType == null)
					throw new SQLException("Invalid attribute \"momDataType\": null");
				this.momDataType = momDataType;
				// Must be assigned before verify runs, because verify reads the sqlDataType field
				// to check the length.
				this.sqlDataType = momDataType.toSqlDataType();
				verify(name, length, constraint, isPrimaryKey);
				this.name = name.toLowerCase(Locale.getDefault());
				this.length = length;
				this.constraint = constraint;
				this.isPrimaryKey = isPrimaryKey;
			}

			public ColumnSpec(String name, SqlDataType sqlDataType, int length,
					String constraint, boolean isPrimaryKey)
			throws SQLException
			{
				if (sqlDataType == null)
					throw new SQLException("Invalid attribute \"sqlDataType\": " +
					"null");
				this.momDataType = null;
				this.sqlDataType = sqlDataType;
				verify(name, length, constraint, isPrimaryKey);
				this.name = name.toLowerCase(Locale.getDefault());
				this.length = length;
				this.constraint = constraint;
				this.isPrimaryKey = isPrimaryKey;
			}

			private void verify(String name, int length, String constraint,
					boolean isPrimaryKey)
			throws SQLException
			{
				if (name == null || name.length() == 0)
					throw new SQLException("Invalid attribute \"name\": null or " +
					"zero length");
				// Lengths must be non-negative, and integer and boolean columns accept only 0;
				// varchar columns accept any length of 0 or more.
				if (length < 0)
					throw new SQLException("Invalid attribute \"length\": < 0");
				if (length > 0 && (sqlDataType == SqlDataType.SQL_INT ||
						sqlDataType == SqlDataType.SQL_BOOL)) {
					throw new SQLException("Invalid attribute \"length\": for " +
							sqlDataType + " only 0 is supported");
				}
			}

			public String getName() { return name; }

			/** Small SQL does not have unlimited length (Polyhedra does) */
			public int getLength() {
				// The check is made each time it is called, so the same spec reports 0 or 255
				// depending on the mode at that moment.
				return (mode == SMALL_SQL && length == 0) ? 255 : length;
			}

			public String getNameLowerCase() {
				return name.toLowerCase(Locale.getDefault());
			}

			public MomDataType getMomDataType() { return momDataType; }

			public SqlDataType getSqlDataType() { return sqlDataType; }

			public String getConstraint() { return constraint; }

			public boolean isPrimaryKey() { return isPrimaryKey; }
		}
	}

	public static class DropTable extends Modification {

		public DropTable(String tableName) throws SQLException {
			super(tableName);
		}

		String toPolyhedraString() {
			// For example, the name "Users" gives "DROP TABLE users".
			return "DROP TABLE " + getTableNameLowerCase();
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}
	}

	public static class RenameTable extends Modification {

		private final String newTableName;

		public RenameTable(String tableName, String newTableName) throws SQLException {
			super(tableName);
			// Not checked here; a null newTableName is accepted but makes rendering throw
			// NullPointerException from toLowerCase.
			this.newTableName = newTableName;
		}

		public String getNewTableName() {
			return newTableName;
		}

		String toPolyhedraString() {
			return "ALTER TABLE " + getTableNameLowerCase() +
			" RENAME TO " + newTableName.toLowerCase(Locale.getDefault());
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}
	}

	public static class InsertRow extends Modification {

		private final ArrayList insertValueList = new ArrayList();

		public InsertRow(String tableName) throws SQLException {
			super(tableName);
		}

		public InsertRow(String tableName, ColumnValue[] columnValues)
		throws SQLException
		{
			super(tableName);
			// Only this constructor demands values; the single-argument form can render with none,
			// giving "INSERT INTO t VALUES ()".
			if (columnValues == null || columnValues.length == 0)
				throw new SQLException("Invalid attribute: null or zero length columnValues");
			for (int c = 0; columnValues != null && c < columnValues.length; c++)
				addColumnValue(columnValues[c]);
		}

		public void addColumnValue(ColumnValue columnValue) throws SQLException {
			insertValueList.add(columnValue);
		}

		String toPolyhedraString() {
			StringBuffer names = new StringBuffer("");
			StringBuffer values = new StringBuffer("");
			for (Iterator columnValueIterator = insertValueList.iterator();
			columnValueIterator.hasNext();) {

				ColumnValue columnValue = (ColumnValue)columnValueIterator.next();
				names.append(columnValue.getName());
				values.append(object2SqlValue(columnValue.getValue()));
				if (columnValueIterator.hasNext()) {
					names.append(", ");
					values.append(", ");
				}
			}
			// Example: id=1 and name="a" give "INSERT INTO users (id, name) VALUES (1, 'a')"; the
			// column list is omitted when no values were added.
			return
			"INSERT INTO " + getTableNameLowerCase() +
			(names.length() > 0 ? " (" + names + ")" : "") +
			" VALUES (" + values + ")";
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}

		public static class ColumnValue extends ColumnValueBase {
			public ColumnValue(String name, Object value) throws SQLException {
				super(name, value);
			}

			public ColumnValue(String name, int value) throws SQLException {
				super(name, value);
			}
		}
	}

	public static class UpdateRow extends Modification {

		private final ColumnValue matchColumnValue;
		private final ArrayList updatedValueList = new ArrayList();

		public UpdateRow(String tableName, ColumnValue matchColumnValue) throws SQLException {
			// Starts with an empty SET list; values are then supplied through addColumnValue.
			this(tableName, new ColumnValue[0], matchColumnValue);
		}

		public UpdateRow(
				String tableName,
				ColumnValue[] columnValues,
				ColumnValue matchColumnValue)
		throws SQLException
		{
			super(tableName);
			if (columnValues == null)
				throw new SQLException("Invalid attribute columnValues: null");
			if (matchColumnValue == null || matchColumnValue == null)
				throw new SQLException("Invalid attribute columnValues: null");
			// Elements are checked one by one so the exception names the index of the null entry.
			for (int c = 0; columnValues != null && c < columnValues.length; c++) {
				if (columnValues[c] == null)
					throw new SQLException("Invalid attribute columnValues[" + c + "]: null");
				addColumnValue(columnValues[c]);
			}

			this.matchColumnValue = matchColumnValue;
		}

		public void addColumnValue(ColumnValue columnValue) {
			updatedValueList.add(columnValue);
		}

		String toPolyhedraString() {
			StringBuffer set = new StringBuffer();
			for (Iterator columnValueIterator = updatedValueList.iterator();
			columnValueIterator.hasNext();) {

				ColumnValue columnValue = (ColumnValue)columnValueIterator.next();
				set.append(columnValue);
				if (columnValueIterator.hasNext())
					set.append(", ");
			}
			// Example: a SET value name="b" and match id=1 give "UPDATE users SET name='b' WHERE
			// id=1"; the WHERE clause is always a single equality.
			return
			"UPDATE " + getTableNameLowerCase() +
			" SET " + set +
			" WHERE " + matchColumnValue;
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}

		public static class ColumnValue extends ColumnValueBase {
			public ColumnValue(String name, Object value) throws SQLException {
				super(name, value);
			}

			public ColumnValue(String name, int value) throws SQLException {
				super(name, value);
			}
		}
	}

	public static class DeleteRow extends Modification {

		private final ColumnValue matchColumnValue;

		public DeleteRow(String tableName, ColumnValue matchColumnValue)
		throws SQLException
		{
			super(tableName);
			if (matchColumnValue == null)
				throw new SQLException("Invalid attribute matchColumnValue: null");
			this.matchColumnValue = matchColumnValue;
		}

		String toPolyhedraString() {
			// Example: a match of id=1 gives "DELETE FROM users WHERE id=1".
			return
			"DELETE FROM " + getTableNameLowerCase() +
			" WHERE " + matchColumnValue;
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}

		/**
		 * Each statement class has its own ColumnValue subclass, so a value built for one
		 * statement type cannot be passed to another.
		 */
		public static class ColumnValue extends ColumnValueBase {
			public ColumnValue(String name, Object value) throws SQLException {
				super(name, value);
			}

			public ColumnValue(String name, int value) throws SQLException {
				super(name, value);
			}
		}
	}

	public static class Select extends Statement {

		private final ArrayList columnList = new ArrayList();
		private ColumnValue matchColumnValue = null;

		public Select(String tableName) throws SQLException {
			super(tableName);
		}

		public Select(String tableName, String[] columns) throws SQLException {
			this(tableName);
			if (columns == null || columns.length == 0)
				throw new SQLException("Invalid attribute columns: null or zero length");
			for (int c = 0; c < columns.length; c++)
				addColumn(columns[c]);
		}

		public Select(String tableName, ColumnValue matchColumnValue)
		throws SQLException
		{
			this(tableName);
			setMatchColumnValue(matchColumnValue);
		}

		public Select(String tableName, String[] columns, ColumnValue matchColumnValue)
		throws SQLException
		{
			this(tableName, columns);
			setMatchColumnValue(matchColumnValue);
		}

		public void addColumn(String column) {
			// Column names are lowercased as they are added, and a null column throws
			// NullPointerException here.
			columnList.add(column.toLowerCase(Locale.getDefault()));
		}

		public List getColumnList() {
			// Returns the internal list itself, so changes made by a caller show up in the
			// rendered statement.
			return columnList;
		}

		private void setMatchColumnValue(ColumnValue matchColumnValue) throws SQLException {
			if (matchColumnValue == null)
				throw new SQLException("Invalid attribute matchColumn: null");
			this.matchColumnValue = matchColumnValue;
		}

		public ColumnValue getMatchColumnValue() {
			return matchColumnValue;
		}

		String toPolyhedraString() {
			StringBuffer sb = new StringBuffer("SELECT ");
			// With no columns the query selects "*"; otherwise columns appear in the order they
			// were added.
			if (columnList.size() == 0) {
				sb.append("*");
			} else {
				boolean first = true;
				for (Iterator columnIterator = columnList.iterator();
				columnIterator.hasNext();) {
					sb.append((first ? "" : ", ") + columnIterator.next());
					first = false;
				}
			}

			sb.append(" FROM " + getTableNameLowerCase());
			// Example: columns a and b with a match of id=1 give "SELECT a, b FROM users WHERE
			// id=1".
			if (matchColumnValue != null)
				sb.append(" WHERE " + matchColumnValue);

			return sb.toString();
		}

		String toSmallSqlString() {
			return toPolyhedraString();
		}

		public static class Count extends Select {

			public Count(String tableName) throws SQLException {
				super(tableName);
			}

			public Count(String tableName, String column) throws SQLException {
				// Wraps the single column in an array so the base constructor's non-empty check
				// applies.
				super(tableName, new String[] { column });
			}

			public Count(String tableName, ColumnValue matchColumnValue)
			throws SQLException
			{
				super(tableName, matchColumnValue);
			}

			public Count(String tableName, String column, ColumnValue matchColumnValue)
			throws SQLException
			{
				super(tableName, new String[] { column }, matchColumnValue);
			}

			String toPolyhedraString() {

				// Only the first column is used; with none it counts "*", e.g. "SELECT COUNT(*)
				// FROM users WHERE id=1". The inherited toSmallSqlString calls toPolyhedraString,
				// which resolves to this override, so both modes produce the same text.
				StringBuffer sb = new StringBuffer(
						"SELECT COUNT(" +
						(getColumnList().size() > 0 ? getColumnList().get(0) : "*") +
						") FROM " + getTableNameLowerCase()
				);
				ColumnValue matchColumnValue = getMatchColumnValue();
				if (matchColumnValue != null)
					sb.append(" WHERE " + matchColumnValue);
				return sb.toString();

			}
		}

		public static class ColumnValue extends ColumnValueBase {
			public ColumnValue(String name, Object value) throws SQLException {
				super(name, value);
			}

			public ColumnValue(String name, int value) throws SQLException {
				super(name, value);
			}
		}
	}
}
