/*
 * Singleton factory that hands out a new PoaCreatorImpl on each call, or, once test mode is on,
 * the stub given to setTestMode.
 */
package se.elnolia.crbs.omf.mao.wrappers;

/**
 * The PoaCreatorFactory class
 * This is a singleton factory used to create
 * PoaCreators.
 */
public class PoaCreatorFactory {
    private static boolean testMode = false;
    private static PoaCreator poaCreatorStub = null;
    private static final PoaCreatorFactory instance
         = new PoaCreatorFactory();
    private PoaCreatorFactory() {
    }
    
    /**
     * This class offers no way to turn test mode off again, and a null stub makes getPoaCreator
     * return null.
     */
    public static void setTestMode(PoaCreator stub) {
        testMode = true;
        poaCreatorStub = stub;
    }
    
    public PoaCreator getPoaCreator() {
        PoaCreator result = null;
        if (testMode) {
            result = poaCreatorStub;
        } else {
            result = new PoaCreatorImpl();
        }
        return result;
    }
    
    public static PoaCreatorFactory getInstance() {
        return instance;
    }
}
