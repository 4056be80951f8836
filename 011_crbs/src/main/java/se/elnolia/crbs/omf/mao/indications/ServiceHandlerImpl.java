/*
 * Keeps a transactional list of ServiceSubscriber listeners for one service, passes serviceAdded
 * and serviceRemoved callbacks on to them, and records whether the service session exists. The
 * two-argument constructor passes this handler as the subscriber to a new NameServerWrapper for
 * the service name. The name "NO_SERVICE" is always reported as having a session: the constructor
 * sets the flag, serviceRemoved never clears it, and subscribeService does nothing for it.
 * Removing a listener without a coordinator runs in a transaction created and committed inside
 * removeListener.
 */
package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.mao.ConcurrentTransactionHandler;
import se.elnolia.cello.mao.TransactionalList;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.session.NameServerWrapper;
import se.elnolia.cello.session.ServiceSubscriber;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory;

/**
 * ServiceHandler, keeps a transactional list of ServiceSubscriber listeners, supporting addListener and
 * removeListener, and delegates service added/removed notifications to the registered listeners.
 * */
public class ServiceHandlerImpl implements ServiceSubscriber, ServiceHandler {

	private static final AbstractLogger logger = LoggingService.getLogger(ServiceHandlerImpl.class.getName());

	private static final Class THIS_CLASS = ServiceHandlerImpl.class;

	private final FroProxyFactory froProxyFactory;

	/**
	 * A collection with all the subscribers on this handler.
	 */
	private final TransactionalList listeners = new TransactionalList(new ConcurrentTransactionHandler());

	/**
	 * boolean value is set to true if a new session is created.
	 */
	private boolean sessionCreated = false;

	private final String serviceName;

	/**
	 * Dummy serviceHandler for services which will not generate indications.
	 * 
	 * @param serviceName
	 *            name of the service
	 */
	protected ServiceHandlerImpl(final String serviceName) {
		this.serviceName = serviceName;
		this.froProxyFactory = null;
		// This constructor marks the session as created from the start, has no FroProxyFactory and
		// registers with no NameServerWrapper.
		this.sessionCreated = true;
	}

	// Starts listening to the service via a NameServerWrapper.
	protected ServiceHandlerImpl(final String serviceName, final FroProxyFactory aFroProxyFactory) {

		this.froProxyFactory = aFroProxyFactory;
		this.serviceName = serviceName;
		if ("NO_SERVICE".equals(serviceName)) {
			// mark the NO_SERVICE as active
			this.sessionCreated = true;
		}
		// A NameServerWrapper is created for every service name, NO_SERVICE included.
		new NameServerWrapper(serviceName, this);
	}

	public void addListener(final ServiceSubscriber listener) {
		listeners.add(listener);
	}

	/**
	 * A null coordinator falls back to the non-transactional add.
	 */
	public void addListener(final ServiceSubscriber listener, final Coordinator coordinator)
			throws TransactionRequiredException {
		if (coordinator == null) {
			listeners.add(listener);
		} else {
			listeners.add(listener, coordinator);
		}
	}

	public boolean isSessionCreated() {
		return sessionCreated;
	}

	public void removeListener(final ServiceSubscriber listener) {

		try {
			final TransactionFactory transFact =
					TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
			// The removal runs in a new transaction that is committed at once. Each of the three
			// exceptions is only logged, so the caller is not told whether the listener was
			// removed.
			final Control control = transFact.create(59);

			final Coordinator coordinator = control.getCoordinator();
			removeListener(listener, coordinator);

			control.getTerminator().commit();

		}

		catch (final TransactionRequiredException e) {
			logger.traceError(THIS_CLASS, "Could not remove Listener " + listener.toString()
					+ " from the ServiceHandler due to a Transaction Required Exception!", e);

		} catch (final TransactionRolledBackException e) {
			logger.traceError(THIS_CLASS, "Could not remove Listener " + listener.toString()
					+ " from the ServiceHandler due to a Transaction Rolled Back Exception!", e);

		}

		catch (final InactiveTransactionException e) {
			logger.traceError(THIS_CLASS, "Could not remove Listener " + listener.toString()
					+ " from the ServiceHandler due to a Inactive Transaction Exception!", e);

		}

	}

	public void removeListener(final ServiceSubscriber listener, final Coordinator coordinator)
			throws TransactionRequiredException {
		// The contains check makes removing a listener that is not registered a no-op.
		if (listeners.contains(listener, coordinator)) {
			listeners.remove(listener, coordinator);
		}
	}

	public void serviceAdded() {
		// The flag is set before the listeners are notified, so a listener that calls
		// isSessionCreated during its callback sees true.
		sessionCreated = true;

		try {
			final ServiceSubscriber[] theSubscribers =
					(ServiceSubscriber[]) this.listeners.toArray(null, new ServiceSubscriber[this.listeners.size(null)]);
			for (int i = 0; i < theSubscribers.length; i++) {
				theSubscribers[i].serviceAdded();
			}
		}

		catch (final TransactionRequiredException tre) {
			logger.traceError(THIS_CLASS, "Could not perform serviceAdded() on all listeners.", tre);
		}
	}

	public void serviceRemoved() {
		// Keeps "NO_SERVICE" marked as having a session even after a removal callback.
		if (!"NO_SERVICE".equals(this.serviceName)) {
			sessionCreated = false;
		}

		try {
			final ServiceSubscriber[] theSubscribers =
					(ServiceSubscriber[]) listeners.toArray(null, new ServiceSubscriber[this.listeners.size(null)]);
			for (int i = 0; i < theSubscribers.length; i++) {
				theSubscribers[i].serviceRemoved();
			}
		} catch (final TransactionRequiredException e) {
			logger.traceError(THIS_CLASS, "Could not perform serviceRemoved() on all listeners due to missing transaction", e);
		}
	}

	/**
	 * Specify that we are interested in getting indications from this service.
	 * 
	 * @param moType
	 */
	public void subscribeService(final String moType) {
		if (!"NO_SERVICE".equals(this.serviceName)) {
			// Asks the FRO proxy for the given MO type to subscribe to the service; "NO_SERVICE"
			// makes no subscription.
			this.froProxyFactory.getInstance(moType).subscribeService();
		}

	}

}
