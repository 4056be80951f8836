package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataFilter;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Deletes the single MO whose LDN matches the one given, together with every MO below it.
 */
public class DeleteMoInstanceAction implements MoDataAction {

	private static final Class THIS_CLASS = DeleteMoInstanceAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	protected final String ldn;

	/**
	 * Instantiates a new delete MO instance action. This action deletes one MO
	 * in the data provider, based on the name of it.
	 * 
	 * @param ldn
	 *            the LDN
	 * @throws CrbsAueException
	 *            if the LDN is not valid
	 */
	public DeleteMoInstanceAction(final String ldn) throws CrbsAueException {
		if (!AueUtil.isLdn(ldn)) {
			throw new CrbsAueException("Specified LDN " + AueUtil.doubleQuote(ldn) + " is not a valid LDN");
		}
		// Spaces are stripped so that "A=1, B=2" and "A=1,B=2" compare as equal.
		this.ldn = trimLdn(ldn);
	}

	@Override
	public void perform(final MoDataWrapper moDataWrapper, final ConverterContext converterContext,
			final Coordinator coordinator) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform(" + this.ldn + ")");

		try {
			// This is called for each MO; any MO whose LDN differs after trimming is silently
			// skipped.
			final String moLdn = this.trimLdn(moDataWrapper.getLocalDistinguishedName());
			if (moLdn.equals(this.ldn)) {
				// Children are removed before the parent, so the parent is never deleted while MOs
				// still sit below it.
				this.deleteChildren(moLdn, converterContext, coordinator);
				
				final MoDataAccessor moDataAccessor = converterContext.getMoDataAccessor();
				try {
					moDataAccessor.delete(moDataWrapper, coordinator);
				} catch (AueException ae) {
					// Framework exceptions are rethrown as CrbsAueException with the original
					// stack trace kept.
					CrbsAueException cae = new CrbsAueException(ae.getMessage());
					cae.setStackTrace(ae.getStackTrace());
					throw cae;
				}
				if (moDataWrapper.isDeleted()){
					logger.traceGeneral(THIS_CLASS,this.ldn + " successfully deleted!"); 
				}
				else{
					logger.traceError(THIS_CLASS,this.ldn + " NOT deleted !");
				}
			}
		} catch (CrbsAueException auee) {
			logger.traceError(THIS_CLASS, auee.getMessage(), auee);
			throw auee;
		}

		logger.traceReturn(THIS_CLASS, "perform(" + this.ldn + ")");
	}

	/**
	 * Deletes all children of the MO with the given LDN.
	 * 
	 * @param parentLdn
	 *            the LDN of the parent MO
	 * @param converterContext
	 *            the ConverterContext
	 * @param coordinator
	 *            the Coordinator
	 * @throws CrbsAueException
	 *            if a child could not be looked up or deleted
	 */
	private void deleteChildren(final String parentLdn, final ConverterContext converterContext,
			final Coordinator coordinator) throws CrbsAueException {
		// Lookup all children of the parent LDN and delete them
		final String ldnToLookFor;
		// A trailing comma is needed so that "A=1" matches "A=1,B=2" but not "A=10,B=2".
		if (parentLdn.endsWith(",")) {
			ldnToLookFor = parentLdn;
		} else {
			ldnToLookFor = parentLdn + ",";
		}

		final MoDataAccessor accessor = converterContext.getMoDataAccessor();
		MoDataFilter filter = new MoDataFilter() {
			public boolean accept(final MoDataWrapper localMoDataWrapper) {
				final String trimmedLdn = trimLdn(localMoDataWrapper.getLocalDistinguishedName());
				// The prefix match catches all descendants at any depth, not only direct children.
				return trimmedLdn.startsWith(ldnToLookFor);
			}
		};
		Collection children;
		try {
			children = accessor.find(filter);
			// A null result from find is treated as no children.
			if (children != null) {
				final Iterator childIter = children.iterator();
				while (childIter.hasNext()) {
					final MoDataWrapper moDataWrapper = (MoDataWrapper) childIter.next();

					final String childLdn = moDataWrapper.getLocalDistinguishedName();
					accessor.delete(moDataWrapper, coordinator);
					if(moDataWrapper.isDeleted()){
						logger.traceGeneral(THIS_CLASS, "Deleted the child: " + AueUtil.doubleQuote(childLdn)
								+ ", of MO, " + AueUtil.doubleQuote(parentLdn));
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
	}

	/**
	 * Returns a comma-separated LDN, but without any spaces.
	 * 
	 * @param ldnToBeTrimmed
	 *            the LDN to be trimmed
	 * @return the trimmed LDN
	 */
	private String trimLdn(final String ldnToBeTrimmed) {
		return AueUtil.replaceInString(ldnToBeTrimmed, " ", "");
	}
}
