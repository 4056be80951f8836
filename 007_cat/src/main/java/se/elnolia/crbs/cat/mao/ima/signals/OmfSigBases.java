/*
 * Nested signal number bases, each one the previous base plus a fixed offset.
 */
package se.elnolia.crbs.cat.mao.ima.signals;

public abstract class OmfSigBases
{
	public static final int CRBS_SIGBASE = 0x01700000;
	public static final int CRBS_FW_SIGBASE = CRBS_SIGBASE + 0x00040000;
	public static final int CRBS_OMF_SIGBASE = CRBS_FW_SIGBASE + 0x00000200;
}
