/*
 * Registers a fixed static table of PM counters, four for the RiLink MO class and eight for
 * RiPort, with the PmCounterRegistration service found in a service repository. The repository
 * comes either from the global facade, taken once in the no-argument constructor, or from the
 * caller. registerCounters checks the repository and the service, writes a debug dump of the table
 * and then delegates. It returns false when either is missing and otherwise whatever the service
 * returns.
 */
package se.elnolia.crbs.cat.omfapplication;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;

/**
 * This class is responsible for registering PM counters towards the PMFWK.
 */
public class PmCounterRegistrationHandler
{
    private static final Class THIS_CLASS = PmCounterRegistrationHandler.class;
    private final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Set once in a constructor; when null, registerCounters logs an error and returns false
     * without trying anything else.
     */
    private ServiceRepository m_serviceRepository = null;
    // PM counters
    private static final PmCounter pmLinkDelayHigh      = new PmCounter("pmLinkDelayHigh",       1 );
    private static final PmCounter pmLinkDelayLow       = new PmCounter("pmLinkDelayLow",        1 );
    private static final PmCounter pmLinkRestart        = new PmCounter("pmLinkRestart",         1 );
    private static final PmCounter pmLinkStabilityError = new PmCounter("pmLinkStabilityError",  1 );

    /**
     * Multiplicity 6, the only counter above 1.
     */
    private static final PmCounter pmBitError       = new PmCounter("pmBitError"    , 6 );
    private static final PmCounter pmLossOfFrame    = new PmCounter("pmLossOfFrame" , 1 );
    private static final PmCounter pmLossOfSignal   = new PmCounter("pmLossOfSignal", 1 );
    private static final PmCounter pmSfpRxPower     = new PmCounter("pmSfpRxPower"  , 1 );
    private static final PmCounter pmSfpTemperature = new PmCounter("pmSfpTemperature",1 );
    private static final PmCounter pmSfpTxBias      = new PmCounter("pmSfpTxBias"   , 1 );
    private static final PmCounter pmSfpTxPower     = new PmCounter("pmSfpTxPower"  , 1 );
    private static final PmCounter pmSfpVoltage     = new PmCounter("pmSfpVoltage"  , 1 );

    // PM Counters for RiLink MO
    private static final PmCounter riLinkCounters[] = {
        pmLinkDelayHigh,
        pmLinkDelayLow,
        pmLinkRestart,
        pmLinkStabilityError
    };

    // PM Counters for RiPort MO
    private static final PmCounter riPortCounters[] = {
        pmBitError,
        pmLossOfFrame,
        pmLossOfSignal,
        pmSfpRxPower,
        pmSfpTemperature,
        pmSfpTxBias,
        pmSfpTxPower,
        pmSfpVoltage
    };

    // PM Counters and corresponding MO class names
    private static final PmMoClassCounterType pmMoClassCounterTypes[] =
    {
        new PmMoClassCounterType("RiLink", riLinkCounters),
        new PmMoClassCounterType("RiPort", riPortCounters)
    };

    public PmCounterRegistrationHandler()
    {
        // Taken at construction only, so a repository that becomes available later is not seen by
        // this instance.
        m_serviceRepository = ServiceLocatorFacade.getRepository();
    }

    public PmCounterRegistrationHandler(final ServiceRepository serviceRepository)
    {
        // The caller's repository is used as given, and may be null.
        m_serviceRepository = serviceRepository;
    }

    public boolean registerCounters()
    {
        logger.traceEnter(THIS_CLASS, "registerCounters()");
        PmCounterRegistration pmCounterRegistration = null;

        if (m_serviceRepository == null)
        {
            logger.traceError(THIS_CLASS, "Failed to retrieve service repository");

            return false;
        }
        else
        {
            // The registration service is looked up on every call rather than cached.
            pmCounterRegistration =
                (PmCounterRegistration) m_serviceRepository.getService(PmCounterRegistration.class);

            if (pmCounterRegistration == null)
            {
                logger.traceError(THIS_CLASS, "Failed to retrieve PmCounterRegistration interface");

                return false;
            }

            // Debug only
            StringBuffer buffer = new StringBuffer();
            buffer.append("About to register PM counters to PMFWK:");
            // Builds the dump as each class name followed by its counters, e.g. RiLink with four
            // name and multiplicity pairs, then RiPort with eight; the text is built even when
            // debug output is not shown.
            for (int i = 0; i < pmMoClassCounterTypes.length; i++)
            {
                String moClassName = pmMoClassCounterTypes[i].getMoClassName();
                buffer.append("\n\tmoClassName: " + moClassName);
                // These are the static arrays shared by every handler instance, so the same
                // counter objects are passed on each registration.
                PmCounter pmCounters[] = pmMoClassCounterTypes[i].getPmCounters();
                for (int j = 0; j < pmCounters.length; j++)
                {
                    String pmCounterName = pmCounters[j].getCounterName();
                    int pmCounterMultiplicity = pmCounters[j].getMultiplicity();
                    buffer.append("\n\t\tcounterName:  " + pmCounterName);
                    buffer.append("\n\t\tmultiplicity: " + pmCounterMultiplicity);
                }
            }
            logger.traceDebug(THIS_CLASS, buffer.toString());

            // Returns the service's own result unchanged; CatOmfApplication only logs a false
            // value and carries on.
            return pmCounterRegistration.registerCounters(pmMoClassCounterTypes);
        }
    }
}
