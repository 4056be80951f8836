package se.elnolia.cello.aueframework.collector;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: CollectorHandler, what a collector Mopplet hands the framework
 * to collect with.
 */
public interface CollectorHandler {

    void collect(CollectorContext collectorContext) throws AueException;
}
