package se.elnolia.crbs.omf.aue.step2.actions;

/**
 * This class represents a MO data action to delete all instances of a
 * particular MO type in the data provider.
 * 
 */
public class DeleteAllMoInstancesAction extends AbstractDeleteMoAction {

	/**
	 * Creates a new instance of DeleteAllMoInstancesAction.
	 */
	public DeleteAllMoInstancesAction() {
		// All behaviour comes from the abstract base; this class only passes its own class for
		// logging.
		super(DeleteAllMoInstancesAction.class);
	}
}
