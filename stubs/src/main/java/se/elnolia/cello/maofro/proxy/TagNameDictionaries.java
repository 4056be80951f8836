package se.elnolia.cello.maofro.proxy;

import java.util.ResourceBundle;

/*
 * Stand-in of the node platform: TagNameDictionaries, with only what the load modules call.
 */
public final class TagNameDictionaries {

    private TagNameDictionaries() {
    }

    public static TagNameDictionary create(final ResourceBundle bundle) {
        return new TagNameDictionary(bundle);
    }
}
