package com.polyhedra.sql;

/*
 * Stand-in of the node platform: DriverManager, with only what the load modules call.
 * Every Polyhedra URL is handed on to one in-memory H2 database of this JVM (no address is called).
 */

public class DriverManager {
    /** H2 in-memory database kept for the life of the JVM, as the node's Polyhedra database is. */
    static final String H2_URL = "jdbc:h2:mem:polyhedra;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

    private static boolean systemTablesMade = false;

    private DriverManager() {
    }

    /**
     * The url is ignored: every caller shares one H2 database, whereas a driver manager connects
     * to the database its URL names.
     */
    public static Connection getConnection(String url) throws SQLException {
        try {
            final java.sql.Connection h2 = java.sql.DriverManager.getConnection(H2_URL);
            synchronized (DriverManager.class) {
                if (!systemTablesMade) {
                    // Polyhedra's catalogue table "tables", with the lower-case table names.
                    final java.sql.Statement st = h2.createStatement();
                    st.executeUpdate("CREATE VIEW IF NOT EXISTS tables AS SELECT LOWER(TABLE_NAME) AS name"
                            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'");
                    // Polyhedra's catalogue table "attributes": the columns of each table, with their
                    // lower-case names, Polyhedra type, length (0: unlimited) and primary key flag.
                    st.executeUpdate("CREATE VIEW IF NOT EXISTS attributes AS SELECT LOWER(c.TABLE_NAME) AS table_name,"
                            + " LOWER(c.COLUMN_NAME) AS name, CASE WHEN c.DATA_TYPE IN ('INTEGER', 'SMALLINT', 'TINYINT')"
                            + " THEN 'integer' WHEN c.DATA_TYPE LIKE 'CHARACTER%' THEN 'varchar' ELSE LOWER(c.DATA_TYPE) END AS type,"
                            + " CASE WHEN c.CHARACTER_MAXIMUM_LENGTH IS NULL OR c.CHARACTER_MAXIMUM_LENGTH >= 1000000 THEN 0"
                            + " ELSE c.CHARACTER_MAXIMUM_LENGTH END AS length, EXISTS (SELECT 1 FROM"
                            + " INFORMATION_SCHEMA.TABLE_CONSTRAINTS t JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
                            + " ON k.CONSTRAINT_NAME = t.CONSTRAINT_NAME WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY'"
                            + " AND t.TABLE_NAME = c.TABLE_NAME AND k.COLUMN_NAME = c.COLUMN_NAME) AS isprimary"
                            + " FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA = 'PUBLIC'");
                    st.close();
                    systemTablesMade = true;
                }
            }
            return new Connection(h2);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }
}
