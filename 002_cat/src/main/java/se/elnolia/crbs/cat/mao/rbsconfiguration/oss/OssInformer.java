package se.elnolia.crbs.cat.mao.rbsconfiguration.oss;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.OssNodeIpAddressChangedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;

/**
 * This shall be the common OSS informer interface which will be used for 
 * informing oss about:
 * - node being configured
 * - node active but no other details
 * - node tobe secured or authorisation received
 *
 */
public interface  OssInformer {

    /**
     * Inform oss about node ready for configuration.
     * @param configuratorName is the name of the configurator services
     * @param ossMoId is the value assigned to the OSS id MO.
     */
    
    void informOss(String configuratorName, String ossMoId);

    /* Node in security active state
     * @param correlationId is the correlation ID 
     * @param fdn is the Fully Distingushed name of the node with RbsConfiguration MO
     * @param  nodeName a logical name of the node 
     * @param secureServicePort The secure port used with the service towards the node
     * @param insecureServicePort The insecure port used with the service towards the node
     * @param timeout
     * @param userName  Name of user to be used to access the service
     * @param password Password of user to be used to access the service
     * @param publickKey Public key of user to be used to access the service
     * @param privateKey Private key of user to be used to access the service
     * @param protocol is the protocol used for secure protocol
     * @param port used by protocol
     * @param description Description of event
     * @param location Location of the node
     */
    void nodeSecurityUp(
            String correlationId, 
            String fdn, 
            String nodeName, 
            int secureServicePort,
            int insecureServicePort,
            int timeout,
            String userName,
            String password,
            String publickKey,
            String privateKey,
            int protocol,
            int port,
            String description,
            String location);
  
    /* Node in security active state with a changed address
     * @param correlationId is the correlation ID 
     * @param fdn is the Fully Distingushed name of the node with RbsConfiguration MO
     * @param  nodeName a logical name of the node 
     * @param ipAddress  is a new Ip address to be used for towards the node
     * @param secureServicePort The secure port used with the service towards the node
     * @param insecureServicePort The insecure port used with the service towards the node
     * @param timeout
     * @param userName  Name of user to be used to access the service
     * @param password Password of user to be used to access the service
     * @param publickKey Public key of user to be used to access the service
     * @param privateKey Private key of user to be used to access the service
     * @param protocol is the protocol used for secure protocol
     * @param port used by protocol
     * @param description Description of event
     * @param location Location of the node
     * */
    void nodeSecurityAddressChanged(
            String correlationId, 
            String fdn, 
            String nodeName, 
            String ipAddress, 
            int secureServicePort,
            int insecureServicePort,
            int timeout,
            String userName,
            String password,
            String publickKey,
            String privateKey,
            int protocol,
            int port,
            String description,
            String location
            );
    

    /**  
     *  Notification of a changed Ip address.
     * 
     * @param correlationId is the correlation ID 
     * @param  nodeName a logical name of the node 
     * @param ipAddress  is a new Ip address to be used for towards the node
     * @param reason is a reason for the IP address to be changed
     * @param description
     * */
    void notificationOfChangedIpAddress(
            String correlationId, 
             String nodeName, 
             String ipAddress, 
             Reason reason, 
             String description
            ) throws MoAccessException, NotAcceptedException, OssNodeIpAddressChangedException ;
}
