/*
 * Finds the cabinet behind a climate MO. It reads the controlDomainRef attribute inside the
 * caller's coordinator and returns the referenced MO only when there is exactly one reference and
 * its type is Cabinet. In every other case, including a failed read, it returns null.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The ClimateHelper looks up the cabinet that a climate MO refers to
 * through its control domain reference.
 */
public class ClimateHelper {

    private static final Class<?> THIS_CLASS = CabinetHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Name of the attribute "controlDomainRef".
     */
    private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
    private static final String MO_CLASS_CABINET = "Cabinet";

    public ClimateHelper() {
        logger.traceEnter(THIS_CLASS, "ClimateHelper() - Constructor");
        logger.traceReturn(THIS_CLASS, "ClimateHelper() - Constructor");
    }

    public ManagedObject getCabinetForClimate(final ManagedObject managedElement, final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "getCabinetForClimate()");
        
        ManagedObject cabinetMo = null;
        
        try {
            // A null attribute value or one that is not a ManagedObject array raises an exception,
            // which is caught below, so the result stays null.
            ManagedObject[] cabinets = (ManagedObject[]) managedElement.getAttribute(ATTRIBUTE_CONTROL_DOMAIN_REF, coordinator);

            // An empty array, or two or more references, gives null even when one of them is a
            // Cabinet.
            if (cabinets.length == 1 && cabinets[0].getType().equals(MO_CLASS_CABINET)) {
                cabinetMo = cabinets[0];
            }
        } catch (MoAccessException e) {
            logger.traceDebug(THIS_CLASS, "Problem to get attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + ", " + e.getMessage());
        } catch (Exception e) {
            logger.traceDebug(THIS_CLASS, "Problem to get attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF + ", " + e.getMessage());
        }
        
        logger.traceReturn(THIS_CLASS, "getCabinetForClimate()");
        
        return cabinetMo;
    }    
}
