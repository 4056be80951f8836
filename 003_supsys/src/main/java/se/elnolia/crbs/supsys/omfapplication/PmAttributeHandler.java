/*
 * Serves PM counter values by passing each request to the PmAttribute service held in the service
 * locator's repository. The lookup is repeated on every call. A missing service becomes a
 * ResourceUnavailableException, and a ProcessingFailureException from the service is replaced by a
 * new one carrying only its message.
 */
package se.elnolia.crbs.supsys.omfapplication;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;

/**
 * Implements the PmAttribute interface from the omf_framework.
 */
public class PmAttributeHandler implements PmAttribute {

	private static final Class THIS_CLASS = PmAttributeHandler.class;

	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/*
	 * (non-Javadoc)
	 * @see se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute#getCounterValues
	 * (java.lang.String, java.lang.String[])
	 */
	@Override
	public int[][] getCounterValues(final String moFdn, final String[] counterNames)
			throws ResourceUnavailableException, ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "getCounterValues()");

		int[][] counterValues = null;

		// Because nothing is cached, a service registered after this handler was created is still
		// found on the next call.
		final PmAttribute pma = (PmAttribute) ServiceLocatorFacade.getRepository().getService(PmAttribute.class);
		if (pma == null) {
			throw new ResourceUnavailableException("PmAttribute", "Service not available");
		}
		try {
			logger.traceDebug(this.getClass(), "Fetch instant counters for MO: " + moFdn);
			counterValues = pma.getCounterValues(moFdn, counterNames);
		} catch (final ProcessingFailureException e) {
			// The new exception is built from the message text alone, so the original exception
			// object is not passed on. Any ResourceUnavailableException from the service
			// propagates unchanged.
			throw new ProcessingFailureException(e.getMessage());
		}

		logger.traceReturn(THIS_CLASS, "getCounterValues()");
		// The service's array is returned exactly as received, including null if the service
		// returns null.
		return counterValues;
	}

}
