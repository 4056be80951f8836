/*
 * Carries the node id, old and new IP and reason of a refused IP address change as a CORBA user
 * exception, passing the helper's repository id to the base exception as its message. The
 * empty-string defaults mean a default-constructed instance, like the one the helper's read
 * builds, holds no null fields before they are filled.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage;

public final class NotAcceptedException  
extends org.omg.CORBA.UserException
{
    //
    // IDL:OssNodeIpAddressChange/NodeIpAddressChange/NotAcceptedException:1.0
    //

    // instance variables
	public String nodeId = "";
    public String oldIp = "";
    public String newIp = "";
    public String reason = "";

    // constructors
    public NotAcceptedException(){
	super(se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id());
    }

    public NotAcceptedException(String _reason, String nodeId, String oldIp, String newIp, String reason ){
	// The message is the repository id, a space, then _reason, while the reason field comes
	// separately from the last argument.
	super(se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id() + " " + _reason );
	this.nodeId = nodeId;
	this.oldIp = oldIp;
	this.newIp = newIp;
	this.reason = reason;
    }
    
    public NotAcceptedException(String nodeId, String oldIp, String newIp, String reason ){
    super(se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedExceptionHelper.id() );
    this.nodeId = nodeId;
    this.oldIp = oldIp;
    this.newIp = newIp;
    this.reason = reason;
}
}
