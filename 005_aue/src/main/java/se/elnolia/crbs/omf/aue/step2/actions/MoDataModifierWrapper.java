/*
 * Adapts a framework MoDataModifier to the ConversionAction interface, so the modifier executes
 * whenever convert is called with the context.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;

public class MoDataModifierWrapper implements ConversionAction {

	private final MoDataModifier moDataModifier;

	public MoDataModifierWrapper(final MoDataModifier moDataModifier) {
		this.moDataModifier = moDataModifier;
	}

	@Override
	public void setMoActionArgs(final Map moActionArgsMap) {
	}

	@Override
	public void convert(final AueContext context) throws CrbsAueException {
		try {
			// The context must be a ConverterContext or the cast throws ClassCastException.
			// AueExceptions are rethrown as CrbsAueException with the same message and stack
			// trace.
			moDataModifier.execute((ConverterContext) context);
		} catch (AueException ae) {
			CrbsAueException cae = new CrbsAueException(ae.getMessage());
			cae.setStackTrace(ae.getStackTrace());
			throw cae;
		}	
	}
}
