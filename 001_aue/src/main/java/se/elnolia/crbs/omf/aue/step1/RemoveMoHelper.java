/*
 * Removes an MO type from the database tables reached through DbWrapper. The type name is looked
 * up in motype_r1 to get its id, the modata_r2 row matched for that id is deleted, and then every
 * modata_r2 row whose data holds a ",<id>=" segment is rewritten without that segment. The public
 * method owns the connection, and the private helpers use it while it is open, closing each result
 * set they read.
 */
package se.elnolia.crbs.omf.aue.step1;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class RemoveMoHelper {

	private static final Class THIS_CLASS = RemoveMoHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Opens a connection and runs the delete and then the rewrite only when the lookup returns an
	 * id. Any failure is rethrown as a CrbsAueException that carries only the message, and the
	 * finally block closes the connection whether or not the steps succeeded.
	 */
	public void removeMoFromCppMaoDb(String moTypeName) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "removeMoFromCppMaoDb");
        DbWrapper dbWrapper = null;
        String moType = "";

		try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
            dbWrapper.openConnection();

			moType = getMoTypeFromDataBase(dbWrapper, moTypeName);
			if(moType != ""){
				deleteMoFromDataBase(dbWrapper, moType);
				updateMosUnderDeletedMo(dbWrapper, moType);
			}
		}catch(Exception e){
			throw new CrbsAueException(e.getMessage());
        } finally {
            try {
                dbWrapper.closeConnection(1);
            } catch (SQLException sqle) {
				throw new CrbsAueException(sqle.getMessage());
            }
        }

		logger.traceReturn(THIS_CLASS, "removeMoFromCppMaoDb");
	}

	private void updateMosUnderDeletedMo(DbWrapper dbWrapper, String moType) throws SQLException{
		String ldn = null;
		String id = null;

		// Column 1 of each matched row is used as its id and column 2 as its data; each row is
		// written back by id.
		ResultSet resultSet = dbWrapper.executeQuery("SELECT * FROM modata_r2 WHERE data LIKE "+AueUtil.quote("%,"+moType+"=%"));

		while (resultSet.next()) {
			id = resultSet.getString(1);
			ldn = resultSet.getString(2);
			ldn = removeMoFromLdn(ldn, moType);
			dbWrapper.executeUpdate("UPDATE modata_r2 SET data="+AueUtil.quote(ldn)+" WHERE id="+id);
		}
		closeResultSet(resultSet);
	}

	/**
	 * Cuts out each ",<moType>=value" segment up to the next comma. For example, "1=a,5=b,7=c"
	 * with moType "5" becomes "1=a,7=c", and "1=a,5=b" becomes "1=a" because no comma follows the
	 * segment.
	 */
	private String removeMoFromLdn(String modata, String moType){
		int posComma;
		int posFirstComma=0;
		String updatedModata = modata;
		int index = 0;

		while ((posComma=updatedModata.indexOf(","+moType+"=", index))!= -1){
			posFirstComma=updatedModata.indexOf(",",posComma+1);
			if (posFirstComma == -1) {
				updatedModata = updatedModata.substring(0, posComma);
			} else {
				updatedModata = updatedModata.substring(0, posComma+1)+updatedModata.substring(posFirstComma+1,updatedModata.length());
			}
			// Searching again from the match position finds a segment that moved into that
			// position after the cut.
			index = posComma;
		}
		return updatedModata;
	}

	private void deleteMoFromDataBase(DbWrapper dbWrapper, String moToDelete) throws SQLException{
		String idOfMoToDelete;

		// Only the first matching row is deleted.
		ResultSet resultSet = dbWrapper.executeQuery("SELECT id FROM modata_r2 WHERE data LIKE "+AueUtil.quote(moToDelete+"^%"+moToDelete+"%"));
		if (resultSet.next()) {
			idOfMoToDelete = resultSet.getString(1);
			dbWrapper.executeUpdate("DELETE from modata_r2 WHERE id ="+(idOfMoToDelete));
		}
		closeResultSet(resultSet);
	}

	private String getMoTypeFromDataBase(DbWrapper dbWrapper, String moTypeName) throws SQLException{
		ResultSet resultSet;
		String moType="";
		// Returns an empty string when no row matches.
		resultSet = dbWrapper.executeQuery("SELECT id FROM motype_r1 WHERE data="+AueUtil.quote(moTypeName));
		if(resultSet.next()){
			moType=resultSet.getString(1);}
		closeResultSet(resultSet);
		return moType;
	}

	private void closeResultSet(ResultSet resultSet) throws SQLException {
		if(resultSet != null){
			resultSet.close();
		}
	}
}
