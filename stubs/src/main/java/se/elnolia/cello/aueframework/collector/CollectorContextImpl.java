package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.AueContextImpl;

/*
 * Stand-in of the node platform: CollectorContextImpl, the AueContext of a collector with its
 * trigger and MO accessor.
 */
public class CollectorContextImpl extends AueContextImpl implements WriteableCollectorContext {

    private UpgradeTrigger currentTrigger;
    private MoAccessor moAccessor;

    public UpgradeTrigger getCurrentTrigger() {
        return currentTrigger;
    }

    public void setCurrentTrigger(UpgradeTrigger trigger) {
        currentTrigger = trigger;
    }

    public MoAccessor getMoAccessor() {
        return moAccessor;
    }

    public void setMoAccessor(MoAccessor moAccessor) {
        this.moAccessor = moAccessor;
    }
}
