package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: SetRevision, with only what the load modules call.
 * Sets the MOM revision of the MO's data.
 */
public class SetRevision implements MoDataAction {
    private final int revision;

    public SetRevision(int revision) {
        this.revision = revision;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) {
        moData.setRevision(revision);
    }
}
