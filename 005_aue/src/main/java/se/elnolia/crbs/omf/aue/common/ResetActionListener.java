package se.elnolia.crbs.omf.aue.common;

import java.util.Map;

/**
 ** This interface specifies methods needed for the callback from the <code>MemoryResetExecutorHelper</code> 
 ** to its clients.
 **/
public interface ResetActionListener {

	/**
	 * When a MO table (instance) of the reset XML file has been read from disk, this 
	 * callback method must be called by the <code>ResetActionCollector</code> object.
	 * <p>
	 * When this method is called in <code>AueStep2EntryPointImpl</code>, then it is possible 
	 * to convert the flat data into MML attributes and set these values to the MOM.
	 * 
	 * @param moReferences, a Map where the key is the MO reference and the value (of the MO reference) 
	 * 			is a list containing all instances of that MO
	 * @param moRefArea The node to which the files are related. Possible values: local, radio
	 * @throws CrbsAueException
	 */
	public void moResetAttributesCollected(Map moReferences, String moRefArea) throws CrbsAueException;
	
	
}
