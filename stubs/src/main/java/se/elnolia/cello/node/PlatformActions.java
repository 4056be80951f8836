package se.elnolia.cello.node;

/*
 * Stand-in of the node platform: what the platform does on the operations of one MO class that it
 * owns, beyond keeping the attributes given (PlatformMo). PlatformMo hands it each operation of an MO
 * of its class first; one that it leaves (NOT_HANDLED) PlatformMo answers as for any platform MO.
 * Once an MO of its class is made with the attributes given, it gets the operation "create" (args:
 * the coordinator).
 */
interface PlatformActions {

    Object NOT_HANDLED = new Object();

    /** The answer to the operation (the MO's attributes read and set through mo), or NOT_HANDLED. */
    Object invoke(PlatformMo mo, String operation, Object[] args) throws Throwable;
}
