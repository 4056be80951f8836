package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import java.io.IOException;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.AutoIntParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.common.ExceptionHelper;

/**
 * Functionality to fetch data from DHCP and then start RBS integration. 
 */
public class StartRbsIntegrationAction extends AbstractStartIntegrationAction {
	
	/**
	 * Represent the class for this RbsConfigurationAction object.
	 */	
	private static final Class THIS_CLASS = StartRbsIntegrationAction.class;

	/**
	 * The input XML parameters.
	 */
	private final String parametersXml;
	
	/**
	 * Constructor for class.
	 * 
	 * @param inputRbsConfigurationMao - the MO class associated with this action
	 * @param inputParametersXml - XML parameters 
	 * @param inputCoordinator - the Coordinator
	 */
	public StartRbsIntegrationAction(RbsConfigurationMao inputRbsConfigurationMao, String inputParametersXml, Coordinator inputCoordinator) {
		super(inputRbsConfigurationMao, inputCoordinator);
		// Trimmed at construction; a null XML argument fails here rather than in execute().
		parametersXml = inputParametersXml.trim();
	}

	/**
	 * Functionality actionStartRbsIntegration. Starts the RBS integration. Fetches data from DHCP and then starts integration. 
	 * 
	 * @throws RbsConfigurationFailedException if something goes wrong
	 */
	public void execute() throws RbsConfigurationFailedException {
		
		logger.traceEnter(THIS_CLASS, "execute()");

		// Marked as started before parsing, so the flag is already set even if the input XML then
		// fails to parse.
		rbsConfigurationMao.setIntegrationStarted(true);
		final AutoIntParameters startRbsIntegrationParameters = AutoIntParameters.instance( rbsConfigurationMao );
		try {
			actionStartRbsIntegration(startRbsIntegrationParameters);
		} catch (IOException ioe) {
			// An IOException from parsing becomes a RbsConfigurationFailedException whose message
			// quotes the trimmed input XML.
			final String errorMsg = ExceptionHelper.appendReason("Failed to parse input XML: " + StringHelper.doubleQuote(parametersXml), ioe); 
			logger.traceAbnormal(THIS_CLASS, errorMsg);
			throw new RbsConfigurationFailedException(errorMsg);
		} catch (RbsConfigurationFailedException rcfe) {
			throw rcfe;
		}
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	private void actionStartRbsIntegration(final AutoIntParameters startRbsIntegrationParameters ) throws IOException,RbsConfigurationFailedException {
		
		logger.traceEnter(THIS_CLASS, "actionStartRbsIntegration()");
		
		// Parsing must come first, since the IP parameters checked below are the ones the parse
		// may fill in.
		startRbsIntegrationParameters.parse(parametersXml);
		
		if (doFetchDhcpData()) {
			// setVlanId(-1) if external IP interface is configured but VLAN id not specified
			if (IpParameters.instance( rbsConfigurationMao ).getVlanId() == -2) {				
				IpParameters.instance( rbsConfigurationMao ).setVlanId(-1);				
			}
			
		}
		
		startRbsIntegration("actionStartRbsIntegration", startRbsIntegrationParameters);
		
		logger.traceReturn(THIS_CLASS, "actionStartRbsIntegration()");
	}
	
	/**
	 * Returns true if any of the IP address, subnet mask, default router or temporary IPsec tunnel
	 * parameters holds a value.
	 */
	private boolean doFetchDhcpData() {
	
		logger.traceEnter(THIS_CLASS, "doFetchDhcpData()");
		
		final IpParameters ip = IpParameters.instance( rbsConfigurationMao );
		final boolean result = RbsConfigurationHelper.existsAndNotEmpty(ip.getIpAddress()) ||
		    	          	   RbsConfigurationHelper.existsAndNotEmpty(ip.getSubnetMask()) ||
		    	          	   RbsConfigurationHelper.existsAndNotEmpty(ip.getDefaultRouter()) ||
		    	          	   ip.existsAndNotEmptyTempIpsecTunnelParameters();

		logger.traceReturn(THIS_CLASS, "doFetchDhcpData() " + result);
		return result;
	}
	
}
