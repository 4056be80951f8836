/*
 * Holds one alarm classification, which starts as INTERNAL and is either set directly or copied
 * from an alarm object. It also offers a case-insensitive check of a string against the three
 * known values.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;

public class AlarmClassificationTypeImpl implements AlarmClassificationType {

	private String alarmClassification;
	
	public AlarmClassificationTypeImpl()
	{
		alarmClassification = INTERNAL;
	}
	
	/**
	 * Sets alarm classification.
	 * @param alarmClassification the alarmClassification.
	 */
	public void setAlarmClassification(String alarmClassification) {
		// Stores the value as given, with no validation and no case normalisation.
		this.alarmClassification = alarmClassification;
	}
	
	/**
	 * <code>MaoFroAlarmObject</code> containing the alarm classification.
	 * @param maoFroAlarmObject Mao alarm object.
	 */
	public void setAlarmClassification(MaoFroAlarmObject maoFroAlarmObject) {
		// Matching ignores case but stores the canonical constant, so "external" becomes EXTERNAL.
		// An unrecognised value leaves the previous classification in place.
		String alarmType =  maoFroAlarmObject.getAlarmClassification();
		if (alarmType.equalsIgnoreCase(INTERNAL)) {
			this.alarmClassification = INTERNAL;
		}
		else if (alarmType.equalsIgnoreCase(EXTERNAL)) {
			this.alarmClassification = EXTERNAL;
		} else if (alarmType.equalsIgnoreCase(NON_VISIBLE)) {
			this.alarmClassification = NON_VISIBLE;
		}
	}
	
	public String getAlarmType() {
		return alarmClassification;
	}
	
	public boolean checkIfValidAlarmType(String alarmType)
	{
		boolean result=false; 
		if (alarmType!=null)
				{
					if (alarmType.equalsIgnoreCase(EXTERNAL)||alarmType.equalsIgnoreCase(INTERNAL) || alarmType.equalsIgnoreCase(NON_VISIBLE))
					result=true;
				}
			return result;
	}
}
