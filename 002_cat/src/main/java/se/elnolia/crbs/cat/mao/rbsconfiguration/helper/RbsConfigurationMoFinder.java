/*
 * Resolves managed objects in the MO repository for the RbsConfiguration adapter. Following an LDN
 * reference turns a missing target into a RbsConfigurationFailedException tagged with the caller's
 * slogan, while a child search scans only one parent's direct children by type. The repository
 * wrapper is taken once from the context in the constructor and reused by every lookup.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * <div>
 * Class for looking up managed objects and their children.
 * </div>
 * 
 */

public class RbsConfigurationMoFinder {

	// HELPER CONSTANTS
	private static final Class THIS_CLASS = RbsConfigurationMoFinder.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Fixed at construction, so the context must already hold its repository wrapper when this
	 * finder is built.
	 */
	private final transient MoRepositoryWrapper aMoRepository;

	public
	RbsConfigurationMoFinder(
			final GenericMaoContext aGenericMaoContext) {
		logger.traceEnter(THIS_CLASS, "RbsConfigurationMoFinder()");

		this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		logger.traceReturn(THIS_CLASS, "RbsConfigurationMoFinder()");
	}

	/**
	 * @param moName
	 *        - the name of the referencing MO
	 * @param refLdn
	 *        - Ldn to reference
	 * @param failureSlogan
	 *        - used in insertion in the exception that might be thrown.
	 * @return ManagedObject
	 *         - the reference managedObject
	 * @throws RbsConfigurationFailedException
	 *         - if the reference cannot be followed
	 */
	public
	ManagedObject lookup(
			final String moName, final String refLdn, final String failureSlogan)
						throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS,
					new StringBuffer().append("lookup() ").append(moName).toString());

		// moName appears only in the log and error text; the lookup itself uses refLdn alone.
		ManagedObject refMo = this.aMoRepository.lookup(refLdn);

		if (refMo == null) {
			final String msg = new StringBuffer().
													append("The MO ").append(moName).
													append(" has a referenced MO that can not be found, LDN: ").
													append(refLdn).append(".").toString();

			// The exception carries the failure slogan and a message naming both the referencing
			// MO and the LDN that could not be found.
			throw new RbsConfigurationFailedException(failureSlogan, msg);
		}
		logger.traceReturn(THIS_CLASS,
				new StringBuffer().append("lookup() ").append(refMo.getLocalDistinguishedName()).
											toString());
		return refMo;
	}

	public
	ManagedObject lookupChild(final ManagedObject parent, final String moType) {
		logger.traceEnter(THIS_CLASS,
				new StringBuffer().
									append("lookupChild() MO type: ").append(moType).
									append(" parent: ").append(parent.getLocalDistinguishedName()).toString());
		ManagedObject theMo = null;
		final MoIterator moIter = parent.getChildren();

		// Returns the first child whose type matches moType ignoring case, so "eutrancellfdd"
		// matches EUtranCellFDD. The result is null when no child matches or the parent has no
		// children, and grandchildren are never searched.
		while (moIter.hasMoreElements()) {
            final ManagedObject currentMo = moIter.nextMo();
            if (moType.equalsIgnoreCase(currentMo.getType())) {
                theMo = currentMo;
                break;
            }
		}
		logger.traceReturn(THIS_CLASS, new StringBuffer().append("lookupChild() MO: ").append(
						theMo == null ? "Not found" : theMo.getLocalDistinguishedName()).append(".")
						.toString());
		return theMo;
	}
}
