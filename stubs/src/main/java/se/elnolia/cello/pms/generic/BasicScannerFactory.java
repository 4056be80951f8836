package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: BasicScannerFactory, with only what the load modules call.
 */

import se.elnolia.cello.transaction.Coordinator;

public interface BasicScannerFactory {

    BasicScanner create(ObservationClass[] ocList, ObservationObject[] ooList, GranularityPeriod gp,
                        PerformanceMonitoringState state, DataConsumer destination, String measurementName,
                        Coordinator coordinator)
        throws GranularityPeriodNotSupportedException, NumberOfCountersExceededException,
        GranularityAndAttributeActivationException, OverloadException, ParameterNotAcceptedException;
}
