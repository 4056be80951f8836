package se.elnolia.cello.faultmanagement;

/*
 * Stand-in of the node platform: AlarmFactory, with only what the load modules call. It raises
 * the alarms it creates to the node's alarm list (Alarm, AlarmManager).
 */

public final class AlarmFactory {

    private static final AlarmFactory INSTANCE = new AlarmFactory();

    private AlarmFactory() {
    }

    public static AlarmFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Raises an alarm on the MO; clearing the returned alarm ceases it. The probable cause text,
     * when given, names the probable cause.
     */
    public UpdatableAlarm createAlarm(final String moType, final String moFullDistinguishedName, final String eventType,
            final String probableCause, final String probableCauseText, final String perceivedSeverity,
            final String specificProblem, final String additionalText, final AdditionalInfo[] additionalInfo,
            final int[] previousArrayId, final boolean useCaseSensitiveCauseText) throws AlarmDuplicatedException {
        final String cause = (probableCauseText != null && probableCauseText.length() > 0) ? probableCauseText
                : probableCause;
        final Alarm alarm = Alarm.create(moType, moFullDistinguishedName, eventType,
                new java.util.Date().toString(), cause, perceivedSeverity, specificProblem, additionalText, additionalInfo,
                previousArrayId, false);
        return new UpdatableAlarm() {
            public void clear() {
                alarm.clear();
            }

            public void setAdditionalInfo(final AdditionalInfo[] newAdditionalInfo) {
                alarm.setAdditionalInfo(newAdditionalInfo);
            }
        };
    }
}
