package se.elnolia.crbs.omf.mao.indications.avc;

/**
 * Use this factory to retrieve the instance of the AvcRegistrator and
 * TopologyRegistrator that are currently in use.
 */
public interface AvcRegistratorFactory {

    /**
     * Retrieves the instance of the AvcRegistrator in use.
     * @return The AvcRegistrator.
     */
    AvcRegistrator getAvcRegistrator();

    /**
     * Retrieves the instance of the TopologyRegistrator in use.
     * @return The TopologyRegistrator.
     */
    TopologyRegistrator getTopologyRegistrator();

}
