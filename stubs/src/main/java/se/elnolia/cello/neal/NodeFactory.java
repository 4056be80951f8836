package se.elnolia.cello.neal;

/*
 * Stand-in of the node platform: NodeFactory, with only what the load modules call.
 */
public final class NodeFactory {

    private static final Node NODE = new Node();

    private NodeFactory() {
    }

    public static Node getNode() {
        return NODE;
    }
}
