/*
 * Forwards PM counter reads for a managed object to whichever PmAttribute or PmFlexAttribute
 * service is registered in the global service repository. Both methods look the service up again
 * on every call, so no reference is held between calls. A missing service gives
 * ResourceUnavailableException, and a ProcessingFailureException from the service is rethrown as a
 * new one carrying only the message.
 */
package se.elnolia.crbs.cat.omfapplication;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmFlexAttribute;

public class PmAttributeHandler implements PmAttribute, PmFlexAttribute
{
    private static final Class THIS_CLASS = PmAttributeHandler.class;
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public PmAttributeHandler() {
    }

    /**
     * Returns the two-dimensional array exactly as the registered service produced it, without
     * checking or reshaping it.
     */
    public int[][] getCounterValues(final String moLocalDistinguishedName, final String[] counterNames)
        throws ResourceUnavailableException, ProcessingFailureException
    {
        logger.traceEnter(THIS_CLASS, "getCounterValues()");
        int values[][] = null;

        // Uses the repository from the static facade, not one injected elsewhere, so a service
        // registered after construction is still found.
        ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
        PmAttribute pmGetCounterValues = (PmAttribute)serviceRepository
        .getService(PmAttribute.class);

        if (pmGetCounterValues == null)
        {
            throw new ResourceUnavailableException("PmAttribute", "Service not available");
        }

        try
        {
            logger.traceDebug(getClass(), "Fetch instant counters for MO: " + moLocalDistinguishedName);
            values = pmGetCounterValues.getCounterValues(moLocalDistinguishedName, counterNames);
        }
        catch (ProcessingFailureException e) {
            // Only the message is carried over; the original exception is not attached as cause,
            // so its stack trace is lost here.
            throw new ProcessingFailureException(e.getMessage());
        }
        logger.traceReturn(THIS_CLASS, "getCounterValues()");
        return values;
    }

    /**
     * Same lookup, check and rethrow steps as getCounterValues, but against the flexible-counter
     * service, returning its Struct array unchanged.
     */
    public Struct[] getFlexCounterValues(final String moLocalDistinguishedName, final String flexCounterNames[])
        throws ResourceUnavailableException, ProcessingFailureException
    {
        logger.traceEnter(THIS_CLASS, "getFlexCounterValues()");
        Struct values[] = null;

        ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
        PmFlexAttribute pmGetCounterValues = (PmFlexAttribute)serviceRepository
        .getService(PmFlexAttribute.class);

        if (pmGetCounterValues == null)
        {
            // The service name given in the exception differs from the one in getCounterValues, so
            // callers can tell which lookup failed.
            throw new ResourceUnavailableException("PmFlexAttribute", "Service not available");
        }

        try
        {
            logger.traceDebug(getClass(), "Fetch flexible counters for MO: " + moLocalDistinguishedName);
            values = pmGetCounterValues.getFlexCounterValues(moLocalDistinguishedName, flexCounterNames);
        }
        catch (ProcessingFailureException e) {
            throw new ProcessingFailureException(e.getMessage());
        }
        logger.traceReturn(THIS_CLASS, "getFlexCounterValues()");
        return values;
    }
}
