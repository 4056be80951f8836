/*
 * Hands out one shared SignalHelperWrapper through a singleton, building the default
 * implementation by reflection on first request unless a setter has already installed another.
 */
package se.elnolia.crbs.omf.common.sigutil;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public class SignalHelperWrapperFactory {
    private final static SignalHelperWrapperFactory instance = new SignalHelperWrapperFactory();
    
    private SignalHelperWrapper signalHelperWrapper = null;

    public static SignalHelperWrapperFactory getInstance() {
        return instance;
    }

    public SignalHelperWrapper getSignalHelperWrapper() {
        if (signalHelperWrapper == null) {
            // HelperClassUtil returns null when loading fails, so the field stays null and the
            // next call tries again.
            signalHelperWrapper = (SignalHelperWrapper)HelperClassUtil.getInstance("se.elnolia.crbs.omf.common.sigutil.SignalHelperWrapperImpl");
        } 
        return signalHelperWrapper;
    }
    
    /**
     * Passing null here makes the next getter call rebuild the default.
     */
    public void setSignalHelperWrapper(SignalHelperWrapper signalHelperWrapperIn) {
        signalHelperWrapper = signalHelperWrapperIn; 
    }
}
