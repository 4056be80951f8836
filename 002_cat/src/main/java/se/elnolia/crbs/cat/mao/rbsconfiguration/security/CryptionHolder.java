/*
 * Holds a pair of equal-length long arrays, one for files and one for the database, and offers
 * static helpers that turn a long array into a comma-separated string and back. The constructor
 * enforces the equal-length rule by replacing both arrays with empty ones when the lengths differ.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CryptionHolder {

    protected static final String ERROR_MESSAGE = "The specified arrays are not of equal size";

    private final long[] fileCryption;
    private final long[] databaseCryption;

    /**
     * The arrays are kept by reference, not copied. On a length mismatch, for example 3 and 2, no
     * exception is thrown and both getters return length-0 arrays.
     */
    public CryptionHolder(final long[] inputFileCryption, final long[] inputDatabaseCryption) {
        if (inputFileCryption.length == inputDatabaseCryption.length) {
            this.fileCryption = inputFileCryption;
            this.databaseCryption = inputDatabaseCryption;
        } else {
            this.fileCryption = new long[0];
            this.databaseCryption = new long[0];
        }
    }

    public long[] getFileCryption() {
        return this.fileCryption;
    }

    public long[] getDatabaseCryption() {
        return this.databaseCryption;
    }

    /**
     * Commas go only between values, so {1,2,3} becomes "1,2,3", {7} becomes "7" and an empty
     * array becomes "".
     */
    public static String convertToString(final long[] arrayToBeConverted) {
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < arrayToBeConverted.length; i++) {
            result.append(Long.toString(arrayToBeConverted[i]));
            if (i < arrayToBeConverted.length - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    /**
     * Reverses convertToString. StringTokenizer skips empty tokens, so ",5,,7," gives {5,7}. A
     * token that is not a valid long makes Long.valueOf throw NumberFormatException.
     */
    public static long[] convertToArray(final String stringToBeConverted) {
        final List listOfLongs = new ArrayList();
        final StringTokenizer tokenizer = new StringTokenizer(stringToBeConverted, ",");
        while (tokenizer.hasMoreElements()) {
            listOfLongs.add(Long.valueOf((String) tokenizer.nextToken()));
        }
        final long[] result = new long[listOfLongs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Long) listOfLongs.get(i)).longValue();
        }
        return result;
    }
}
