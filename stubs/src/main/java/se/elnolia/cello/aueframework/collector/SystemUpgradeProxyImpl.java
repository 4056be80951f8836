package se.elnolia.cello.aueframework.collector;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: SystemUpgradeProxyImpl, with only what the load modules call.
 * The upgrade control: it keeps the registered participators, tells them of a trigger
 * (indicateTrigger) and keeps what each confirmed.
 */
public class SystemUpgradeProxyImpl implements SystemUpgradeProxyExtended {
    private static final List proxies = new ArrayList();

    private final CollectorUpgradeParticipator participator;
    private final List confirmations = new ArrayList();

    private SystemUpgradeProxyImpl(CollectorUpgradeParticipator participator) {
        this.participator = participator;
    }

    /** A participator of the same name registered before is replaced. */
    static synchronized SystemUpgradeProxyImpl register(CollectorUpgradeParticipator participator) {
        for (int i = 0; i < proxies.size(); i++) {
            final SystemUpgradeProxyImpl proxy = (SystemUpgradeProxyImpl) proxies.get(i);
            if (proxy.participator.participatorName().equals(participator.participatorName())) {
                proxies.remove(i);
                break;
            }
        }
        final SystemUpgradeProxyImpl proxy = new SystemUpgradeProxyImpl(participator);
        proxies.add(proxy);
        return proxy;
    }

    /**
     * Tells every registered participator of the trigger and returns what each confirmed, one
     * line each ("name: trigger confirmed" or "refused"), followed by its lines of information.
     */
    public static String[] indicateTrigger(String trigger) {
        final SystemUpgradeProxyImpl[] all;
        synchronized (SystemUpgradeProxyImpl.class) {
            all = (SystemUpgradeProxyImpl[]) proxies.toArray(new SystemUpgradeProxyImpl[proxies.size()]);
        }
        final List lines = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            all[i].confirmations.clear();
            all[i].participator.triggerIndicated(trigger);
            if (all[i].confirmations.isEmpty()) {
                lines.add(all[i].participator.participatorName() + ": " + trigger + " not confirmed");
            }
            lines.addAll(all[i].confirmations);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    public void triggerConfirmed(String trigger, boolean success) {
        confirmations.add(participator.participatorName() + ": " + trigger + (success ? " confirmed" : " refused"));
    }

    public void triggerConfirmed(String trigger, int result, String[] additionalInfo) {
        triggerConfirmed(trigger, result == 0);
        for (int i = 0; additionalInfo != null && i < additionalInfo.length; i++) {
            confirmations.add("  " + additionalInfo[i]);
        }
    }
}
