package se.elnolia.cello.maofro.proxy;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Stand-in of the node platform: TagNameDictionary, with only what the load modules call.
 */
public class TagNameDictionary {

    private final ResourceBundle bundle;

    public TagNameDictionary(final ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** The entry the bundle gives a name: a parameter's tag, or the service name, FRO type, ... */
    public String getTag(final String name) throws TagNameDictionaryException {
        try {
            return bundle.getString(name);
        } catch (final MissingResourceException e) {
            throw new TagNameDictionaryException("No entry for " + name);
        }
    }
}
