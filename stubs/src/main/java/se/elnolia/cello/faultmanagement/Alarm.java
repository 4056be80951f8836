package se.elnolia.cello.faultmanagement;

import java.util.Objects;

/*
 * Stand-in of the node platform: Alarm: an alarm raised to the node's alarm list (AlarmManager).
 */
public class Alarm {

    private final String managedObjectClass;

    private final String refObject;

    private final String eventType;

    private final String eventTime;

    private final String probableCause;

    private String perceivedSeverity;

    private final String specificProblem;

    private String additionalText;

    private AdditionalInfo[] additionalInfo;

    private final int[] goldenInfo;

    private final boolean oneShot;

    private Alarm(final String managedObjectClass, final String refObject, final String eventType, final String eventTime,
            final String probableCause, final String perceivedSeverity, final String specificProblem,
            final String additionalText, final AdditionalInfo[] additionalInfo, final int[] goldenInfo,
            final boolean oneShot) {
        this.managedObjectClass = managedObjectClass;
        this.refObject = refObject;
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.probableCause = probableCause;
        this.perceivedSeverity = perceivedSeverity;
        this.specificProblem = specificProblem;
        this.additionalText = additionalText;
        this.additionalInfo = additionalInfo;
        this.goldenInfo = goldenInfo;
        this.oneShot = oneShot;
    }

    /**
     * Raises an alarm: it stays in the alarm list until cleared. The same alarm (MO instance,
     * event type, probable cause and specific problem) cannot be raised twice.
     */
    public static Alarm create(final String managedObjectClass, final String refObject, final String eventType,
            final String eventTime, final String probableCause, final String perceivedSeverity,
            final String specificProblem, final String additionalText, final AdditionalInfo[] additionalInfo,
            final int[] goldenInfo, final boolean oneShot) throws AlarmDuplicatedException {
        final Alarm alarm = new Alarm(managedObjectClass, refObject, eventType, eventTime, probableCause,
                perceivedSeverity, specificProblem, additionalText, additionalInfo, goldenInfo, oneShot);
        AlarmManager.getReporter().raise(alarm);
        return alarm;
    }

    /** Ceases the alarm: it leaves the alarm list. */
    public void clear() {
        AlarmManager.getReporter().cease(this);
    }

    boolean isSame(final Alarm other) {
        return Objects.equals(refObject, other.refObject) && Objects.equals(eventType, other.eventType)
                && Objects.equals(probableCause, other.probableCause) && Objects.equals(specificProblem, other.specificProblem);
    }

    boolean hasFaultId(final int faultId) {
        for (int i = 0; goldenInfo != null && i < goldenInfo.length; i++) {
            if (goldenInfo[i] == faultId) {
                return true;
            }
        }
        return false;
    }

    public String getRefObject() {
        return refObject;
    }

    public String getSpecificProblem() {
        return specificProblem;
    }

    public String getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public void setPerceivedSeverity(final String perceivedSeverity) {
        this.perceivedSeverity = perceivedSeverity;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(final String additionalText) {
        this.additionalText = additionalText;
    }

    public AdditionalInfo[] getAdditionalInfoList() {
        return additionalInfo;
    }

    public void setAdditionalInfo(final AdditionalInfo[] additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String toString() {
        return managedObjectClass + " " + refObject + " " + specificProblem + " (" + perceivedSeverity + ", "
                + eventType + ", " + probableCause + ", " + eventTime + (oneShot ? ", one shot" : "") + ")"
                + (additionalText == null || additionalText.length() == 0 ? "" : " " + additionalText);
    }
}
