/*
 * Declares the single operation callers need to get work run on the main thread, which
 * PmThreadSwitcher implements.
 */
package se.elnolia.crbs.cat.pmapplication;

public interface PmThreadSwitcherI {
    public void executeInMainThread(Runnable runnable);
}
