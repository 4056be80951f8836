package se.elnolia.cello.node;

import se.elnolia.cello.aueframework.collector.CollectorFramework;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxyImpl;
import se.elnolia.cello.aueframework.converter.ConverterFramework;

/*
 * Stand-in of the node platform: hands the node's upgrade request to the upgrade framework
 * stand-in: step 1 collects from the old MO tree, step 2 converts the stored MO data into the new
 * MO tree, then the upgrade control indicates FINISH and CONFIRMED to the upgrade's participators.
 */
final class UpgradeRunner {

    private UpgradeRunner() {
    }

    static String run(String step1MoppletClass, String step2MoppletClass) throws Exception {
        final StringBuffer result = new StringBuffer("upgrade step 1 collected by " + step1MoppletClass
                + CollectorFramework.collect(step1MoppletClass));
        ConverterFramework.convert(step2MoppletClass);
        result.append("\nupgrade step 2 converted by " + step2MoppletClass);
        final String[] triggers = {"FINISH", "CONFIRMED"};
        for (int i = 0; i < triggers.length; i++) {
            final String[] lines = SystemUpgradeProxyImpl.indicateTrigger(triggers[i]);
            for (int j = 0; j < lines.length; j++) {
                result.append('\n').append(lines[j]);
            }
        }
        return result.toString();
    }
}
