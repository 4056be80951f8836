package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.licensing.LicensingMo;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * <p>
 * The SetLogicalNameTp TP is used to handle the ManagedElementMo's logical name
 * attribute.
 * 
 */
public class SetLogicalNameTp implements TransactionPackage {

    private static final AbstractLogger logger;

    static {
        logger = LoggingService.getLogger(SetLogicalNameTp.class.getName());
    }

    private final String logicalName;

    private final MoRepositoryWrapper aMoRepository;

    /**
     * Marks that the logical name step finished, so a later failure can be reported as a failure
     * on the licensing step.
     */
    private boolean setUln;

    /**
     * <p>
     * Constructor for SetLogicalNameTp.
     * </p>
     * 
     * @param inlogicalName
     *            the logical name to set
     * @param inAMoRepository
     *            the MO repository used to look up the MOs
     */
    public SetLogicalNameTp(final String inlogicalName, final MoRepositoryWrapper inAMoRepository) {
        this.logicalName = inlogicalName;
        this.aMoRepository = inAMoRepository;
    }

    /**
     * <p>
     * Execute.
     * </p>
     */
    public void execute(final Coordinator c) throws MoAccessException {
        logger.traceEnter(SetLogicalNameTp.class, new StringBuffer().append("execute() logicalname = ")
                .append(logicalName).toString());
        final ManagedElementMo aManagedElementMo = (ManagedElementMo) aMoRepository.lookup("ManagedElement=1");
        // The logical name is set first; setUln is only raised after this call returns, so a
        // failure here leaves it false.
        aManagedElementMo.setLogicalName(logicalName, c);
        // From here on, any failure happened while looking up the Licensing MO or setting its uln.
        setUln = true;
        final LicensingMo aLicensingMo = (LicensingMo) aMoRepository
                .lookup("ManagedElement=1,SystemFunctions=1,Licensing=1");
        // The same logical name is written as the licensing uln in the same transaction.
        aLicensingMo.setUln(logicalName, c);

        logger.traceReturn(SetLogicalNameTp.class, "execute()");

    }

    /**
     * <p>
     * Handle an exception thrown when executing the TP. This action is
     * normally: throw new RbsConfigurationFailedException.
     * </p>
     */
    public void handleExecutionException(final Exception e) throws RbsConfigurationFailedException {
        // True only when the ManagedElement step succeeded, so the message names the licensing
        // attribute instead of logicalName.
        if (setUln) {
            throw new RbsConfigurationFailedException("Unable to set attribute",
                    "Could not set Licensing.fingerprint/uln", e);
        }
        throw new RbsConfigurationFailedException("Unable to set attribute",
                "Could not set ManagedElement::logicalName", e);
    }

    public void handleTransactionException(Exception e) throws RbsConfigurationFailedException {
        // Transaction failures get the same messages as execution failures, chosen by how far
        // execute got.
        handleExecutionException(e);
    }

}
