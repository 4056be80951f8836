package se.elnolia.cello.session;

/*
 * Stand-in of the node platform: ServiceSubscriber, told when the service it subscribes to comes
 * up or goes down.
 */
public interface ServiceSubscriber {

    void serviceAdded();

    void serviceRemoved();
}
