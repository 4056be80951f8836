/*
 * Forwards each call unchanged to a single driver prepared statement, adding no state, checks or
 * logging of its own. DbWrapperImpl creates it from its current connection, and the caller then
 * owns it and must call close, because nothing else closes the statement.
 */
package se.elnolia.crbs.omf.aue.common.db;

import com.polyhedra.sql.PreparedStatement;
import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

public class PreparedStatementWrapperImpl implements PreparedStatementWrapper {

  /**
   * Set once in the constructor and never replaced, so any call made after close still goes to the
   * closed statement and the driver decides what happens.
   */
  private final PreparedStatement preparedStmt;

  /**
   * Protected so that other code gets instances through DbWrapper. A null statement is not
   * rejected here and only fails on the first forwarded call.
   */
  protected PreparedStatementWrapperImpl(PreparedStatement pstmt) {
    preparedStmt = pstmt;
  }

  public void addBatch() throws SQLException {
    preparedStmt.addBatch();
  }

  public void clearBatch() throws SQLException {
    preparedStmt.clearBatch();
  }

  public void clearParameters() throws SQLException {
    preparedStmt.clearParameters();
  }

  public void close() throws SQLException {
    preparedStmt.close();
  }

  public int[] executeBatch() throws SQLException {
    return preparedStmt.executeBatch();
  }

  /**
   * The result set belongs to this statement, so read and close it before closing this wrapper.
   */
  public ResultSet executeQuery() throws SQLException {
    return preparedStmt.executeQuery();
  }

  public int executeUpdate() throws SQLException {
    return preparedStmt.executeUpdate();
  }

  public void setBoolean(int paramNumber, boolean value) throws SQLException {
    preparedStmt.setBoolean(paramNumber, value);
  }

  public void setByte(int paramNumber, byte value) throws SQLException {
    preparedStmt.setByte(paramNumber, value);
  }

  public void setBytes(int paramNumber, byte[] value) throws SQLException {
    preparedStmt.setBytes(paramNumber, value);
  }

  public void setDouble(int paramNumber, double value) throws SQLException {
    preparedStmt.setDouble(paramNumber, value);
  }

  public void setFloat(int paramNumber, float value) throws SQLException {
    preparedStmt.setFloat(paramNumber, value);
  }

  public void setInt(int paramNumber, int value) throws SQLException {
    preparedStmt.setInt(paramNumber, value);
  }

  public void setLong(int paramNumber, long value) throws SQLException {
    preparedStmt.setLong(paramNumber, value);
  }

  public void setObject(int paramNumber, Object value) throws SQLException {
    preparedStmt.setObject(paramNumber, value);
  }

  public void setShort(int paramNumber, short value) throws SQLException {
    preparedStmt.setShort(paramNumber, value);
  }

  public void setString(int paramNumber, String value) throws SQLException {
    preparedStmt.setString(paramNumber, value);
  }

  /**
   * Uses the driver statement's own text form.
   */
  public String toString() {
    return preparedStmt.toString();
  }
}
