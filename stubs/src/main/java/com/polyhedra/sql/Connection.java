/*
 * Runs each call on an H2 connection instead of a Polyhedra database, and rethrows every H2
 * failure through SQLException.of.
 */
package com.polyhedra.sql;

/*
 * Stand-in of the node platform: Connection, with only what the load modules call.
 * Hands each call on to an H2 connection; Polyhedra's table options are dropped from the SQL.
 */

import java.util.regex.Pattern;

public class Connection {
    private static final Pattern TABLE_OPTION = Pattern.compile("\\(\\s*(PERSISTENT|TRANSIENT)\\s*,?\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern UNSIZED_VARCHAR = Pattern.compile("\\bvarchar\\s*\\(\\s*0\\s*\\)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern BARE_CHAR = Pattern.compile("\\bchar\\b(?!\\s*\\()", Pattern.CASE_INSENSITIVE);

    private final java.sql.Connection h2;

    Connection(java.sql.Connection h2) {
        this.h2 = h2;
    }

    /** Polyhedra's CREATE TABLE options and unlimited strings in H2's words. */
    static String toH2(String sql) {
        if (sql.trim().regionMatches(true, 0, "CREATE TABLE", 0, 12)) {
            sql = TABLE_OPTION.matcher(sql).replaceFirst("(");
            sql = UNSIZED_VARCHAR.matcher(sql).replaceAll("varchar");
            sql = BARE_CHAR.matcher(sql).replaceAll("varchar");
        }
        return sql;
    }

    public boolean isClosed() throws SQLException {
        try {
            return h2.isClosed();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void close() throws SQLException {
        try {
            h2.close();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void commit() throws SQLException {
        try {
            if (!h2.getAutoCommit()) {
                h2.commit();
            }
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void rollback() throws SQLException {
        try {
            if (!h2.getAutoCommit()) {
                h2.rollback();
            }
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public Statement createStatement() throws SQLException {
        try {
            return new Statement(h2.createStatement());
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            return new PreparedStatement(h2.prepareStatement(toH2(sql)));
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        try {
            return new DatabaseMetaData(h2.getMetaData());
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }
}
