/*
 * Deletes a managed object and the children matched by a parent-LDN filter through the converter
 * context's data accessor, all under the caller's coordinator. perform first calls deleteChildren
 * with the object's LDN, then deletes the object itself. Framework AueExceptions are rewrapped as
 * CrbsAueException with the original stack trace, logged and rethrown. If the accessor returns
 * normally but isDeleted() reports false, that is only logged and no exception is raised.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.FindMoDataByParentLDNFilter;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Action which deletes the MO and all its children.
 * 
 */
public class AbstractDeleteMoAction implements MoDataAction {

	/**
	 * Passed to every trace call so that log entries are attributed to the class the caller chose,
	 * not to this action.
	 */
	private final Class loggerClass;
	private final AbstractLogger logger;

	/**
	 * Construct with the class of the logger to use.
	 * 
	 * @param aLoggerClass
	 *            the class of the logger to use
	 */
	public AbstractDeleteMoAction(final Class aLoggerClass) {
		this.loggerClass = aLoggerClass;
		this.logger = LoggingService.getLogger(aLoggerClass.getName());
	}

	/**
	 * Perform the action.
	 * 
	 * @param aMoData
	 *            the MO to delete.
	 * @param converterContext
	 *            the ConverterContext.
	 * @param aCoordinator
	 *            the Coordinator.
	 * @throws CrbsAueException
	 */
	public void perform(final MoDataWrapper aMoData, final ConverterContext converterContext, final Coordinator aCoordinator) throws CrbsAueException {
		final String moType = aMoData.getMoTypeName();
		this.logger.traceEnter(this.loggerClass, "perform(" + moType + ")");
		try {
			// Children go first; if a child deletion throws, the exception leaves before the
			// parent's delete is attempted, so the parent stays in place.
			deleteChildren(aMoData.getLocalDistinguishedName(), converterContext, aCoordinator);
			this.logger.traceGeneral(this.loggerClass, "Trying to delete, " + moType + ", using Coordinator: " + aCoordinator);
			MoDataAccessor moDataAccessor = converterContext.getMoDataAccessor();
			try {
				moDataAccessor.delete(aMoData, aCoordinator);
			} catch (AueException ae) {
				// Only the message and stack trace are carried over; the original exception is not
				// attached as a cause.
				CrbsAueException cae = new CrbsAueException(ae.getMessage());
				cae.setStackTrace(ae.getStackTrace());
				throw cae;
			}
			// An unsuccessful delete is reported as an error in the log but does not stop the
			// action or raise an exception.
			if (aMoData.isDeleted()) {
				this.logger.traceGeneral(this.loggerClass, moType + " successfully deleted!");
			} else {
				this.logger.traceError(this.loggerClass, moType + " NOT deleted !");
			}
		} catch (CrbsAueException auee) {
			this.logger.traceError(this.loggerClass, auee.getMessage(), auee);
			throw auee;
		}
		this.logger.traceReturn(this.loggerClass, "perform(" + moType + ")");
	}

	/**
	 * Delete all children of parent.
	 * 
	 * @param parentLdn
	 *            the parent ldn.
	 * @param converterContext
	 *            the ConverterContext.
	 * @param aCoordinator
	 *            the Coordinator.
	 * @throws CrbsAueException
	 */
	private void deleteChildren(final String parentLdn, final ConverterContext converterContext, final Coordinator aCoordinator) throws CrbsAueException {
		this.logger.traceEnter(this.loggerClass, "deleteChildren(" + parentLdn + ")");
		try {
			MoDataAccessor moDataAccessor = converterContext.getMoDataAccessor();
			// Only the children matched by this parent-LDN filter are deleted here; their own
			// children are not searched for.
			Collection childs = moDataAccessor.find(new FindMoDataByParentLDNFilter(parentLdn));
			// A null result means no children.
			if (childs != null) {
				this.logger.traceGeneral(this.loggerClass, "deleteChildren childrens: " + childs.size());
				Iterator childIter = childs.iterator();
				while (childIter.hasNext()) {
					MoDataWrapper child = (MoDataWrapper) childIter.next();
					String childMoLdn = child.getLocalDistinguishedName();
					this.logger.traceGeneral(this.loggerClass, "Got child " + childMoLdn);
					// A child the accessor did not delete is logged as abnormal and the loop moves
					// on to the next child.
					moDataAccessor.delete(child, aCoordinator);
					if (child.isDeleted()) {
						this.logger.traceGeneral(this.loggerClass, childMoLdn + " successfully deleted!");
					} else {
						this.logger.traceAbnormal(this.loggerClass, childMoLdn + " NOT deleted!");
					}
				}
			}
		} catch (CrbsAueException cae) {
			throw cae;
		} catch (AueException ae) {
			CrbsAueException cae = new CrbsAueException(ae.getMessage());
			cae.setStackTrace(ae.getStackTrace());
			throw cae;
		}
		this.logger.traceReturn(this.loggerClass, "deleteChildren(" + parentLdn + ")");
	}
}
