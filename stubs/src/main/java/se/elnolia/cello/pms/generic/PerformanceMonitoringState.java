package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: PerformanceMonitoringState, with only what the load modules call.
 */

public final class PerformanceMonitoringState {

    public static final PerformanceMonitoringState ACTIVE = new PerformanceMonitoringState("ACTIVE");
    public static final PerformanceMonitoringState SUSPENDED = new PerformanceMonitoringState("SUSPENDED");

    private final String name;

    private PerformanceMonitoringState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
