/*
 * Defines a fixed set of trace groups, each with a name and a group number. StdioLogger's private
 * trace method prints a group through its toString before the class and message.
 */
package se.elnolia.crbs.omf.aue.common.logging;

public class TraceGroup {

	public static final TraceGroup GENERAL	= new TraceGroup("General", 3);
	public static final TraceGroup DEBUG	= new TraceGroup("Debug", 5);
	public static final TraceGroup TIMER	= new TraceGroup("Timer", 2);
	public static final TraceGroup ABNORMAL	= new TraceGroup("Abnormal", 1);
	
	private final String debugString;
	
	private final int groupNumber;
	
	/**
	 * The constructor is private, so the four constants are the only instances. Each label is
	 * built once here; for example, "Timer" and 2 give "Timer[2]".
	 */
	private TraceGroup(String name, int groupNumber) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(name).append('[');
		buffer.append(groupNumber).append(']');
		this.debugString = buffer.toString();
		this.groupNumber = groupNumber;
	}
	
	/**
	 * @return the groupNumber
	 */
	public int getGroupNumber() {
		return this.groupNumber;
	}
	
	/**
	 * @return the debugString
	 */
	public String toString() {
		return this.debugString;
	}
	
}
