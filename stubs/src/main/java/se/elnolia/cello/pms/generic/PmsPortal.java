package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: PmsPortal, with only what the load modules call.
 */

public interface PmsPortal {

    void addPmStateListener(PmStateListener listener);

    void registerCounterTypes(String moClassName, String[] counterNames, int[] multiplicities,
                              BasicScannerFactory scannerFactory);
}
