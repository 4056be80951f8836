package se.elnolia.crbs.cat.mao.pic.signals;

import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;

/**
 * Application-side view of the compatibility list request, filled from the received OSE signal.
 */
public class OmfMaoPicCompatibilityListReqSignal extends AbstractSignalObject
{
    private final static String SIGNAL_DESCRIPTION = "Request from Node Control to start configuration of the RU";
    
    private final int signalNumber = OmfMaoPicSigNo.CRBS_OMF_MAO_PIC_COMPATIBILITY_LIST_REQ;
    
    /**
     * There is no setter for clientRef here; it is only set from the OSE signal.
     */
    protected int clientRef; // member variable
    
    protected int serverRef; // member variable
    
    /** Internal reference to the OSE signal */
    private UnlinkedSignal unlinkedSignal = null;
    
    private String ruDataXml = "";
    private String compatibilityListXml = "";
    private String runningLmcInfo = ""; 

    /**
     * Creates the signal object with its description.
     */
    public OmfMaoPicCompatibilityListReqSignal()
    {
        super( SIGNAL_DESCRIPTION );
    }

    /**
     * Returns the RU xml data.
     * 
     * @return String xmlData
     */
    public String getRuDataXml()
    {
        return ruDataXml;
    }
    

    /**
     * Returns the compatibility list xml data.
     * 
     * @return String xmlData
     */
    public String getCompatibilityListXml()
    {
        return compatibilityListXml;
    }

    /**
     * Returns the running LMC information.
     * 
     * @return String xmlData
     */
    public String getRunningLmcInfo()
    {
       return runningLmcInfo ; 
    }

    /**
     * Returns the signal number/identifier associated with this signal.
     * 
     * @return int signalNumber
     */
    public int getSignalNumber()
    {
        return signalNumber;
    }


    /**
     * Returns the reference/pointer variable that identifies the client
     * instance in the server process.
     * 
     * @return int
     */
    public int getClientRef()
    {
        return clientRef;
    }


    /**
     * getServerRef returns the reference/pointer variable that identifies the
     * server instance in the server process.
     * 
     * @return int
     */
    public int getServerRef()
    {
        return serverRef;
    }


    /**
     * setServerRef set the reference/pointer variable that identifies the
     * server instance in the server process.
     * 
     * @param inputServerRef
     */
    public void setServerRef( int inputServerRef )
    {
        serverRef = inputServerRef;
    }


    /**
     * Returns the OSE internal signal object.
     * 
     * @return UnlinkedSignal
     */
    public UnlinkedSignal getOseSignal()
    {
        return unlinkedSignal;
    }


    /**
     * Sets the OSE signal for internal use only. Alters the content of this
     * signal according to the given signal object
     * 
     * @param signal
     */
    public void setOseSignal( UnlinkedSignal signal )
    {
        unlinkedSignal = signal;
        // The cast fails with ClassCastException if any other UnlinkedSignal subclass is passed
        // in.
        final OmfMaoPicCompatibilityListReqOseSignal ncReadReqOseSignal = (OmfMaoPicCompatibilityListReqOseSignal)signal;

        // Values are taken once here; a later change to the OSE signal is not seen by this object.
        ruDataXml = ncReadReqOseSignal.getRuXmlData();
        compatibilityListXml = ncReadReqOseSignal.getCompatibilityListXmlData();
        runningLmcInfo = ncReadReqOseSignal.getRunningLmcInfoData();
        clientRef = ncReadReqOseSignal.getClientRef();
        serverRef = ncReadReqOseSignal.getServerRef();
    }
}
