/*
 * Validates the IpInterface entry of the XML configuration data and skips entirely when the XML
 * has no such entry. If the node already has a traffic IpInterface, the new one must have a unique
 * ID and a different VID. Its accessControlListRef must then either match the AccessControlList
 * entry in the XML or resolve to an MO on the node, which is recorded in the inherited
 * referencedMos list. Each conflict is thrown as RbsConfigurationFailedException carrying the
 * inherited slogan.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpInterfaceDataConsistencyChecker extends ConsistencyChecker {

    /**
     * Static but set in the constructor, so all instances share the last-assigned logger.
     */
    private static Class THIS_CLASS;
    private static AbstractLogger logger;
    
    private String faultMsg;
    
    public IpInterfaceDataConsistencyChecker() {
	THIS_CLASS = IpInterfaceDataConsistencyChecker.class;
	logger = LoggingService.getLogger( THIS_CLASS.getName() );
    }

    public void checkConsistency() throws RbsConfigurationFailedException {

	logger.traceEnter(THIS_CLASS, "checkConsistency()");

	if ( ipInterfaceDataLdn == null ) {
	    logger.info( THIS_CLASS,
		    "No IpInterface data found in the XML-file. Consistency Check will be skipped for this MO." );
	    // The early return still emits traceReturn, which keeps the enter and return trace lines
	    // paired.
	    logger.traceReturn( THIS_CLASS, "checkConsistency()" );
	    return;
	}

	// Only one existing traffic IpInterface is fetched, so the ID and VID checks compare against
	// that single MO.
	String ipInterfaceLdn = ipOamService.findTrafficMoWithMoType( "IpInterface" );
	if ( ipInterfaceLdn != null ) {
	    // There already is at least one IpInterface MO, check against this

	    // Check ID
	    if ( !isMoIdUnique( ipInterfaceLdn, "IpInterfaceId", "IpInterface" ) ) {
		faultMsg = "The IpInterface MO has the same ID as another IpInterface MO.";
		throw new RbsConfigurationFailedException( slogan, faultMsg );
	    }
	    // Check VID
	    Integer vidOnNode;
	    try {
		vidOnNode = (Integer) ipOamService.getAttribute( ipInterfaceLdn, "vid" );
	    } catch (MoAccessException e) {
		faultMsg = new StringBuffer().append("Could not access the MO ").append(ipInterfaceLdn).append(".").toString();
		throw new RbsConfigurationFailedException(slogan,faultMsg,e);
	    }
	    // Equal VIDs are rejected: a node VID of 10 with an XML VID of 10 aborts, while 10 against
	    // 20 passes.
	    if ( vidOnNode.equals( (Integer) ipOamService.getAttributeFromConfigurationData( ipInterfaceDataLdn, "vid" ) ) ) {
		faultMsg = "The IpInterface MO has the same VID as another IpInterface MO (for CP/UP).";
		throw new RbsConfigurationFailedException( slogan, faultMsg );
	    }
	}

	// Check that accessControlListRef reference is consistent
	StringReplacingManagedObject accessControlListRef = ((StringReplacingManagedObject) ipOamService
            .getAttributeFromConfigurationData(ipInterfaceDataLdn, "accessControlListRef"));

	// A missing reference, or one with a null LDN, is treated as optional: it is logged and
	// skipped, not reported as an error.
	if (accessControlListRef != null && accessControlListRef.getLdn() != null) {
	    if ( accessControlListDataLdn != null ) {
		if ( !accessControlListRef.getLdn().equals( accessControlListDataLdn ) ) {
		    faultMsg = new StringBuffer().append( "The attribute accessControlListRef in MO " )
                            .append( ipInterfaceDataLdn )
                            .append( " is inconsistent! Does not reference the AccessControlList MO in the XML-file.").toString();
		    throw new RbsConfigurationFailedException( slogan, faultMsg );
		}
	    } else {
		try {
		    // Absence is reported through MoNotFoundException. The LDN recorded is the one the
		    // returned MO reports, not the string taken from the XML.
		    ManagedObject accessControlListMo = ipOamService.getMo( accessControlListRef.getLdn() );
		    referencedMos.add( accessControlListMo.getLocalDistinguishedName() );
		    logger.traceDebug(THIS_CLASS,
			    new StringBuffer()
                                    .append( "The IpInterface MO references the existing AccessControlList MO " )
                                    .append( accessControlListRef.getLdn() )
                                    .toString() );
		} catch ( MoNotFoundException e ) {
		    faultMsg = new StringBuffer().append("The referenced MO ").append(accessControlListRef.getLdn()).append(" was not found!").toString();
		    throw new RbsConfigurationFailedException( slogan, faultMsg, e );
		}
	    }
	} else {
	    logger.info( THIS_CLASS, new StringBuffer().append("The attribute accessControlListRef in ")
		    .append(ipInterfaceDataLdn).append(" is empty so the consistency check for this attribute will be skipped!").toString());
	}

	logger.info( THIS_CLASS, "checkConsistency() passed" );

	logger.traceReturn(THIS_CLASS, "checkConsistency()");
    }
}
