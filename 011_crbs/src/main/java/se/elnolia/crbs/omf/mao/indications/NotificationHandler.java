package se.elnolia.crbs.omf.mao.indications;

import se.elnolia.cello.indications.fropxy.MaoFroIndicationSubscriber;
import se.elnolia.cello.transaction.Coordinator;

/**
 * Per-FRO registration for notifications; the coordinator passed in ties registration and
 * deregistration to a transaction.
 */
public interface NotificationHandler {

	/**
	 * This method register for notifications from a specified MAO instance.
	 * 
	 * @param coordinator
	 * 			the coordinator 			
	 * @param aMaoRef     
	 *            reference to the MAO instance            
	 * @param aFroId      
	 *            froID of the MO
	 */
	public void registerForNotifications(final Coordinator coordinator, final MaoFroIndicationSubscriber aMaoRef, final int aFroId);

	/**
	 * This method de-register for notifications from a specified MO instance.
	 * 
	 * @param coordinator
	 * 			the coordinator 			
	 * @param aFroId     
	 *            froID of the MO
	 */
	public void deregisterForNotifications(final Coordinator coordinator, final int aFroId);

}
