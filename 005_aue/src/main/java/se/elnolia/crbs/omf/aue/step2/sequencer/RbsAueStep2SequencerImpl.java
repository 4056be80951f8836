/*
 * Runs converter participants in trigger order during the step-2 upgrade, then drops the tables
 * that were queued for removal. Converters call subscribe, which adds one Participant per
 * requested trigger to a sorted set. upgrade walks that set, passing each converter the context
 * and its trigger, and stops at the first failure. It then opens a database connection, and
 * cleanUp drops every table named in the cleanup table by registerTableForDeletion, followed by
 * the cleanup table itself. Constructing the class registers it with RbsAueStep2SequencerFactory.
 */
package se.elnolia.crbs.omf.aue.step2.sequencer;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.DataConverterMopplet;
import se.elnolia.cello.aueframework.converter.UpgradeHandler;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter;

public class RbsAueStep2SequencerImpl extends DataConverterMopplet implements RbsAueStep2Sequencer, UpgradeHandler {

    /**
     * Ordered by ParticipantComparator: ascending trigger, then converter name. Two entries with
     * the same trigger and name compare as 0, so the set keeps only one of them.
     */
    private final SortedSet participants;

    private static final Class THIS_CLASS;

    private static final AbstractLogger logger;

    static {
        THIS_CLASS = RbsAueStep2SequencerImpl.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    public RbsAueStep2SequencerImpl() {
        logger.traceEnter(THIS_CLASS, "RbsAueStep2SequencerImpl()");
        // The synchronized wrapper serializes single add calls made by converters subscribing
        // concurrently.
        participants = Collections.synchronizedSortedSet(new TreeSet(new ParticipantComparator()));
        // Until this runs, RbsAueStep2SequencerFactory.getRbsAueStep2Sequencer returns null.
        RbsAueStep2SequencerFactory.setRbsAueSte2Sequencer(this);
        logger.traceReturn(THIS_CLASS, "RbsAueStep2SequencerImpl()");
    }

    @Override
    public String getConverterNamePrefix() {
        return "RbsAueStep2Sequencer";
    }

    public UpgradeHandler getUpgradeHandler(WriteableConverterContext writeableConverterContext) {
        logger.traceEnter(THIS_CLASS, "getUpgradeHandler()");

        logger.traceEnter(THIS_CLASS, "getUpgradeHandler()");
        // Returning this makes the framework call this object's upgrade method.
        return this;
    }

    /**
     * Adds one entry per trigger. For example, converter "A" with {3, 1} adds (1, A) and (3, A). A
     * null array throws NullPointerException at the length check.
     */
    public void subscribe(String converterName,
                          RbsDataConverter rbsDataConverter,
                          Integer[] wantedTriggers) {
        final StringBuffer message = new StringBuffer("Participant ").append(converterName).append(
                " has successfully subscribed for upgrade with triggers: ");

        for (int index = 0; index < wantedTriggers.length; index++) {
            message.append(wantedTriggers[index]).append(',');
            participants.add(new Participant(converterName,
                    rbsDataConverter,
                    wantedTriggers[index]));
        }

        // Replaces the trailing comma with a period. With an empty trigger array, the character
        // removed is instead the space that ends the fixed text.
        message.deleteCharAt(message.length() - 1).append('.');

        logger.traceDebug(THIS_CLASS, message.toString());
    }

    public void upgrade(ConverterContext converterContext) throws CrbsAueException {

        // Set on the shared context before any participant runs, so every converter reads the same
        // value.
        converterContext.setAttribute("BEFORE_REBOOT_KEY", Boolean.FALSE);

        Iterator participantsIterator;
        Participant currentParticipant;

        if (!(participants.isEmpty())) {
            // Visits entries in comparator order. For example, (1, B), (2, A), (2, C) run in that
            // order, whatever order they subscribed in.
            for (participantsIterator = participants.iterator(); participantsIterator.hasNext();) {
                currentParticipant = (Participant) participantsIterator.next();
                try {
                    currentParticipant.upgrade(converterContext);
                } catch (CrbsAueException aueException) {
                    // Throwing here skips the remaining participants and the table cleanup. The
                    // message names the failing trigger and converter.
                    throw new CrbsAueException("Exception caught executing trigger "
                            + currentParticipant.getWantedSequenceNumber() + " on converter participant "
                            + currentParticipant.getConverterName(), aueException);
                }
            }

        }

        // Reached only after every participant succeeds. SQL errors from opening or closing the
        // connection are rethrown as CrbsAueException.
        try {
            final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
            dbWrapper.openConnection();

            try {
                // A CrbsAueException from cleanUp is discarded, so a failed read of the cleanup
                // table does not fail the upgrade.
                this.cleanUp(dbWrapper);
            } catch (CrbsAueException cae) {
            }

            dbWrapper.closeConnection(2);
        } catch (SQLException se) {
            throw new CrbsAueException("Database error", se);
        }

    }

    /**
     * Method to drop the temporary tables registered in RbsAueStep2SequencerImpl.
     * 
     * @param inputDbWrapper
     *            DbWrapper instance
     */
    @SuppressWarnings("unused")
    protected void cleanUp(DbWrapper inputDbWrapper) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "cleanUp()");

        String[] oldTables = null;

        // See if there is any table require to be removed
        try {
            // When the cleanup table is absent, oldTables stays null and nothing is dropped.
            if (inputDbWrapper.doTableExist("cleanup_table_for_rbs_aue")) {
                oldTables = getOldTableNames(inputDbWrapper);
            } else {
                logger.traceEnter(THIS_CLASS, "cleanUp() Nothing to clean. Table :"
                        + "cleanup_table_for_rbs_aue" + " do not exists in DB step 1 is not executed! ");
            }
        } catch (SQLException e) {
            final String errorMsg = "Failed to read from table: " + "cleanup_table_for_rbs_aue";
            logger.traceError(THIS_CLASS, AueUtil.appendReason(errorMsg, e), e);
            // Errors while checking or reading the cleanup table are logged and rethrown wrapped.
            throw new CrbsAueException(errorMsg, e);
        }

        // drop tables
        if (oldTables != null) {
            // Each table is dropped with its own statement. A failure is logged and the loop goes
            // on to the next name.
            for (int i = 0; i < oldTables.length; i++) {
                try {
                    String deleteSqlStr = "DROP TABLE " + oldTables[i];
                    inputDbWrapper.executeUpdate(deleteSqlStr);
                } catch (SQLException e) {
                    final String errorMsg = "Failed to delete old table: " + oldTables[i];
                    logger.traceGeneral(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
                    // TODO What to do if that occurs?
                }
            }

            // The cleanup table is dropped after the listed tables, even if some of those drops
            // failed.
            try {
                String deleteSqlStr = "DROP TABLE " + "cleanup_table_for_rbs_aue";
                inputDbWrapper.executeUpdate(deleteSqlStr);
            } catch (SQLException e) {
                final String errorMsg = "Failed to delete the temporary table: "
                        + "cleanup_table_for_rbs_aue";
                logger.traceGeneral(THIS_CLASS, AueUtil.appendReason(errorMsg, e));
                // TODO What to do if that occurs?
            }
        }

        logger.traceReturn(THIS_CLASS, "cleanUp()");
    }

    /**
     * Collects the tables_to_be_removed column of every row, in result-set order. An empty table
     * yields an empty array.
     */
    private String[] getOldTableNames(DbWrapper inputDbWrapper) throws SQLException {

        ResultSet resultSet = null;
        List tableNames = new ArrayList();
        String tmpName;

        try {
            resultSet = inputDbWrapper.executeQuery("SELECT tables_to_be_removed FROM "
                    + "cleanup_table_for_rbs_aue");

            // A null result set is treated the same as having no rows.
            while (resultSet != null && resultSet.next()) {
                tmpName = resultSet.getString(1);
                tableNames.add(tmpName);
            }

            String[] tableNamesArr = new String[tableNames.size()];
            tableNames.toArray(tableNamesArr);

            return tableNamesArr;

        } finally {
            try {
                resultSet.close();
            } catch (Exception e) {
                // do nothing
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.aue.common.RbsAueSequencer#registerTableForDeletion(java.lang.String)
     */
    public void registerTableForDeletion(String tableToDrop) {
        DbWrapper dbWrapper = null;

        try {
            dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
            dbWrapper.openConnection();

            // Each call opens its own connection and inserts one row holding two quoted values:
            // the cleanup table's own name and the table to drop. cleanUp later reads only the
            // tables_to_be_removed column.
            dbWrapper.executeUpdate("INSERT INTO " + "cleanup_table_for_rbs_aue" + " VALUES ( "
                    + AueUtil.quote("cleanup_table_for_rbs_aue") + ", " + AueUtil.quote(tableToDrop) + " )");

        } catch (SQLException sqle) {
            // Errors are logged and not thrown, so the caller carries on whether or not the table
            // was queued.
            logger.traceAbnormal(THIS_CLASS, sqle.getMessage());
            // continue!
        } catch (Exception e) {
            logger.traceAbnormal(THIS_CLASS, e.getMessage());
            // continue!
        } finally {
            try {
                // dbWrapper is null only if getting the wrapper failed, and in that case there is
                // no connection to close.
                if (dbWrapper != null) {
                    dbWrapper.closeConnection(2);
                }
            } catch (SQLException sqle) {
                // do nothing
            }
        }

    }

    private class ParticipantComparator implements Comparator {

        /**
         * Orders by trigger first and breaks ties by converter name. For example, (2, "B") against
         * (2, "A") gives a positive value, so A runs first. A tie on both fields makes the set
         * treat the entries as one.
         */
        public int compare(Object o1, Object o2) {
            Integer firstWantedSequenceNumber = ((Participant) o1).getWantedSequenceNumber();
            Integer secondWantedSequenceNumber = ((Participant) o2).getWantedSequenceNumber();
            final int comparedSequenceNumber = firstWantedSequenceNumber.compareTo(secondWantedSequenceNumber);

            return comparedSequenceNumber == 0 ? ((Participant) o1).getConverterName().compareTo(
                    ((Participant) o2).getConverterName()) : comparedSequenceNumber;
        }

    }

    /**
     * Binds one converter to one trigger number. A converter that subscribes several triggers gets
     * one Participant for each.
     */
    private class Participant {

        private final String participantConverterName;
        private final RbsDataConverter participantRbsDataConverter;
        private final Integer participantWantedSequenceNumber;

        protected Participant(String converterName, RbsDataConverter dataConverter, Integer wantedSequenceNumber) {
            this.participantConverterName = converterName;
            this.participantRbsDataConverter = dataConverter;
            this.participantWantedSequenceNumber = wantedSequenceNumber;
        }

        protected void upgrade(ConverterContext context) throws CrbsAueException {
            // Passes this participant's trigger so that the converter knows which of its
            // subscribed steps to run.
            this.participantRbsDataConverter.upgrade(context, this.participantWantedSequenceNumber);
        }

        protected String getConverterName() {
            return this.participantConverterName;
        }

        protected Integer getWantedSequenceNumber() {
            return participantWantedSequenceNumber;
        }

    }

}
