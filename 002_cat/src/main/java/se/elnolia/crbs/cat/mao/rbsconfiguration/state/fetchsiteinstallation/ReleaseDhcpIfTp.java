/*
 * Releases the DHCP interface "lh0" by finding the first MO of type "Dhcp" in the repository and
 * running its release action under the caller's coordinator. The repository wrapper is taken from
 * the context once, at construction, and each execute call looks the MO up again. If no Dhcp MO is
 * found, execute throws RbsConfigurationFailedException. Both exception handlers only log and
 * never rethrow.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import se.elnolia.cello.ipoam.DhcpMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Transaction package that releases the DHCP interface "lh0" through the Dhcp MO.
 *
 */
public class ReleaseDhcpIfTp implements TransactionPackage {
	
	 private static final Class THIS_CLASS = ReleaseDhcpIfTp.class;
	    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


    /**
     * Kept for the object's lifetime, so every execute call looks up against the same repository.
     */
    private final MoRepositoryWrapper moRepositoryWrapper;

    public ReleaseDhcpIfTp(final GenericMaoContext genericMaoContextIn) {
    	logger.traceEnter(THIS_CLASS, "ReleaseDhcpIfTp()");
        this.moRepositoryWrapper = genericMaoContextIn.getMoRepositoryWrapper();
        logger.traceReturn(THIS_CLASS, "ReleaseDhcpIfTp()");
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException, RbsConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "execute()");

        final MoIterator dhcpIt = moRepositoryWrapper.lookupType("Dhcp");
        // A null iterator and an empty iterator are both treated as a missing MO, and only the
        // first Dhcp MO returned is used.
        if (dhcpIt != null && dhcpIt.hasMoreElements()) {
            final DhcpMo dhcp = (DhcpMo) dhcpIt.nextMo();
            // Passing the caller's coordinator runs the release inside the caller's transaction
            // rather than in a separate one.
            dhcp.actionReleaseDhcpIf("lh0", coordinator);
        } else {
            final String slogan = "MO not found";
            final String faultMsg = "Could not find the Dhcp MO.";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        // Not reached when the MO is missing, because the throw above leaves the method first.
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) { 
    	// Only logs the exception, so the caller decides what happens after a failed release.
    	logger.traceAbnormal(THIS_CLASS, "Uanble to release DHCP interface, caught a transaction exception: " + exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) {
    	logger.traceAbnormal(THIS_CLASS, "Caught a transaction exception: " + exception);
    }

}
