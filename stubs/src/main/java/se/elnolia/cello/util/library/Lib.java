package se.elnolia.cello.util.library;

/*
 * Stand-in of the node platform: Lib, with only what the load modules call.
 */

public class Lib {

    /**
     * @return the value as text; arrays element by element, null as "null"
     */
    public static String toString(final Object value) {
        if (value instanceof Object[]) {
            final Object[] values = (Object[]) value;
            final StringBuffer text = new StringBuffer("[");
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(toString(values[i]));
            }
            return text.append("]").toString();
        }
        return String.valueOf(value);
    }
}
