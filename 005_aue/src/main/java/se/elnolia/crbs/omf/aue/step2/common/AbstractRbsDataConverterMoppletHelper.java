package se.elnolia.crbs.omf.aue.step2.common;

/**
 * Helper interface for the implementation of the AbstractRbsDataConverterMopplet
 * that contain the logic that is invoked by the Mopplet extending
 * AbstractRbsDataConverterMopplet.
 */
public interface AbstractRbsDataConverterMoppletHelper {

	/**
	 * Initialization method that is called from the mopplet's init method.
	 * 
	 * @param abstractRbsDataConverterMopplet
	 *            the owning mopplet implementation.
	 */
	void init(AbstractRbsDataConverterMopplet abstractRbsDataConverterMopplet);

	/**
	 * Start method that is called from the mopplet's start method.
	 */
	void start();

}
