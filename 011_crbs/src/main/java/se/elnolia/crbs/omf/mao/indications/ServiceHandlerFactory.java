package se.elnolia.crbs.omf.mao.indications;

/**
 * Interface for the ServiceHandlerFactory.
 */
public interface ServiceHandlerFactory {
	/**
	 * Return the corresponding ServiceHandler for the given serviceName.
	 */
	ServiceHandler getServiceHandler(final String serviceName);
}
