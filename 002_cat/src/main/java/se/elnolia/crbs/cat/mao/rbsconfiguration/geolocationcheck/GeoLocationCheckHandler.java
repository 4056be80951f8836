/*
 * Declares a geolocation check run that can be started and have its thread interrupted. It reports
 * whether a result is ready, gives the result and the start reason, and takes an alarm handler and
 * a sleeper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

public interface GeoLocationCheckHandler {

    public void start();

    public void interruptThread();

    public boolean resultReady();

    public Integer geoLocationCheckResult();
    
    public int getStartReason();
    
    public void setAlarmHandler(final AlarmHandler alarmHandler);
    
    public void setSleeper(final GeoLocationCheckHandlerImpl.Sleeper sleeper);
    
    
}
