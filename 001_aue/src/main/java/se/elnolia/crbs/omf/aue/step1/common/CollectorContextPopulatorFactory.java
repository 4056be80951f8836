package se.elnolia.crbs.omf.aue.step1.common;

/**
 * Factory for instances of <code>CollectorContextPopulator</code>.
 *
 */
public class CollectorContextPopulatorFactory {

    /**
     * Stays null until first requested or set; a setter call with null makes the next get create a
     * default again.
     */
    private static CollectorContextPopulator collectorContextPopulator = null;

    private static final Class THIS_CLASS = CollectorContextPopulatorFactory.class;

    /**
     * Hidden constructor.
     */
    private CollectorContextPopulatorFactory() {
    }

    /**
     * Get the collector context populator.
     *
     * @return the collector context populator; a default <code>CollectorContextPopulatorImpl</code> is created if none has been set.
     */
    public static CollectorContextPopulator getCollectorContextPopulator() {

        // Locking on the class object makes lazy creation and the setter see one another, so two
        // callers never build two defaults.
        synchronized (THIS_CLASS) {
            if (null == collectorContextPopulator) {
                collectorContextPopulator = new CollectorContextPopulatorImpl();
            }
        }
        return collectorContextPopulator;
    }

    /**
     * Sets the collector context populator.
     *
     * @param newCollectorContextPopulator
     *          collector context populator.
     */
    public static void setCollectorContextPopulator(final CollectorContextPopulator newCollectorContextPopulator) {

        // A new populator affects only contexts populated after this call; contexts filled earlier
        // keep their values.
        synchronized (THIS_CLASS) {
            collectorContextPopulator = newCollectorContextPopulator;
        }
    }
}
