/*
 * Holds one synchronization RI port as a DU number, converted to Integer through ParserHelper, and
 * the port name as raw text. Both fields are public as well as exposed through getters.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.common.ParserHelper;

/****************************************************************************************************************************
 * Class to store the SyncRiPort Data.                                                                                       *
 ****************************************************************************************************************************/
public class SyncRiPort {
	public transient Integer duNumber;
	public transient String duRiPort;
	
	/**
	 * An IOException from the number conversion propagates, so no object is created for bad input.
	 */
	public SyncRiPort(String inDuNumber, String inDuRiPort) throws IOException {
		duNumber = ParserHelper.convertIntegerAttribute(inDuNumber);
		duRiPort = inDuRiPort;
	}

	public Integer getDuNumber() {
		return duNumber;
	}

	public String getDuRiPort() {
		return duRiPort;
	}
}
