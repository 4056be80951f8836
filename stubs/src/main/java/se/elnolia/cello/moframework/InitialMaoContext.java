package se.elnolia.cello.moframework;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;

/*
 * Stand-in of the node platform: InitialMaoContext, what the platform hands each MO factory and
 * MO: access to the MO tree and to the service repository.
 */
public class InitialMaoContext {

    private static final InitialMaoContext INSTANCE = new InitialMaoContext();

    static InitialMaoContext instance() {
        return INSTANCE;
    }

    public MoRepository getMoAccessor() {
        return MoRepository.instance();
    }

    public ServiceRepository getServiceRepository() {
        return ServiceLocatorFacade.getRepository();
    }
}
