package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: UpgradePathCalculator, with only what the load modules call.
 * Works out the conversion steps that lead from one MOM revision to another.
 */
public interface UpgradePathCalculator {
    ConversionStep[] getPath(String fromRevision, String toRevision) throws AueException;
}
