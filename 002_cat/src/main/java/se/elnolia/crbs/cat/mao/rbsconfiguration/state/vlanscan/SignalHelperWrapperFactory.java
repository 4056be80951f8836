package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

/**
 * Factory for retreiving a {@link SignalHelperWrapper} for the SignalHelper methods.
 */
public class SignalHelperWrapperFactory {

    private static SignalHelperWrapper siganlHelperWrapper = null;
    
    /**
     * @return the signal helper wrapper, if one has not already been set it is
     * initially created with default settings.  
     */
    public static SignalHelperWrapper getSignalHelperWrapper() {
        // Lazy creation without synchronisation; concurrent first calls may each create an
        // instance.
        if ( siganlHelperWrapper == null ) {
            siganlHelperWrapper = new SignalHelperWrapperImpl();
        }
        return siganlHelperWrapper;
    }

    /**
     * Replaces the shared instance for every later caller; passing null makes the next get create
     * a default again.
     */
    public static void setSignalHelperWrapper(final SignalHelperWrapper siganlHelperWrapperIn) {
        siganlHelperWrapper = siganlHelperWrapperIn;
    }

}
