package se.elnolia.crbs.omf.common.logger;

import java.io.File;

/**
 * This interface defines a service for ConfigurationReportLogger.<p>
 * This class is used for writing information to the configuration report log file.
 */
public interface ConfigurationReportLogger {


    /**
     * The method that initializes the configurationLogger with the attributes.
     *  
     * @param configurationReportLoggerObserver
     * @param file
     */
    void init(ConfigurationReportLoggerObserver configurationReportLoggerObserver, File file);
    

    /**
     * The setter method for the configurationReport attribute
     *
     * @param configurationReportStringBuffer
     */
    void setConfigurationReportStringBuffer(StringBuffer configurationReportStringBuffer);


    /**
     * This method will remove all existing configuration report backup files except the lastModified one 
     * 
     * @param allBackUpFilesEarlierThanLastModifiedToBeDeleted
     */    
	void removeOldBackupFiles(boolean allBackUpFilesEarlierThanLastModifiedToBeDeleted);
	
    /**
     * This method will stop the configuration report logger.
     */
    void stop();

    /** 
     * This method will finish up configuration report file 
     * and that optionally will be stored to a file.
     *
     * @param isConfigurationReportToBeStoredIntoFile whether the configuration report is saved as file
     */
    void finishAndSaveReportFile(boolean isConfigurationReportToBeStoredIntoFile);
     
    /**
     * This method will
     * restore the Configuration Report.
     *
     * @param isConfigurationReportToBeSavedAtFirstTime
     * @param configurationReportGivenAsInputString
     */
    void restoreConfigurationReport(boolean isConfigurationReportToBeSavedAtFirstTime, StringBuffer configurationReportGivenAsInputString);

    
    /**
     * This method will
     * check the size of the Configuration Report buffer.
     *
     * @param anyString
     * @return the checked buffer
     */
    StringBuffer checkSizeOfConfigurationReportAttribute(StringBuffer anyString);


    /**
     * Returns the default path of the configuration report.
     */
     String getDefaultConfigurationReportPath();

    /**
     * This method will log Action in the form
     * string entry in the format into the configuration report buffer.
     * @param mo
     * @param action
     * @param comment
     * @param user
     */
    void logAction(
            String mo, 
            String action, 
            String comment, 
            String user);


    /**
     * This method will log Action
     * into the configuration report buffer.
     * 
     * @param mo
     * @param action - like create or delete or update
     * @param attributes - names
     * @param newValues - values
     */    
    void logAction(
            String mo, 
            String action, 
            String[] attributes, 
            Object[] newValues);
    
    /**
     * This method will log an attribute.
     * 
     * @param mo
     * @param attribute
     * @param newValue
     * 
     */
    void logAttribute(
            String mo, 
            String attribute, 
            Object newValue);
    
    
    /**
     * This method will log attributes.
     * @param mo
     * @param attributes - names
     * @param newValues - values
     */    
    void logAttributes(
            String mo, 
            String[] attributes, 
            Object[] newValues);

    
    /**
     * This method can be used for logging operations that failed, with description as to why.
     * 
     * @param mo
     * @param description
     */  
    void logFailure(
            String mo,
            String description);

    /**
     * This method can be used for logging generic unstructured information.
     * 
     * @param mo
     * @param description
     */  
    void logInformation(
            String mo,
            String description);

    /** 
     * This method will 
     * flush any buffered entries to file. */
    void flushLogEntryBufferToFile();


}
