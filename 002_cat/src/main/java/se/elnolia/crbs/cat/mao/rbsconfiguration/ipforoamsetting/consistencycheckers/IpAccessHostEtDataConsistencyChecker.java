/*
 * Validates the IpAccessHostEt entry of the XML configuration data against the node, throwing
 * RbsConfigurationFailedException with the inherited slogan at the first conflict.
 * checkConsistency first walks the IpAccessHostEt MOs on the node and rejects any that
 * ipOamService reports as a traffic MO with the same IP address or a non-unique ID. It then checks
 * the entry's ipInterfaceMoRef against either the IpInterface entry in the XML or the node. The
 * data LDNs, ipOamService and referencedMos are inherited from ConsistencyChecker; they are read
 * here, not set.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpAccessHostEtDataConsistencyChecker extends ConsistencyChecker {

    /**
     * Static but assigned in the constructor, so every instance overwrites the same class and
     * logger, and both stay null until the first instance is built.
     */
    private static Class THIS_CLASS;
    private static AbstractLogger logger;

    private String faultMsg ;

    
    public IpAccessHostEtDataConsistencyChecker() {
	THIS_CLASS = IpAccessHostEtDataConsistencyChecker.class;
	logger = LoggingService.getLogger( THIS_CLASS.getName() );
    }

    
    public void checkConsistency() throws RbsConfigurationFailedException {

	logger.traceEnter( THIS_CLASS, "checkConsistency()" );

	// A null data LDN means the XML holds no IpAccessHostEt entry, so the whole check is skipped
	// with an info log instead of failing.
	if ( ipAccessHostEtDataLdn != null ) {

	    List allIpAccessHostEtMos = ipOamService.getAllMosOfType("IpAccessHostEt");

	    for (int i = 0 ; i<allIpAccessHostEtMos.size();i++) {
		String ipAccessHostEtLdn = ((ManagedObject)allIpAccessHostEtMos.get(i)).getLocalDistinguishedName();
		// Only traffic MOs are compared, and other IpAccessHostEt MOs on the node take part in
		// neither the address check nor the ID check.
		if (ipOamService.isTrafficMo(ipAccessHostEtLdn)) {
		    String ipAddressOnNode;
		    try {
			ipAddressOnNode = (String) ipOamService.getAttribute( ipAccessHostEtLdn, "ipAddress" );

		    } catch ( MoAccessException e ) {
			faultMsg = new StringBuffer("Could not access the MO ").append(ipAccessHostEtLdn).append(".").toString();
			throw new RbsConfigurationFailedException(slogan,faultMsg,e);
		    }
		    try{
			// A null node address skips the address comparison but still reaches the ID check
			// below, and the XML address is read again for each traffic MO.
			if (ipAddressOnNode!=null && ipAddressOnNode.equals((String) ipOamService.getAttributeFromConfigurationData( ipAccessHostEtDataLdn, "ipAddress" )))
			{
			    faultMsg = new StringBuffer().append("The IpAccessHostEt MO has the same IP address as the already existing MO ").append(ipAccessHostEtLdn).toString();
			    throw new RbsConfigurationFailedException(slogan,faultMsg);
			}
		
			if (!isMoIdUnique(ipAccessHostEtLdn, "IpAccessHostEtId", "IpAccessHostEt")) {
			    faultMsg = new StringBuffer().append("The IpAccessHostEt MO has the same ID as the already existing MO ").append(ipAccessHostEtLdn).toString();
			    throw new RbsConfigurationFailedException(slogan,faultMsg);
			}
		    } catch (MoAccessException mae){
			faultMsg = new StringBuffer().append("Could not access the XML data for MO ").append(ipAccessHostEtDataLdn).toString();
			throw new RbsConfigurationFailedException(slogan,faultMsg,mae);
		    }
		}
	    }
	    // Check that ipInterfaceMoRef reference is consistent
	    StringReplacingManagedObject ipInterfaceMoRef = (StringReplacingManagedObject) ipOamService.getAttributeFromConfigurationData( ipAccessHostEtDataLdn, "ipInterfaceMoRef" );
	    String ipInterfaceMoLdn = ipInterfaceMoRef.getLdn();
	    // When the XML also defines an IpInterface, the reference must name exactly that entry;
	    // otherwise it must name an IpInterface already present on the node.
	    if ( ipInterfaceDataLdn != null ) {
		if ( ! ipInterfaceMoLdn.equals( ipInterfaceDataLdn ) ) {
		    faultMsg = new StringBuffer()
			    .append( "The attribute ipInterfaceMoRef in MO " ).append( ipAccessHostEtDataLdn)
			    .append( " is inconsistent! Does not reference the IpInterface MO in the XML-file." ).toString();
		    throw new RbsConfigurationFailedException( slogan, faultMsg );
		}
	    } else {
		try {
		    ManagedObject ipInterfaceMo = ipOamService.getMo( ipInterfaceMoLdn );
		    // A null result from getMo neither fails nor records anything; only a found MO is
		    // added to referencedMos, while MoNotFoundException aborts the check.
		    if ( ipInterfaceMo != null ) {
			referencedMos.add( ipInterfaceMoLdn );
			logger.traceDebug( THIS_CLASS, new StringBuffer().append( "The IpAccessHostEt MO references the existing IpInterface MO " ).append( ipInterfaceMoLdn ).toString() );
		    }
		} catch (MoNotFoundException e) {
		    faultMsg = new StringBuffer().append( "The referenced MO " ).append( ipInterfaceMoLdn ).append( " was not found!" ).toString();
		    throw new RbsConfigurationFailedException( slogan, faultMsg, e );
		}
	    }
	    logger.info( THIS_CLASS, "checkIpAccessHostEtData() passed" );
	} else {
	    logger.info(THIS_CLASS, "No IpAccessHostEtData found in the XML-file. Skipping consistency check for this MO.");
	}

	logger.traceReturn( THIS_CLASS, "checkConsistency()" );

    }

}
