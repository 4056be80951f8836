package se.elnolia.crbs.cat.mao.interfaces;

import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;

/**
 * Interface containing methods for notifying NodeAddressChange information to applications.
 * Actions or callback functions in those applications handle the end-user information available through given parameter.
 */
public interface NodeAddressChange {

	/**
     * Update NodeAddressChange with received parameters.
     * 
     * @param nodeAddressChangeParams - new data information regarding changes on the NODE  
     */
	public void setParameters(NodeAddressChangeParams nodeAddressChangeParams);	
}
