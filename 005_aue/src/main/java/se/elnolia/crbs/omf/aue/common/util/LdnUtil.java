package se.elnolia.crbs.omf.aue.common.util;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Utility class for LDN related actions.
 *
 *
 */
public class LdnUtil {

    private LdnUtil() {
        //do nothing
    }

    /**
     * Creates the child LDN.
     *
     * @param parentLdn
     *            parent LDN.
     * @param childMoType
     *            type of the the child MO.
     * @param childId
     *            rdn value for the child.
     * @return A child LDN.
     */
    public static String createChildLdn(final String parentLdn, final String childMoType, final String childId) {
        // Builds "parent,Type=id"; for example ("A=1", "B", "2") gives "A=1,B=2". A null argument
        // is appended as the text "null".
        return new StringBuffer()
                .append(parentLdn)
                .append(",")
                .append(childMoType)
                .append("=")
                .append(childId).toString();
    }

    /**
     *
     * @param ldn
     *            Input LDN
     * @return MO instance id part of the LDN
     */
    public static String getRdnValue(final String ldn) {
        // Returns the text after the last '='; with no '=' the index is 0 and the whole string is
        // returned.
        return ldn.substring(ldn.lastIndexOf('=') + 1);
    }

    /**
     * Gets mo type from ldn (MIM ID).
     *
     * @param ldn
     * @return
     */
    public static String getMoType(final String ldn) {
        // For "A=1,B=2" the type spans from index 4 to 5, giving "B". With no comma the start is
        // 0; with no '=' the end is -1 and substring throws.
        final int startMoType = ldn.lastIndexOf(',') + 1;
        final int endMoType = ldn.lastIndexOf('=');
        return ldn.substring(startMoType, endMoType);
    }

    /**
     * Replace oldLdnPart of LDN with newLdnPart.
     *
     * @param ldn
     *            LDN
     * @param oldLdnPart
     *            String that should be replaced
     * @param newLdnPart
     *            String to substitute oldLdnPart
     * @return
     */
    public static String replaceLdn(final String ldn, final String oldLdnPart, final String newLdnPart) {
        // Only the first occurrence is replaced, and the result is trimmed even when nothing
        // matches.
        String newLdn = ldn.trim();
        final String search = oldLdnPart.trim();
        final String replace = newLdnPart.trim();
        final int startindex = newLdn.indexOf(search);
        if (startindex >= 0) {
            final String beforeSubString = newLdn.substring(0, startindex);
            final String afterSubString = newLdn.substring(startindex + search.length());
            newLdn = new StringBuffer().append(beforeSubString).append(replace).append(afterSubString).toString();
        }
        return newLdn;
    }

    /**
     * Gets LDN of parent MO from LDN of managed object.
     *
     * @param ldn
     *            LDN.
     * @return LDN of parent MO, <code>null</code> if LDN has no parent.
     */
    public static String getParentLdn(final String ldn) {
        String parentLdn = null;
        if (hasParent(ldn)) {
            // Cuts at the last comma, so "A=1,B=2" gives "A=1".
            parentLdn = ldn.substring(0, ldn.lastIndexOf(','));
        }
        return parentLdn;
    }

    /**
     * @param ldn
     *            LDN of managed object
     * @return <code>true</code> if argument string has LDN of parent,
     *         <code>false</code> if argument string is LDN of parent.
     */
    public static boolean hasParent(final String ldn) {
        return ldn.lastIndexOf(',') != -1;
    }

    /**
     * @param parentLdn
     * @param childLdn
     * @return true if the parentLdn is a parent to childLdn, false if the
     *         parentLdn is a child to childLdn.
     */
    public static boolean isParent(final String parentLdn, final String childLdn) {
        // This is a plain substring test, so any occurrence of parentLdn anywhere in childLdn
        // counts, including equal strings.
        return childLdn.indexOf(parentLdn) != -1;
    }

    /**
     * Get type name out of ldn.
     *
     * @param ldnToType
     *            The ldn to extract type from.
     * @return LDN type.
     * @throws CrbsAueException
     */
    public static String getTypeNameFromLdn(final String ldnToType) throws CrbsAueException {

        final int lastCommaIndex = ldnToType.lastIndexOf(",");
        final int lastEqualsIndex = ldnToType.lastIndexOf("=");
        int comma = lastCommaIndex;

        // Without a comma the check position becomes 0, while the type starts at lastCommaIndex + 1,
        // so "A=1" gives "A".
        if (comma == -1) {
            comma = 0;
        }
        // Rejects a last comma after the last '=', for example "A=1,B", before substring could
        // receive a negative range.
        if (comma > lastEqualsIndex) {
            throw new CrbsAueException("Not a valid LDN: " + ldnToType);
        }

        final String typeFromLdn = ldnToType.substring(lastCommaIndex + 1, lastEqualsIndex);

        return typeFromLdn;
    }
}
