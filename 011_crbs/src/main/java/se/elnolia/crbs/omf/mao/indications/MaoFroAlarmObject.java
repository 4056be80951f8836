/*
 * Holds the data of one alarm: fault and event ids, event type, probable cause, severity, specific
 * problem, texts, a secondary-alarm flag and a classification. The data is filled in by either
 * constructor and read back through getters. The fields are protected and the class has no
 * setters, so only a subclass can change them after construction. toString adds the quoted
 * key="value" pairs from toStringBuffer to Object's default text. clone is Object's shallow copy,
 * so a clone shares the same additionalInfo array.
 */
package se.elnolia.crbs.omf.mao.indications;

public class MaoFroAlarmObject implements Cloneable {

	protected int faultId;

	protected String eventType;

	protected String probableCause;

	protected String perceivedSeverity;

	protected String specificProblem;

	protected String additionalText;

	protected String[] additionalInfo;

	protected String eventName;

	protected boolean secondaryAlarm;

	protected int eventId;

	protected String alarmClassification;

	/**
	 * All strings start empty but additionalInfo starts null, so callers of getAdditionalInfo must
	 * handle null.
	 */
	public MaoFroAlarmObject() {
		this.faultId = 0;
		this.eventType = "";
		this.probableCause = "";
		this.perceivedSeverity = "";
		this.specificProblem = "";
		this.additionalText = "";
		this.additionalInfo = null;
		this.eventName = "";
		this.eventId = 0;
		this.secondaryAlarm = false;
		this.alarmClassification = "";
	}

	/**
	 * eventName is not a parameter here, so it keeps the Java default null, unlike the empty
	 * string from the no-argument constructor. The additionalInfo array reference is stored as
	 * given.
	 */
	public MaoFroAlarmObject(int faultId, String eventType, String probableCause, String perceivedSeverity,
			String specificProblem, String additionalText, String[] additionalInfo, int eventId,
			boolean secondaryAlarm, String alarmClassification) {
		this.faultId = faultId;
		this.eventType = eventType;
		this.probableCause = probableCause;
		this.perceivedSeverity = perceivedSeverity;
		this.specificProblem = specificProblem;
		this.additionalText = additionalText;
		this.additionalInfo = additionalInfo;
		this.eventId = eventId;
		this.secondaryAlarm = secondaryAlarm;
		this.alarmClassification = alarmClassification;
	}

	public String toString() {
		return super.toString() + toStringBuffer();
	}

	public String toStringBuffer() {
		// additionalInfo is appended as an Object, so StringBuffer prints the array's default
		// identity text, not its elements.
		String result = (new StringBuffer()).append(" faultId=\"").append(this.faultId).append("\"")
				.append(" specificProblem=\"").append(this.specificProblem).append("\"").append(" eventType=\"")
				.append(this.eventType).append("\"").append(" probableCause=\"").append(this.probableCause)
				.append("\"").append(" perceivedSeverity=\"").append(this.perceivedSeverity).append("\"")
				.append(" additionalText=\"").append(this.additionalText).append("\"")
				.append(" additionalInfo=\"").append(this.additionalInfo).append("\"").append(" eventId=\"")
				.append(this.eventId).append("\"").append(" secondaryAlarm=\"").append(this.secondaryAlarm)
				.append("\"").append(" alarmClassification=\"").append(this.alarmClassification).append("\"")
				.toString();
		return result;
	}

	/**
	 * Cloneable is implemented, so Object.clone succeeds and copies field values only; array and
	 * string references are shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getFaultId() {
		return faultId;
	}

	public String getEventType() {
		return eventType;
	}

	public String getProbableCause() {
		return probableCause;
	}

	public String getPerceivedSeverity() {
		return perceivedSeverity;
	}

	public String getSpecificProblem() {
		return specificProblem;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public String[] getAdditionalInfo() {
		return additionalInfo;
	}

	public String getEventName() {
		return eventName;
	}

	public boolean isSecondaryAlarm() {
		return secondaryAlarm;
	}

	public int getEventId() {
		return eventId;
	}

	public String getAlarmClassification() {
		return alarmClassification;
	}

}
