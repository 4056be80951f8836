/*
 * Signal numbers for the request and its reply; the reply's number is the request's plus one.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam;

public class CsPbootSigNo {
	public final static int CSPBOOT_SIGBASE = 397584;
	public final static int CS_PBOOT_GET_PARAM = CSPBOOT_SIGBASE;
	public final static int CS_PBOOT_GET_PARAM_REPLY = (CSPBOOT_SIGBASE + 1);
}
