/*
 * Ensures that a default IpSec MO with id "1" exists under ManagedElement=1,IpSystem=1, creating
 * it inside a transaction from the transaction services factory. create() opens a transaction,
 * hands its coordinator to createDefaultIpSecMO and then commits. A MoAccessException rolls the
 * transaction back and is only logged. A rolled-back or inactive transaction restarts the loop
 * with a fresh transaction, so the loop exits after a commit or after a logged access failure.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpSecMo {

    private static final Class THIS_CLASS = CreateIpSecMo.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    protected final MoRepositoryWrapper moRepositoryWrapper;
    protected final MoFactoryMgrWrapper moFactoryMgrWrapper;

    /**
     * Creates the IpSecMo object from the supplied repository and factory
     * wrapper objects
     */
    public CreateIpSecMo(final MoRepositoryWrapper inMoRepositoryWrapper,
            final MoFactoryMgrWrapper inMoFactoryMgrWrapper) {
        moRepositoryWrapper = inMoRepositoryWrapper;
        moFactoryMgrWrapper = inMoFactoryMgrWrapper;
    }

    /**
     * This method creates the default ipSecMo object. The transaction is
     * retried as long as it is rolled back or inactive.
     */
    public void create() {

        logger.traceEnter(THIS_CLASS, "create()");

        do {
            try {
                final TransactionFactory transFact = TransactionServicesFactoryImpl
                        .getInstance().getCppTransactionFactory();
                // A new control is made on every pass, so a retry never reuses a transaction that
                // was rolled back or became inactive.
                final Control control = transFact.create(1000);
                final Coordinator coordinator = control.getCoordinator();
                try {
                    createDefaultIpSecMO(coordinator);
                    // Either transaction exception raised anywhere in this block, including by the
                    // commit, reaches the outer handlers and causes another pass.
                    control.getTerminator().commit();
                } catch (final MoAccessException mae) {
                    // An access failure is not retried: after the rollback and log, control falls
                    // through to the break.
                    control.getTerminator().rollback();
                    final String errorMsg = ExceptionHelper.appendReason(
                            "Failed to create ipSec MO", mae);
                    logger.traceAbnormal(THIS_CLASS, errorMsg);
                }
            } catch (final TransactionRolledBackException exception) {
                final String errorMsg = ExceptionHelper.appendReason(
                        "Failed to create ipSec MO. Retrying", exception);
                logger.traceDebug(THIS_CLASS, errorMsg);
                // Skips the break below, so the do-while runs again with a new transaction.
                continue;
            } catch (final InactiveTransactionException exception) {
                final String errorMsg = ExceptionHelper.appendReason(
                        "Failed to create ipSec MO. Retrying", exception);
                logger.traceDebug(THIS_CLASS, errorMsg);
                continue;
            }
            // Reached only after a commit or a handled access failure, ending the retry loop.
            break;
        } while (true);

        logger.traceReturn(THIS_CLASS, "create()");
    }

    /**
     * Creates IpSec=1 under the IpSystem MO if it does not exist yet.
     * 
     * @param coordinator
     * 
     * @throws MoAccessException
     */
    private void createDefaultIpSecMO(final Coordinator coordinator)
            throws MoAccessException {

        // A null result is taken to mean the MO is absent, which is the only case handled below.
        final ManagedObject ipSecMo = moRepositoryWrapper
                .lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        // An existing IpSec MO is left untouched and nothing is reported.
        if (ipSecMo == null) {
            final ManagedObject ipSystemMo = moRepositoryWrapper
                    .lookup("ManagedElement=1,IpSystem=1");
            // An empty attribute list is passed, so no attribute values are given when the MO is
            // created.
            final AttrListImpl attrList = new AttrListImpl();
            final MoFactory moFactory = moFactoryMgrWrapper.lookup("IpSec");
            // Creates IpSec with id "1" as a child of IpSystem under the caller's coordinator, so
            // it is committed or rolled back with the rest of that transaction.
            moFactory.createMo(ipSystemMo, attrList, "1", null, coordinator);
            // This report entry is written before the commit, so it remains even if the
            // transaction is later rolled back.
            ConfigurationReportLoggerFactory.getLogger().logAction("IpSec",
                    "create", new String[] {}, new Object[] {});
        }
    }

}
