package se.elnolia.crbs.omf.omfapplication;

/**
 * FactoryInitializer
 * 
 * Initializes, starts and synchronizes the MO factories.
 */
public interface FactoryInitializer {
    /**
     * initializeFactories()
     * 
     * initializes the Factories.
     */
    public void initializeFactories();

    /**
     * startFactories()
     * 
     * start and configures the factories.
     */
    public void startFactories();

    /**
     * synch()
     * 
     * loops through all MOs and calls synch for system created ones in
     * MoMetaDataFinder.getMoMap
     */
    public void synch();
}
