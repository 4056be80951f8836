package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Coordinator;

/**
 * Tracks subscribers to one service and whether that service's session is up.
 */
public interface ServiceHandler {

	/**
	 * Adds a Service Subscriber to the list of listeners.
	 * 
	 * @param listener
	 *            Service Subscriber to be added.
	 */
	public void addListener(final ServiceSubscriber listener);

	/**
	 * Adds a Service Subscriber using the given Transaction Controller.
	 * 
	 * @param listener
	 *            Service Subscriber to be added.
	 * @param coordinator
	 * @throws TransactionRequiredException
	 */
	public void addListener(final ServiceSubscriber listener, final Coordinator coordinator)
			throws TransactionRequiredException;

	/**
	 * Is Service Session created.
	 * 
	 * @return returns true if session is created
	 */
	public boolean isSessionCreated();

	/**
	 * Removes a Service Subscriber.
	 * 
	 * @param listener
	 *            Service Subscriber to be removed.
	 */
	public void removeListener(final ServiceSubscriber listener);

	/**
	 * Removes a Service Subscriber using the given Transaction Controller.
	 * 
	 * @param listener
	 *            Service Subscriber to be removed.
	 * @param coordinator
	 * @throws TransactionRequiredException
	 */
	public void removeListener(final ServiceSubscriber listener, final Coordinator coordinator)
			throws TransactionRequiredException;

	/**
	 * Subscribe for notification, indications, from the service that provide the given mo type.
	 * @param moType
	 */
	public void subscribeService(final String moType);

}
