/*
 * Holds the single withGuiScenario value of the ScenarioData record as one shared instance, stored
 * as a string in the AbstractParameters base and exposed as an int. instance(mao) and delete both
 * lock INSTANCE_MUTEX, so the no-argument instance() returns null before creation or after
 * deletion.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The class representing the parameters from the ScenarioData rdn.
 * This is a singleton class to allow sharing of ScenarioData information.
 */
public class ScenarioParameters extends AbstractParameters { 

	private static final Class THIS_CLASS = ScenarioParameters.class;

	final private static AbstractLogger logger = LoggingService.getLogger(ScenarioParameters.class.getName());
	
	/* Parameters from scenario record */
   	protected final static String WITH_GUI_SCENARIO = "withGuiScenario";
    
    private static final String[] parameters = {
     	WITH_GUI_SCENARIO    
    };
    
    /** Object on which to synchronize access to the instance */
    private static final Object INSTANCE_MUTEX = new Object();
    
    private static ScenarioParameters instance;

   public static synchronized ScenarioParameters instance(RbsConfigurationMao rbsConfigurationMao) {
		logger.traceEnter(THIS_CLASS, "instance()");
		synchronized (INSTANCE_MUTEX) {
			if (instance == null) {
				instance = new ScenarioParameters(rbsConfigurationMao);
			}
		}			
		logger.traceReturn(THIS_CLASS, "instance()");
		return instance;
	}
    
    public static ScenarioParameters instance() {
		return instance;
	}
    
	private ScenarioParameters(RbsConfigurationMao rbsConfigurationMaoIn) {
		super(rbsConfigurationMaoIn, parameters);
	}

	public void delete() {
		delete(null);
	}
	
	public void delete(final Coordinator coordinator) {
		synchronized(INSTANCE_MUTEX) {
			super.delete(coordinator);
			instance = null;
		}
	}
		
	/**
	 * Returns 0 when the helper finds the stored value absent or empty. Otherwise it parses the
	 * value, so "3" gives 3 and a non-numeric string throws NumberFormatException.
	 */
	public int getWithGuiScenario() {
        String scenario = getParameter(WITH_GUI_SCENARIO);
        
        if (RbsConfigurationHelper.existsAndNotEmpty(scenario)) {
            return Integer.parseInt(scenario);
        }
        
        return 0;
    }
	
    public void setWithGuiScenario(int scenario){
        setParameter(WITH_GUI_SCENARIO,String.valueOf((scenario)));
    }

        
    /**
     * Converts the value to a string the same way as the one-argument setter (5 is stored as "5"),
     * but passes the coordinator on to the base setParameter.
     */
    public void setWithGuiScenario(int scenario, final Coordinator coordinator){
     	        setParameter(WITH_GUI_SCENARIO,String.valueOf((scenario)), coordinator);
    }

}
