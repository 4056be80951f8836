package se.elnolia.cello.upgradepackage.main.interfaces;

/*
 * Stand-in of the node platform: InstallRejectReason, with only what the load modules call.
 */

public final class InstallRejectReason {

    public static final InstallRejectReason FTP_SERVER_NOT_ACCESSIBLE = new InstallRejectReason("FTP_SERVER_NOT_ACCESSIBLE");

    private final String name;

    private InstallRejectReason(final String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
