package se.elnolia.crbs.supsys.supportsystemconfiguration;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * Interface (proxy) towards the SupportSystemConfiguration Managed Attribute
 * Object
 * 
 */
public interface SupportSystemConfigurationMao {
	
	/**
	 * Interface towards action that configures the support systems
	 * MOs under cabinet
	 * 
	 * @param config				- the configuration parameter associated with the cabinet
	 * @param transaction			- transaction
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	public void actionConfigureSupportSystem 			(String config, Coordinator transaction) throws SupportSystemConfigurationFailedException;		
		        
	/**
	 * Interface towards method to register report logger
	 * 
	 * @param supportSystemConfigurationReportLogger The impl of the reportlogger
	 */
	public void registerReportLogger					(SupportSystemConfigurationReportLogger supportSystemConfigurationReportLogger); 
}
