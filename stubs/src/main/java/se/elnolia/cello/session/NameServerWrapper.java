package se.elnolia.cello.session;

/*
 * Stand-in of the node platform: NameServerWrapper, a subscription to a service in the OSE name
 * server. The services of the node's C++ processes are devices that are always up, so the
 * subscriber is told at once that the service is there.
 */
public class NameServerWrapper {

    public NameServerWrapper(final String serviceName, final ServiceSubscriber subscriber) {
        subscriber.serviceAdded();
    }
}
