/*
 * Holds one reply to an instant counter request: a table of long counter values, an exception, or
 * both. toPmiResultSet narrows the table to int for the manager result, and equals and hashCode
 * compare replies by content. A failed MO lookup in the counters handler is reported as null
 * measurements plus an exception.
 */
package se.elnolia.crbs.cat.pmpms;

import java.util.Arrays;

public class PmMeasuredInstantData { 

	final private long[][] m_measurements;
	final private Exception m_exception;
	
	public PmMeasuredInstantData(long[][] measurements, Exception exception) {
	    m_measurements = measurements;
	    m_exception = exception;
	}
	
	public long[][] getMeasurements() {
		return m_measurements;
	}
	
	public Exception getException() {
        return m_exception;
    }

	// m_measurements contains the PM counters values with the largest size
	// possible so we need to convert them to int for the PMI result set.
	public int[][] toPmiResultSet(){
	    // A reply that carries only an exception converts to null, so the receiver gets an
	    // exception and no values.
	    if ( null == m_measurements ) { return (int[][]) null; }
		
		int[][] convertedMeasurements = new int[m_measurements.length][];
		
		for (int i = 0; i < m_measurements.length; i++ ) {
			convertedMeasurements[i] = new int[m_measurements[i].length];

			for (int j = 0; j < m_measurements[i].length; j++) {
				// The narrowing cast keeps only the low 32 bits, so 4294967297 (2^32 + 1) becomes
				// 1.
				convertedMeasurements[i][j] = (int)m_measurements[i][j];
			}
		}
			
		return convertedMeasurements;
	}
	
	@Override
    public boolean equals(Object obj) {
	    boolean exceptionEquals = false;
	    boolean measurementsEquals = false;
	    
	    if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
	    PmMeasuredInstantData otherInstantData = (PmMeasuredInstantData)obj;
	        
	    Exception otherException = otherInstantData.getException();
        // Two exceptions match when both are null or are the same object; otherwise they match
        // only by class, so their messages are ignored.
        if (otherException == m_exception) {
            exceptionEquals = true;
        } else if ((otherException != null && m_exception != null)) {
            exceptionEquals = (otherInstantData.getException().getClass() == m_exception.getClass());
        }
	    
        long[][] otherMeasurements = otherInstantData.getMeasurements();
        // The tables match if they are the same reference, or if they have the same row count and
        // each row is equal under Arrays.equals; a null table never matches a non-null one.
        if (otherMeasurements == m_measurements) {
            measurementsEquals = true;
        } else if ((otherMeasurements != null && m_measurements != null)
                && otherMeasurements.length == m_measurements.length) {
            measurementsEquals = true;
            for (int i = 0; i < otherMeasurements.length; i++) {
                measurementsEquals &= Arrays.equals(otherMeasurements[i], m_measurements[i]);
            }
        }        
	    
	    return exceptionEquals && measurementsEquals;
	}
	
	@Override
    public int hashCode() {
	    int hashCode = 7;
	    
	    int exceptionHashCode = (m_exception == null) ? 0 : m_exception.hashCode();
	    hashCode = 31 * hashCode + exceptionHashCode;

	    if (m_measurements != null) {
	        for (int i = 0; i < m_measurements.length; i++) {
	            for (int j = 0; j < m_measurements[i].length; j++) {
	                // Each value is folded as high XOR low 32 bits. Row breaks are not mixed in,
	                // so {{1,2}} and {{1},{2}} hash the same.
	                hashCode = 31 * hashCode + (int) (m_measurements[i][j]^(m_measurements[i][j] >>> 32));
	            }
	        }
	    } else {
	        hashCode = 31 * hashCode + 0;
	    }
	    
	    return hashCode;
	}
}
