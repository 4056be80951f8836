/*
 * Handler-side view of an NC read request. setOseSignal stores the received wire signal and copies
 * its data, client ref and server ref into fields. getOseSignal hands back that same stored
 * signal.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

import enea.ose.system.UnlinkedSignal;

import se.elnolia.crbs.omf.common.proxy.AbstractSignalObject;

public class OmfMaoImaNcReadReqSignal extends AbstractSignalObject
{
	private static final String SIGNAL_DESCRIPTION = "Read request of MO data for Node Control";
	private final int signalNumber = OmfMaoImaSigNo.CRBS_OMF_MAO_IMA_NC_READ_REQ;

	protected String xml = null;
	protected int clientRef;
	protected int serverRef;

	public OmfMaoImaNcReadReqSignal()
	{
		super(SIGNAL_DESCRIPTION);
	}

	
	public int getSignalNumber()
	{
		return signalNumber;
	}

	public String getXml()
	{
		return xml;
	}
	
	public int getClientRef()
	{
		return clientRef;
	}

	public int getServerRef()
	{
		return serverRef;
	}

	@Override
	public UnlinkedSignal getOseSignal()
	{
		return oseSignal;
	}


	@Override
	public void setOseSignal(UnlinkedSignal signal)
	{
		this.oseSignal = signal;
		// Requires an OmfMaoImaNcReadReqOseSignal; ImaProxy passes the one it received.
		OmfMaoImaNcReadReqOseSignal ncReadReqOseSignal = (OmfMaoImaNcReadReqOseSignal)signal;
		xml = ncReadReqOseSignal.getData();
		clientRef = ncReadReqOseSignal.getClientRef();
		serverRef = ncReadReqOseSignal.getServerRef();
	}


	/**
	 * Changes only this object's copy; the stored wire signal keeps its decoded server ref.
	 */
	public void setServerRef(int inputServerRef)
	{
		serverRef = inputServerRef;
	}

	
}
