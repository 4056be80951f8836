package se.elnolia.crbs.cat.pmpms;

import se.elnolia.cello.pms.generic.BasicScanner;
import se.elnolia.cello.pms.generic.BasicScannerFactory;
import se.elnolia.cello.pms.generic.DataConsumer;
import se.elnolia.cello.pms.generic.GranularityAndAttributeActivationException;
import se.elnolia.cello.pms.generic.GranularityPeriod;
import se.elnolia.cello.pms.generic.GranularityPeriodNotSupportedException;
import se.elnolia.cello.pms.generic.NumberOfCountersExceededException;
import se.elnolia.cello.pms.generic.ObservationClass;
import se.elnolia.cello.pms.generic.ObservationObject;
import se.elnolia.cello.pms.generic.OverloadException;
import se.elnolia.cello.pms.generic.ParameterNotAcceptedException;
import se.elnolia.cello.pms.generic.PerformanceMonitoringState;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.pmapplication.PmThreadSwitcherI;
import se.elnolia.crbs.cat.pmcommon.PmBase;

/**
 * 
 * Implements the BasicScannerFactory from the pms generic package. This implementation assumes that all scanners have
 * the same granularity period. If any other granularity period than the one of the existing scanners (i.e. set when
 * the first scanner is created) is attempted, a ParameterNotAcceptedException is thrown.
 * 
 */
public class PmScannerFactory extends PmBase implements BasicScannerFactory {

    private final PmThreadSwitcherI m_threadSwitcher;
    private final PmScanner.Callback m_callback;

    private int m_nextScannerId;
    private GranularityPeriod m_allowedGp;

    /**
     * 
     * Constructor. Instantiates the PmScannerFactory.
     * 
     * @param threadSwitcher
     *            A thread switching object that allows code to be executed in the main worker thread.
     * @param callback
     *            A callback object that will be used by the Scanner to report events.
     * 
     */
    public PmScannerFactory(PmThreadSwitcherI threadSwitcher, PmScanner.Callback callback) {
        enter("PmScannerFactory");

        info("PmScannerFactory created");
        m_threadSwitcher = threadSwitcher;
        m_callback = callback;
        m_allowedGp = null;
    }

    /**
     * Clears the granularity lock, so the next create accepts any period.
     */
    public void resetAllowedGranularityPeriod() {
        m_allowedGp = null;
    }
    
    public GranularityPeriod getGranularityPeriod(){
		return m_allowedGp;
	}
    
    /**
     * 
     * Creates a new BasicScanner instance.
     * 
     * @param ocList
     *            The Observation Class List contains a list of a class name and a complete attribute list. Must not
     *            be empty.
     * @param ooList
     *            The Observation Object List. Shall be empty.
     * @param gp
     *            The granularity period used for collect the counters.
     * @param state
     *            If the scanner should start in active state or not.
     * @param destination
     *            The consumer of the measured data.
     * @param measurementName
     *            The measurement type associated with this Scanner.
     * @param coordinator
     *            The transaction coordinator.
     * 
     * @return The created scanner.
     * 
     * @throws GranularityPeriodNotSupportedException
     * @throws NumberOfCountersExceededException
     * @throws GranularityAndAttributeActivationException
     * @throws OverloadException
     * @throws ParameterNotAcceptedException
     * 
     */
    public BasicScanner create(ObservationClass[] ocList, ObservationObject[] ooList, GranularityPeriod gp, //NOSONAR - Allow 8 parameters
        PerformanceMonitoringState state, DataConsumer destination, String measurementName,
        Coordinator coordinator) throws GranularityPeriodNotSupportedException,
        NumberOfCountersExceededException, GranularityAndAttributeActivationException,
        OverloadException, ParameterNotAcceptedException {

        // All parameter errors are collected and reported together in one exception.
        int numErrors = 0;
        StringBuffer errorBuffer = new StringBuffer();

        if (null == ocList || ocList.length == 0) {
            errorBuffer.append("Observation class list must not be empty\n");
            numErrors++;
        }

        if (null != ooList && ooList.length > 0) {
            errorBuffer.append("Observation object list must be empty\n");
            numErrors++;
        }

        if (null == destination) {
            errorBuffer.append("DataConsumer must not be null\n");
            numErrors++;
        }

        // The granularity periods are compared by reference, so an equal but distinct
        // GranularityPeriod object is rejected.
        if (null != m_allowedGp && gp != m_allowedGp) {
            errorBuffer
                .append("GranularityPeriod must not be different from existing scanners");
            numErrors++;
        }

        // Test if number of emitted errors are more than 0. If so, exit by
        // throwing an exception to the caller
        if (numErrors > 0) {

            String errorMsg = errorBuffer.toString();
            error(errorMsg);
            throw new ParameterNotAcceptedException(errorMsg);
        }

        // The first successful create fixes the period that later scanners must use.
        m_allowedGp = gp;

        return new PmScanner(gp, state, destination, measurementName, ocList, coordinator,
            m_nextScannerId++, m_threadSwitcher, m_callback);
    }

}
