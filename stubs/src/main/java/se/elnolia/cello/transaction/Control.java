package se.elnolia.cello.transaction;

/*
 * Stand-in of the node platform: Control, what a new transaction is handed out as.
 */
public interface Control {

    Coordinator getCoordinator();

    Terminator getTerminator();
}
