package se.elnolia.crbs.omf.aue.common.db;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.omf.aue.common.db.sql.Sql;

/**
 * Thin layer over one Polyhedra connection, so callers can swap in a dummy through
 * DbWrapperFactory.setTestMode.
 */
public interface DbWrapper {

  /**
   * closeconnection step.
   */
  public static final int STEP1 = 1;

  /**
   * Only this step makes DbWrapperImpl close the connection; STEP1 leaves it open for reuse.
   */
  public static final int STEP2 = 2;

  public abstract void openConnection() throws SQLException;

  /**
   * Close Db connection; only step 2 closes the connection
   */
  public abstract void closeConnection(int step) throws SQLException;

  /** Calls commit() method on the underlying connection */
  public abstract void commit() throws SQLException;

  /** Calls rollback() method on the underlying connection */
  public abstract void rollback() throws SQLException;

  /**
   * Runs raw SQL text; the caller is responsible for quoting any values inside it.
   */
  public abstract void executeUpdate(String update) throws SQLException;

  /**
   * Execute an update
   */
  public abstract void executeUpdate(Sql.Modification update) throws SQLException;

  /**
   * Execute a query
   */

  public abstract ResultSet executeQuery(String queryString) throws SQLException;

  /**
   * Execute a query
   */

  public abstract ResultSet executeQuery(Sql.Select queryString) throws SQLException;

  /**
   * Return true if a table of the given name exists
   */
  public abstract boolean doTableExist(String tableName) throws SQLException;

  /**
   * The returned wrapper must be closed by the caller; nothing here closes it.
   */
  public abstract PreparedStatementWrapper getPrepareStatementWrapper(String sql) throws SQLException;

  public abstract PreparedStatementWrapper getPrepareStatementWrapper(Sql sql) throws SQLException;

}
