package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: ProgramMO_HandlerExternalFactory, with only what the load modules call.
 */

public interface ProgramMO_HandlerExternalFactory {
}
