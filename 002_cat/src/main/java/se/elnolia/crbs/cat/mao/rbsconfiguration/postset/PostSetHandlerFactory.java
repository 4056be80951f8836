package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

/**
 * Defining method for PostSetHandler instantiation used by all PostSetExecutor.
 */
public class PostSetHandlerFactory {

    /**
     * Instance of this class.
     */
    private static PostSetHandlerFactory instance = new PostSetHandlerFactory();

    /**
     * Instance of PostSetHandler object
     */
    private static PostSetHandler postSetHandler = null;

    /**
     * Default constructor
     */
    private PostSetHandlerFactory() {
    }

    /**
     * Retrieves an instance of this factory.
     * 
     * @return instance of this class
     */
    public static PostSetHandlerFactory getInstance() {
        return instance;
    }

    /**
     * Get instance of PostSetHandler.
     * 
     * @param rbsConfigurationMao
     *            the RBS Configuration MAO
     * @return instance of PostSetHandler object
     */
    public PostSetHandler getPostSetHandler(final RbsConfigurationMao rbsConfigurationMao) {
        // This locks on PostSetHandlerImpl.class, the same monitor as setPostSetHandler, so
        // creating and replacing the handler never interleave.
        synchronized (PostSetHandlerImpl.class) {
            if (postSetHandler == null) {
                // Only the first caller's MAO is used; later calls get the same handler whatever
                // MAO they pass.
                postSetHandler = new PostSetHandlerImpl(rbsConfigurationMao);
            }

            return postSetHandler;
        }
    }

    /**
     * Sets the internal PostSetHandler instance.
     * 
     * @param inputPostSetHandler
     *            the PostSetHandler to use
     */
    public void setPostSetHandler(final PostSetHandler inputPostSetHandler) {
        synchronized (PostSetHandlerImpl.class) {
            // The new handler replaces the shared one for every later caller. Passing null makes
            // the next get create a new PostSetHandlerImpl.
            postSetHandler = inputPostSetHandler;
        }
    }
}
