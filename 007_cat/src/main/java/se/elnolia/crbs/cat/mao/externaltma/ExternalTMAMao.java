/*
 * Type name "ExternalTMA" for the managed-object class that implements this interface.
 */
package se.elnolia.crbs.cat.mao.externaltma;

public interface ExternalTMAMao {
    public static final String TYPE_NAME = "ExternalTMA";

}
