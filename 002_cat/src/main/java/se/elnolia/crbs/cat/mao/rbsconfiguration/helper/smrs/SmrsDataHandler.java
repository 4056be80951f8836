package se.elnolia.crbs.cat.mao.rbsconfiguration.helper.smrs;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SmrsInfo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Unlike SftpDataHandler, the constructor does not read anything, so smrsInfo stays null until the
 * first get, read or store call.
 */
public class SmrsDataHandler {
/**
 * @class SmrsDataHandler
 *
 * @brief This class contains the implementation for handling Smrs data (store and read).
 */
	
	/** This is for logging trace */
	private final static Class THIS_CLASS = SmrsDataHandler.class;
	/** This is for logging framework */
	private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );
	
	/** Address for SMRS */
	public static final String SMRS_ADDRESS = "smrsAddress";
	
	/** Relative path to SMRS */
	public static final String SMRS_SUMMARY_FILE_PATH = "smrsSummryPath";
		
	/** SMRS information */
	private SmrsInfo smrsInfo = null;

	/**
	 * Needed to get the MOM
	 */
	private final RbsConfigurationMao rbsConfigurationMao;


	/**
	 * @fn SmrsDataHandler(RbsConfigurationMao inputRbsConfigurationMao)
	 * @brief SmrsDataHandler constructor
	 *
	 * @param inputRbsConfigurationMao - a reference to the RbsConfigurationMao object
	 * @return none
	 *
	 */
	public SmrsDataHandler(final RbsConfigurationMao inputRbsConfigurationMao) {

    	logger.traceEnter( THIS_CLASS, "SmrsDataHandler()" );
    	
    	rbsConfigurationMao = inputRbsConfigurationMao;
    	
    	logger.traceReturn( THIS_CLASS, "SmrsDataHandler()" );
    }


	
	

	/**
	 * @fn SmrsInfo getSmrsInfo()
	 * @brief returns the Smrs information, reading it from the file if not yet read
	 *
	 * @return value (SmrsInfo)
	 *
	 */
	public SmrsInfo getSmrsInfo()
	{
    		
        	// Lazy read: the first call loads from FileParameters, and later calls return the
        	// cached object until something calls readSmrsInfo again.
        	if( smrsInfo == null )
        	{
        		readSmrsInfo();
        	}
        	
        	return smrsInfo;
	}
	
	/**
	 * @fn SmrsInfo getRefreshedSmrsInfo()
	 * @brief returns a refreshed Smrs information from the file, otherwise empty values will be there if no file exists
	 *
	 * @return value (SmrsInfo)
	 *
	 */
	public SmrsInfo getRefreshedSmrsInfo()
	{
		// Always re-reads, so values stored through FileParameters by other code become visible
		// here.
		readSmrsInfo();
		
        return smrsInfo;
	}

	
	/**
	 * @fn void readSmrsInfo()
	 * @brief Updates the SMRS parameters from the file, otherwise empty values will be there if no file exists
	 *
	 * @return value (void)
	 *
	 */
	public void readSmrsInfo()
	{
        
    	logger.traceEnter( THIS_CLASS, "readSmrsInfo()" );

    	final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
    	
    	// The first SmrsInfo argument is always passed as the empty string; the other four come
    	// from the stored SMRS parameters.
    	smrsInfo = new SmrsInfo( "", fp.getSmrsUserName(), fp.getSmrsPassword(), fp.getSmrsAddress(), fp.getSmrsSummaryFilePath() );
    	
    	logger.traceReturn( THIS_CLASS, "readSmrsInfo()" );	
    	
	}
	
	
	/**
	 * @fn void storeSmrsDataPersistently( final String smrsUserName, final String smrsPassword,
	 *                                     final String smrsServer, final String summaryFilePath )
	 *
	 * @brief Stores the Smrs data persistently and re-reads it
	 *
	 * @param smrsUserName - the Smrs user name
	 * @param smrsPassword - the Smrs password
	 * @param smrsServer - the Smrs server address
	 * @param summaryFilePath - the Smrs summary file path
	 *
	 */
	public void storeSmrsDataPersistently(	final String smrsUserName,
	                                        final String smrsPassword,
	                                        final String smrsServer,
                                            final String summaryFilePath )
    	                                    throws MoAccessException	
	{
	  logger.traceEnter( THIS_CLASS, "storeSmrsDataPersistently()" );
	  
	  final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
    	
	  // Setters run in this order; a MoAccessException part way through leaves the earlier values
	  // stored and skips the re-read below.
	  fp.setSmrsUserName(smrsUserName);
	  
	  fp.setSmrsPassword(smrsPassword);
	  
	  fp.setSmrsAddress(smrsServer);

	  fp.setSmrsSummaryFilePath(summaryFilePath);
	  	  	
  	  logger.traceGeneral( THIS_CLASS, "Stored updated SMRS address persistently: " +
    		StringHelper.doubleQuote( smrsServer ) );
  	  
  	  logger.traceGeneral( THIS_CLASS, "Stored updated SMRS summary file path persistently: " +
  		StringHelper.doubleQuote( summaryFilePath ) );

    	//Re-read all Smrs data after the above storage:
  	  readSmrsInfo();
        	
  	  logger.traceReturn( THIS_CLASS, "storeSmrsDataPersistently()" );
	}


	/**
	 * @fn storeSmrsServerAddressIfEmpty(final String smrsServer) 
	 *          throws MoAccessException
	 *
	 * @brief Stores SMRS address persistently if the address is not already there
	 *
	 * @param smrsServer
	 * 
	 */
	public void storeSmrsServerAddressIfEmpty(final String smrsServer) 
	                                  throws MoAccessException
	{
		// Traces the address it was given, even when the stored address is kept and this value is
		// not used.
		logger.traceEnter( THIS_CLASS, "storeSmrsServerAddressIfEmpty(" + smrsServer + ")" );
		
		final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
		
		// Only fills in a missing or empty address and never overwrites a stored one, so repeated
		// calls keep the first value stored.
		if(!RbsConfigurationHelper.existsAndNotEmpty(fp.getSmrsAddress()))
		{
		  fp.setSmrsAddress(smrsServer);
		  // The cache is re-read only when something was written; otherwise smrsInfo keeps
		  // whatever it last held.
		  readSmrsInfo();
		}
		  
		logger.traceReturn( THIS_CLASS, "storeSmrsServerAddressIfEmpty()" );
	}
	
	/**
	 * @fn storeSummaryFilePathIfEmpty(final String smrsSummaryFilePath) 
     *          throws MoAccessException
	 *
	 * @brief Stores summary file path persistently if it is not already there
	 *
	 * @param smrsSummaryFilePath
	 * 
	 */
	public void storeSummaryFilePathIfEmpty(final String smrsSummaryFilePath)
	                                        throws MoAccessException 
	{
		logger.traceEnter( THIS_CLASS, "storeSummaryFilePathIfEmpty(" + smrsSummaryFilePath + ")" );
		
		final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
		
		// Same rule as for the address: a stored non-empty path always wins over the argument.
		if(!RbsConfigurationHelper.existsAndNotEmpty(fp.getSmrsSummaryFilePath()))
		{
		  fp.setSmrsSummaryFilePath(smrsSummaryFilePath);
		  readSmrsInfo();
		}
		  
		logger.traceReturn( THIS_CLASS, "storeSummaryFilePathIfEmpty()" );
	}
	
	
}
