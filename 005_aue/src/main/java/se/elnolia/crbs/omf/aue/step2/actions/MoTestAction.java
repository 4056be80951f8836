/*
 * The contract for the stub actions MoDataActionFactory builds in test mode: the stub keeps the
 * name of the action it replaces and the listener the factory hands it.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;
import se.elnolia.crbs.omf.aue.step2.ActionExecutedListener;

public interface MoTestAction extends ConversionAction, MoDataAction {

	public String getRealMoActionName();

	public void setRealMoActionName(final String realMoActionName);

	public ActionExecutedListener getRealMoActionListener();

	public void setRealMoActionListener(final ActionExecutedListener realMoActionListener);

}// MoTestAction
