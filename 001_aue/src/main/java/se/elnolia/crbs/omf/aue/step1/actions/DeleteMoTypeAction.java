/*
 * Delete action that passes true and its own class to AbstractDeleteMoAction.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

public class DeleteMoTypeAction extends AbstractDeleteMoAction {
	public DeleteMoTypeAction() {
		super(true, DeleteMoTypeAction.class);
	}
}
