package se.elnolia.cello.support.servloc;

/*
 * Stand-in of the node platform: ServiceLocatorFacade, with only what the load modules call.
 */

public class ServiceLocatorFacade {

    private static final ServiceRepository REPOSITORY = new ServiceRepository();

    public static ServiceRepository getRepository() {
        return REPOSITORY;
    }
}
