package se.elnolia.cello.aueframework.collector;

/*
 * Stand-in of the node platform: the trigger an upgrade runs the collectors on (e.g. CONVERT);
 * its progress reports go to the operator, here the standard error stream.
 */
public class UpgradeTrigger {

    private final String name;

    public UpgradeTrigger(String name) {
        this.name = name;
    }

    public void reportProgress(String[] messages) {
        for (int i = 0; i < messages.length; i++) {
            System.err.println("upgrade " + name + ": " + messages[i]);
        }
    }

    public String toString() {
        return name;
    }
}
