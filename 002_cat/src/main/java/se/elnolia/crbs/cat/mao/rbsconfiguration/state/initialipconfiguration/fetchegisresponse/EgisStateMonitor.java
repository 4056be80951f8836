package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse;

/**
 * Singleton keeping track of whether the EGIS response has been fetched and
 * whether EGIS has been executed.
 */
public class EgisStateMonitor {

     private boolean isEgisResponseFetched = false; // Whether the EGIS response has been fetched
     private boolean isEgisExecuted = false;
     /**
      * Lazy creation with no synchronization, so two threads calling getInstance at the same time
      * could each create an instance. The flags live as long as the process and are never reset
      * here.
      */
     private static EgisStateMonitor instance = null;

    private EgisStateMonitor() {
    }

    /**
     * Gets the instance of the class
     *
     * @return instance of the class
     */
    public static EgisStateMonitor getInstance() {
        if (instance == null) {
            instance = new EgisStateMonitor();
        }
        return instance;
    }

    /**
     * To set the indication that the egis response is fetched
     *
     * @param isFetched true if the egis response is fetched
     */
    public void setIsEgisResponseFetched(final boolean isFetched) {
        isEgisResponseFetched = isFetched;
    }

    /**
     * Gets the egis response has been fetched
     *
     * @return egis response fetched or not
     */
    public boolean getIsEgisResponseFetched() {
        return isEgisResponseFetched;
    }


    /**
     * To set the indication that EGIS has been executed
     *
     * @param isExecuted true if EGIS has been executed
     */
    public void setEgisExecuted(final boolean isExecuted) {
        isEgisExecuted = isExecuted;
    }

    /**
     * Returns true when EGIS has been executed
     *
     * @return EGIS executed or not
     */
    public boolean isEgisExecuted() {
        return isEgisExecuted;
    }


}
