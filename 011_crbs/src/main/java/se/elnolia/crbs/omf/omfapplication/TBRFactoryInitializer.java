package se.elnolia.crbs.omf.omfapplication;

/**
 * Declares initialize, start and synchronize steps for factories.
 */
public interface TBRFactoryInitializer {
	
	/**
	 * Initializes the factories
	 * 
	 */
	public void initializeFactories() ;
	
	/**
	 * Starts the factories
	 * 
	 */
	public void startFactories() ;

	/**
	 * Synchronizes the factories
	 * 
	 */
	public void synch() ;
	
}
