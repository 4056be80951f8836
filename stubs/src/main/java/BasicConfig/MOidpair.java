package BasicConfig;

import org.omg.CosNaming.NameComponent;

/*
 * Stand-in of the node platform: MOidpair (IDL union of the node's BasicConfig module), an MO
 * identified by its name, the sequence of its RDNs.
 */
public final class MOidpair {

    private NameComponent[] name;

    /**
     * Setter only; an IDL-generated union also has name() and discriminator().
     */
    public void name(final NameComponent[] value) {
        name = value;
    }
}
