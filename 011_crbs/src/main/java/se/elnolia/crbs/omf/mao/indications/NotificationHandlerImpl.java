/*
 * Forwards registration and deregistration for one service name and FRO type to a
 * MaoFroIndicationHandler, which it creates lazily on the first registration. For the service name
 * "NO_SERVICE" both calls do nothing. A deregistration that comes before any registration also
 * does nothing, because the handler is still null.
 */
package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandler;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandlerFactoryImpl;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationSubscriber;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class NotificationHandlerImpl implements NotificationHandler {

	private static AbstractLogger logger = LoggingService.getLogger(NotificationHandlerImpl.class.getName());

	private static final Class THIS_CLASS = NotificationHandlerImpl.class;

	private final String serviceName;

	private final int froType;

	private final boolean isIndicationsUsed;

	private MaoFroIndicationHandler indicationHandler = null;

	protected NotificationHandlerImpl(final String serviceName, final int froType) {

		this.serviceName = serviceName;
		this.froType = froType;

		// Calling equals on the constant means a null serviceName does not throw and counts as
		// using indications.
		if ("NO_SERVICE".equals(serviceName)) {
			isIndicationsUsed = false;
		} else {
			isIndicationsUsed = true;
		}
	}

	/**
	 * De-register for notification via Indication Service
	 */
	public void deregisterForNotifications(final Coordinator coordinator, final int aFroId) {

		if (this.indicationHandler != null && this.isIndicationsUsed) {
			this.indicationHandler.deregisterForNotifications(coordinator, aFroId);

		}
	}

	/**
	 * Register for notification via Indication Service
	 */
	public void registerForNotifications(final Coordinator coordinator, final MaoFroIndicationSubscriber aMaoRef,
			final int aFroId) {
		logger.traceEnter(THIS_CLASS, "registerForNotifications()");

		if (this.isIndicationsUsed) {
			if (indicationHandler == null) {
				// The handler is created only here, so every later registration and deregistration
				// on this instance uses the same handler.
				indicationHandler = MaoFroIndicationHandlerFactoryImpl.instance().create(serviceName, froType);
			}
			indicationHandler.registerForNotifications(coordinator, aMaoRef, aFroId);
		}

		logger.traceReturn(THIS_CLASS, "registerForNotifications()");

	}
}
