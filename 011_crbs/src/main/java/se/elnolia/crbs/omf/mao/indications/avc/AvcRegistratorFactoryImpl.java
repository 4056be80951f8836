/*
 * Lazily builds one shared AvcRegistratorImpl and returns it through a singleton factory. Both
 * getters return that same object, cast to AvcRegistrator or TopologyRegistrator, so the
 * implementation must satisfy both interfaces or the casts throw.
 */
package se.elnolia.crbs.omf.mao.indications.avc;

/**
 * This class is responsible for exposing a uniq instance.
 */
public final class AvcRegistratorFactoryImpl implements AvcRegistratorFactory {

    private static final int POLL_TIME = 1000;

    private static final Object lock = new Object();
    private static final AvcRegistratorFactory instance = new AvcRegistratorFactoryImpl();

    private static AvcRegistratorImpl avcRegistrator = null;

    private AvcRegistratorFactoryImpl() {
    }

    /**
     * Retrieves the AvcRegistratorFactoryImpl from its singleton
     * 
     * @return the singleton instance of this class.
     */
    public static AvcRegistratorFactory getInstance() {
        return instance;
    }

    private Object getCommonRegistrator() {
        final AvcRegistratorImpl commonRegistrator;
        // make singleton
        synchronized (lock) {
            // Checking and creating under the static lock means concurrent first callers all
            // receive one instance instead of each building its own.
            if (avcRegistrator == null) {
                avcRegistrator = new AvcRegistratorImpl(POLL_TIME);
            }
            commonRegistrator = avcRegistrator;
        }

        return commonRegistrator;
    }

    @Override
    public AvcRegistrator getAvcRegistrator() {
        return (AvcRegistrator) getCommonRegistrator();
    }

    /**
     * Returns the same object as getAvcRegistrator, only viewed through the topology interface.
     */
    @Override
    public TopologyRegistrator getTopologyRegistrator() {
        return (TopologyRegistrator) getCommonRegistrator();
    }

}
