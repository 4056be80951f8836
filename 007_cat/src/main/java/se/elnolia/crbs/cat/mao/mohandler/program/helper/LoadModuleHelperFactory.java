/*
 * Singleton that supplies LoadModuleHelper instances. When no stub is set, getLoadModuleHelper
 * builds a new LoadModuleHelperImpl from the AuxPlugInUnitMao and GenericMaoContext passed in.
 * Once setLoadModuleHelper stores an object, that same object is returned on every call and the
 * arguments are ignored. Each choice is traced through the logger.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class LoadModuleHelperFactory {
    /**
     * Must stay above the logger, which reads it during static initialisation in textual order.
     */
    private static final Class THIS_CLASS = classForName("se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperFactory");
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    private static final LoadModuleHelperFactory instance = new LoadModuleHelperFactory();
    
    /**
     * Shared by all callers through the single instance; setting null again brings back a new
     * LoadModuleHelperImpl per call.
     */
    private LoadModuleHelper loadModuleHelperStub = null;
    
    private LoadModuleHelperFactory() {}
    
    public static LoadModuleHelperFactory getInstance() {
        return instance;
    }
    
    public LoadModuleHelper getLoadModuleHelper(final AuxPlugInUnitMao auxPlugInUnitMao, final GenericMaoContext genericMaoContext) {
        LoadModuleHelper loadModuleHelper;
        
        if (loadModuleHelperStub == null) {
            // Each call builds a separate implementation bound to the arguments given, so nothing
            // is cached between callers.
            loadModuleHelper = new LoadModuleHelperImpl(auxPlugInUnitMao, genericMaoContext);
            logger.traceGeneral(THIS_CLASS, "Returned a new implementation of the LoadModuleHelper interface: " + loadModuleHelper);
        } else {
            loadModuleHelper = loadModuleHelperStub;
            logger.traceGeneral(THIS_CLASS, "Returned the BT implementation of the LoadModuleHelper interface: " + loadModuleHelper);
        }
        
        return loadModuleHelper;
    }
        
    public void setLoadModuleHelper(final LoadModuleHelper loadModuleHelper) {
        loadModuleHelperStub = loadModuleHelper;
        
        logger.traceGeneral(THIS_CLASS, "Set a BT instance of LoadModuleHelper: " + loadModuleHelper);
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError with the original as cause, which
     * fails static initialisation of this class.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}
  
}
