package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.transaction.Coordinator;

/**
 *
 * This interface adds the method used for handling FRO Sequence Diff
 * Notifications on top of the 'ordinary' IndicationHandler interface
 */
public interface IndicationHandlerSdn extends IndicationHandler {

	/**
	 * 
	 * Invoked when a SDN has been raised.
	 * 
	 * @param attrName
	 *            the name of the attribute
	 * 
	 * @param sequenceDiffInfo
	 *            the sequence diff
	 * 
	 * @param coord
	 *            the coordinator
	 */
	void handleSdnNotification(final String attrName, final SequenceDiffInfo sequenceDiffInfo,
			final Coordinator coord);

}
