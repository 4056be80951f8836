package se.elnolia.crbs.omf.aue.common.db;

import com.polyhedra.sql.Connection;
import com.polyhedra.sql.DatabaseMetaData;
import com.polyhedra.sql.DriverManager;
import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;
import com.polyhedra.sql.Statement;

import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * A wrapper around the regular Polyhedra JDBC classes.
 * 
 * 
 */

public class DbWrapperImpl implements DbWrapper {

  /**
   * Resolved once at class load; its name is the logger key below.
   */
  private static final Class THIS_CLASS = classForName("se.elnolia.crbs.omf.aue.common.db.DbWrapperImpl");

  private static String POLYHEDRA_JDBC_DRIVER = "com.polyhedra.jdbc.JdbcDriver";

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  private Connection connection;

  /**
   * This constructor loads the Polyhedra JDBC Driver by default
   * 
   */
  public DbWrapperImpl() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    // load the jdbc driver here
    Class.forName(POLYHEDRA_JDBC_DRIVER).newInstance();
  }

  /**
   * Protected Constructor
   * 
   * @param conn
   *          the Connection
   */
  protected DbWrapperImpl(Connection conn) {
    this.connection = conn;
  }

  /**
   * Opens connection based on DriverManager. DriverMgr has to be set up beforehand.
   */
  public void openConnection() throws SQLException {
    // Reuses an open connection, so repeated calls do not create extra connections.
    if (connection == null || connection.isClosed()) {
      logger.traceDebug(THIS_CLASS, "getConnection: opening a new Connection");
      connection = DriverManager.getConnection(DbUtil.POLYHEDRA_URL);
    }

  }

  public void closeConnection(int inStep) throws SQLException {

    // Any step other than STEP2 does nothing, leaving the connection open for later work.
    if (inStep == STEP2) {
      if (connection != null) {
        if (!connection.isClosed()) {
          connection.close();
        }
      }
    }

  }

  public void commit() throws SQLException {
    // Throws NullPointerException if openConnection has not been called first.
    connection.commit();
  }

  public void rollback() throws SQLException {
    connection.rollback();
  }

  /**
   * Execute an update.
   */
  public void executeUpdate(String inUpdateString) throws SQLException {
    Statement stmt = null;
    // anything goes wrong here and the statement will be closed in the finally
    try {
      stmt = connection.createStatement();
      // The full SQL text goes to the debug log.
      logger.traceDebug(THIS_CLASS, "executeUpdate: " + AueUtil.doubleQuote(inUpdateString));
      stmt.executeUpdate(inUpdateString);
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }

  }

  public void executeUpdate(Sql.Modification queryString) throws SQLException {
    executeUpdate(queryString.toString());
  }

  /**
   * Execute a query.
   */
  public ResultSet executeQuery(String inQueryString) throws SQLException {

    // We need to read the database
    ResultSet result = null;
    logger.traceDebug(THIS_CLASS, "executeQuery: " + AueUtil.doubleQuote(inQueryString));
    // The Statement is never closed here; the caller must close the returned ResultSet, and the
    // Statement stays open.
    Statement stmt = connection.createStatement();
    result = stmt.executeQuery(inQueryString);
    return result;
  }

  /**
   * Execute a query.
   */
  public ResultSet executeQuery(Sql.Select inQueryString) throws SQLException {
    return executeQuery(inQueryString.toString());
  }

  public boolean doTableExist(String tableName) throws SQLException {
    // Lower-cases the name before comparing, so table names must be stored in lower case to be
    // found.
    String checkTableExist = "SELECT COUNT(*) FROM tables WHERE name=" + AueUtil.quote(tableName.toLowerCase());

    boolean tableExists = false;

    // We need to read the database
    ResultSet resultSet = null;
    // anything goes wrong here and the resultset will be closed in the finally
    try {
      resultSet = executeQuery(checkTableExist);
      if (resultSet.next()) {
        // Only a count of exactly one counts as present; zero rows or several matches give false.
        tableExists = (resultSet.getInt(1) == 1);
      }
    } finally {
      try {
        // If executeQuery failed, resultSet is still null here; the resulting exception is
        // swallowed so the original error propagates.
        resultSet.close();
      } catch (Exception ignore) {

      }
    }
    return tableExists;
  }

  // Adapt the PreparedStatement Interface for simple cases
  public PreparedStatementWrapper getPrepareStatementWrapper(String queryStr) throws SQLException {
    // Uses the current connection, so openConnection must have run first.
    return new PreparedStatementWrapperImpl(connection.prepareStatement(queryStr));
  }

  // Adapt the PreparedStatement Interface for simple cases
  public PreparedStatementWrapper getPrepareStatementWrapper(Sql sql) throws SQLException {
    return getPrepareStatementWrapper(sql.toString());
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return connection.getMetaData();
  }

  // Loads a class by name, rethrowing a missing class as an error.
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // Wraps the missing class in an Error with the original exception as its cause.
        throw new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable thrown) {
      // Rethrows any Throwable unchanged without declaring checked exceptions.
      throw rethrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets checked exceptions escape without a throws clause; the return type
    // only lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }

}
