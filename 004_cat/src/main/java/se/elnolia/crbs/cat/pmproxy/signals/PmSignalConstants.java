/*
 * Shared numbers for the PM proxy: the service name that PmProxy.start publishes, protocol
 * versions, the signal numbers used as descriptor Ids and listener keys, PMARI reject causes and
 * PMCCI size limits. Every signal number here is distinct, which matters because PmProxy files
 * listeners by number and a shared number would merge two signals' listeners.
 */
package se.elnolia.crbs.cat.pmproxy.signals;

public class PmSignalConstants {

	/**
	 * Private so that the class serves only as a holder of constants.
	 */
	private PmSignalConstants() {
	}

	/**
	 * Published by PmProxy.start through the name server; clients look the proxy up by this
	 * string.
	 */
	public static final String RBS_IW_PMARI_SERVICE_NAME = "CAT_PM_APPLICATION_SERVICE_NAME";
	public static final int PMARI_PROTOCOL_VERSION_1 = 1;

	public static final int RBS_IW_PMARI_CONN_TO_SERVER_REQ = 24389376;
	public static final int RBS_IW_PMARI_CONN_TO_SERVER_CFM = 24389377;
	public static final int RBS_IW_PMARI_CONN_TO_SERVER_REJ = 24389378;
	public static final int RBS_IW_PMARI_REGISTER_AGENT_REQ = 24389379;
	public static final int RBS_IW_PMARI_REGISTER_AGENT_CFM = 24389380;

	// PMARI  conn to server rej causes
	public static final int RBS_IW_NO_COMMONLY_SUPPORTED_PROTOCOL_REVISION = 1;
	public static final int RBS_IW_INSTANCE_NOT_KNOWN = 2;
	public static final int RBS_IW_MAXIMUM_NUMBER_OF_CLIENTS_EXCEEDED = 3;
	public static final int RBS_IW_INTERNAL_ERROR = 99;

	public static final int PMCCI_PROTOCOL_VERSION_2 = 2;

	public static final int RBS_IW_PMCCI_CONN_TO_SERVER_REQ = 24389632;
	public static final int RBS_IW_PMCCI_CONN_TO_SERVER_CFM = 24389633;
	public static final int RBS_IW_PMCCI_CONN_TO_SERVER_REJ = 24389634;

	/**
	 * RREQ2 does not follow in sequence from the connect numbers, unlike its RCFM and RREJ.
	 */
	public static final int RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2 = 24389658;
	public static final int RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM  = 24389636;
	public static final int RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ  = 24389637;

	public static final int RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ = 24389638;
	public static final int RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM = 24389639;
	public static final int RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ = 24389640;

	public static final int RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ = 24389641;
	public static final int RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM = 24389642;

	public static final int RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ = 24389643;
	public static final int RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM = 24389644;
	public static final int RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ = 24389645;

	public static final int RBS_IW_PMCCI_FREEZE_COUNTERS_REQ = 24389646;
	public static final int RBS_IW_PMCCI_FREEZE_COUNTERS_CFM = 24389647;

	public static final int RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ   = 24389648;
	public static final int RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM   = 24389649;
	public static final int RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ   = 24389650;
	public static final int RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA = 24389651;
	public static final int RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK  = 24389652;

	public static final int RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ   = 24389653;
	public static final int RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM   = 24389654;
	public static final int RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ   = 24389655;
	public static final int RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA = 24389656;
	public static final int RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK  = 24389657;

	// PMCCI defines
	public static final int RBS_IW_PMCCI_MAX_COUNTERNAME_SIZE = 50;
	public static final int RBS_IW_PMCCI_MAX_MOCLASSNAME_SIZE = 60;
	public static final int RBS_IW_PMCCI_MAX_MEASOBJ_SIZE = 128;

	// main execution signal
	public static final int PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ = 24389568;

}
