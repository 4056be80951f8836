package se.elnolia.crbs.omf.aue.step2;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.common.TransactionWrapper;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * MoDataModifier performing the added actions on all MOs of one type.
 */
public class MoDataModifierStep2Impl implements MoDataModifier {
    private String moTypeName = null;
    private int toRevision = 0;
    private Collection actions = null;

    /**
     * setup method
     *
     * @param moTypeName MO type name
     * @param toRevision To revision
     */
    public void setup(final String moTypeName, final int toRevision) {
        this.moTypeName = moTypeName;
        this.toRevision = toRevision;
        // Each setup call discards any actions added before it. add() before any setup throws
        // NullPointerException because actions is still null.
        actions = new LinkedList();
    }

    /**
     * setup method
     *
     * @param moTypeName   MO type name
     * @param fromRevision From revision - not used
     * @param toRevision   To revision
     */
    public void setup(final String moTypeName, final int fromRevision,
            final int toRevision) {
        setup(moTypeName, toRevision);
    }

    /**
     * add method
     *
     * @param moDataAction MoDataAction to add
     */
    public void add(final MoDataAction moDataAction) {
        actions.add(moDataAction);
    }

    /**
     * Execute actions for all MO Data.
     * <p/>
     * Let each MO data action perform its modification.
     * Set the MO data version. Handle transaction. Commit.
     *
     * @param converterContext ConverterContext
     */
    public void execute(final ConverterContext converterContext)
            throws CrbsAueException {
        // Actions run one after another, and each action visits every MO of the type. So with 2
        // actions and 3 MOs, 6 transactions are committed.
        for (final Iterator actionIterator = actions.iterator(); actionIterator
                .hasNext(); ) {
            final MoDataAction moDataAction = (MoDataAction) actionIterator
                    .next();

            for (final Iterator moDataWrapperIterator = converterContext
                    .getMoDataAccessor().getByType(moTypeName).iterator(); moDataWrapperIterator
                            .hasNext(); ) {
                final MoDataWrapper moDataWrapper = (MoDataWrapper) moDataWrapperIterator
                        .next();

                try {

                    // Each MO gets its own transaction, so earlier commits stay in place if a
                    // later one fails.
                    final TransactionWrapper transactionWrapper = converterContext
                            .getTransactionWrapperFactory().create();
                    moDataAction.perform(moDataWrapper, converterContext,
                            transactionWrapper.getCoordinator());

                    // Each MO's revision is set to the target before the write is registered in
                    // the transaction. That way the new revision is committed together with the
                    // action's changes.
                    moDataWrapper.setRevision(toRevision);

                    moDataWrapper.handleTransaction(transactionWrapper
                            .getCoordinator(), MoData.WRITE_ACCESS);

                    transactionWrapper.commit();
                } catch (AueException ae) {
                    CrbsAueException cae = new CrbsAueException(ae.getMessage());
                    cae.setStackTrace(ae.getStackTrace());
                    throw cae;
                }
            }
        }
    }
}
