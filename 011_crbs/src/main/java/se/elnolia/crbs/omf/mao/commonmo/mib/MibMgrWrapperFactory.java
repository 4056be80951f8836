package se.elnolia.crbs.omf.mao.commonmo.mib;

/**
 * Supplies the MibMgrWrapper used by the handler factory.
 */
public interface MibMgrWrapperFactory {

	/**
	 * get an instance of the MibMgrWrapper 
	 * @return an instance of the MibMgrWrapper
	 */
	public MibMgrWrapper getInstance();
	
}
