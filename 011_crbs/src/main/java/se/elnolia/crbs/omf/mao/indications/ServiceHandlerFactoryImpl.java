package se.elnolia.crbs.omf.mao.indications;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory;

/**
 * Factory class for a specific ServiceHandler corresponding to this service.
 */
public class ServiceHandlerFactoryImpl implements ServiceHandlerFactory {

	/**
	 * A map over the available service handlers. Key: the serviceName.
	 */
	private final static Map serviceHandlers = new HashMap();

	/**
	 * Passed on to every handler this factory creates.
	 */
	private final FroProxyFactory theFroProxyFactory;

	/**
	 * Constructor that require a proxy factory.
	 * 
	 * @param aFroProxyFactory
	 */
	public ServiceHandlerFactoryImpl(final FroProxyFactory aFroProxyFactory) {
		this.theFroProxyFactory = aFroProxyFactory;
	}

	private static final Class THIS_CLASS = ServiceHandlerFactoryImpl.class;

	private static AbstractLogger logger = LoggingService.getLogger(ServiceHandlerFactoryImpl.class.getName());

	/**
	 * Return the corresponding ServiceHandler for the given serviceName. If a
	 * ServiceHandler not already exist in the map, a new ServiceHandler is
	 * created and put in the map.
	 * 
	 * @param serviceName
	 * @return
	 */
	public ServiceHandler getServiceHandler(final String serviceName) {
		logger.traceEnter(THIS_CLASS, "getServiceHandler()");

		ServiceHandler handler = null;
		handler = (ServiceHandler) serviceHandlers.get(serviceName);

		if (handler == null) {
			handler = new ServiceHandlerImpl(serviceName, this.theFroProxyFactory);
			serviceHandlers.put(serviceName, handler);
		}

		logger.traceReturn(THIS_CLASS, "getServiceHandler()");
		return handler;
	}
}
