/*
 * Callback with one method for success and one that carries a failure message.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

public interface UpgradeReadyListener {

    public void upgradeSuccessful();

    public void upgradeFailed(String errorMessage);

}
