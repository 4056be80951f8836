/*
 * Sends AVC and sequence delta notifications by passing every call straight to the
 * NotificationSender singleton, with enter and return trace lines around each call. Each kind
 * comes in a form with a transaction coordinator and one without. pushAvc maps to pushAVC, and
 * pushSdn maps to pushSequenceDeltaNotification. The class implements the SDN interface, which
 * extends the AVC one, so the factory's default sender covers both kinds.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.NotificationSender;
import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * As always, this class makes it possible to unit test the AVC generation.
 */
public class NotificationSenderWrapperImpl implements NotificationSenderWrapperSdn {
    private static final Class THIS_CLASS = NotificationSenderWrapperImpl.class;
    /**
     * THIS_CLASS must stay declared above this line. Static fields initialise in textual order, so
     * moving it below would make getName run on null.
     */
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    @Override
    public void pushAvc(final ManagedObject owner, final String[] components, final Object[] values) {
        logger.traceEnter(THIS_CLASS, "pushAvc() without coordinator");
        // The singleton is looked up on every call rather than kept in a field; owner, components
        // and values go to it as given, unchecked.
        NotificationSender.instance().pushAVC(owner, components, values);
        logger.traceReturn(THIS_CLASS, "pushAvc() without coordinator");
    }

    @Override
    public void pushAvc(final ManagedObject owner, final String[] components, final Object[] values, final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "pushAvc() with coordinator");
        // The only difference from the overload above is that the coordinator is passed through
        // unchanged to the framework call.
        NotificationSender.instance().pushAVC(owner, components, values, coordinator);
        logger.traceReturn(THIS_CLASS, "pushAvc() with coordinator");
    }

    @Override
    public void pushSdn(final ManagedObject owner, final String[] components, final SequenceDiffInfo[] sequenceDiffs) {
        logger.traceEnter(THIS_CLASS, "pushSdn() without coordinator");
        // Components and diffs are forwarded as given; this method does no length or null check.
        NotificationSender.instance().pushSequenceDeltaNotification(owner, components, sequenceDiffs);
        logger.traceReturn(THIS_CLASS, "pushSdn() without coordinator");
    }

    @Override
    public void pushSdn(final ManagedObject owner, final String[] components, final SequenceDiffInfo[] sequenceDiffs,
            final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "pushSdn() with coordinator");
        // Like the overload above, except the coordinator is passed through unchanged.
        NotificationSender.instance().pushSequenceDeltaNotification(owner, components, sequenceDiffs, coordinator);
        logger.traceReturn(THIS_CLASS, "pushSdn() with coordinator");
    }

}
