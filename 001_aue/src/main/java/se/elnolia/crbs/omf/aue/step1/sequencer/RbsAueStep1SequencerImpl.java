package se.elnolia.crbs.omf.aue.step1.sequencer;

import com.polyhedra.sql.SQLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorHandler;
import se.elnolia.cello.aueframework.collector.DataCollectorMopplet;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandlerImpl;
import se.elnolia.crbs.omf.aue.step1.common.RbsDataCollector;
import se.elnolia.crbs.omf.aue.step1.common.UpgradeTriggers;

/**
 * Implementation of a sequencer of upgrade step 1 data collection.
 */
public class RbsAueStep1SequencerImpl extends DataCollectorMopplet implements RbsAueStep1Sequencer, CollectorHandler {

    private static final Class THIS_CLASS = RbsAueStep1SequencerImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String COLLECTOR_NAME_PREFIX = "RbsAueStep1Sequencer";
    /**
     * Collects names from every subscription without removing duplicates; each entry is renamed
     * after CONVERT collection.
     */
    private final List tablesToUpdate;
    /**
     * The participants, sorted by wanted sequence number and then by converter name, so that the data collectors are called in sequence order.
     */
    private final SortedSet participants;

    /**
     * Constructor.
     */
    public RbsAueStep1SequencerImpl() {

        logger.traceEnter(THIS_CLASS, "RbsAueStep1SequencerImpl()");

        // Ordered by Participant.compareTo: entries with the same number and name are equal, so a
        // second subscription with them is dropped.
        participants = new TreeSet();
        tablesToUpdate = new ArrayList();

        // Registers itself on construction, which is why the framework must create this before any
        // participant's init.
        RbsAueStep1SequencerFactoryImpl.getInstance().setRbsAueStep1Sequencer(this);

        logger.traceReturn(THIS_CLASS, "RbsAueStep1SequencerImpl()");
    }

	@Override
	public void subscribe(final String converterName, final RbsDataCollector rbsDataCollector, final Integer[] wantedSequenceNumbers, final String[] inputTablesToUpdate) {

		StringBuffer message = new StringBuffer("Step1 participant ");
		message.append(converterName);
		message.append(" has successfully subscribed for upgrade with triggers: ");

		// Lock matches the one in collect, so subscriptions cannot change the set while it is
		// iterated.
		synchronized (THIS_CLASS) {
			// An empty array adds no participants, and deleteCharAt below then removes the final
			// space of the message instead of a comma.
			for (int index = 0; index < wantedSequenceNumbers.length; index++) {
				message.append(wantedSequenceNumbers[index]).append(',');
				participants.add(new Participant(converterName, rbsDataCollector, wantedSequenceNumbers[index]));
			}
		}

		// Added outside the lock, unlike participants.
		tablesToUpdate.addAll(Arrays.asList(inputTablesToUpdate));
		message.deleteCharAt(message.length() - 1);
		message.append('.');
		logger.traceDebug(THIS_CLASS, message.toString());
	}

    @Override
    public void collect(final CollectorContext collectorContext) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "collect()");

        // CONVERT is the only trigger that also replaces tables after collection; other triggers
        // only call the matching collectors.
        if (collectorContext.getCurrentTrigger().toString().equals("CONVERT")) {
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The current trigger is: ").append(collectorContext.getCurrentTrigger())
                    .append(" and the collector graph will be traversed.").toString());

            // set the attribute that holds the state of the operation node for invoking data collectors during the
            // traversing of collector graph.
            collectorContext.setAttribute("BEFORE_REBOOT_KEY", Boolean.TRUE);

            Participant currentParticipant = null;
            logger.traceDebug(THIS_CLASS, new StringBuffer().append("Number or Participators: ").append(participants.size()).toString());

            // The whole traversal and table replacement run under the class lock, so a concurrent
            // subscription waits until it ends.
            synchronized (THIS_CLASS) {

                // With no participants, no database connection is opened and no tables are
                // replaced.
                if (!participants.isEmpty()) {

                    /*
                     * Call the data collectors of all participants, one after the other.
                     */
                    final Iterator participantsIterator = participants.iterator();

                    while (participantsIterator.hasNext()) {

                        currentParticipant = (Participant) participantsIterator.next();

                        // Participants with no UpgradeTriggers collector default to CONVERT and so
                        // always run here.
                        if (matchTriggers(currentParticipant.getTriggers(), "CONVERT".toString())) {

                            logger.traceDebug(THIS_CLASS,
                                    new StringBuffer().append("Calling participant: ").append(currentParticipant.participantConverterName).append(" with sequence number:  ")
                                            .append(currentParticipant.participantWantedSequenceNumber).toString());

                            try {

                                // The first failing participant stops the loop; later participants
                                // are not called and no tables are replaced.
                                currentParticipant.collect(collectorContext);

                            } catch (final CrbsAueException crbsAueException) {

                                throw new CrbsAueException(new StringBuffer()
                                        .append("Exception caught executing trigger ")
                                        .append(currentParticipant.getWantedSequenceNumber())
                                        .append(" on converter participant ")
                                        .append(currentParticipant.getConverterName())
                                        .toString(), crbsAueException);
                            }
                        }
                    }

                    // Tables are replaced only after every participant has collected, so each
                    // "_new" table is complete before it swaps in.
                    DbWrapper dbWrapper = null;
                    try {
                        dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
                        dbWrapper.openConnection();
                        renameTables(dbWrapper);
                        // Runs only when every table replacement succeeds.
                        AueUtil.deleteUpgradeLogFile();
                    } catch (final TableDataException tde) {
                        throw new CrbsAueException(tde.getMessage());
                    } catch (final SQLException sqle) {
                        throw new CrbsAueException(AueUtil.appendReason("Failed to open databse connection.", sqle), sqle);
                    } finally {
                        // Close errors are swallowed so they cannot hide the original exception.
                        try {
                            dbWrapper.closeConnection(1);
                        } catch (final Exception ignore) {
                        }
                    }
                }
            }
        } else {
            // Set the same way as for CONVERT, so collectors see the flag whatever the trigger is.
            collectorContext.setAttribute("BEFORE_REBOOT_KEY", Boolean.TRUE);
            callCollectOnParticipants(collectorContext);
        }

        logger.traceReturn(THIS_CLASS, "collect()");
    }

    /**
     * Call collect method on Participants matching the current trigger.
     *
     * @param collectorContext
     *            the collector context holding the current trigger.
     * @throws CrbsAueException
     *             if a participant fails.
     */
    private void callCollectOnParticipants(final CollectorContext collectorContext) throws CrbsAueException {

        synchronized (THIS_CLASS) {

            if (null != participants && !participants.isEmpty()) {

                final Iterator participantsIterator = participants.iterator();
                Participant currentParticipant;
                while (participantsIterator.hasNext()) {

                    currentParticipant = (Participant) participantsIterator.next();

                    // Matching is exact and case sensitive against the trigger's string form.
                    if (matchTriggers(currentParticipant.getTriggers(), collectorContext.getCurrentTrigger().toString())) {

                        logger.traceDebug(THIS_CLASS, new StringBuffer().append("Calling participant: ").append(currentParticipant.participantConverterName)
                                .append(" with sequence number:  ").append(currentParticipant.participantWantedSequenceNumber).append(" on trigger: ")
                                .append(collectorContext.getCurrentTrigger().toString()).toString());

                        try {

                            currentParticipant.collect(collectorContext);

                        } catch (final CrbsAueException crbsAueException) {

                            throw new CrbsAueException(new StringBuffer().append("Exception caught executing trigger ")
                                    .append(currentParticipant.getWantedSequenceNumber()).append(" on participant ").append(currentParticipant.getConverterName()).toString(), crbsAueException);
                        }
                    }

                }
            }
        }

    }

    /**
     * Helper method to check whether a trigger is among the collector's triggers.
     *
     * @param collectorTriggers
     *            The collector participants triggers
     * @param trigger
     *            The current trigger passed in the collector context
     * @return The status for the match
     */
    private boolean matchTriggers(final String[] collectorTriggers, final String trigger) {

        boolean bMatched = false;

        // A null trigger list or trigger never matches, so that participant is skipped.
        if (collectorTriggers != null && trigger != null) {

            for (int i = 0; i < collectorTriggers.length; i++) {

                if (collectorTriggers[i].equals(trigger)) {

                    bMatched = true;
                    break;
                }

            }
        }

        return bMatched;

    }

    /**
     * Replaces each table to update with its temporary "_new" table.
     *
     * @param dbWrapper
     *            the <code>DbWrapper</code> that encapsulates the transaction.
     *
     * @throws TableDataException
     *             if table replacement errors.
     */
    private void renameTables(final DbWrapper dbWrapper) throws TableDataException {

        // For example, table "cell" is replaced by "cell_new".
        final String suffix = ("_new".toLowerCase(Locale.getDefault()));
        for (final Iterator iterator = tablesToUpdate.iterator(); iterator.hasNext();) {

            final String correctTableName = (String) iterator.next();
            final String temporaryTableName = new StringBuffer().append(correctTableName).append(suffix).toString();

            // Names appear in subscription order, and duplicates are replaced again.
            TableHandlerImpl.replaceTable(correctTableName, temporaryTableName, dbWrapper);
        }
    }

    @Override
    public CollectorHandler getCollectorHandler(final WriteableCollectorContext context) {

        logger.traceEnter(THIS_CLASS, "getCollectorHandler()");

        logger.traceEnter(THIS_CLASS, "getCollectorHandler()");

        return this;
    }

    @Override
    public String getCollectorNamePrefix() {

        return COLLECTOR_NAME_PREFIX;
    }

    /**
     * Container for converters participating in step1
     *
     */
    private class Participant implements Comparable {

        private final RbsDataCollector participantRbsDataCollector;
        private final Integer participantWantedSequenceNumber;
        private final String participantConverterName;

        /**
         * This constructor creates a new participant instance.
         *
         * @param converterName
         *            is the converter name to be used for collecting data of the specific micro upgrade sequence.
         * @param rbsDataCollector
         *            is the data collector of the participant.
         * @param wantedSequenceNumber
         *            is the micro sequence which this participant takes part in.
         */
        protected Participant(final String converterName, final RbsDataCollector rbsDataCollector, final Integer wantedSequenceNumber) {

            super();
            participantConverterName = converterName;
            participantRbsDataCollector = rbsDataCollector;
            participantWantedSequenceNumber = wantedSequenceNumber;
        }

        /**
         * Get the triggers for this participant.
         *
         * @return the triggers for this participant.
         */
        protected String[] getTriggers() {

            // A collector implementing UpgradeTriggers decides its own triggers, and a null array
            // from it means it never runs.
            return (participantRbsDataCollector != null && participantRbsDataCollector instanceof UpgradeTriggers) ? ((UpgradeTriggers) participantRbsDataCollector)
                    .getTriggers()
                    : new String[] { "CONVERT".toString() };
        }

        /**
         * Calls collect on the participant's data collector with the wanted sequence number.
         *
         * @param context
         *            the collector context
         * @throws CrbsAueException
         *             if collector failure.
         */
        protected void collect(final CollectorContext context) throws CrbsAueException {

            participantRbsDataCollector.collect(context, this.participantWantedSequenceNumber);
        }

        /**
         * Gets the converter name as configured for this converter.
         *
         * @return converter name related to the participant instance.
         */
        protected String getConverterName() {

            return participantConverterName;

        }

        /**
         * Gets wanted sequence number for this participant.
         *
         * @return the wanted sequence number for this participant.
         */
        protected Integer getWantedSequenceNumber() {

            return participantWantedSequenceNumber;
        }

        /**
         * Ordered by sequence number, then converter name, so lower numbers are called first. For
         * example, (1,"b") comes before (2,"a"). Null numbers or names throw here on insertion.
         */
        @Override
        public int compareTo(final Object otherObj) {
            int result;
            if (otherObj instanceof Participant) {
                final Participant otherParticipant = (Participant) otherObj;

                final Integer secondWantedSequenceNumber = otherParticipant.getWantedSequenceNumber();
                final int comparedSequenceNumber = participantWantedSequenceNumber.compareTo(secondWantedSequenceNumber);
                if (comparedSequenceNumber == 0) {
                    final String secondName = otherParticipant.getConverterName();
                    result = participantConverterName.compareTo(secondName);
                } else {
                    result = comparedSequenceNumber;
                }
            } else {
                // Any non-Participant sorts after this one.
                result = -1;
            }
            return result;
        }

    }
}
