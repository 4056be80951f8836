/*
 * Immutable pair holding an UpgradePackage ID and a flag for whether its MO was created, both
 * fixed at construction.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

public class UpgradeInfo {
    public final transient boolean moCreated;
    public final transient String upId;

    public UpgradeInfo(final boolean moCreated, final String upId) {
        this.moCreated = moCreated;
        this.upId = upId;
    }

}
