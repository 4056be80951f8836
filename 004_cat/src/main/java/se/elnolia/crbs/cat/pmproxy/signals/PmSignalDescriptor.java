/*
 * Immutable record linking a signal number, its names and its class; PmProxy registers SignalClass
 * for receive and files listeners under Id.
 */
package se.elnolia.crbs.cat.pmproxy.signals;

public class PmSignalDescriptor {

	public final int Id;
	public final String Name;
	public final String SignalName;
	public final Class SignalClass;

	public PmSignalDescriptor(final int id, final String name, final String signalName, final Class signalClass) {
		Id = id;
		Name = name;
		SignalName = signalName;
		SignalClass = signalClass;
	}

	@Override
	public String toString() {
		return "PmSignalDescriptor {"
		+ Id + ", "
		+ Name + ", "
		+ SignalName
		+ "}";
	}


}
