package se.elnolia.crbs.cat.mao.rdiport;

/**
 * The RdiPortManagedObject represents the Rdi Port parameters.  
 */
public interface RdiPortMao {
	
	/**
	 * The name of the type which this MAO represents. It has the same name as the
	 * MO type in the MO model namespace with first letter capitalized.
	 */
	public final static String TYPE_NAME = "RdiPort";
}
