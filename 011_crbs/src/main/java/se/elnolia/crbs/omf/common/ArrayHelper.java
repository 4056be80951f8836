package se.elnolia.crbs.omf.common;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This helper class includes generic methods for manipulation of arrays.
 */
public class ArrayHelper {

    /**
     * Replaces the Object at the given index of an array
     * with another specified Object.
     * @param objects
     * @param replaceIndex
     * @param objectToReplaceWith
     * @return an array with the replaced Object.
     */
    public static Object[] replaceObject(Object[] objects, int replaceIndex,
                Object objectToReplaceWith) {
        // Always allocates a new array of the same length; the input is never modified. An index
        // outside 0..length-1 matches no slot, so the result is a plain element-by-element copy.
        Object[] result = new Object[objects.length];
        for (int i=0;i<objects.length;i++) {
            if (i == replaceIndex) {
                result[i] = objectToReplaceWith;
            } else {
                result[i] = objects[i];
            }
        }
        return result;
    }
    
    /**
     * Just converting a string to an array of ints.
     * @param stringValue
     * @param delimiter
     * @return an array of int.
     */
    public static int[] stringToIntArray (String stringValue, String delimiter) {
	// Empty tokens are skipped, so "1,,2" with delimiter "," yields {1, 2}. Any token that is not
	// an int after trimming throws NumberFormatException.
	StringTokenizer st = new StringTokenizer(stringValue, delimiter);
	// Sizing from countTokens() before reading keeps the array exact; an empty or delimiter-only
	// input gives a zero-length array.
	int[] array = new int[st.countTokens()];
	int i = 0;
	while (st.hasMoreTokens())
	    array[i++] = Integer.parseInt(st.nextToken().trim());
	return array;
    }
    
    /**
     * Clean an array from nulls 
     * @param array
     * @return a new array holding the non-null elements in their order.
     */
    public static Object[] removeNullsFromArray(Object[] array) {
        List noNullList = new ArrayList();
        for (int i=0; i<array.length; i++) {
            if (array[i] != null) {
                noNullList.add(array[i]);
            }
        }
        // Relative order of the non-null elements is kept, e.g. {a, null, b} becomes {a, b}; an
        // all-null input gives a zero-length array.
        Object noNullArray[] = new Object[noNullList.size()];
        noNullList.toArray(noNullArray);
        return noNullArray;
    }
    
    /**
     * This method converts an array of int to an array of Integer.
     * @param inputIntArray
     * @return an array of Integer.
     */
    public static Integer[] convertToIntegerArray(int[] inputIntArray) {
        Integer[] outputIntegerArray = new Integer[inputIntArray.length];
        for (int i=0; i<outputIntegerArray.length; i++) {
            // A null input array throws NullPointerException when its length is read.
            outputIntegerArray[i] = new Integer(inputIntArray[i]);
        }
        return outputIntegerArray;
    }
    
    /**
     * This method converts an array of boolean to an array of Boolean.
     * @param inputbooleanArray
     * @return an array of Boolean.
     */
    public static Boolean[] convertToBooleanArray(boolean[] inputbooleanArray) {
        Boolean[] outputBooleanArray = new Boolean[inputbooleanArray.length];
        for (int i=0; i<outputBooleanArray.length; i++) {
            // Autoboxing converts each boolean here.
            outputBooleanArray[i] = inputbooleanArray[i];
        }
        return outputBooleanArray;
    }
}
