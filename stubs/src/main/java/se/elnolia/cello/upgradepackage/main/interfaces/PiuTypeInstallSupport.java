package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: PiuTypeInstallSupport, with only what the load modules call.
 */

public interface PiuTypeInstallSupport {
}
