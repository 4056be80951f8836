package se.elnolia.crbs.omf.mao.commonmo.mib;

/**
 * Supplies the MibHandler used to write MIM version data.
 */
public interface MibHandlerFactory {

	/**
	 * get the MibHandler
	 * @return the MibHandler
	 */
	public MibHandler getMibHandler();
	
}
