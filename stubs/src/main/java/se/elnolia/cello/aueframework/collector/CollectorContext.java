package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.AueContext;

/*
 * Stand-in of the node platform: CollectorContext, what the upgrade framework hands a step-1
 * collector: the trigger it runs on and the old node's MO tree, beside the AueContext's values.
 */
public interface CollectorContext extends AueContext {

    /** The trigger the collectors run on, e.g. CONVERT. */
    UpgradeTrigger getCurrentTrigger();

    MoAccessor getMoAccessor();
}
