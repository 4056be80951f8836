/*
 * Concrete confirm wire signal carrying the NC read confirm signal number.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

public class OmfMaoImaNcReadCfmOseSignal
	extends AbstractOmfMaoImaReadCfmOseSignal
{
	private static final int SIGNO = OmfMaoImaSigNo.CRBS_OMF_MAO_IMA_NC_READ_CFM;

	public OmfMaoImaNcReadCfmOseSignal()
	{
		super(SIGNO);
	}

}
