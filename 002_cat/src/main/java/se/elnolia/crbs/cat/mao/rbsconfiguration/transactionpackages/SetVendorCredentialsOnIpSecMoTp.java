/*
 * Sets the vendor credentials value on the IpSec MO at ManagedElement=1,IpSystem=1,IpSec=1 as one
 * transaction step. The state value is fixed in the constructor and written unchanged by execute
 * through the given Coordinator, and no old value is recorded for rollback. Both exception
 * handlers rethrow the cause wrapped in an RbsConfigurationFailedException with their own category
 * and message.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetVendorCredentialsOnIpSecMoTp implements TransactionPackage {

	private static final Class THIS_CLASS = SetVendorCredentialsOnIpSecMoTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper aMoRepository;
	/**
	 * Passed straight to IpSecMo.setVendorCredentials; this class does not check its range.
	 */
	private final int vendorCredentialState;

	public SetVendorCredentialsOnIpSecMoTp(final int vendorCredentialStateIn, final GenericMaoContext aGenericMaoContextIn) {
		this.vendorCredentialState = vendorCredentialStateIn;
		this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
	}

	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute");

		final IpSecMo ipSecMo = (IpSecMo) this.aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
		// The MO is looked up on each execute call rather than in the constructor, so it is
		// resolved when the step runs.
		ipSecMo.setVendorCredentials(this.vendorCredentialState, coordinator);

		logger.traceReturn(THIS_CLASS, "execute");
	}

	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("MO set failed", "Unable to set vendor credentials on IpSec MO.", exception);
	}

	/**
	 * This should never be called!
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
