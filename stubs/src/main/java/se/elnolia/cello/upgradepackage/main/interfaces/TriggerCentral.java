package se.elnolia.cello.upgradepackage.main.interfaces;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: TriggerCentral, the node's upgrade trigger central: it keeps the
 * upgrade participators subscribed to it.
 */
public final class TriggerCentral implements TriggerSubscribeAdmin {

    private static final TriggerCentral INSTANCE = new TriggerCentral();

    private final List participators = new ArrayList();

    private TriggerCentral() {
    }

    public static TriggerCentral instance() {
        return INSTANCE;
    }

    public synchronized void addUpgradeParticipator(final UpgradeParticipator participator) {
        if (!participators.contains(participator)) {
            participators.add(participator);
        }
    }

    public synchronized void removeUpgradeParticipator(final UpgradeParticipator participator) {
        participators.remove(participator);
    }
}
