/*
 * Fixed set of upgrade outcomes, each a shared constant that carries a readable message.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

public class UpgradeResult {

    public final static UpgradeResult NO_UPGRADE = new UpgradeResult("No upgrade performed");

    public final static UpgradeResult INSTALL_IN_PROGRESS = new UpgradeResult("Install in progress");

    public final static UpgradeResult UPGRADE_IN_PROGRESS = new UpgradeResult("Upgrade in progress");

    public final static UpgradeResult UPGRADE_FINISHED = new UpgradeResult("Upgrade finished");

    public final static UpgradeResult LOCAL_UPGRADE_FAILED = new UpgradeResult("Local upgrade failure");

    public final static UpgradeResult REMOTE_UPGRADE_FAILED = new UpgradeResult("Remote upgrade failure");

    private final String myMessage;

    /**
     * Private, so the six constants are the only instances and results can be compared with ==.
     */
    private UpgradeResult(final String message) {
        myMessage = message;
    }

    /**
     * Returns the constructor's message, e.g. UPGRADE_FINISHED prints as "Upgrade finished".
     */
    @Override
    public String toString() {
        return myMessage;
    }

}
