/*
 * Defines the three accepted alarm classification strings and one accessor that returns an
 * implementation's current classification.
 */
package se.elnolia.crbs.omf.mao.genericmo;

public interface AlarmClassificationType {
	
	public final static String INTERNAL = "INTERNAL";

	public final static String EXTERNAL = "EXTERNAL";
	
	public final static String NON_VISIBLE = "NON_VISIBLE_FAULT";
	
	public String getAlarmType();

}
