package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

/**
 * Waits for a given number of seconds.
 */
public interface IWaiter {
	/**
	 * Blocks the caller for the given number of seconds.
	 */
	void waitForSec(int seconds);
}
