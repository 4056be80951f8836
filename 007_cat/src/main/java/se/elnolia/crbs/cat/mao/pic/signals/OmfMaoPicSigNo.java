/*
 * Defines the signal numbers for the compatibility list request, confirm and reject signals as
 * offsets from one shared base.
 */
package se.elnolia.crbs.cat.mao.pic.signals;

public class OmfMaoPicSigNo
{
    
    public static final int CRBS_OMF_MAO_PIC_SIGBASE = 0x01740210; // 24379920
    
    /**
     * Changing the base moves all three numbers, which stay at offsets 4, 5 and 6.
     */
    public static final int CRBS_OMF_MAO_PIC_COMPATIBILITY_LIST_REQ = CRBS_OMF_MAO_PIC_SIGBASE + 4; 
    
    public static final int CRBS_OMF_MAO_PIC_COMPATIBILITY_LIST_CFM = CRBS_OMF_MAO_PIC_SIGBASE + 5; 
    
    public static final int CRBS_OMF_MAO_PIC_COMPATIBILITY_LIST_REJ = CRBS_OMF_MAO_PIC_SIGBASE + 6; 
    
}
