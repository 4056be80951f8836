/*
 * Holds the type name string that RfPortMaoImpl passes to its superclass constructor.
 */
package se.elnolia.crbs.cat.mao.rfport;

public interface RfPortMao {

	public static final String TYPE_NAME = "RfPort"; // NOI18N
}
