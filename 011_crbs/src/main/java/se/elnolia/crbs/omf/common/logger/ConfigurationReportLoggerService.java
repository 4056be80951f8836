package se.elnolia.crbs.omf.common.logger;

/**
 * This class represents an implementation that creates the Logger objects. <br>
 * Found in the ConfigurationReportLoggerService we are instantiating the Logger objects.
*/
public class ConfigurationReportLoggerService{
        
    /** ARGNAME used for find which class which will be used when accessing ConfigurationReportLogger. */
    private final static String CONFIGURATION_REPORT_SERVICES_ARGNAME       = "CONFIG.ELIB.LOG_SERVICES"; 
    /** The default class that will be instantiated. */
    private final static String CONFIGURATION_REPORT_SERVICES_CLASSNAME = "se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerImpl";    

    /** ConfigurationReportLogger instance. */    
    private static ConfigurationReportLogger configurationReportLogger;
             
    /** The generated <code>Class</code> for the same class as this class
     * used for synchronized static. */
    static Class configurationReportLoggerServiceClass; 

    /**
     * Getter for lazy initialization 
     * @return ConfigurationLogger the logger class
     */
    public static ConfigurationReportLogger getConfigurationReportLogger() {

        // This null check runs outside any lock, so two threads may both call loadClass; both get
        // the same Class object, so the lock below is still shared.
        if (configurationReportLoggerServiceClass==null) {
            configurationReportLoggerServiceClass = loadClass("se.elnolia.crbs.omf.common.logger.ConfigurationReportLoggerService");
        }
        
        // Locking on the Class object makes the check and the creation of the logger happen once
        // across threads.
        synchronized (configurationReportLoggerServiceClass) { 
            if (configurationReportLogger == null) {
                // The system property, when set, overrides the default implementation class. Its
                // value must name a class with a public no-arg constructor.
                String unitTestClassName = System.getProperty(CONFIGURATION_REPORT_SERVICES_ARGNAME);
                String classNameToUse = null;
                if (unitTestClassName == null) {
                    classNameToUse = CONFIGURATION_REPORT_SERVICES_CLASSNAME;
                } else {
                    classNameToUse = unitTestClassName;
                } 

                Object result = getNamedClassInstanceByReflection(classNameToUse);
                
                // An instance that does not implement ConfigurationReportLogger leaves the field
                // null. The next call then tries to create it again, and callers must handle a
                // null return.
                if (result instanceof ConfigurationReportLogger) {
                    configurationReportLogger = (ConfigurationReportLogger) result;
                } else {
                    configurationReportLogger = null;
                }
             }
            return configurationReportLogger;
        }
    }

    /**
     * Gets the named class instance by reflection
     * @param classNameIncludingPackagePath
     * @return <code>Object</code>
     */
    private static Object getNamedClassInstanceByReflection(String classNameIncludingPackagePath) {
        try {
            Class logClass = Class.forName (classNameIncludingPackagePath);
            Object configurationReportLoggerToBeReturned = logClass.newInstance();
        
            return configurationReportLoggerToBeReturned;
            
        } catch (ClassNotFoundException cnfx) {
            // All reflection failures are rethrown unchecked, so a wrong class name fails the
            // first getConfigurationReportLogger call instead of returning null.
            throw new IllegalArgumentException(classNameIncludingPackagePath + " could not be instantiated. " + cnfx.getMessage());
        } catch (InstantiationException ix) {
            throw new IllegalArgumentException(classNameIncludingPackagePath + " could not be instantiated. " + ix.getMessage());
        } catch (IllegalAccessException iax) {
            throw new IllegalArgumentException(classNameIncludingPackagePath + " could not be instantiated. " + iax.getMessage());
        }
    }

    /**
     * This constructor prevents others to instantiate it
     */
    private ConfigurationReportLoggerService(){
    }

    /**
     * Loads the class.
     *
     * @param className the class name
     * @return <code>Class</code> the loaded class
     */
    static Class loadClass(String className) {
        try {
           return Class.forName(className);
        }
        catch(ClassNotFoundException notFound) {
             // This class is loading its own name, so failing here means the runtime cannot find
             // this class, hence the Error instead of a checked exception.
             throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

}
