/*
 * Gathers constants for the configuration report logger, and by extending LoggerDefinitions passes
 * the inherited constants on to any implementer too.
 */
package se.elnolia.crbs.omf.common.logger;

import se.elnolia.crbs.logging.LoggerDefinitions;

/** 
 * Definitions used by the configuration report logger.
*/


public interface ReportLoggerDefinitions extends LoggerDefinitions {
       
    /**
     * Integer lengths named for the timestamp, attribute and value parts of a report.
     */
    int REPORT_LENGTH_TIMESTAMP = 25;
    int REPORT_LENGTH_ATTRIBUTE = 47;
    int REPORT_LENGTH_VALUE = 40;
    
	
   /**
    * System property giving the location of the configuration report.
    */
    String CONFIGURATION_REPORT_PATH_SYSTEM_PROP_NAME = "configReport.path";


    String DEFAULT_REPORT_FILE_NAME = "configurationReport.log"; // The report

    String DEFAULT_TEMP_REPORT_FILE_NAME = "tempConfReport.log"; // Intermediary report

    String LOG_DIR_PATH = "/c/logfiles/autointegration";
	

    String EMPTY_STRING = "";
    
    String NLH_FILE_XML = "Nlh.xml";

    /**
     * These three hold the keys of standard Java system properties, not the property values.
     */
    String USER_HOME = "user.home";
    String FILE_SEPARATOR = "file.separator";
    String NEW_LINE = "line.separator";
    
    String MAX_NUMBER_OF_FILES = "file.maxnum.";
    String PREFIX_CONFIG_REPORT = "config.report.";
    String CONFIG_REPORT_MAX_FILE_SIZE_PROP = "config.report.file.maxsize.";
    String CONFIG_REPORT_MAX_FILE_SIZE  = "10";
    /**
     * Spells out PREFIX_CONFIG_REPORT followed by MAX_NUMBER_OF_FILES as one literal; the defaults
     * beside each property key are kept as strings.
     */
    String CONFIG_REPORT_MAX_FILE_NUM_PROP = "config.report.file.maxnum.";
    String CONFIG_REPORT_MAX_FILE_NUM = "5";
    String CR_BACKUP_EXTENSION = ".crbak"; 

}
