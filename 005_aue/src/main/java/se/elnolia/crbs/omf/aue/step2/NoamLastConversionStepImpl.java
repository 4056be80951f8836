/*
 * Acts as an upgrade participator that, when the FINISH trigger arrives, sets restartCounterLimit
 * to 1 on every Program MO whose load module product number contains one of the listed LTE MP
 * numbers. aueSpecificConvert must run first: it stores the context's transaction wrapper factory
 * and obtains the system upgrade proxy with this object registered, and triggerIndicated uses
 * both. On FINISH the update runs in one transaction that is committed before the trigger is
 * confirmed; other triggers are confirmed at once. Any throwable during handling is logged and the
 * trigger is confirmed as failed.
 */
package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.collector.CollectorUpgradeParticipator;
import se.elnolia.cello.aueframework.collector.SystemUpgradeProxy;
import se.elnolia.cello.aueframework.common.TransactionWrapper;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactory;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.equipment.ProgramMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.productinventory.ProductData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.mao.MoRepositoryWrapper;
import se.elnolia.crbs.omf.aue.step2.mao.MoRepositoryWrapperFactory;
import se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapper;
import se.elnolia.crbs.omf.aue.step2.mao.SystemUpgradeProxyFactoryWrapperFactory;

public class NoamLastConversionStepImpl extends AbstractLastConversionStep implements CollectorUpgradeParticipator{

	private static final Class THIS_CLASS = NoamLastConversionStepImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Product numbers matched as substrings of a load module's product number; the array length
     * (nine) is also the expected count of updated programs.
     */
    public static final String[] LTE_MP_LOADMODULE_PRODUCT_NUMBERS= { "CXC1725190", "CXC1725191", "CXC1725192", "CXC1726088", "CXC1729152", "CXC1725398", "CXC1725422", "CXC1323891", "CXC1329000" };
    /**
     * Set in aueSpecificConvert; used to confirm each trigger as passed or failed.
     */
    private SystemUpgradeProxy systemUpgradeProxy;
    private final static String name = "LTE reset of MP programs restart limit";
    private TransactionWrapperFactory transactionWrapperFactory;
	
	/**
	 * Constructor.
	 * 
	 * @param resetXmlHolder -
	 *            ResetXmlHolder object.
	 */
	public NoamLastConversionStepImpl(final XmlHolder resetXmlHolder) {
		super(resetXmlHolder);
		logger.traceEnter(THIS_CLASS, "NoamLastConversionStepImpl()");
		logger.traceReturn(THIS_CLASS, "NoamLastConversionStepImpl()");
	}

	/**
     * Registers this step as upgrade participator. The restart counter limit of the
     * Programs whose loadmodules are listed in LTE_MP_LOADMODULE_PRODUCT_NUMBERS is
     * reset when the FINISH trigger is indicated.
     * 
     * @throws CrbsAueException
     *             upon error.
     */

    public void aueSpecificConvert(final ConverterContext context)
                                                                        throws CrbsAueException
                  
    {
    	// Both values are kept for triggerIndicated, which runs later when the proxy reports a
    	// trigger.
    	transactionWrapperFactory=context.getTransactionWrapperFactory();
    	SystemUpgradeProxyFactoryWrapper systemUpgradeProxyFactoryWrapper=SystemUpgradeProxyFactoryWrapperFactory.getInstance().getSystemUpgradeProxyFactoryWrapper();
    	systemUpgradeProxy=systemUpgradeProxyFactoryWrapper.getProxy(this, context);
    }

    
    private void setLteMpProgramsRestartCounterLimit(int restartCounterLimit, Coordinator coordinator) {
    	logger.traceEnter(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");
    	MoIterator moIter;
    	MoRepositoryWrapper repository=MoRepositoryWrapperFactory.getInstance().getMoRepositoryWrapper();
    	// Counts the Programs actually updated; it is checked against the product number list
    	// after the loop.
    	int resettedAttributes= 0;
    	moIter = repository.lookupType("Program");
    	String productNumber = null;
    	if (moIter != null) {
    		while (moIter.hasMoreElements()) {
    			ProgramMo program = (ProgramMo) moIter.nextElement();
    			try { 

    				// A failure reading the load module or its product number skips only this
    				// Program, and the loop goes on with the next one.
    				ProductData loadModule = (ProductData) program.getLoadModule(coordinator);
    				productNumber = loadModule.getProductNumber(coordinator);

    				if (isIncludedInLteLoadmoduleList(productNumber)) {
    					try {

    						// A failed update is logged and not counted.
    						program.setRestartCounterLimit(restartCounterLimit,coordinator);
    						resettedAttributes++;
    					} catch (MoAccessException mae) {
    						String msg= "Could not set restartCounterLimit to " + restartCounterLimit + " for LTE Program MO connected to LoadModule " +productNumber + ": " + mae.getVariablesAsString();
    						logger.traceAbnormal(THIS_CLASS, msg);
    					}
    				}
    			}catch (MoAccessException mae) {
    				String msg= "Could not retrieve necessary information from Program MO  " +
        			program.getLocalDistinguishedName()+ ". Origianl exception: " +mae.getVariablesAsString();
        			logger.traceAbnormal(THIS_CLASS, msg);
    			}
    			
    		}
			// Logs whenever the count differs from nine in either direction, e.g. eight updated
			// Programs or ten Programs matching listed numbers both log.
			if (resettedAttributes != LTE_MP_LOADMODULE_PRODUCT_NUMBERS.length) {
				String msg = "Attribute restartCounterLimit could not be reset for all LTE programs on the MP";
				logger.traceAbnormal(THIS_CLASS, msg);
			}

    	}
    	logger.traceReturn(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");
    }

	public String participatorName() {
		return name;
	}
	
	
	public void triggerIndicated(String trigger) {		
		logger.traceEnter(THIS_CLASS, "triggerIndicated(" + trigger + ")");
		try {
			// The transaction is committed only if the update returns without throwing; an
			// exception skips the commit and goes to the catch below.
			if("FINISH".equalsIgnoreCase(trigger)){

                TransactionWrapper transactionWrapper = transactionWrapperFactory.create();
                setLteMpProgramsRestartCounterLimit(1, transactionWrapper.getCoordinator());
                transactionWrapper.commit();
            }
			// Every trigger that is handled without an exception gets a positive confirmation
			// here, including triggers other than FINISH, which do no work.
			systemUpgradeProxy.triggerConfirmed(trigger, true);
		}catch(Throwable th){
			logger.traceError(THIS_CLASS, "Exception caught when resetting LTE MPs " + th.getMessage());
			// Catching Throwable means the proxy still hears back, with false, even on unchecked
			// errors.
			systemUpgradeProxy.triggerConfirmed(trigger, false);
		}
		logger.traceReturn(THIS_CLASS, "triggerIndicated(" + trigger + ")");


	}

	private boolean isIncludedInLteLoadmoduleList(String productNumber) {
		boolean result = false;
		for(int i=0;i < LTE_MP_LOADMODULE_PRODUCT_NUMBERS.length; i++){
			// Uses containment rather than equality, so a product number with extra text around a
			// listed number still matches.
			if(productNumber.indexOf(LTE_MP_LOADMODULE_PRODUCT_NUMBERS[i])!=-1){
				result=true;
				break;
			}
		}
		return result;
	}

	

}
