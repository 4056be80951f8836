/*
 * Forwards each call to MibMgr.instance(), looking the manager up anew every time, so the wrapper
 * keeps no state of its own.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.cello.moframework.Mib;
import se.elnolia.cello.moframework.MibMgr;

public class MibMgrWrapperImpl implements MibMgrWrapper {

	public Mib getMib() {
		return MibMgr.instance().getMib();
	}

	public int getMibId() {
		return MibMgr.instance().getMibId();
	}

	public void registerMib(Mib mib) {
		MibMgr.instance().registerMib(mib);
	}

}
