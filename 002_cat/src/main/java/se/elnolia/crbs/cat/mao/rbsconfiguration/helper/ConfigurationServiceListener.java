package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.support.services.ServiceProvider;
import se.elnolia.cello.support.services.ServiceStateListener;
import se.elnolia.cello.support.services.ServiceStateManagement;
import se.elnolia.cello.support.services.ServiceStateManager;

/**
 * This class is used to listen to the event that configuration service is started.
 * ConfigurationServiceListener class implements ServiceStateListener and notifies waiting
 * threads when the configuration service becomes available.
 */
public class ConfigurationServiceListener implements ServiceStateListener {

    private final String services[] = { "CPP.OAM.CONFIGURATIONSERVICE" };
    private final ServiceStateManagement serviceStateManager = ServiceStateManager.getInstance();
    private int serviceState;

    /**
     * Registering before reading the state means an availability event arriving between the two
     * steps is still delivered.
     */
    public ConfigurationServiceListener() {
        serviceStateManager.registerServiceStateListener(this, services);
        serviceState = serviceStateManager.getState(services[0]);
    }

    public boolean isOamServiceReady() {
        // state 1 means the service is available
        return serviceState == 1;
    }

    public void register() {
        serviceStateManager.registerServiceStateListener(this, services);
    }

    public void deregister() {
        serviceStateManager.deRegisterServiceStateListener(this);
    }

    /**
     * Refreshes the cached state and wakes every thread waiting on this listener's monitor, so
     * waiters must synchronize on this object.
     */
    @Override
    public void serviceAvailable(ServiceProvider serviceProvider) {
        synchronized (this) {
            serviceState = serviceStateManager.getState(services[0]);
            notifyAll();
        }
    }

    @Override
    public void serviceNotAvailable(ServiceProvider serviceProvider) {
    }
}
