/*
 * Holds a managed-object class name with its list of counters, compared by value. PmCounter
 * equality and hash both use only counterName.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

public class PmClassCounter {
    public final PmCounter[] counters;
    public final String moClassName;

    public PmClassCounter(String mocname, PmCounter[] cs) {
        moClassName = mocname;
        counters = cs;
    }

    public boolean equals(Object other) {
        if (other instanceof PmClassCounter) {
            PmClassCounter o = (PmClassCounter) other;
            // Arrays.equals compares element by element with PmCounter.equals, so order matters:
            // [a, b] differs from [b, a].
            return (moClassName.equals(o.moClassName)) && (Arrays.equals(counters, o.counters));
        }
        return false;
    }

    public static class PmCounter {
        public final String counterName;

        public PmCounter(String cn) {
            counterName = cn;
        }

        public boolean equals(Object other) {
            if (other instanceof PmCounter) {
                PmCounter o = (PmCounter) other;
                return counterName.equals(o.counterName);
            }
            return false;
        }
        
        /**
         * Built from counterName alone, which matches equals.
         */
        public int hashCode(){
            return counterName.hashCode();
        }

    }
}
