/*
 * Watches the autoConfigurationAllowed attribute of ManagedElementData and, when it becomes true,
 * notifies every AuxPlugInUnit MAO, each in its own committed transaction. start stores the
 * context and spawns a thread that waits a second, then retries the change registration every
 * second until it succeeds. stop removes that registration and ends subscriptions. Changes arrive
 * through reportAvc, while reportSubscriptionProblem reads the attribute directly unless a
 * notification round has already finished. One shared instance is handed out by getInstance.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit.helper;

import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.omfapplication.OmfContext;

/**
 * This is a helper class that subscribes to the autoConfigurationAllowed attribute of ManagedElementData. When the
 * flag is true, it notifies all AuxPlugInUnits that auto configuration is allowed.
 *
 */
public class RbsConfigurationAutoConfigHelper implements AvcSubscriber {
    private static final Class THIS_CLASS = RbsConfigurationAutoConfigHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private static final String AUTO_CONFIGURATION_ALLOWED = "autoConfigurationAllowed";
    private static RbsConfigurationAutoConfigHelper instance;
    private OmfContext omfContext;
    /**
     * Set after the first completed notification round, from either path. Once true,
     * reportSubscriptionProblem stops reading the attribute itself, but reportAvc still notifies
     * on every true value.
     */
    protected boolean retrievedNotification = false;

    private RbsConfigurationAutoConfigHelper() {
    }

    public void start(final OmfContext inputOmfContext) {
        logger.traceEnter(THIS_CLASS, "start()");
        this.omfContext = inputOmfContext;
        // Registration runs on its own thread so start returns at once, even though startService
        // may keep looping for as long as registration fails.
        Runnable handler = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Ignore it
                }
                startService();
            }
        };
        Thread autoConfThread = new Thread(handler, "CRBS_lmCatOamLmU_AutoConfiguration");
        autoConfThread.start();
        logger.traceReturn(THIS_CLASS, "start()");
    }

    public void stop() {
        try {
            // Both calls share one try, so an exception from unregistering skips
            // stopSubscriptions. Every exception is swallowed.
            omfContext.getGenericMaoContext("AuxPlugInUnit").getAvcRegistratorFactory()
                    .getAvcRegistrator().unregisterForUpdate(this, "ManagedElementData", AUTO_CONFIGURATION_ALLOWED);
            omfContext.getGenericMaoContext("AuxPlugInUnit").getAvcRegistratorFactory()
                    .getAvcRegistrator().stopSubscriptions();
        } catch (Exception ignore) {
        }
    }

    private void startService() {
        // Retry the registration until the node is up
        while (true) {
            try {
                omfContext.getGenericMaoContext("AuxPlugInUnit").getAvcRegistratorFactory()
                        .getAvcRegistrator()
                        .registerForUpdate(this, "ManagedElementData", AUTO_CONFIGURATION_ALLOWED);
                return;
            } catch (Exception e) {
                logger.traceDebug(RbsConfigurationAutoConfigHelper.THIS_CLASS, "Node not up, waiting..");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    logger.traceDebug(RbsConfigurationAutoConfigHelper.THIS_CLASS, "Interrupted during sleep");
                }
            }
        }
    }

    /**
     * Get a reference to the singleton instance
     * 
     * @return - RbsConfigurationAutoConfigHelper
     */
    public static RbsConfigurationAutoConfigHelper getInstance() {
        // Locking on the class object ensures the lazy creation happens once, even when several
        // threads call at the same moment.
        synchronized (THIS_CLASS) {
            if (instance == null) {
                instance = new RbsConfigurationAutoConfigHelper();
            }
            return instance;
        }
    }

    public void reportChange() {
        logger.traceEnter(THIS_CLASS, "reportChange()");

        // A null iterator means there is no AuxPlugInUnit. Otherwise the units are handled one at
        // a time in iteration order.
        MoIterator auxPiuIter = omfContext.getMoRepositoryWrapper().lookupType("AuxPlugInUnit");

        if (auxPiuIter == null) {
            logger.traceDebug(THIS_CLASS, "No AuxPlugInUnit found.");
        } else {
            while (auxPiuIter.hasMoreElements()) {
                AuxPlugInUnitMao aux = (AuxPlugInUnitMao) auxPiuIter.nextMo();
                boolean notified = false;
                // Retry until the notification transaction is committed
                while (!notified) {
                    TransactionFactory transFact = omfContext.getGenericMaoContext("AuxPlugInUnit")
                            .getTransactionServicesFactory().getCppTransactionFactory();
                    try {
                        Control control = transFact.create(0);
                        Coordinator coordinator = control.getCoordinator();
                        aux.notifyAutoConfigurationAllowed(coordinator);
                        control.getTerminator().commit();
                        notified = true;
                    } catch (TransactionRolledBackException trbe) {
                        logger.traceDebug(THIS_CLASS, "Trying to notify AuxPlugInUnit(" + aux.getLocalDistinguishedName()
                                + ") but got exception: " + trbe.getMessage());
                    } catch (InactiveTransactionException ite) {
                        logger.traceDebug(THIS_CLASS, "Trying to notify AuxPlugInUnit(" + aux.getLocalDistinguishedName()
                                + ") but got exception: " + ite.getMessage());
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "reportChange()");
    }

    @Override
    public void reportAvc(final String ldn, final String attributeName, Object attributeValue,
            final Coordinator coordinator) {
        // Only a true value for this attribute, with the name matched case-insensitively, triggers
        // notification. The value is cast to Boolean before it is tested.
        if (AUTO_CONFIGURATION_ALLOWED.equalsIgnoreCase(attributeName) && ((Boolean) attributeValue).booleanValue()) {
            notifyAuxPluginUnits();
        }
    }

    @Override
    public void reportSubscriptionProblem(final Coordinator coordinator) throws MoAccessException {
        if (!retrievedNotification) {
            // Takes the first ManagedElementData the repository returns and reads the flag under
            // the supplied coordinator.
            ManagedElementDataMo mo = (ManagedElementDataMo) omfContext.getMoRepositoryWrapper()
                    .lookupType("ManagedElementData").nextElement();
            boolean isAutoConfigurationAllowed = mo.getAutoConfigurationAllowed(coordinator);
            if (isAutoConfigurationAllowed) {
                notifyAuxPluginUnits();
            }
        }
    }

    private void notifyAuxPluginUnits() {
        // The flag is set only after reportChange returns. If reportChange throws, the next
        // subscription problem reads the attribute and tries again.
        reportChange();
        retrievedNotification = true;
    }
}
