package se.elnolia.crbs.omf.aue.step1.actions;

/**
 * This action deletes all instances of the specified MO.<br>
 * 
 */
public class DeleteAllMoInstancesAction extends AbstractDeleteMoAction {

    /**
     * Constructor for DeleteAllMoInstancesAction.
     */
    public DeleteAllMoInstancesAction() {
	// false is passed so that every instance of the MO is removed, not only selected ones.
	super(false, DeleteAllMoInstancesAction.class);
    }
}
