/*
 * Routes upgrade-participator registration either to an injected TriggerSubscribeAdmin or, when
 * none has been set, to the TriggerCentral singleton.
 */
package se.elnolia.crbs.omf.mao.commonmo.upgrade;

import se.elnolia.cello.upgradepackage.main.interfaces.TriggerCentral;
import se.elnolia.cello.upgradepackage.main.interfaces.TriggerSubscribeAdmin;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradeParticipator;

public class TriggerCentralWrapper {

    private TriggerCentralWrapper() {
    }

    /**
     * Shared by all callers; null means calls fall back to TriggerCentral.instance().
     */
    private static TriggerSubscribeAdmin triggerSubscribeAdmin = null;

    /**
     * Passing null restores the fallback. The target is chosen on each call, so a participator
     * added before the admin is set is later removed through the admin instead.
     */
    public static void setTriggerSubscribeAdmin(final TriggerSubscribeAdmin inputTriggerSubscribeAdmin) {
        triggerSubscribeAdmin = inputTriggerSubscribeAdmin;
    }

    public static void addUpgradeParticipator(final UpgradeParticipator upgradeParticipator) {
        if (triggerSubscribeAdmin == null) {
            TriggerCentral.instance().addUpgradeParticipator(upgradeParticipator);
        } else {
            triggerSubscribeAdmin.addUpgradeParticipator(upgradeParticipator);
        }
    }

    public static void removeUpgradeParticipator(final UpgradeParticipator upgradeParticipator) {
        if (triggerSubscribeAdmin == null) {
            TriggerCentral.instance().removeUpgradeParticipator(upgradeParticipator);
        } else {
            triggerSubscribeAdmin.removeUpgradeParticipator(upgradeParticipator);
        }
    }
}
