package se.elnolia.crbs.cat.common;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ArrayHelper {

    /**
     * Replaces an Object in the Array.
     * 
     * @param objects
     *            The Array of Objects.
     * @param replaceIndex
     *            The index within the Array of the element to be replaced.
     * @param objectToReplaceWith
     *            The replacement Object.
     * @return The Array of Objects with the requested replacement made.
     */
    public static Object[] replaceObject(final Object[] objects, final int replaceIndex, final Object objectToReplaceWith) {
        // The result is a new array of the same length, and the input is left unchanged. An
        // out-of-range replaceIndex yields a plain copy.
        final Object[] result = new Object[objects.length];
        for (int index = 0; index < objects.length; index++) {
            if (index == replaceIndex) {
                result[index] = objectToReplaceWith;
            }else {
                result[index] = objects[index];
            }
        }

        return result;
    }

    /**
     * Parses delimited integers, for example "1, 2,3" with delimiter "," gives {1, 2, 3}.
     */
    public static int[] stringToIntArray(final String stringValue, final String delimiter) {
        // StringTokenizer skips empty tokens, so consecutive delimiters add no entries and an
        // empty string gives an empty array.
        final StringTokenizer st = new StringTokenizer(stringValue, delimiter);
        final int[] array = new int[st.countTokens()];
        int index = 0;
        while (st.hasMoreTokens()) {
            // The trim allows spaces around the numbers. A non-numeric token throws
            // NumberFormatException.
            array[index] = Integer.parseInt(st.nextToken().trim());
            index++;
        }
        return array;
    }

    /**
     * Removes all null elements from an Array of Objects.
     * 
     * @param array
     *            The Array of objects that may have null elements in it.
     * @return The array of Objects that does not have any null elements in it.
     */
    public static Object[] removeNullsFromArray(final Object[] array) {
        // The remaining elements keep their original order. An all-null or empty input gives a
        // zero-length array.
        final List noNullList = new ArrayList();
        for (int index = 0; index < array.length; index++) {
            if (array[index] != null) {
                noNullList.add(array[index]);
            }
        }

        final Object[] noNullArray = new Object[noNullList.size()];
        noNullList.toArray(noNullArray);

        return noNullArray;
    }

    /**
     * Converts an int[] to an Integer[].
     * 
     * @param inputIntArray
     *            The array of ints to be converted to an Integer and put into an Object array.
     * @return The Integer array made from the int array in the input parameter.
     */
    public static Integer[] convertToIntegerArray(final int[] inputIntArray) {
        Integer[] outputIntegerArray;

        outputIntegerArray = new Integer[inputIntArray.length];
        for (int index = 0; index < outputIntegerArray.length; index++) {
            // Each element is boxed one to one, so the output length always equals the input
            // length.
            outputIntegerArray[index] = new Integer(inputIntArray[index]);
        }

        return outputIntegerArray;
    }

    /**
     * A helper method for converting a boolean[] to a Boolean[].
     * 
     * @param inputbooleanArray
     *            The array of booleans to be converted to an Boolean and put into an Boolean array.
     * @return The Boolean array made from the boolean array in the input parameter.
     */
    public static Boolean[] convertToBooleanArray(final boolean[] inputbooleanArray) {
        Boolean[] outputBooleanArray;

        outputBooleanArray = new Boolean[inputbooleanArray.length];
        for (int index = 0; index < outputBooleanArray.length; index++) {
            outputBooleanArray[index] = inputbooleanArray[index];
        }

        return outputBooleanArray;
    }
}
