/*
 * Abstracts getting, identifying and registering the Mib through the MIB manager.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

import se.elnolia.cello.moframework.Mib;

public interface MibMgrWrapper {

	public Mib getMib();

	public int getMibId();

	public void registerMib(Mib mib);

}
