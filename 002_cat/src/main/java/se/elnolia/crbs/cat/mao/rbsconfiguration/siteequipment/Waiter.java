/*
 * Sleeps s seconds in one-second steps. An interrupted step is printed and repeated, and s ≤ 0
 * returns at once.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

public class Waiter implements IWaiter {


	@Override
	public void waitForSec(int s) {
		int maxwait = s;
		int waited = 0;
		while(waited < maxwait) {
			try {
				Thread.sleep(1000);
				waited = waited + 1;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
