package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.moframework.Mopplet;

/*
 * Stand-in of the node platform: DataConverterMopplet, with only what the load modules call.
 * A Mopplet that converts the stored MO data at an upgrade (step 2). Its init() makes it known to
 * the framework, which asks it for an upgrade handler at each upgrade.
 */
public abstract class DataConverterMopplet implements Mopplet {
    public void init() {
        ConverterFramework.register(this);
    }

    public void start() {
    }

    public abstract UpgradeHandler getUpgradeHandler(WriteableConverterContext context);

    public abstract String getConverterNamePrefix();
}
