/*
 * Reads rows from an H2 result set rather than a Polyhedra server; column names come as H2 gives
 * them, and errors go through SQLException.of.
 */
package com.polyhedra.sql;

/*
 * Stand-in of the node platform: ResultSet, with only what the load modules call.
 * Hands each call on to an H2 result set.
 */

public class ResultSet {
    private final java.sql.ResultSet h2;

    ResultSet(java.sql.ResultSet h2) {
        this.h2 = h2;
    }

    public boolean next() throws SQLException {
        try {
            return h2.next();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public String getString(int column) throws SQLException {
        try {
            return h2.getString(column);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public int getInt(int column) throws SQLException {
        try {
            return h2.getInt(column);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public boolean getBoolean(int column) throws SQLException {
        try {
            return h2.getBoolean(column);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public Object getObject(int column) throws SQLException {
        try {
            return h2.getObject(column);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public int findColumn(String columnName) throws SQLException {
        try {
            return h2.findColumn(columnName);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            return new ResultSetMetaData(h2.getMetaData());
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
}
