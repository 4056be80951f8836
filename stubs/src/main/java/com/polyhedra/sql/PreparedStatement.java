/*
 * Passes each call to an H2 prepared statement, so parameters and batches follow H2's rules rather
 * than a Polyhedra server's, and every H2 failure is rethrown through SQLException.of.
 */
package com.polyhedra.sql;

/*
 * Stand-in of the node platform: PreparedStatement, with only what the load modules call.
 * Hands each call on to an H2 prepared statement.
 */

public class PreparedStatement {
    private final java.sql.PreparedStatement h2;

    PreparedStatement(java.sql.PreparedStatement h2) {
        this.h2 = h2;
    }

    public ResultSet executeQuery() throws SQLException {
        try {
            return new ResultSet(h2.executeQuery());
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public int executeUpdate() throws SQLException {
        try {
            return h2.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void addBatch() throws SQLException {
        try {
            h2.addBatch();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public int[] executeBatch() throws SQLException {
        try {
            return h2.executeBatch();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void clearBatch() throws SQLException {
        try {
            h2.clearBatch();
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void clearParameters() throws SQLException {
        try {
            h2.clearParameters();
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

    public void setBoolean(int index, boolean value) throws SQLException {
        try {
            h2.setBoolean(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setByte(int index, byte value) throws SQLException {
        try {
            h2.setByte(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setBytes(int index, byte[] value) throws SQLException {
        try {
            h2.setBytes(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setDouble(int index, double value) throws SQLException {
        try {
            h2.setDouble(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setFloat(int index, float value) throws SQLException {
        try {
            h2.setFloat(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setInt(int index, int value) throws SQLException {
        try {
            h2.setInt(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setLong(int index, long value) throws SQLException {
        try {
            h2.setLong(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setObject(int index, Object value) throws SQLException {
        try {
            h2.setObject(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setShort(int index, short value) throws SQLException {
        try {
            h2.setShort(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public void setString(int index, String value) throws SQLException {
        try {
            h2.setString(index, value);
        } catch (java.sql.SQLException e) {
            throw SQLException.of(e);
        }
    }

    public String toString() {
        return h2.toString();
    }
}
