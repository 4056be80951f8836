/*
 * Returns one MibMgrWrapperImpl created when the class loads, shared by every factory object and
 * caller.
 */
package se.elnolia.crbs.omf.mao.commonmo.mib;

public class MibMgrWrapperFactoryImpl implements MibMgrWrapperFactory {

	private static MibMgrWrapper theInstance = new MibMgrWrapperImpl();
	

	public MibMgrWrapper getInstance() {
		return theInstance;
	}

}
