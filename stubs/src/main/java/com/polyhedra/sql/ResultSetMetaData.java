package com.polyhedra.sql;

/*
 * Stand-in of the node platform: ResultSetMetaData, with only what the load modules call.
 * Hands each call on to the H2 result's metadata.
 */

public class ResultSetMetaData {
    private final java.sql.ResultSetMetaData h2;

    ResultSetMetaData(java.sql.ResultSetMetaData h2) {
        this.h2 = h2;
    }

    public int getColumnCount() throws SQLException {
        try {
            return h2.getColumnCount();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    /** Polyhedra names columns in lower case, as they were created. */
    public String getColumnName(int column) throws SQLException {
        try {
            return h2.getColumnName(column).toLowerCase();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }
}
