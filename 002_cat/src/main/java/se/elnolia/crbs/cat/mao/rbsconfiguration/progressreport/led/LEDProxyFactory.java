package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led;

/**
 * Factory for getting the LEDProxy.
 * 
 */
public class LEDProxyFactory {
    
    private static LEDProxy ledProxy = null;

    /**
     * This method returns LEDProxy
     * 
     * @return a LEDProxy instance object.
     */
    public static LEDProxy getLEDProxy() {
	// The instance is created lazily on the first call and kept; the check is not synchronized, so
	// two threads calling first at once may each build their own.
	if (ledProxy == null) {
		ledProxy = new LEDProxyImpl();
	}
	return ledProxy;
    }

    /**
     * This method sets the ledProxy object to the passed value
     * 
     * @param aLEDProxy the LEDProxy object to set to.
     */
    public static void setLEDProxy(LEDProxy aLEDProxy) {
        // Replaces the shared instance for every later caller; passing null makes the next get
        // build a fresh default instance.
        ledProxy = aLEDProxy;
    }
}
