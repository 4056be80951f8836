/*
 * Handler-side confirm object that holds xml, client ref and server ref. getOseSignal turns these
 * into a fresh wire signal of the subclass's chosen type on every call. setOseSignal only logs, so
 * the object converts one way, outward.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;

public abstract class AbstractOmfMaoImaReadCfmSignal
	extends AbstractSignalObject
{
    private static final Class THIS_CLASS = AbstractOmfMaoImaReadCfmSignal.class;
    private static final AbstractLogger logger = 
        LoggingService.getLogger(THIS_CLASS.getName());

    private final int signalNumber;
	/**
	 * Null until setXml is called, and copied as-is into the wire signal's data.
	 */
	protected String xml = null;
	protected int clientRef;
	protected int serverRef;

    public AbstractOmfMaoImaReadCfmSignal(String inputSignalDescription, int inputSignalNumber)
    {
        super(inputSignalDescription);
        signalNumber = inputSignalNumber;
    }
    
    public int getSignalNumber()
    {
    	return signalNumber;
    }
 
	public void setXml(String inputXml)
	{
		xml = inputXml;
	}
	
	public void setClientRef(int inputClientRef)
	{
		clientRef = inputClientRef;
	}
	
	public void setServerRef(int inputServerRef)
	{
		serverRef = inputServerRef;
	}

    /**
     * Subclasses choose the concrete wire signal class, and with it the signal number.
     */
    protected abstract AbstractOmfMaoImaReadCfmOseSignal newOseInstance();
    /**
     * Values are copied at call time; setter calls made afterwards do not change a signal already
     * built.
     */
    public UnlinkedSignal getOseSignal()
    {
    	AbstractOmfMaoImaReadCfmOseSignal cfm = newOseInstance();
        cfm.setData(xml);
        cfm.setClientRef(clientRef);
        cfm.setServerRef(serverRef);
        return cfm;
    }
    

    public void setOseSignal(UnlinkedSignal signal)
    {
		logger.traceAbnormal(THIS_CLASS, "setOseSignal is not implemented. Called with signal " + signal.getSigNo());
    }

	public int getServerRef()
	{
		return serverRef;
	}

}
