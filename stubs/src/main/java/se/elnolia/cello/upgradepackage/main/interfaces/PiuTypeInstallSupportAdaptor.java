package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.swmanagement.PiuTypeMo;

/*
 * Stand-in of the node platform: PiuTypeInstallSupportAdaptor, the platform's installer of a
 * PiuType's load module files. A plain stand-in: each install gets a new action id and is
 * confirmed to the listener from another thread, as the platform reports back.
 */
public class PiuTypeInstallSupportAdaptor implements PiuTypeInstallSupport {

    private static final PiuTypeInstallSupportAdaptor INSTANCE = new PiuTypeInstallSupportAdaptor();

    private int lastActionId = 0;

    public static PiuTypeInstallSupportAdaptor instance() {
        return INSTANCE;
    }

    /** Installs the PiuType's files during an upgrade; returns the action id. */
    public int installPiuTypeAtUpgrade(PiuTypeMo piuType, PiuTypeInstallListener listener) {
        final int actionId;
        synchronized (this) {
            actionId = ++lastActionId;
        }
        new Thread(new Runnable() {
            public void run() {
                listener.installPiuTypeConfirmed(actionId);
            }
        }).start();
        return actionId;
    }

    /** Installs the PiuType's files; returns the action id. */
    public int installPiuType(final PiuTypeMo piuType, final PiuTypeInstallListener listener) {
        return installPiuTypeAtUpgrade(piuType, listener);
    }
}
