/*
 * Signal numbers for the IMA NC read request and confirm, as fixed offsets from the OMF base.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

public abstract class OmfMaoImaSigNo
{
	public static final int CRBS_OMF_MAO_IMA_SIGBASE = OmfSigBases.CRBS_OMF_SIGBASE;
	public static final int CRBS_OMF_MAO_IMA_NC_READ_REQ = CRBS_OMF_MAO_IMA_SIGBASE + 4;
	public static final int CRBS_OMF_MAO_IMA_NC_READ_CFM = CRBS_OMF_MAO_IMA_SIGBASE + 5;
}
