/*
 * Concrete request wire signal for the NC read request signal number.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

public class OmfMaoImaNcReadReqOseSignal extends AbstractOmfMaoImaReadReqOseSignal
{
	private static final int SIGNO = OmfMaoImaSigNo.CRBS_OMF_MAO_IMA_NC_READ_REQ;

	public OmfMaoImaNcReadReqOseSignal()
	{
		super(SIGNO);
	}

}
