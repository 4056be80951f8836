package se.elnolia.cello.neal;

/*
 * Stand-in of the node platform: Node, this node as the node access layer shows it.
 */
public class Node {

    private final Object cmService = new Object();

    /** The node's configuration management (MO) service; it is up while the node stand-in runs. */
    public Object getCmService() {
        return cmService;
    }
}
