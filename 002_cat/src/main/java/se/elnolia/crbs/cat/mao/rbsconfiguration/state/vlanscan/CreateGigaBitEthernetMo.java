package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan;

import se.elnolia.cello.iptransport.GigaBitEthernetMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CheckGigabitMoOperationalStateTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.CreateGigabitMoTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages.UnlockGigabitMoTp;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/** Helper class for managing GigaBitEthernet MO instances. */
public class CreateGigaBitEthernetMo {

    /** Logger associated with this class. */
    private static final Class THIS_CLASS =
                             CreateGigaBitEthernetMo.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /** Number of operational state checks after unlocking the Gigabit Ethernet MO. */ 
    public static final int LOOPS_TO_WAIT_AFTER_UNLOCK = 
        "true".equalsIgnoreCase(System.getProperty("UNIT_TEST")) ? 3 : 10;
    
    /** Time to wait for between each Gigabit Ethernet MO operational state check. */ 
    public static final int TIME_TO_WAIT_AFTER_UNLOCK = 
        "true".equalsIgnoreCase(System.getProperty("UNIT_TEST")) ? 100 : 1000;

    /**
     * Create a GigaBitEthernet MO
     * 
     * Creates a new GigaBitEthernet MO and unlocks it. The operational state
     * of the GigaBitEthernet is given TIME_TO_WAIT_AFTER_UNLOCK ms to reach
     * ENABLED. If the operational state is not ENABLED after
     * LOOPS_TO_WAIT_AFTER_UNLOCK times an exception is thrown. If the create
     * operation fails with an RbsConfigurationFailedException both port
     * 1 and 2 are tried. If the create operation succeed with port 2 but the
     * unlock fails an exception is thrown.
     * 
     * @return GigaBitEthernetMo
     *         The created GigaBitEthernetMo MO instance
     * 
     * @throws MoAccessException
     *             On Mo access problems
     */
    public GigaBitEthernetMo createNewGigabitEthernetMoInstance(
            final GenericMaoContext genericMaoContext)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createNewGigabitEthernetMoInstance()");

        // First check if a GibaBitEthernet MO already exists, if so delete it.
        deleteGigabitEthernetMo(genericMaoContext);

        // portNo is declared outside the loop so the report log and the final break can use the
        // port that succeeded.
        int portNo;
        boolean autoNegotiation = true;
        boolean created = false;

        // Ports 1 and 2 are tried in order; a failure on port 1 is swallowed after cleanup, while
        // a failure on port 2 propagates at once.
        for (portNo = 1; (portNo <= 2); portNo++) {
            // Each port gets two attempts: the first with auto negotiation on, the second with it
            // off.
            for (int createAttempt = 0; (createAttempt <= 1); createAttempt++) {
                if (createAttempt == 0) {
                    autoNegotiation = true;
                } else {
                    autoNegotiation = false;
                }
                logger.traceDebug(THIS_CLASS,
                        "Attempting to create GigaBitEthernet with portNo: "
                                + portNo);
                try {
                    TransactionHandler.run(new CreateGigabitMoTp(
                            genericMaoContext, portNo, autoNegotiation));
                    TransactionHandler.run(new UnlockGigabitMoTp(
                            genericMaoContext));
                    
                    // With the defaults this polls up to 10 times at 1000 ms, about 10 s in all;
                    // under UNIT_TEST it is 3 times at 100 ms, about 0.3 s.
                    for (int i = 0; (i < LOOPS_TO_WAIT_AFTER_UNLOCK); i++) {
                        // The sleep comes before each check, so even an MO that is enabled at once
                        // costs one full interval.
                        sleep(TIME_TO_WAIT_AFTER_UNLOCK);

                        // A successful check does not leave the loop early, so every remaining
                        // interval is still slept and checked.
                        try {
                            TransactionHandler.run(
                                    new CheckGigabitMoOperationalStateTp(
                                            genericMaoContext));
                        } catch (RbsConfigurationFailedException rcfe) {
                            // Only the last failed check is rethrown; earlier failures are logged
                            // and the loop waits again.
                            if (i < (LOOPS_TO_WAIT_AFTER_UNLOCK - 1)) {
                                logger.traceDebug(
                                        THIS_CLASS,
                                        "Waiting for GigabitEthernet"
                                                + " operational state ("
                                                + i
                                                + ")");
                            } else {
                                // This rethrow is caught by the outer handler below, so on port 1
                                // it leads to cleanup and the next attempt rather than leaving the
                                // method.
                                throw rcfe;
                            }
                        }
                    }
                    logger.traceDebug(THIS_CLASS,
                            "Successfully created GigaBitEthernet with portNo: "
                                    + portNo);
                    created = true;
                    
                    ConfigurationReportLoggerFactory.getLogger().logAction(
                            "GigaBitEthernet", "create",
                            new String[] { 
                                "linkType",
                                "portNo",
                                "protectiveMode" 
                            },
                            new String[] {
                                "0",
                                Integer.toString(portNo), 
                                "false" 
                            });
                    
                    // Leaves only the createAttempt loop; the created flag below is what stops the
                    // port loop.
                    break;
                } catch (RbsConfigurationFailedException rcfe) {
                    // The half-created MO is removed before retrying, since a later create would
                    // otherwise meet an existing instance.
                    if (portNo == 1) {
                        // On port 1 both attempts can fail this way; the loop then moves on to
                        // port 2.
                        deleteGigabitEthernetMoTraceExceptions(genericMaoContext);
                    } else {
                        // On port 2 even the first attempt, with auto negotiation on, ends the
                        // method here, so the second attempt on port 2 is never reached after a
                        // failure.
                        throw rcfe;
                    }
                } // if for first try with portNo 1 failed, do not throw exception
            } // for createAttempt loop
            if (created) {
                break;
            }
        } // for portNo loop
        
        logger.traceReturn(THIS_CLASS, "createNewGigabitEthernetMoInstance()");        
        // Looked up again rather than kept from the create, and throws if no instance is found.
        return getGigaBitEthernetMo(genericMaoContext, true);
    }

    /**
     * Deletes a GigaBitEthernet MO.
     * 
     * @throws RbsConfigurationFailedException
     *             On delete failure
     */
    public void deleteGigabitEthernetMo(final GenericMaoContext genericMaoContext)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "deleteGigabitEthernetMo()");
        // Passing false makes the lookup return null when no MO exists, so deleting an absent MO
        // is a no-op.
        final GigaBitEthernetMo gigaBitEthernetMo =
                getGigaBitEthernetMo(genericMaoContext, false);

        if (gigaBitEthernetMo != null) {
            TransactionHandler.run(new TransactionPackage() {
                @Override
                public void execute(final Coordinator coordinator)
                        throws MoAccessException, InactiveTransactionException {
                    gigaBitEthernetMo.delete(coordinator);
                }

                @Override
                public void handleExecutionException(Exception ex)
                        throws RbsConfigurationFailedException {
                    // Any failure of the delete, including a transaction failure routed here
                    // below, surfaces as a RbsConfigurationFailedException.
                    throw new RbsConfigurationFailedException(
                            "Unexpected exception during delete of GigaBitEthernet MO: " + ex);
                }

                @Override
                public void handleTransactionException(Exception ex)
                        throws RbsConfigurationFailedException {
                    handleExecutionException(ex);
                }
            });
        }

        logger.traceReturn(THIS_CLASS, "deleteGigabitEthernetMo()");
    }

    /**
     * Tries to delete a GigaBit Ethernet MO ignoring any exceptions. 
     * 
     * Used as a "best effort" during cleanup. Any exceptions are logged
     * but not thrown.
     */
    public void deleteGigabitEthernetMoTraceExceptions(
            final GenericMaoContext genericMaoContext) {
        logger.traceEnter(THIS_CLASS, "deleteGigabitEthernetMoTraceExceptions()");
        try {
            // Failures are only traced, so callers continue even if the old MO is still present.
            deleteGigabitEthernetMo(genericMaoContext);
        } catch (RbsConfigurationFailedException rcfe) {
            logger.traceAbnormal(THIS_CLASS, 
                    "Unexpected exception during delete of GigaBitEthernet MO: " + rcfe);
        }
        logger.traceReturn(THIS_CLASS, "deleteGigabitEthernetMoTraceExceptions()");
    }
    
    /**
     * Get the GigaBitEthernet MO.
     * 
     * @param throwExceptionIfNotFound
     *            true: throw exception if MO was not found false: ignore
     *            exception if not found (return null)
     * 
     * @return GigaBitEthernetMo the GigaBitEthernetMO instance or null if not
     *         found
     * @throws RbsConfigurationFailedException 
     *            On not found error
     */
    private GigaBitEthernetMo getGigaBitEthernetMo(
            final GenericMaoContext genericMaoContext,
            final boolean throwExceptionIfNotFound) 
                    throws RbsConfigurationFailedException {
        GigaBitEthernetMo result = null;
        MoIterator moIt = 
                genericMaoContext.getMoRepositoryWrapper()
                .lookupType("GigaBitEthernet");
        // Only the first instance returned by the iterator is used; a null iterator is treated
        // like an empty one.
        if (moIt != null && moIt.size() > 0) {
            result = (GigaBitEthernetMo) moIt.nextMo();
        } else {
            if (throwExceptionIfNotFound) {
                String msg = "Failed to find GigaBitEthernet in MO repository";
                logger.traceDebug(THIS_CLASS,
                        msg);
                throw new RbsConfigurationFailedException(msg);
            }
        }
        return result;
    }

    /**
     * Very simple wrapper around Thread.sleep() to avoid having to handle
     * InterruptedException
     */
    private void sleep(final int time) {
        try {
            // An interrupt only shortens this wait and is otherwise ignored, so the poll loop
            // continues.
            Thread.sleep(time);
        } catch (InterruptedException ie) {
            logger.traceDebug(THIS_CLASS,
                    "Interupted while sleeping: " + ie.getMessage());
        }
    }
}
