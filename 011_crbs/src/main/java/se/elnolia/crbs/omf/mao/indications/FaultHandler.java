package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultIndWrapper;

/**
 * Interface for handling faults.
 * 
 */
public interface FaultHandler {
	/**
	 * Sends the alarm according to the fault instruction.
	 * 
	 * @param genericFault
	 *            Generic fault data
	 * @param moToAlarm
	 *            The MO to alarm
	 * @param prefixAdditionalInfo
	 *            Prefix for additional info
	 * @param problemText
	 *            Problem text.
	 * @see se.elnolia.cello.moframework.ManagedObject
	 */
	void handleFault(MaoFroGenericFaultIndWrapper genericFault, ManagedObject moToAlarm,
			String prefixAdditionalInfo, String problemText);

}
