package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: PiuTypeInstallListener, with only what the load modules call.
 */

public interface PiuTypeInstallListener {

    void installPiuTypeConfirmed(int actionId);

    void installPiuTypeRejected(int actionId, InstallRejectReason reason);

    void installPiuTypeRejected(int actionId, InstallRejectReason reason, String description);
}
