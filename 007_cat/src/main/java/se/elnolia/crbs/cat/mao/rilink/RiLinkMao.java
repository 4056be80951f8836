/*
 * Holds the type name string that RiLinkMaoImpl passes to its superclass constructor.
 */
package se.elnolia.crbs.cat.mao.rilink;

public interface RiLinkMao {

    public static final String TYPE_NAME = "RiLink"; // NOI18N
}
