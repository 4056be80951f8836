/*
 * Narrows a prepared SQL statement to what the upgrade code needs: bind typed parameters by index,
 * then either run the statement once as a query or update, or queue several bindings with addBatch
 * and run them together with executeBatch. Instances come from
 * DbWrapper.getPrepareStatementWrapper, which prepares them on the wrapper's connection, so
 * openConnection must have run first.
 */
package se.elnolia.crbs.omf.aue.common.db;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

public interface PreparedStatementWrapper {

  public abstract void addBatch() throws SQLException;

  public abstract void clearBatch() throws SQLException;

  public abstract void clearParameters() throws SQLException;

  public abstract void close() throws SQLException;

  /**
   * Runs every parameter set queued by addBatch and returns one update count per set, in the order
   * they were queued.
   */
  public abstract int[] executeBatch() throws SQLException;

  public abstract ResultSet executeQuery() throws SQLException;

  public abstract int executeUpdate() throws SQLException;

  public abstract void setBoolean(int parameterIndex, boolean x) throws SQLException;

  public abstract void setByte(int parameterIndex, byte x) throws SQLException;

  public abstract void setBytes(int parameterIndex, byte[] x) throws SQLException;

  public abstract void setDouble(int parameterIndex, double x) throws SQLException;

  public abstract void setFloat(int parameterIndex, float x) throws SQLException;

  public abstract void setInt(int parameterIndex, int x) throws SQLException;

  public abstract void setLong(int parameterIndex, long x) throws SQLException;

  public abstract void setObject(int parameterIndex, Object x) throws SQLException;

  public abstract void setShort(int parameterIndex, short x) throws SQLException;

  public abstract void setString(int parameterIndex, String x) throws SQLException;

}
