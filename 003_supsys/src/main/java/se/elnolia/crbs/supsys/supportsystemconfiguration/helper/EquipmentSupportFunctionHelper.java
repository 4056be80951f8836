package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <code>EquipmentSupportFunctionHelper</code> used when checking for the support system control.
 */
public class EquipmentSupportFunctionHelper {
	/** This class. */
	private static final Class< ? > THIS_CLASS = EquipmentSupportFunctionHelper.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
    private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
    /**
     * Name of the attribute "supportSystemControl".
     */
    private static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * Retrieves the value of the supportSystemControl attribute located in equipment support function class
     * 
     * @param singletonContext
     *            The singleton context
     * @return The value
     * @throws MoAccessException
     *             if the retrieve operation fails.
     */
    public static boolean isSupportSystemControl(final GenericMaoContext singletonContext, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "isSupportSystemControl()");
        
        boolean theAttribute = true;

        MoIterator moIterator = singletonContext.getMoRepositoryWrapper().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);

        if (moIterator != null && moIterator.hasMoreElements()) {
        	
            ManagedObject equipmentsSupportFunctionMo = (ManagedObject) moIterator.nextMo();
            // The attribute is unboxed to boolean, so a null value throws NullPointerException
            // rather than falling back to the default.
            theAttribute = (Boolean) equipmentsSupportFunctionMo.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator);
            
            logger.traceDebug(THIS_CLASS, "SupportSystemControl attribute found: " + theAttribute);
            
        } else {
            // If the attribute could not be found - assume its value to be TRUE
        	
            logger.traceAbnormal(THIS_CLASS, "SupportSystemControl attribute was not found.");
        }
        
        logger.traceReturn(THIS_CLASS, "isSupportSystemControl(), attribute: " + theAttribute);
        
        return theAttribute;
    }

}
