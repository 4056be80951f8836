package se.elnolia.crbs.cat.mao.interfaces;

import se.elnolia.crbs.cat.mao.nodeaddresschange.NodeAddressChangeParams;

/**
 * Interface containing methods for handling and notification of NodeAddressChange information to applications registered
 * for this notification.
 */
public interface NodeAddressChangeInformer {

	/**
     * Initiate NodeAddressChangeInformer with action instance in which
     * the NodeAddressChange instance shall be notified regarding the NodeAddressChange information
     * 
     * @param nodeAddressChange - reference to the application containing the action object
     *                            for notification 
     */
	public void init(NodeAddressChange nodeAddressChange);
	

	/**
	 * Inform the OSS about the changed NODE data
	 * 
	 * @param nodeAddressChangeParams - new NODE data information
	 */
	public void informOss(NodeAddressChangeParams nodeAddressChangeParams);
}
