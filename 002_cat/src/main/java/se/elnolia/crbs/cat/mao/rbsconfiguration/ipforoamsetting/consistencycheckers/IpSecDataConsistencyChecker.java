/*
 * Checks that the IpSec featureState requested in the XML configuration data does not contradict
 * the VpnInterface setup. The IpSec attributes are looked up under a fixed LDN in the map from
 * ipOamHelper, and a missing entry or missing featureState skips the check. A featureState of 0
 * fails if the XML defines a VpnInterface or the node already has a traffic VpnInterface.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpSecDataConsistencyChecker extends ConsistencyChecker {

    private static Class THIS_CLASS;
    private static AbstractLogger logger;
    
    private String faultMsg;
    
    public IpSecDataConsistencyChecker() {
	THIS_CLASS = IpSecDataConsistencyChecker.class;
	logger = LoggingService.getLogger( THIS_CLASS.getName() );
    }
    
    public void checkConsistency() throws RbsConfigurationFailedException {

	logger.traceEnter( THIS_CLASS, "checkConsistency()" );

	// The key is a fixed full LDN, so only an IpSec=1 entry under IpSystem=1 is found.
	AttrList attrList = (AttrList) ipOamHelper.getIpForOamSettingData().get( "ManagedElement=1,IpSystem=1,IpSec=1" );

	if ( attrList == null ) {
	    logger.info( THIS_CLASS, "No IpSec data found in the XML-file. Skipping consistency check for this MO." );
	    logger.traceReturn( THIS_CLASS, "checkConsistency()" );
	    return;
	}

	int index = attrList.indexOf( "featureState" );
	if ( index == -1 ) {
	    logger.traceDebug( THIS_CLASS,
		    "There is no feature state information for the IpSec MO in the XML file. Skipping consistency check for this MO." );
	    logger.traceReturn( THIS_CLASS, "checkConsistency()" );
	    return;
	}

	int featureState;
	try {
	    // The Integer is unboxed into an int, and any value other than 0 lets the check pass.
	    featureState = (Integer) attrList.getValue( index );
	} catch (NotHandledAttributeTypeException e) {
	    faultMsg = "Could not fetch the attribute featureState in the IpSec=1 MO.";
	    throw new RbsConfigurationFailedException( slogan, faultMsg, e );
	} catch (MoNotFoundException e) {
	    faultMsg = "Could not find the IpSec MO.";
	    throw new RbsConfigurationFailedException( slogan, faultMsg, e );
	}

	// Zero means deactivation, as the log line states. The XML VpnInterface is tested before the
	// node, so when both exist the first message is the one thrown.
	if ( featureState == 0 ) {
	    logger.traceDebug( THIS_CLASS,
		    "IpSec feature is to be deactivated. Verifying that this is consistent with the wanted configuration." );
	    if ( vpnInterfaceDataLdn != null ) {
		throw new RbsConfigurationFailedException( slogan,
		        "IpSec feature state is not consistent with the wanted configuration." );
	    } else if ( ipOamService.findTrafficMoWithMoType( "VpnInterface" ) != null ) {
		throw new RbsConfigurationFailedException( slogan,
		        "IpSec feature state is not consistent with the current CP/UP IP configuration." );
	    }
	}

	logger.traceReturn( THIS_CLASS, "checkConsistency()" );
    }
}
