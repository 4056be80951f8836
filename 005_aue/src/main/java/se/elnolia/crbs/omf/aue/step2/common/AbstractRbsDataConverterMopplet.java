package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Abstract implementation of Mopplet to be subclassed by the real RBS Converter
 * mopplet implementations.
 * <p>
 * Most of the work is delegated to the concrete implementation of
 * {@link se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMoppletHelper},
 * which is loaded by class name.
 * </p>
 */
public abstract class AbstractRbsDataConverterMopplet implements Mopplet {

	/**
	 * The helper is loaded by this class name at run time, so renaming or moving
	 * AbstractRbsDataConverterMoppletHelperImpl without updating this string breaks every
	 * converter mopplet.
	 */
	private static final String ABSTRACT_RBS_DATA_CONVERTER_MOPPLET_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMoppletHelperImpl";

	/**
	 * Created during field initialisation, before any subclass constructor body runs, so each
	 * mopplet instance gets its own helper instance.
	 */
	final AbstractRbsDataConverterMoppletHelper helper = (AbstractRbsDataConverterMoppletHelper) HelperClassUtil
			.getInstance(ABSTRACT_RBS_DATA_CONVERTER_MOPPLET_HELPER_IMPL);

	/**
	 * Final so subclasses cannot skip the subscription done by the helper.
	 */
	public final void init() {
		helper.init(this);
	}

	public final void start() {
		helper.start();
	}

	/**
	 * Return the name of the Converter mopplet.
	 * 
	 * @return Name of the Converter mopplet
	 */
	public abstract String getConverterName();

	/**
	 * Return the Converter to run the real Converter logic.
	 * 
	 * @return The real Converter.
	 */
	public abstract RbsDataConverter getRbsDataConverter(
			WriteableConverterContext context);

	/**
	 * Return an array of sequence numbers that the converter should
	 * subscribe to.
	 * 
	 * @return Array of sequence numbers to subscribe on.
	 */
	public abstract Integer[] getWantedRbsSequenceNumbers();

}
