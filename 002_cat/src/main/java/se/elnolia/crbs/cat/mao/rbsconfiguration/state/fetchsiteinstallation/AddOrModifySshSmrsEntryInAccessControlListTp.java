/*
 * Makes sure the initAcl access control list holds an Ssh entry that links the node's current IP
 * address to the SMRS address. execute looks up the list MO and first tries
 * updateSshAclEntryIfExists, which rewrites a matching outdated entry in place; only when nothing
 * was rewritten does addSshAclEntry put a new entry at the front. Both paths read the whole entry
 * array through the coordinator and write a full replacement array back with setAclEntries.
 * Failures reported by the transaction framework always become RbsConfigurationFailedException
 * through the two handlers.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import java.io.IOException;

import se.elnolia.cello.iptransport.AccessControlListMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol.AccessControl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AclEntriesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Transaction Package to add or modify the Ssh entry in the access control
 * list. An existing Ssh entry with the old IP address gets the current IP
 * address and the SMRS address; if there is none, a new Ssh entry is added.
 */
public class AddOrModifySshSmrsEntryInAccessControlListTp implements TransactionPackage, AccessControl {

	private static final Class THIS_CLASS = AddOrModifySshSmrsEntryInAccessControlListTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private final RbsConfigurationMao rbsConfigurationMao;
	private final GenericMaoContext genericMaoContext;

	/**
	 * Local IP address that an outdated Ssh entry is expected to carry; it must be non-null,
	 * because equals is called on it during matching.
	 */
	private final String oldIpAddress;

	/**
	 * Constructs a new AddOrModifySshSmrsEntryInAccessControlListTp
	 *
	 * @param rbsConfigurationMaoIn
	 *            the rbs configuration mao
	 * @param genericMaoContextIn
	 *            GenericMaoContext
	 * @param oldIpAddressIn
	 *            the old IP address of the Ssh entry
	 */
	public AddOrModifySshSmrsEntryInAccessControlListTp(final RbsConfigurationMao rbsConfigurationMaoIn,
			final GenericMaoContext genericMaoContextIn, final String oldIpAddressIn) {
		this.rbsConfigurationMao = rbsConfigurationMaoIn;
		this.genericMaoContext = genericMaoContextIn;
		this.oldIpAddress = oldIpAddressIn;
	}

	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");
		final MoRepositoryWrapper moRepository = genericMaoContext.getMoRepositoryWrapper();

		final AccessControlListMo initAclMo = (AccessControlListMo) moRepository
				.lookup("ManagedElement=1,IpSystem=1,AccessControlList=initAcl");

		// When the initAcl MO is not found, the package does nothing and reports no error.
		if (initAclMo != null) {
			// Check whether outdated Ssh entry exists in access control list
			if (!updateSshAclEntryIfExists(initAclMo, coordinator)) {
				addSshAclEntry(initAclMo, coordinator);
			}
		}

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * Returns true only when an entry was rewritten and the new array written back; a null or
	 * empty list returns false, so the caller adds a new entry instead.
	 */
	private boolean updateSshAclEntryIfExists(final AccessControlListMo initAclMo, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "updateSshAclEntryIfExists()");
		boolean updated = false;
		final Struct[] aclEntries = initAclMo.getAclEntries(coordinator);
		if (aclEntries != null && aclEntries.length > 0) {
			// The replacement array keeps the same length and order, with every non-matching entry
			// copied across unchanged.
			final Struct[] updatedAlcEntries = new Struct[aclEntries.length];
			for (int listIndex = 0; listIndex < aclEntries.length; listIndex++) {
				// Once a match has been rewritten, later entries are only copied, so at most one
				// entry changes even if several would match.
				if (!updated) {
					updatedAlcEntries[listIndex] = aclEntries[listIndex];
					final Integer remotePort = (Integer) aclEntries[listIndex].getValue("remotePort");
					// Check whether the Ssh entry exists comparing the remote port
					if (PORT_SSH_VALUE.equals(remotePort)) {
						final String locIpAddr = (String) aclEntries[listIndex].getValue("localIpAddress");
						final String remIpAddr = (String) aclEntries[listIndex].getValue("remoteIpAddress");
						if (oldIpAddress.equals(locIpAddr) && !"0.0.0.0".equals(remIpAddr)) {// update Ssh entry
							// The replacement starts from the same names and values, so every
							// field except the two addresses carries over.
							final StructImpl updatedSshEntry = new StructImpl(aclEntries[listIndex].getNames(),
									aclEntries[listIndex].getValues());
							updatedSshEntry.setValue("localIpAddress", IpParameters.instance(rbsConfigurationMao)
									.getIpAddress());
							updatedSshEntry.setValue("remoteIpAddress", FileParameters
									.instance(rbsConfigurationMao).getSmrsAddress());
							updatedAlcEntries[listIndex] = updatedSshEntry;
							updated = true;
						}
					}
				} else {
					updatedAlcEntries[listIndex] = aclEntries[listIndex];
				}
			}
			// The list is written back only when a match was rewritten.
			if (updated) {
				initAclMo.setAclEntries(updatedAlcEntries, coordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "execute() " + updated);
		return updated;
	}

	/**
	 * Example: with 3 existing entries the new array has 4 slots, the new entry at index 0 and the
	 * old ones at 1 to 3; a null list gives an array holding only the new entry.
	 */
	private void addSshAclEntry(final AccessControlListMo initAclMo, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "addSshAclEntry()");
		// Create an updated list of Access Control List Entry
		final Struct[] aclEntries = initAclMo.getAclEntries(coordinator);
		final int aclEntryListLength = aclEntries == null ? 1 : aclEntries.length + 1;
		final Struct[] updatedAlcEntries = new Struct[aclEntryListLength];
		// The new entry uses TCP, the current IP address as local address and the SMRS address as
		// remote address.
		try {
			// Add A New Access Control List Entry
			final AclEntriesData newSshEntry = new AclEntriesData("BYPASS",
					"256", Integer.toString(0),
					IpParameters.instance(rbsConfigurationMao).getIpAddress(), "32", "0",
					PORT_FILTERING_FALSE, "TCP", FileParameters.instance(rbsConfigurationMao).getSmrsAddress(),
					"32", "22", PORT_FILTERING_TRUE);
			updatedAlcEntries[0] = newSshEntry.getAclEntry();
			for (int listIndex = 0; aclEntries != null && listIndex < aclEntries.length; listIndex++) {
				updatedAlcEntries[listIndex + 1] = aclEntries[listIndex];
			}
			initAclMo.setAclEntries(updatedAlcEntries, coordinator);
		} catch (IOException ioe) {
			// An IOException raised anywhere in this block is rethrown as
			// RbsConfigurationFailedException.
			throw new RbsConfigurationFailedException("Access Control",
					"Failed to add entry into access control list", ioe);
		}
		logger.traceReturn(THIS_CLASS, "addSshAclEntry()");
	}

	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		// Both handlers always throw, so no failure is swallowed; the first text tells a
		// transaction failure apart from an MO action failure.
		throw new RbsConfigurationFailedException("Transaction exception", "Failed to modify access control list",
				exception);
	}

	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("MO action failed", "Failed to modify access control list", exception);
	}
}
