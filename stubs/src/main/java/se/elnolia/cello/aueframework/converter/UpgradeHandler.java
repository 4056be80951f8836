package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: UpgradeHandler, with only what the load modules call.
 * What the framework calls to convert the stored MO data.
 */
public interface UpgradeHandler {
    void upgrade(ConverterContext context) throws AueException;
}
