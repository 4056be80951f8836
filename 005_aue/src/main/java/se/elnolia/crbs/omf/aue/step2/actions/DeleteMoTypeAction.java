package se.elnolia.crbs.omf.aue.step2.actions;

/**
 * This class represents a MO data action to delete all instances of a
 * particular MO type in the data provider, based on the name of it.
 * 
 */
public class DeleteMoTypeAction extends AbstractDeleteMoAction {

	/**
	 * Creates a new instance of DeleteMoTypeAction.
	 */
	public DeleteMoTypeAction() {
		// All behaviour comes from the abstract base; this class only passes its own class for
		// logging.
		super(DeleteMoTypeAction.class);
	}

}
