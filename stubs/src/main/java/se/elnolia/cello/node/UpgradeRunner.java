package se.elnolia.cello.node;

/*
 * Stand-in of the node platform: hands the node's upgrade request to the upgrade framework
 * stand-in.
 */
final class UpgradeRunner {

    private UpgradeRunner() {
    }

    static String run(String step1MoppletClass, String step2MoppletClass) throws Exception {
        throw new UnsupportedOperationException("The upgrade framework is not wired yet");
    }
}
