/*
 * Forwards each alarm operation to the single fault-management Alarm that the object holds for its
 * whole life. The setters are framed by enter and return trace lines, and the getters are not.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.faultmanagement.Alarm;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AlarmWrapperImpl implements AlarmWrapper {
    private static final AbstractLogger logger = LoggingService.getLogger(AlarmWrapperImpl.class.getName());
    private static final Class THIS_CLASS = AlarmWrapperImpl.class;
    private final Alarm alarm;

    /**
     * Protected, so code outside the package gets instances through AlarmWrapperFactoryImpl or a
     * subclass; the Alarm is stored as given, without a check.
     */
    protected AlarmWrapperImpl(final Alarm faultManagementAlarm) {
        alarm = faultManagementAlarm;
    }

    @Override
    public void clear() {
        // clear is the one method that checks for a null alarm and then does nothing; every other
        // method calls the alarm directly.
        if (alarm != null) {
            alarm.clear();
        }
    }

    @Override
    public void setPerceivedSeverity(final String aSeverity) {
        logger.traceEnter(THIS_CLASS, "setPerceivedSeverity( " + aSeverity + " )");
        alarm.setPerceivedSeverity(aSeverity);
        logger.traceReturn(THIS_CLASS, "setPerceivedSeverity()");
    }

    @Override
    public void setAdditionalText(final String aText) {
        logger.traceEnter(THIS_CLASS, "setAdditionalText( " + aText + " )");
        alarm.setAdditionalText(aText);
        logger.traceReturn(THIS_CLASS, "setAdditionalText()");
    }

    @Override
    public void setAdditionalInfo(final AdditionalInfo[] value) {
        // Only the method name is traced here, not the contents of the array.
        logger.traceEnter(THIS_CLASS, "setAdditionalInfo()");
        alarm.setAdditionalInfo(value);
        logger.traceReturn(THIS_CLASS, "setAdditionalInfo()");
    }

    @Override
    public String getPerceivedSeverity() {
        // String.valueOf turns the alarm's severity into text whatever type getPerceivedSeverity
        // returns.
        return String.valueOf(alarm.getPerceivedSeverity());
    }

    @Override
    public String getAdditionalText() {
        return alarm.getAdditionalText();
    }

    @Override
    public AdditionalInfo[] getAdditionalInfo() {
        // Serves the interface's getAdditionalInfo from the alarm's getAdditionalInfoList.
        return alarm.getAdditionalInfoList();
    }
}
