package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.moframework.Mopplet;

/*
 * Stand-in of the node platform: DataCollectorMopplet, a collector of the upgrade framework
 * (step 1). Its init() makes it known to the framework, which asks it for a collector handler at
 * each upgrade.
 */
public abstract class DataCollectorMopplet implements Mopplet {

    public void init() {
        CollectorFramework.register(this);
    }

    public void start() {
    }

    public abstract CollectorHandler getCollectorHandler(WriteableCollectorContext context);

    public abstract String getCollectorNamePrefix();
}
