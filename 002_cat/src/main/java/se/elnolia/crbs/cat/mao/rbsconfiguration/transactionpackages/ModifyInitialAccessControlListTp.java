/*
 * Rewrites the initial access control list so that entries whose remote address was the old SMRS
 * address point at the new one. execute looks up the list MO by its fixed name, reads its entries,
 * replaces matching remoteIpAddress values and writes the entry array back through the same
 * coordinator. A missing MO or an empty list leaves everything untouched. Both handlers wrap any
 * failure in the same RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.iptransport.AccessControlListMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Transaction package that replaces the old SMRS IP-Address with the new one
 * in the initial AccessControlList.
 */
public class ModifyInitialAccessControlListTp implements TransactionPackage {

	private static final Class THIS_CLASS = ModifyInitialAccessControlListTp.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper moReopsitory;
	private final String oldSmrs;
	private final String newSmrs;

	/**
	 * @param moRepositoryIn
	 * @param oldSmrsIn
	 * @param newSmrsIn
	 */
	public ModifyInitialAccessControlListTp(
			final MoRepositoryWrapper moRepositoryIn, final String oldSmrsIn,
			final String newSmrsIn) {
		moReopsitory = moRepositoryIn;
		oldSmrs = oldSmrsIn;
		newSmrs = newSmrsIn;
	}

	@Override
	public void execute(final Coordinator coordinator)
			throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute()");

		final AccessControlListMo initAclMo = (AccessControlListMo) moReopsitory
				.lookup("ManagedElement=1,IpSystem=1,AccessControlList=initAcl");

		// A null lookup result means there is no initial list, so nothing is written.
		if (initAclMo != null) {
			final Struct[] aclEntries = initAclMo.getAclEntries(coordinator);

			// Null or empty entries skip the write, so an empty list is never set back.
			if ((aclEntries != null) && (aclEntries.length > 0)) {
				// Edits values in the entries' value arrays; the same entry array is then passed
				// to setAclEntries.
				filterAclEntries(aclEntries);
				initAclMo.setAclEntries(aclEntries, coordinator);
			}
		}

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * 
	 * Method to replace all occurrences of old SMRS IP-Address in
	 * AccessControlList remoteIpAddress entries.
	 * 
	 * @param aclEntries
	 * @throws MoAccessException
	 */
	private void filterAclEntries(final Struct[] aclEntries)
			throws MoAccessException {
		// Every entry is scanned field by field because remoteIpAddress is found by name, ignoring
		// case, not by a fixed position.
		for (int listIndex = 0; listIndex < aclEntries.length; listIndex++) {
			final String[] names = aclEntries[listIndex].getNames();
			final Object[] values = aclEntries[listIndex].getValues();
			for (int memberIndex = 0; memberIndex < names.length; memberIndex++) {
				// check every entry of list to match specified field name
				if ("remoteIpAddress"
						.equalsIgnoreCase(names[memberIndex])) {
					if (((String) values[memberIndex])
							.equalsIgnoreCase(oldSmrs)) {
						// Written into the array returned by getValues; the other fields of the
						// entry stay as they were read.
						values[memberIndex] = newSmrs;
					}
				}
			}

		}

	}

	@Override
	public void handleExecutionException(final Exception exception)
			throws RbsConfigurationFailedException {

		throw new RbsConfigurationFailedException(
				"Adjust ACL rules for SMRS",
				"Unable to switch to new SMRS IP-Address in AccessControlList.",
				exception);
	}

	@Override
	public void handleTransactionException(final Exception exception)
			throws RbsConfigurationFailedException {

		// Same title and text as for execution failures, so the report does not tell the two
		// apart; the cause is kept as the wrapped exception.
		throw new RbsConfigurationFailedException(
				"Adjust ACL rules for SMRS",
				"Unable to switch to new SMRS IP-Address in AccessControlList.",
				exception);
	}

}
