/*
 * Keeps one process-wide geolocation check handler in static fields behind a singleton. All access
 * locks on GeoLocationCheckHandlerImpl.class. Each request for a new handler interrupts the thread
 * of the previous one and builds a replacement. All replacements share one AlarmHandler, created
 * on the first request. A handler injected through setGeoLocationCheckHandler overrides both
 * getters for as long as it is set.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class GeoLocationCheckHandlerFactory {
    private static GeoLocationCheckHandler geoLocationCheckHandler = null;
    private static GeoLocationCheckHandler geoLocationCheckHandlerForTest = null;
    private static AlarmHandler alarmHandler = null;
    private static GeoLocationCheckHandlerFactory instance = new GeoLocationCheckHandlerFactory();

    private GeoLocationCheckHandlerFactory() {
    }

    public static GeoLocationCheckHandlerFactory getInstance() {
        return instance;
    }

    public GeoLocationCheckHandler getGeoLocationCheckHandler(final int startReason,
            final RbsConfigurationMao rbsConfigurationMao) {
        // Locks on the implementation class, so any other code synchronizing on that class is
        // serialized with these calls.
        synchronized (GeoLocationCheckHandlerImpl.class) {
            if (geoLocationCheckHandlerForTest != null) {
                return geoLocationCheckHandlerForTest;
            } else {
                if (geoLocationCheckHandler != null) {
                    // Interrupts the previous handler's thread before replacing it. The old object
                    // is then dropped from this factory.
                    geoLocationCheckHandler.interruptThread();
                }
                // Built only once, from the first MAO given. Later calls with a different MAO
                // still share this handler and its managed object. The cast throws
                // ClassCastException if the MAO is not a ManagedObject.
                if (alarmHandler == null) {
                    alarmHandler = new AlarmHandlerImpl((ManagedObject) rbsConfigurationMao);
                }
                geoLocationCheckHandler = new GeoLocationCheckHandlerImpl(
                        startReason, rbsConfigurationMao, alarmHandler);
                return geoLocationCheckHandler;
            }
        }
    }

    public GeoLocationCheckHandler getGeoLocationCheckHandler() {
        synchronized (GeoLocationCheckHandlerImpl.class) {
            if (geoLocationCheckHandlerForTest != null) {
                return geoLocationCheckHandlerForTest;
            } else {
                // Returns null until the first handler has been built.
                return geoLocationCheckHandler;
            }
        }
    }

    public void setGeoLocationCheckHandler(
            final GeoLocationCheckHandler inputGeoLocationCheckHandler) {
        synchronized (GeoLocationCheckHandlerImpl.class) {
            geoLocationCheckHandlerForTest = inputGeoLocationCheckHandler;
        }
    }

}
