package se.elnolia.crbs.cat.pmpms;

import se.elnolia.cello.pms.generic.MeasuredData;

/**
 * Collects per-MO counter values for a measurement period and exposes them as MeasuredData.
 */
public interface PmMeasuredDataI {

    
    /**
     * 
     * Updates the measured data with counter values for an Mo instance.
     * 
     * @param moInstanceId			The measued Mo instance Id, i.e. the moLdn.
     * @param scalarCounterValues	The scalar counter values listed in the order given by 
     * 								scalarCounterNames.
     * @param pdfCounterValues		The PDF counter values listed in the order given by
     * 								pdfCounterNames. Each value is a Long array containing the
     * 								bin counts.
     * @param isSuspect				True if this counterValue is suspect, otherwise false.
     * 
     */
    public void addMeasuredValues( String moInstanceId, long[] scalarCounterValues, 
        Object[] pdfCounterValues, boolean isSuspect );
    
    
    /**
     * 
     * Retrieves the measured data observed during a ROP.
     * 
     * @return The measured data.
     *
     */
    public MeasuredData getMeasuredData();

    
}
