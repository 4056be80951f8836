package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * Enclosing class to the RBS Configuration IP SecThread class. Abstract class
 * for the IpSecThreadImpl. Provides an interface that can be used to mock the
 * IpSecThreadImpl.
 *
 */
public abstract class AbstractIpSecThread extends Thread {

	/**
	 * The name is passed to Thread so this thread can be told apart from others in thread dumps
	 * and logs.
	 */
	public AbstractIpSecThread(String threadName) {
		super(threadName);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
    public abstract void run();

    /**
     * Installs IpSec as part of the secureModePreparation.
     * @throws RbsConfigurationFailedException 
     */
    protected abstract void prepareIpSecConfiguration() throws RbsConfigurationFailedException;
}
