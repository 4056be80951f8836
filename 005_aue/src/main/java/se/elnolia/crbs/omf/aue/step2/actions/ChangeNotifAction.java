/*
 * Calls ChangeNotificationAction, with false as its flag, on each persistent attribute of an MO
 * whose notification type is 1. perform collects the matching attribute names first, and
 * doCppAction then runs one ChangeNotificationAction per name in that order. The first
 * AueException is logged and rethrown as a CrbsAueException, so attributes later in the list are
 * not processed.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.Enumeration;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.aueframework.converter.actions.ChangeNotificationAction;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class ChangeNotifAction implements MoDataAction {
	

	private final Class loggerClass;
	private final AbstractLogger logger;

	/**
	 * Construct with the class of the logger to use.
	 * 
	 * @param aLoggerClass
	 *            the class of the logger to use
	 */

	public ChangeNotifAction(final Class aLoggerClass) {
		this.loggerClass = aLoggerClass;
		this.logger = LoggingService.getLogger(aLoggerClass.getName());
	}
	
	/**
	 * Perform the action which is to change the notification. 
	 * Only persistent attributes whose notification type is 1 are changed.
	 * @param aMoData
	 *            the MO data.
	 * @param converterContext
	 *            the ConverterContext.
	 * @param aCoordinator
	 *            the Coordinator.
	 */
	public void perform(final MoDataWrapper aMoData, final ConverterContext converterContext, final Coordinator aCoordinator) throws CrbsAueException {
		String moType = aMoData.getMoTypeName();
		logger.traceEnter(loggerClass,"perform("+moType+")");
	    // Only persistent attributes are examined; other attributes of the MO are left as they
	    // are.
	    Enumeration enume = aMoData.getAllPersistentAttributes();
	    Attribute attr;
	    // Names are gathered before any change is made, so nothing is modified while the attribute
	    // enumeration is still open.
	    ArrayList list = new ArrayList();
	   
	    while (enume.hasMoreElements()) {
	       attr = (Attribute)enume.nextElement();
	       if(attr.getNotificationType() == 1) {    				   
	           list.add(new String((attr.getName())));
	       }
	     } 
	    
	     // With no matching attributes no ChangeNotificationAction is created.
	     if(list.size() > 0) {
	    	 doCppAction(list, aMoData, converterContext, aCoordinator);
	     }

		logger.traceReturn(loggerClass,"perform("+moType+")");
	}
	
	private void doCppAction(final ArrayList list, final MoDataWrapper aMoData, final ConverterContext converterContext,
		      final Coordinator aCoordinator)  throws CrbsAueException{
		
		for(int i=0; i < list.size(); i++) {
			  String attr = (String) list.get(i);
			  try {
				  // A separate framework action is created per attribute name, each with false as
				  // its second argument.
				  ChangeNotificationAction acc = new ChangeNotificationAction(attr,false);
				  acc.perform(aMoData, converterContext, aCoordinator);
			  } catch (AueException auee) {
					logger.traceError(loggerClass, auee.getMessage(), auee);
					// Only the message is carried over; the original stack trace and cause are not
					// attached, unlike the delete action.
					throw new CrbsAueException(auee.getMessage());
			  }
		}
			 
	}
}
