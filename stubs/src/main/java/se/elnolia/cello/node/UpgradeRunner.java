package se.elnolia.cello.node;

import se.elnolia.cello.aueframework.collector.CollectorFramework;

/*
 * Stand-in of the node platform: hands the node's upgrade request to the upgrade framework
 * stand-in.
 */
final class UpgradeRunner {

    private UpgradeRunner() {
    }

    static String run(String step1MoppletClass, String step2MoppletClass) throws Exception {
        CollectorFramework.collect(step1MoppletClass);
        return "upgrade step 1 collected by " + step1MoppletClass;
    }
}
