package com.polyhedra.sql;

/*
 * Stand-in of the node platform: Statement, with only what the load modules call.
 * Hands each call on to an H2 statement.
 */

public class Statement {
    private final java.sql.Statement h2;

    Statement(java.sql.Statement h2) {
        this.h2 = h2;
    }

    public int executeUpdate(String sql) throws SQLException {
        try {
            return h2.executeUpdate(Connection.toH2(sql));
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        try {
            return new ResultSet(h2.executeQuery(Connection.toH2(sql)));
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
