package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import se.elnolia.cello.mao.AttrListImpl;

/**
 * Helpers for building the attribute lists of the MOs that the Site Basic file describes.
 */
public final class AttrListHelpers {

    /**
     * The private constructor prevents instances, since the class only holds static helpers.
     */
    private AttrListHelpers() {
    }

    /**
     * Adds the attribute unless its value is null, so an attribute that the file leaves out is
     * not set on the MO.
     */
    public static void addElementCheckNull(final String attributeName, final Object value, final AttrListImpl attrList) {
        if (value != null) {
            attrList.addElement(attributeName, value);
        }
    }
}
