package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

/**
 * Base class for the runnable that configures RET profiles.
 */
public abstract class AbstractConfigureRetProfileThread implements Runnable {

    /**
     * Subclasses decide how the Thread is created and started; this class only holds the name.
     */
    protected String threadName;

    public AbstractConfigureRetProfileThread(final String theThreadName) {
        this.threadName = theThreadName;
    }

    public abstract Thread getThread();

    public abstract void start();
}
