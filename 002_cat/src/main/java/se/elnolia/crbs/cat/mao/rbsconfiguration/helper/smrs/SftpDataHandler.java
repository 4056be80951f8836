package se.elnolia.crbs.cat.mao.rbsconfiguration.helper.smrs;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.smrs.SftpInfo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Keeps one cached SftpInfo built from FileParameters; every store or refresh replaces the whole
 * object, so callers holding an old reference keep the old values.
 */
public class SftpDataHandler {
/**
 * @class SftpDataHandler
 *
 * @brief This class contains the implementation for handling Sftp data (store and read).
 */
	
	/** This is for logging trace */
	private final static Class THIS_CLASS = SftpDataHandler.class;
	/** This is for logging framework */
	private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );


	/** Sftp information */
	private SftpInfo sftpInfo = null;

	/**
	 * Needed to get the MOM
	 */
	private final RbsConfigurationMao rbsConfigurationMao;


	/**
	 * @fn SftpDataHandler(RbsConfigurationMao inRbsConfigurationMao)
	 * @brief SftpDataHandler constructor
	 *
	 * @param inRbsConfigurationMao - a reference to the RbsConfigurationMao object
	 * @return none
	 *
	 */
	public SftpDataHandler(final RbsConfigurationMao inRbsConfigurationMao) {

    	logger.traceEnter( THIS_CLASS, "SftpDataHandler()" );
    	
    	rbsConfigurationMao = inRbsConfigurationMao;
    	
    	//read the stored data into the attributes
    	refreshSftpInfo();
    	
    	logger.traceReturn( THIS_CLASS, "SftpDataHandler()" );
    }

	/**
	 * @fn void refreshSftpInfo()
	 * @brief Updates the parameters from the file, otherwise empty values will be there if no file exists
	 *
	 * @return value (void)
	 *
	 */
	public void refreshSftpInfo()
	{
        
    	logger.traceEnter( THIS_CLASS, "refreshSftpInfo()" );

    	final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
    	
    	// A new SftpInfo is built on each refresh rather than updating the old one, so an instance
    	// returned earlier never changes under its holder.
    	sftpInfo = new SftpInfo( fp.getSftpUserName(), fp.getSftpPassword(),
    	        fp.getSftpAddress(), fp.getSftpSummaryFilePath() );
    	
    	logger.traceReturn( THIS_CLASS, "refreshSftpInfo()" );	
    	
	}
	
	/**
	 * @fn SftpInfo getRefreshedSftpInfo()
	 * @brief returns a refreshed Sftp information from the file, otherwise empty values will be there if no file exists
	 *
	 * @return value (SftpInfo)
	 *
	 */
	public SftpInfo getRefreshedSftpInfo()
	{
		// Always re-reads before returning, unlike getSftpInfo, which only reads when nothing is
		// cached yet.
		refreshSftpInfo();
		
        return sftpInfo;
	}

	/**
	 * @fn SftpInfo getSftpInfo()
	 * @brief returns the Sftp information, reading it from the file if not yet read
	 *
	 * @return value (SftpInfo)
	 *
	 */
	public SftpInfo getSftpInfo()
	{
    		
        	// The constructor already calls refreshSftpInfo, so this branch only matters if
        	// refreshSftpInfo left the field null.
        	if( sftpInfo == null )
        	{
        		refreshSftpInfo();
        	}
        	
        	return sftpInfo;
	}
	
	
	/**
	 * @fn void storeSftpDataPersistently( final String sftpUserName, final String sftpPassword,
	 *                                     final String sftpServer, final String summaryFilePath )
	 *
	 * @brief Stores the Sftp data persistently and re-reads it
	 *
	 * @param sftpUserName - the Sftp user name
	 * @param sftpPassword - the Sftp password
	 * @param sftpServer - the Sftp server address
	 * @param summaryFilePath - the Sftp summary file path
	 *
	 */
	public void storeSftpDataPersistently(	final String sftpUserName,
	                                        final String sftpPassword,
	                                        final String sftpServer,
                                            final String summaryFilePath )
    	                                    throws MoAccessException	
	{
	  logger.traceEnter( THIS_CLASS, "storeSftpDataPersistently()" );
	  
	  final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
    	
	  // The four values are written one by one; if a later setter throws MoAccessException, the
	  // earlier ones stay stored and the cache is not refreshed.
	  fp.setSftpUserName(sftpUserName);
	  
	  fp.setSftpPassword(sftpPassword);
	  
	  fp.setSftpAddress(sftpServer);

	  fp.setSftpSummaryFilePath(summaryFilePath);
	  	  	
  	  // The user name and password are left out of these trace lines; only the address and path
  	  // are logged.
  	  logger.traceGeneral( THIS_CLASS, "Stored updated SFTP address persistently: " +
    		StringHelper.doubleQuote( sftpServer ) );
  	  
  	  logger.traceGeneral( THIS_CLASS, "Stored updated Sftp summary file path persistently: " +
  		StringHelper.doubleQuote( summaryFilePath ) );

    	//Re-read all Sftp data after the above storage:
  	  refreshSftpInfo();
        	
  	  logger.traceReturn( THIS_CLASS, "storeSftpDataPersistently()" );
	}


	/**
	 * @fn boolean isSftpInfoEmpty()
	 *
	 * @brief returns true if any of the refreshed Sftp values is empty
	 * 
	 * @return value (boolean)
	 *
	 */
	public boolean isSftpInfoEmpty()
	{
	  // Re-reads first, so the check reflects what is stored now and replaces the cached info as a
	  // side effect.
	  refreshSftpInfo();
		
	  // True if any one of the four values is the empty string; a null value would throw
	  // NullPointerException here instead.
	  if( sftpInfo.getUsername().equals("") ||
		  sftpInfo.getPassword().equals("") ||
		  sftpInfo.getServerAddress().equals("") ||
	      sftpInfo.getSummaryFilePath().equals("") )
	  {
	    return true; 
	  }else{
	    return false;
	  }
	}
	

}
