/*
 * Validates the IpHostLink entry of the XML configuration data, which is mandatory here: a missing
 * entry or an empty ipInterfaceMoRef aborts with RbsConfigurationFailedException. The reference is
 * classified by substring as pointing to an IpInterface or to a VpnInterface. It must match the
 * corresponding XML entry when one exists; otherwise it must resolve on the node, and the LDNs it
 * depends on are then appended to the inherited referencedMos list.
 * getVpnInterfacesIpAccessHostEtRef serves the VpnInterface path by reading the interface's
 * ipAccessHostEtRef from the node.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpHostLinkDataConsistencyChecker extends ConsistencyChecker {

    /**
     * Static but assigned in the constructor, so each new instance overwrites the values that all
     * instances share.
     */
    private static Class THIS_CLASS;
    private static AbstractLogger logger;
    
    private String faultMsg;
    
    public IpHostLinkDataConsistencyChecker () {
	THIS_CLASS = IpHostLinkDataConsistencyChecker.class;
	logger = LoggingService.getLogger( THIS_CLASS.getName() );
    }
	
    public void checkConsistency () throws RbsConfigurationFailedException {
	
	
	logger.traceEnter( THIS_CLASS, "checkConsistency()" );
	
	// The IpInterface and IpAccessHostEt checks skip when their XML entry is absent, but here
	// absence is an error.
	if( ipHostLinkDataLdn == null ) {
	    faultMsg = "No IpHostLink data was found in the XML file.";
	    throw new RbsConfigurationFailedException(slogan,faultMsg);
	} 
	// Get ipInterfaceMoRef, check that is not null
	StringReplacingManagedObject ipInterfaceMoRef = ((StringReplacingManagedObject) ipOamService.getAttributeFromConfigurationData( ipHostLinkDataLdn, "ipInterfaceMoRef" ));
	
	if (ipInterfaceMoRef==null) {
	    throw new RbsConfigurationFailedException(slogan, "The attribute ipInterfaceMoRef is empty for the IpHostLink MO!");
	}
	
	// Check whether referenced VpnInterface or IpInterface MO exists
	if (ipInterfaceMoRef.getLdn().indexOf("IpInterface=")>-1) {
	    if (ipInterfaceDataLdn != null ) {
		logger.traceDebug(THIS_CLASS, new StringBuffer().append("ipInterfaceDataLdn=").append(ipInterfaceDataLdn).toString());
		logger.traceDebug(THIS_CLASS, new StringBuffer().append("Referenced IpInterface: ").append(ipInterfaceMoRef.getLdn()).toString());
		if ( ! ipInterfaceMoRef.getLdn().equals( ipInterfaceDataLdn )) {
		    faultMsg = new StringBuffer()
			.append( "The attribute IpInterfaceMoRef in MO ").append(ipHostLinkDataLdn)
			.append( " is not consistent." ).toString();
		    throw new RbsConfigurationFailedException(slogan,faultMsg);
		}
	    } else {
		try {
		    ManagedObject ipInterfaceMo = ipOamService.getMo( ipInterfaceMoRef.getLdn() );
		    // A null getMo result records nothing and does not fail; only MoNotFoundException
		    // aborts.
		    if ( ipInterfaceMo != null ) {
			referencedMos.add( ipInterfaceMoRef.getLdn() );
            		
			logger.traceDebug( THIS_CLASS, new StringBuffer().append( "The IpHostLink MO references the existing IpInterface MO " ).append(ipInterfaceMoRef).toString());					
		    }
		} catch (MoNotFoundException e) {
		    faultMsg = new StringBuffer()
			.append( "The referenced MO " ).append( ipInterfaceMoRef.getLdn() ).append( " was not found!" ).toString();
		    throw new RbsConfigurationFailedException(slogan,faultMsg,e);
		}
	    }
	} else if (ipInterfaceMoRef.getLdn().indexOf("VpnInterface=")>-1) {
	    // Same rule as for IpInterface: an XML VpnInterface entry must be referenced exactly,
	    // otherwise the target must exist on the node.
	    if (vpnInterfaceDataLdn != null ) {
		if (!ipInterfaceMoRef.getLdn().equals(vpnInterfaceDataLdn)) {
		    faultMsg = new StringBuffer()
			.append( "The attribute IpInterfaceMoRef in MO ").append(ipHostLinkDataLdn)
			.append( " is not consistent." ).toString();
		    throw new RbsConfigurationFailedException(slogan,faultMsg);
		}
	    } else {
		try {
		    ManagedObject vpnInterface = ipOamService.getMo( ipInterfaceMoRef.getLdn() );
		    // For an existing VpnInterface, three LDNs are recorded in order: the interface
		    // itself, its IpAccessHostEt, and whatever getIpAccessHostEtsIpInterfaceMoRef returns
		    // for that host.
		    if (vpnInterface != null ) {
			referencedMos.add(ipInterfaceMoRef.getLdn());
			String ipAccessHostEtLdn = getVpnInterfacesIpAccessHostEtRef(ipInterfaceMoRef.getLdn());
			referencedMos.add(ipAccessHostEtLdn);
			referencedMos.add(getIpAccessHostEtsIpInterfaceMoRef(ipAccessHostEtLdn));

			logger.traceDebug( THIS_CLASS, new StringBuffer().append( "The IpHostLink MO references the existing vpnInterface MO " ).append(ipInterfaceMoRef).toString());
		    }
		} catch (MoNotFoundException mnfe) {
		    faultMsg = new StringBuffer()
			.append( "The referenced MO " ).append( ipInterfaceMoRef.getLdn() ).append( " was not found!" ).toString();
		    throw new RbsConfigurationFailedException(slogan,faultMsg,mnfe);
		}
	    }
	} else {
	    // A reference that names neither interface type is rejected outright.
	    faultMsg = new StringBuffer()
		    .append( "The attribute IpInterfaceMoRef in MO ").append(ipHostLinkDataLdn)
		    .append( " is inconsistent!" ).toString();
	    throw new RbsConfigurationFailedException(slogan,faultMsg);
	}
	logger.traceReturn( THIS_CLASS, "checkConsistency()" );
    }

    /**
     * Reads the ipAccessHostEtRef attribute of the given VpnInterface from the node and returns
     * the LDN of the referenced MO. A read failure and an empty reference both throw
     * RbsConfigurationFailedException instead of returning null.
     */
    private String getVpnInterfacesIpAccessHostEtRef(String vpnInterfaceLdn) throws RbsConfigurationFailedException {
	ManagedObject ipAccessHostEtRef;
	try {
	    ipAccessHostEtRef = (ManagedObject) ipOamService.getAttribute(vpnInterfaceLdn, "ipAccessHostEtRef");
	} catch (MoAccessException e) {
	    faultMsg = new StringBuffer()
	            .append("Could not fetch attribute ipAccessHostEtRef from MO ").append(vpnInterfaceLdn).toString();
	        throw new RbsConfigurationFailedException(slogan,faultMsg, e);
	}
	if (ipAccessHostEtRef!=null) {
	    return ipAccessHostEtRef.getLocalDistinguishedName();
	} else {
	    faultMsg = new StringBuffer()
		    .append("The attribute ipAccessHostEtRef is empty for MO ").append(vpnInterfaceLdn).toString();
		
		throw new RbsConfigurationFailedException(slogan, faultMsg);
	}
    }


}
