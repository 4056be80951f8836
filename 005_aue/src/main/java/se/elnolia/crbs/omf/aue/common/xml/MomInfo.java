package se.elnolia.crbs.omf.aue.common.xml;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * This class represents MOM version. Example String format "C_02_02". A numeric
 * value can be obtained by calling the intValue() method.
 * 
 */
public final class MomInfo {
    private int version, release, minorVersion;
    private String name = "";

    /**
     * The object is supposed to be created only via the getMomInfo(String)
     * factory method.
     */
    private MomInfo() {

    }

    /**
     * Factory method for MomInfo
     * 
     * @param versionStr
     *            The version string, in the format as described in the class
     *            description
     * @return A valid MomInfo object
     * @throws ParseException
     *             On illegal format for MOM version string
     */
    public static MomInfo getMomInfo(final String versionStr)
            throws ParseException {
        // Both '.' and '_' separate parts, so "C.2.2" and "C_02_02" are read the same way.
        final char delim[] = { '.', '_' };
        StringTokenizer tokenizer = new StringTokenizer(versionStr, new String(
                delim));
        // A valid string has a name, a release and a version, plus an optional minor version.
        if ((tokenizer.countTokens() < 3) || (tokenizer.countTokens() > 4)) {
            throw new ParseException("Illegal MOM version string: "
                    + versionStr, 0);
        }
        MomInfo momInfo = new MomInfo();
        String token;
        int index = 0;

        token = tokenizer.nextToken();
        checkToken(token, index, versionStr);
        momInfo.name = token;
        // The offset for error reporting assumes one delimiter per token; repeated delimiters make
        // it inexact.
        index += token.length() + 1;

        token = tokenizer.nextToken();
        // The release must be between 0 and 99, the version between 0 and 999 and the minor
        // version between 0 and 99.
        momInfo.release = convertTokenToInt(token, 99, versionStr, index);
        index += token.length() + 1;

        token = tokenizer.nextToken();
        momInfo.version = convertTokenToInt(token, 999, versionStr, index);

        if (tokenizer.hasMoreTokens()) {
            index += token.length() + 1;
            token = tokenizer.nextToken();
            momInfo.minorVersion = convertTokenToInt(token, 99, versionStr,
                    index);
        }

        return momInfo;
    }

    /**
     * Gets a numeric comparable value of the MOM version
     * 
     * @return The MOM version as an integer
     */
    public int intValue() {
        // Get value of name
        int versionInt = 10000000
                * (Character.getNumericValue(name.charAt(0))
                        - Character.getNumericValue('A') + 1);
        // With these limits the fields do not overlap. For example "C_02_02" gives 30000000 +
        // 200000 + 200 = 30200200.
        versionInt += 100000 * release;
        versionInt += 100 * version;
        versionInt += minorVersion;
        return versionInt;
    }

    /**
     * Gets a string representation of the MOM version
     * 
     * @return The MOM version as a string
     */
    public String toString() {
        StringBuffer momInfoBuf = new StringBuffer().append(name).append('_')
                .append(release).append('_').append(version);
        // A minor version of 0 is left out, so "C_1_2_0" prints as "C_1_2".
        if (minorVersion > 0) {
            momInfoBuf.append('_').append(minorVersion);
        }
        return momInfoBuf.toString();
    }

    /* Helper method */
    private static void checkToken(final String token, final int index,
            final String versionStr) throws ParseException {
        int i;
        for (i = 0; i < token.length(); i++) {
            if (!Character.isLetter(token.charAt(i))) {
                throw new ParseException("Illegal MOM version string: "
                        + versionStr, index + i);
            }
        }
        // The name must be exactly one letter.
        if (i != 1) {
            throw new ParseException("Illegal MOM version string: "
                    + versionStr, index);
        }
    }

    /* Helper method */
    private static int convertTokenToInt(final String token, final int max,
            final String versionStr, final int index) throws ParseException {
        int result = -1;
        try {
            result = Integer.parseInt(token);
        } catch (NumberFormatException nfe) {
            throw new ParseException("Illegal MOM version string: " + versionStr,
                    index);
        }

        if ((result < 0) || (result > max)) {
            throw new ParseException("Illegal MOM version string: " + versionStr,
                    index);
        }
        return result;
    }
}
