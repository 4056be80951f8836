/*
 * Collects counter-type registrations from other modules and PMS state notifications, keeping the
 * accepted registrations in a list that is changed only by tasks run through the thread switcher.
 * registerCounters runs on the caller's thread: it checks the types, copies them into a
 * StoreCounterTypesRunnable, hands that to the thread switcher and waits up to three seconds for
 * the list to be extended. init registers each stored MO class's counter names and multiplicities
 * with the PMS portal, using the scanner factory. start queues a task that gives the list to the
 * callback for comparison and then reports registration complete. The constructor fires the
 * callback's start event itself, so the callback must be ready before it is called.
 */
package se.elnolia.crbs.cat.pmapplication;

import se.elnolia.cello.pms.generic.BasicScannerFactory;
import se.elnolia.cello.pms.generic.PmStateListener;
import se.elnolia.cello.pms.generic.PmsPortal;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.cat.pmcommon.PmBase;
import se.elnolia.crbs.cat.pmcommon.PmCounterRegistrationItem;
import se.elnolia.crbs.cat.pmcommon.PmLists;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;

/**
 * This class facilitates notifications from PMS and handles counter registrations.
 */
public class PmStateListenerImpl
    extends PmBase
    implements PmStateListener,
               PmCounterRegistration
{
    /**
     * Callback from the PmStateListenerImpl.
     */
    public interface Callback
    {
        void stateListener_mopplet_startEvent();
        void stateListener_registrationComplete();
        /**
         * The list passed here is the listener's own registration list.
         */
        void stateListener_compareRegistrations(PmLists.PmCounterRegistrationItemList counterRegistrationItems);
    };

    // Interface to PMS
    private PmsPortal m_pmsPortal = null;
    /**
     * The factory is given to PMS with each MO class registered in init.
     */
    private BasicScannerFactory m_scannerFactory = null;
    private Callback m_callback = null;
    /**
     * The thread switcher runs the store and registration-complete tasks that read and extend
     * m_counterRegistrationItems.
     */
    private PmThreadSwitcherI m_threadSwitcher = null;

    /**
     * Items are only ever added, never removed, so repeated registerCounters calls for the same MO
     * class leave several entries.
     */
    private PmLists.PmCounterRegistrationItemList m_counterRegistrationItems;

    public PmStateListenerImpl(Callback callback,
                               PmsPortal pmsPortal,
                               BasicScannerFactory scannerFactory,
                               PmThreadSwitcherI threadSwitcher)
    {
        info("PmStateListener created");
        m_pmsPortal = pmsPortal;
        m_scannerFactory = scannerFactory;
        m_callback = callback;
        m_threadSwitcher = threadSwitcher;
        m_counterRegistrationItems = new PmLists.PmCounterRegistrationItemList();

        // Fires before the constructor returns, so the callback's own fields must already be set;
        // in PmApplication this reaches the controller.
        m_callback.stateListener_mopplet_startEvent();
    }

    /**
     * Registers the stored counter types with PMS.
     */
    public synchronized void init()
    {
        enter("init");
        general("Processing counter registrations");

        // Each list entry is registered in its own portal call, so a class stored twice is
        // registered twice.
        for (int i=0;
             i<m_counterRegistrationItems.size();
             i++)
        {
            PmCounterRegistrationItem counterRegistrationItem = m_counterRegistrationItems.get(i);

            String moClassName = counterRegistrationItem.moClassName;
            PmCounter[] pmCounters = counterRegistrationItem.pmCounters;
            // Two parallel arrays built from the counters: index j holds counter j's name and its
            // multiplicity.
            String[] counterNames = new String[pmCounters.length];
            int[] counterMultiplicities = new int[pmCounters.length];

            for(int j=0;
                j<counterNames.length;
                j++)
            {
                counterNames[j] = pmCounters[j].getCounterName();
                counterMultiplicities[j] = pmCounters[j].getMultiplicity();
            }

            // The technology MO's are registered with the Basic Scanner factory.
            m_pmsPortal.registerCounterTypes(moClassName, counterNames, counterMultiplicities, m_scannerFactory);
        }

        // The count is of list entries, so a class stored twice counts twice.
        info("PmsiAdaptor registered counters for " +
             m_counterRegistrationItems.size() +
             " MO classes to PMS");
    }

    /**
     * Reports registration complete in the main thread.
     */
    public void start()
    {
        enter("start");

        RegistrationCompleteRunnable registrationCompleteRunnable = new RegistrationCompleteRunnable();
        // Runs on the main thread, the same thread that appends to the list, so the comparison
        // sees a list that is not being changed at the same time.
        m_threadSwitcher.executeInMainThread(registrationCompleteRunnable);
    }

    /**
     * Appends a line with the value's length and the value in quotes: key "counterName" with "ab"
     * gives "\ncounterName: (2)'ab'". A null value gives length 0 and the text <NULL>.
     */
    private static void appendKeyValue(StringBuffer buffer,
                                       String key,
                                       String value)
    {
        int length;

        if (value==null)
        {
            length = 0;
            value = "<NULL>";
        }
        else
        {
            length = value.length();
        }

        buffer.append("\n");
        buffer.append(key);
        buffer.append(": (");
        buffer.append(length);
        buffer.append(")\'");
        buffer.append(value);
        buffer.append("\'");
    }

    /**
     * The numeric form has no length or quotes: key "multiplicity" with 4 gives "\nmultiplicity:
     * 4".
     */
    private static void appendKeyValue(StringBuffer buffer,
                                       String key,
                                       long value)
    {
        buffer.append("\n");
        buffer.append(key);
        buffer.append(": ");
        buffer.append(value);
    }

    /**
     * Accepts the batch only if every check passes; any failure stores nothing and returns false.
     * The checks are that class names are non-empty, that counter names are non-empty, and that
     * multiplicities lie between 1 and 256 inclusive.
     */
    @Override
    public boolean registerCounters(PmMoClassCounterType[] counterTypes)
    {
        enter("registerCounters");

        boolean validCounterTypes = true;

        for (int i = 0; i < counterTypes.length; i++)
        {
            PmMoClassCounterType pmCounterType = counterTypes[i];

            String moClassName = pmCounterType.getMoClassName();
            PmCounter[] pmCounters = pmCounterType.getPmCounters();

            if (moClassName.equals(""))
            {
                error("Empty moClassName name.");
                validCounterTypes = false;
                // Leaves the outer loop, so counter types after an empty class name are not
                // checked at all.
                break;
            }

            for (int j = 0; j < pmCounters.length; j++)
            {
                PmCounter pmCounter = pmCounters[j];

                String pmCounterName = pmCounter.getCounterName();
                int counterMultiplicity = pmCounter.getMultiplicity();

                if (pmCounterName.equals(""))
                {
                    error("Found empty counter name for moClassName (" +
                          moClassName + ").");
                    validCounterTypes = false;
                    // Leaves only the inner loop: the class's remaining counters are skipped, but
                    // later classes are still checked.
                    break;
                }

                // For example, 0 and 257 are rejected while 1 and 256 pass; this case does not
                // break, so further counters are still checked and logged.
                if (counterMultiplicity < 1 ||
                    counterMultiplicity > 256)
                {
                    error("Found invalid counter multiplicity (" +
                          counterMultiplicity +
                          ") for pmCounterName (" +
                          pmCounterName +
                          "), moClassName (" +
                          moClassName +
                          ")." +
                          " Minimum is 1 and maximum is " +
                          256);

                    validCounterTypes = false;
                }
            }
        }

        boolean countersRegistered = false;

        if (validCounterTypes)
        {
            // The copy is made on the calling thread, and only the append happens on the main
            // thread.
            StoreCounterTypesRunnable storeCounterTypesRunnable = new StoreCounterTypesRunnable(counterTypes);
            m_threadSwitcher.executeInMainThread(storeCounterTypesRunnable);

            // Waits on the runnable's monitor, the same one its run method locks before setting
            // the flag and calling notify, so the wake-up cannot be lost between the check and the
            // wait.
            synchronized (storeCounterTypesRunnable)
            {
                long waitTime = 3000;   // Three seconds
                long endTime = System.currentTimeMillis() + waitTime;   // time-out at "now + waitTime"
                while (!storeCounterTypesRunnable.hasStoredCounters())
                {
                    try
                    {
                        long timeLeft = endTime - System.currentTimeMillis();
                        // Gives up once the deadline has passed, or when the wall clock has moved
                        // back so far that more than three seconds appear to remain. For example,
                        // after 1200 ms timeLeft is 1800 and the thread waits 1800 ms. The
                        // timeLeft <= 0 test also avoids wait(0), which would wait with no limit.
                        if (waitTime < timeLeft || timeLeft <= 0)
                        {
                            break;
                        }
                        // wait releases the monitor, letting the main thread enter run's
                        // synchronized block.
                        storeCounterTypesRunnable.wait(timeLeft);

                    }
                    catch (InterruptedException ex)
                    {
                         // Keep waiting until stored or timed out
                    }
                }

                // The submitted task is not withdrawn on timeout, so its items can still be
                // appended after false has been returned.
                if (storeCounterTypesRunnable.hasStoredCounters())
                {
                    countersRegistered = true;
                }
                else
                {
                    // Log all missing moClasses
                    StringBuffer moClasses = new StringBuffer();
                    // Every class in the batch is listed, since the whole batch is reported as not
                    // stored.
                    for (int i = 0; i < counterTypes.length; i++)
                    {
                        PmMoClassCounterType pmCounterType = counterTypes[i];

                        String moClassName = pmCounterType.getMoClassName();
                        moClasses.append(" " + moClassName);
                    }

                    error("PmsiAdaptor failed to store counter registrations, PM counters" +
                          " will not be reported for MO class(es):" + moClasses.toString() + "");
                }
            }
        }

        return countersRegistered;
    }

    /**
     * Note the all modules needs to call this publish before
     * registerCounters() must be called!
     */
    public void publishService()
    {
        enter("publishService");

        ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
        // Without a repository the service is not added, so registerCounters is not offered to
        // other modules.
        if (serviceRepository == null)
        {
            error("ServiceRepository is NULL");
            return;
        }

        // The class is looked up once and cached in the static field, and later calls reuse it.
        serviceRepository.addService(this, pmCounterRegistrationClass == null
                                     ? (pmCounterRegistrationClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration"))
                                             : pmCounterRegistrationClass,
                                     null);
    }

    static Class pmCounterRegistrationClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
     * original as its cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException exception)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(exception);
        }
    }

    /**
     * Runs the registration complete handling in the main thread.
     */
    private class RegistrationCompleteRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Comparison comes before completion, so in PmApplication the session handler has the
            // registration list before the controller's startupComplete runs.
            m_callback.stateListener_compareRegistrations(m_counterRegistrationItems);
            m_callback.stateListener_registrationComplete();
        }
    }

    /**
     * Used to store counters in the main thread.
     */
    public class StoreCounterTypesRunnable implements Runnable
    {
        /**
         * Snapshot of the caller's counter types, built in the constructor on the calling thread.
         */
        private PmLists.PmCounterRegistrationItemList m_innerCounterTypes;
        /**
         * Set only inside run's synchronized block, and read by registerCounters while it holds
         * the same monitor.
         */
        private boolean m_hasStoredCounters;

        /**
         * Builds new PmCounter objects and arrays, so later changes to the caller's arrays do not
         * reach the stored items.
         */
        public StoreCounterTypesRunnable(PmMoClassCounterType[] counterTypes)
        {
            m_hasStoredCounters = false;

            m_innerCounterTypes = new PmLists.PmCounterRegistrationItemList();

            for (int i = 0; i < counterTypes.length; i++)
            {
                String moClassName = counterTypes[i].getMoClassName();
                PmCounter[] pmCounters = counterTypes[i].getPmCounters();

                // Copy to local storage

                String innerMoClassName = moClassName;
                PmCounter[] innerPmCounters = new PmCounter[pmCounters.length];

                // Populate inner counter definitions

                for (int j = 0; j < innerPmCounters.length; j++)
                {
                    PmCounter pmCounter = pmCounters[j];
                    String innerCounterName = pmCounter.getCounterName();
                    int innerCounterMultiplicity = pmCounter.getMultiplicity();

                    StringBuffer buffer = new StringBuffer();

                    buffer.append("Received counter definition.");

                    appendKeyValue(buffer,
                                   "moClassName",
                                   innerMoClassName);
                    appendKeyValue(buffer,
                                   "counterName",
                                   innerCounterName);
                    appendKeyValue(buffer,
                                   "multiplicity",
                                   innerCounterMultiplicity);

                    // One log entry per counter, with its class name, counter name and
                    // multiplicity.
                    general(buffer.toString());

                    PmCounter innerPmCounter = new PmCounter(innerCounterName,innerCounterMultiplicity);
                    innerPmCounters[j] = innerPmCounter;
                }

                // Store inner MO definition

                m_innerCounterTypes.add(new PmCounterRegistrationItem(innerMoClassName,
                                                                      innerPmCounters));
            }
        }

        /**
         * Must run on the main thread, the only place where the shared list is extended.
         */
        public void run()
        {
            enter("StoreCounterTypesRunnable.run");

            for (int i=0;
                 i<m_innerCounterTypes.size();
                 i++)
            {
                // The items are appended before the flag is set, so a waiter that sees the flag
                // also finds the items in the list.
                m_counterRegistrationItems.add(m_innerCounterTypes.get(i));
            }

            // Wake up the thread waiting in registerCounters
            synchronized (this)
            {
                m_hasStoredCounters = true;
                // Only the registerCounters call that created this runnable waits on it, so notify
                // is enough to wake it.
                notify();
            }
        }

        public boolean hasStoredCounters()
        {
            return m_hasStoredCounters;
        }

        public PmLists.PmCounterRegistrationItemList getInnerCounterTypes()
        {
            return m_innerCounterTypes;
        }

    };
};
