package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.converter.ConverterContextImpl;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerFactory;

/**
 * Implementation of the interface for the AbstractRbsDataConverterMopplet that
 * contain the logic that is invoked by the Mopplet extending
 * AbstractRbsDataConverterMopplet.
 * <p>
 * On init a populated converter context is created and the mopplet's converter
 * is subscribed to the Step 2 sequencer.
 * </p>
 */
public class AbstractRbsDataConverterMoppletHelperImpl implements
		AbstractRbsDataConverterMoppletHelper {

	/**
	 * Builds a fresh context per mopplet and subscribes its converter to the shared Step 2
	 * sequencer under the mopplet's name.
	 */
	public final void init(
			final AbstractRbsDataConverterMopplet abstractRbsDataConverterMopplet) {
		final ConverterContextImpl context = new ConverterContextImpl();

		// The context must be populated before getRbsDataConverter sees it, since the converter
		// may keep the context it is given.
		setContextDefaults(context);
		RbsAueStep2SequencerFactory.getRbsAueStep2Sequencer().subscribe(
				abstractRbsDataConverterMopplet.getConverterName(),
				abstractRbsDataConverterMopplet.getRbsDataConverter(context),
				abstractRbsDataConverterMopplet.getWantedRbsSequenceNumbers());

	}

	/**
	 * Nothing to do here: all the work happens in init.
	 */
	public final void start() {

	}

	/**
	 * Populate the Converter context using the populator from the
	 * ConverterContextPopulatorFactory.
	 * 
	 * @param context
	 *            the context to set the defaults to.
	 */
	private void setContextDefaults(final WriteableConverterContext context) {
		ConverterContextPopulatorFactory.getConverterContextPopulator().populateContext(
				context);
	}

}
