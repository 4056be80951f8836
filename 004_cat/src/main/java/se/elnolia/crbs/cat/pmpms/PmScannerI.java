/*
 * A scanner's numeric id and the class counters it currently exposes.
 */
package se.elnolia.crbs.cat.pmpms;

import se.elnolia.crbs.cat.pmcommon.PmClassCounter;

public interface PmScannerI {

	public int getScannerId();
	
	public PmClassCounter[] getActiveCounters();
	
}
