package se.elnolia.crbs.cat.mao.rbsconfiguration.actions;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.RbsConfigurationNpcHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;

/**
 * Runs the RBS NPC configuration. 
 */
public class StartProductionTestConfigurationAction extends AbstractRbsConfigurationAction {
	
	/**
	 * Represent the class for this RbsConfigurationAction object.
	 */	
	private static final Class THIS_CLASS = StartProductionTestConfigurationAction.class;
	
	/**
	 * Input site basic file path.
	 */
	private final String siteBasicFilePath;
	
	/**
	 * Input RBS equipment file path.
	 */
	private final String rbsEquipmentFilePath;

	/**
	 * Input production test configuration file path.
	 */
	private final String productionTestConfFilePath;
	
	/**
	 * Input logical name.
	 */
	private final String logicalName;
	
	/**
	 * Input validateXml.
	 */
	private final boolean validateXml;
	
	/**
	 * Constructor for class.
	 * 
	 * @param inputRbsConfigurationMao - the MO class associated with this action
	 * @param inputSiteBasicFilePath - input site basic file path
	 * @param inputRbsEquipmentFilePath - input RBS equipment file path
	 * @param inputProductionTestConfFilePath - input production test configuration file path
	 * @param inputLogicalName - input logical name
	 * @param inputValidateXml - input if file validation should be done
	 */
	public StartProductionTestConfigurationAction(RbsConfigurationMao inputRbsConfigurationMao, String inputSiteBasicFilePath, String inputRbsEquipmentFilePath, String inputProductionTestConfFilePath, String inputLogicalName, boolean inputValidateXml) {
		super(THIS_CLASS,inputRbsConfigurationMao);
		// Each input is trimmed here, so a null argument fails at construction.
		siteBasicFilePath = inputSiteBasicFilePath.trim();
		rbsEquipmentFilePath = inputRbsEquipmentFilePath.trim();
		productionTestConfFilePath = inputProductionTestConfFilePath.trim();
        logicalName = inputLogicalName.trim();
		validateXml = inputValidateXml;
		
	}

	/**
	 * Functionality actionRunNpcConfiguration. 
	 * Starts the RBS NPC configuration. 
	 * 
	 * @throws RbsConfigurationFailedException if something goes wrong
	 */
	public void execute() throws RbsConfigurationFailedException {
	
		logger.traceEnter(THIS_CLASS, "execute()");
		
		try {
			
		    // Clear the configuration report attribute and restart the report logger with its content
			rbsConfigurationMao.setReadOnlyAttribute("configurationReport","");
			
			// Order matters here. The previous report is finished and saved before the MO
			// attribute is read back and used to seed the new logger buffer, and the attribute is
			// then cleared again.
			ConfigurationReportLoggerFactory.getLogger().finishAndSaveReportFile(false);
			final Object reportAttr = rbsConfigurationMao.getAttribute("configurationReport");
			// A null attribute starts an empty buffer, so the logger never gets null.
			final StringBuffer reportAttrBuffer = (reportAttr == null) ? new StringBuffer() : new StringBuffer((String)reportAttr);
	        ConfigurationReportLoggerFactory.getLogger().setConfigurationReportStringBuffer(reportAttrBuffer);
	        rbsConfigurationMao.setReadOnlyAttribute("configurationReport","");
			
	        // The configuration level is set before the file paths are stored. A MoAccessException
	        // from any step here skips the NPC run entirely.
	        helper.setRbsConfigLevel(RbsConfigurationDefinitions.RBS_CL_NPC_CONFIGURATION);
	        final FileParameters fp = FileParameters.instance( rbsConfigurationMao );
			fp.setSiteBasicFilePath(siteBasicFilePath);
			fp.setSiteEquipmentFilePath(rbsEquipmentFilePath);
		    rbsConfigurationMao.storePersistently("localProductionTestFilePath", productionTestConfFilePath);
		} catch (MoAccessException mae) {
			// On MO access failure, the fault reason is recorded, state is cleaned up and progress
			// is reset to 0 before the error is thrown to the caller.
			helper.setFaultReason( RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, "Failure when running startProductionTestConfiguration!", mae.getVariablesAsString());
            cleanAndReset();
		    helper.setConfigurationStateAndProgressLevel( 0 );        
			logger.traceDebug(THIS_CLASS, mae.getVariablesAsString() );
			throw new RbsConfigurationFailedException("Could not run NPC configuration", mae.getVariablesAsString());
		}
		
		// Runs outside the try block, so failures here are not converted by the MoAccessException
		// handler above.
		final RbsConfigurationNpcHelper rbsNpcHelper = (RbsConfigurationNpcHelper)this.rbsConfigurationContext.getHelper(RbsConfigurationNpcHelper.class);
		rbsNpcHelper.runNpcConfiguration(logicalName, validateXml);
		
		logger.traceReturn(THIS_CLASS, "execute()");
	}

}
