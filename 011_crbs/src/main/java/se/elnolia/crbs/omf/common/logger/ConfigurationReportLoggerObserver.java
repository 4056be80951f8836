package se.elnolia.crbs.omf.common.logger;

/**
 * Observer of the configuration report logger.
 */

public interface ConfigurationReportLoggerObserver {

    /**
     * This method will 
     * update the configuration Report Attribute.
     */
    void updateAttribute(StringBuffer anyString);
    
}
