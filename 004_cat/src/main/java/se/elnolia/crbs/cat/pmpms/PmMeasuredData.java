package se.elnolia.crbs.cat.pmpms;

import se.elnolia.cello.pms.generic.MeasuredData;
import se.elnolia.cello.pms.generic.MeasuredDataUpdatable;

/**
 * Thin wrapper that hands all storage to a MeasuredDataUpdatable built from the counter names.
 */
public class PmMeasuredData implements PmMeasuredDataI {
    
    private MeasuredDataUpdatable m_measuredData;
    
    
    /**
     * 
     * Creates a new PmMeasuredData instance. 
     * 
     * @param scalarCounterNames	The names of all scalar counters as defined in measTypeList.
     * @param pdfCounterNames		The names of all PDF counters as defined in measTypeList.
     *
     */
    public PmMeasuredData( String[] scalarCounterNames, String[] pdfCounterNames )
    {
        // The name arrays fix the order in which addMeasuredValues expects its value arrays.
        m_measuredData = new MeasuredDataUpdatable(scalarCounterNames, pdfCounterNames);
    }
    
    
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
    public void addMeasuredValues(String moInstanceId, long[] scalarCounterValues, 
                                  Object[] pdfCounterValues, boolean isSuspect)
    {
        m_measuredData.addMeasuredValues( moInstanceId, scalarCounterValues, pdfCounterValues, isSuspect );
    }

    
    /**
     * 
     * Retrieves the measured data storage.
     * 
     * @return The measured data.
     *
     */
    public MeasuredData getMeasuredData()
    {
        // An updatable is a measured data.
        return m_measuredData;
    }

}
