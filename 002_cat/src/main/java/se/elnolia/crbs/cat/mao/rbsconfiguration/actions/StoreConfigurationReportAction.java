package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;

/**
 * Stores the configuration report. 
 */
public class StoreConfigurationReportAction extends AbstractRbsConfigurationAction {
	
	/**
	 * Represent the class for this RbsConfigurationAction object.
	 */		
	private static final Class THIS_CLASS = StoreConfigurationReportAction.class;
	
	/**
	 * SMRS user identity.
	 */
	private final String smrsUserId;
	
	/**
	 * SMRS password.
	 */
	private final String smrsPassword;
	
	/**
	 * SMRS address.
	 */
	private final String smrsAddress;
	
	/**
	 * File path to intermediate configuration report file.
	 */
	private final String configReportFilePath;
	
	/**
	 * Constructor for class.
	 * 
	 * @param inputRbsConfigurationMao - the MO class associated with this action
	 * @param inputSmrsUserId - SMRS user id
	 * @param inputSmrsPassword - SMRS password
	 * @param inputSmrsAddress - SMRS address
	 * @param inputConfigReportFilePath - file path to intermediate configuration report file 
	 */
	public StoreConfigurationReportAction(RbsConfigurationMao inputRbsConfigurationMao, String inputSmrsUserId, String inputSmrsPassword, String inputSmrsAddress, String inputConfigReportFilePath) {
		super(THIS_CLASS,inputRbsConfigurationMao);
		// Every argument is trimmed, so none may be null. Trimming also changes the password that
		// is passed to the SMRS store.
		smrsUserId = inputSmrsUserId.trim();
		smrsPassword = inputSmrsPassword.trim();
		smrsAddress = inputSmrsAddress.trim();
		configReportFilePath = inputConfigReportFilePath.trim();
	}
	

	/**
	 * Functionality actionStoreConfigurationReport. Stores the configuration report. 
	 * 
	 * @throws RbsConfigurationFailedException if something goes wrong
	 */
	public void execute() throws RbsConfigurationFailedException {
		
		logger.traceEnter(THIS_CLASS, "execute()");

		// The password is written to the report as "***", while the real value is still passed to
		// storeConfigurationReport below.
		ConfigurationReportLoggerFactory.getLogger().logAction("RbsConfiguration", "actionStoreConfigurationReport", 
				               new String[] {"smrsUserId",
                                             "smrsPassword",
                                             "smrsAddress",
                                             "smrsSummaryFilePath"},
                                             new String[] {smrsUserId, 
				                                           "***", 
				                                           smrsAddress,
				                                           configReportFilePath } );
		
		smrsHelper.storeConfigurationReport(smrsUserId, smrsPassword, smrsAddress, configReportFilePath);
		
		logger.traceReturn(THIS_CLASS, "execute()");
	}

}
