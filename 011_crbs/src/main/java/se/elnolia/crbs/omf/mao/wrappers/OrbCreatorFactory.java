package se.elnolia.crbs.omf.mao.wrappers;

/**
 * OrbCreatorFactory is a factory for OrbCreator 
 * implementation.
 * If testMode is turned on the OrbCreatorFactory
 * returns an OrbCreator stub
 */
public class OrbCreatorFactory {
    /**
     * Once set by setTestMode, test mode can never be turned off.
     */
    private static boolean testMode = false;
    private static OrbCreator orbCreatorStub = null;
    private static final OrbCreatorFactory instance
         = new OrbCreatorFactory();
    private OrbCreatorFactory() {
    }
    
    /**
     * Sets the orbCreatorStub to be returned if testmode
     * is turned on
     * @param stub is the orb creator stub.
     */
    public static void setTestMode(OrbCreator stub) {
        testMode = true;
        // A null stub makes getOrbCreator return null.
        orbCreatorStub = stub;
    }
    
    /**
     * returns orb creator implementation
     * or stub if the testmode is turned on.
     * @return the orb creator
     */
    public OrbCreator getOrbCreator() {
        OrbCreator result = null;
        if (testMode) {
            result = orbCreatorStub;
        } else {
            // A new OrbCreatorImpl is made on each call; it holds no state and reads the ORB from
            // CelloOrb.
            result = new OrbCreatorImpl();
        }
        return result;
    }
    /**
     * Singleton - returns the only instance
     * @return the orb creator factory.
     */
    public static OrbCreatorFactory getInstance() {
        return instance;
    }
}
