package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps the role of the element parameters inside TmaSubUnit moti as object
 * and data type.</p> 
 * 
 */
public class TmaSubUnitData {

    public final transient String tmaSubUnitId;
    public final transient String rfBranchRef;
    public final transient Integer dlAttenuation;
    public final transient Integer dlTrafficDelay;
    public final transient Integer ulTrafficDelay;
    public final transient Integer tmaType;

    /**
     * <p>Constructor for TmaSubUnitData.</p>
     * 
     * @param inputTmaSubUnitId
     * @param inputRfBranchRef
     * @param inputDlAttenuation
     * @param inputDlTrafficDelay
     * @param inputUlTrafficDelay
     * @param inputTmaType
     */
    public TmaSubUnitData(final String inputTmaSubUnitId,
        final String inputRfBranchRef, final Integer inputDlAttenuation,    
        final Integer inputDlTrafficDelay,
        final Integer inputUlTrafficDelay, final Integer inputTmaType){
        tmaSubUnitId = inputTmaSubUnitId;
        
        // null is kept as null, so callers can tell that no branch was given, rather than getting
        // the text "null" appended.
        if(inputRfBranchRef == null)
        {
            rfBranchRef = null;
        }else
        {
            // Stores only a relative suffix, e.g. "1" becomes ",RfBranch=1"; a parent ldn must be
            // put in front of it before it can be used as a full reference.
            rfBranchRef = new StringBuffer().append(",RfBranch=").append(inputRfBranchRef).toString();
        }
        dlAttenuation = inputDlAttenuation;
        dlTrafficDelay = inputDlTrafficDelay;
        ulTrafficDelay = inputUlTrafficDelay;
        tmaType = inputTmaType;
    }

}
