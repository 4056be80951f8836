/*
 * Handler-side NC read confirm object; its getOseSignal builds an OmfMaoImaNcReadCfmOseSignal, so
 * replies carry the NC read confirm number.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

public class OmfMaoImaNcReadCfmSignal extends AbstractOmfMaoImaReadCfmSignal
{
	private static final String SIGNAL_DESCRIPTION = "Read confirm of MO data for Node Control";
	private static final int SIGNAL_NUMBER = OmfMaoImaSigNo.CRBS_OMF_MAO_IMA_NC_READ_CFM;
			
	public OmfMaoImaNcReadCfmSignal()
	{
	    super(SIGNAL_DESCRIPTION, SIGNAL_NUMBER);
	}

	@Override
	protected AbstractOmfMaoImaReadCfmOseSignal newOseInstance()
	{
		return new OmfMaoImaNcReadCfmOseSignal();
	}
}
