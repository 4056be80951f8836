/*
 * Holds one process-wide ServiceRepository, taken from ServiceLocatorFacade when the class is
 * initialized; the setter replaces it for all later callers.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;

public class ServiceLocatorWrapper {

  private static ServiceRepository repository =
      ServiceLocatorFacade.getRepository();

  public static ServiceRepository getServiceRepository() {
    return repository;
  }

  public static void setServiceRepository(ServiceRepository newRepository) {
    repository = newRepository;
  }

  private ServiceLocatorWrapper() {
  }
}
