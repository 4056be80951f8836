/*
 * Keeps the MO children under an AuxPlugInUnit in line with the MO configuration list of its
 * piuType attribute. Children whose LDN is not in that list are deleted depth first, and then
 * missing children are created through the MoFactory registered for their type. The three entry
 * points, createChildren, deleteChildren(Coordinator) and ChildCreator.run, all lock the mutex
 * handed in by the owner, so their runs never interleave with each other or with other holders of
 * that mutex. updateChildrenAfterUpgrade runs createChildren on a new thread inside a transaction
 * of its own. The bestEffort flag decides whether a failed create or a blocked delete is logged
 * and skipped or thrown to the caller.
 */
package se.elnolia.crbs.cat.mao.auxpluginunit;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The child handler manages creation and deletion of children to the AuxPlugInUnit
 */
public class ChildHandler {

    /**
     * Inner, non-static class, so each instance needs an enclosing ChildHandler. It is thrown only
     * when a reserved MO must be deleted outside best-effort mode, and it carries the MO's LDN and
     * a text under fixed variable names.
     */
    public class MoIsReservedException extends MoAccessException {

        private static final long serialVersionUID = 1L;

        public MoIsReservedException(String ldn, String message) {
            super("MoIsReserved");
            addVariableValue("moLdn", ldn);
            addVariableValue("message", message);
        }
    }

    /**
     * Class used for creating the children within a dedicated transaction.
     */
    final class ChildCreator implements Runnable {
        /**
         * Opens its own transaction and calls createChildren in best-effort mode, so single child
         * failures are only logged, then commits. A MoAccessException from createChildren, such as
         * a failed piuType read, rolls back. An inactive transaction at commit also rolls back.
         * The outer catches take the same transaction exceptions when create or a rollback call
         * throws them, so no checked exception leaves the thread.
         */
        @Override
        public void run() {
            logger.traceEnter(THIS_CLASS, "run()");
            // Takes the same monitor that createChildren locks again; Java monitors are reentrant,
            // so the nested lock does not block this thread.
            synchronized (mutex) {
                logger.traceGeneral(THIS_CLASS, "run() after sync");
                final TransactionFactory transFact = transactionServicesFactory.getCppTransactionFactory();
                try {
                    final Control control = transFact.create(0);
                    try {
                        createChildren(true, control.getCoordinator());
                        try {
                            control.getTerminator().commit();
                        } catch (InactiveTransactionException exception) {
                            control.getTerminator().rollback();
                            logger.traceDebug(THIS_CLASS, "Transaction inactive at update of children to "
                                    + auxPlugInUnit.getLocalDistinguishedName());
                        } catch (TransactionRolledBackException exception) {
                            logger.traceDebug(THIS_CLASS, "Transaction rolled back at update of children to "
                                    + auxPlugInUnit.getLocalDistinguishedName());
                        }
                    } catch (MoAccessException exception) {
                        control.getTerminator().rollback();
                        logger.traceDebug(THIS_CLASS, "Unable to update children to "
                                + auxPlugInUnit.getLocalDistinguishedName() + " due to "
                                + ExceptionHelper.convertToString(exception));
                    }
                } catch (TransactionRolledBackException exception) {
                    logger.traceDebug(THIS_CLASS, "Transaction rolled back at update of children to "
                            + auxPlugInUnit.getLocalDistinguishedName());
                } catch (InactiveTransactionException exception) {
                    logger.traceDebug(THIS_CLASS, "Transaction inactive at update of children to "
                            + auxPlugInUnit.getLocalDistinguishedName());
                }
                logger.traceReturn(THIS_CLASS, "run()");
            }

        }
    }

    /**
     * Attribute read by isReserved; an MO with a non-empty array under this name is not deleted.
     */
    private static final String RESERVED_BY_ATTRIBUTE = "reservedBy";
    private static final Class THIS_CLASS = ChildHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper repositoryWrapper;
    private final MoFactoryMgrWrapper factoryWrapper;
    private final TransactionServicesFactory transactionServicesFactory;
    /**
     * One zero-sized attribute list reused for every createMo call, so children are created with
     * only their identity and no attribute values.
     */
    private final AttrListImpl emptyAttrList;
    private final ManagedObject auxPlugInUnit;
    /**
     * Owner-supplied lock that serialises all child creation and deletion on this AuxPlugInUnit.
     */
    private final Object mutex;

    /**
     * Construct child handler.
     *
     * @param inRepositoryWrapper
     *            repository.
     * @param inFactoryWrapper
     *            factory.
     * @param inTransactionServicesFactory
     *            transaction factory.
     * @param inAuxPlugInUnit
     *            AuxPlugInUnit.
     * @param inMutex
     *            mutex object to synchronize on.
     */
    protected ChildHandler(final MoRepositoryWrapper inRepositoryWrapper, final MoFactoryMgrWrapper inFactoryWrapper,
            final TransactionServicesFactory inTransactionServicesFactory, final ManagedObject inAuxPlugInUnit,
            final Object inMutex) {
        repositoryWrapper = inRepositoryWrapper;
        factoryWrapper = inFactoryWrapper;
        transactionServicesFactory = inTransactionServicesFactory;
        auxPlugInUnit = inAuxPlugInUnit;
        emptyAttrList = new AttrListImpl(0);
        mutex = inMutex;
    }

    /**
     * Does nothing but log when piuType or its MO configuration is null. Otherwise it deletes
     * first, keeping configured LDNs and every GenericProgramBase MO, and then creates what is
     * missing. With bestEffort false, the first failure is thrown and the work already done stays
     * in the caller's coordinator.
     */
    protected final void createChildren(final boolean bestEffort,final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "createChildren()");
        synchronized (mutex) {
            logger.traceGeneral(THIS_CLASS, "createChildren() after sync");
            final PiuTypeAccess piuType = (PiuTypeAccess) auxPlugInUnit
                    .getAttribute("piuType", coordinator);
            if (piuType == null) {
                logger.traceDebug(THIS_CLASS, "No PiuType specified, can not autoCreate children.");
            } else {
                final Struct[] moConfiguration = piuType.getMoConfiguration(coordinator);
                if (moConfiguration == null) {
                    logger.traceDebug(THIS_CLASS,
                            "No Mo Configuration list found. No autocreation will be performed.");
                } else {
                    // Deleting before creating means the creation pass only adds configured
                    // children that are missing, because existing ones are found by lookup and
                    // skipped.
                    deleteMosNotInConfiguration(piuType, moConfiguration, bestEffort, coordinator);
                    loopAndCreateChildren(piuType, moConfiguration, bestEffort, coordinator);
                }
            }
            logger.traceReturn(THIS_CLASS, "createChildren()");
        }
    }

    private void deleteMosNotInConfiguration(final PiuTypeAccess piuType, final Struct[] moConfiguration,
            final boolean bestEffort,final Coordinator coordinator) throws MoAccessException {
        final List moLdnsInConfiguration = getMoLdnsInConfiguration(piuType, moConfiguration);
        deleteChildren(auxPlugInUnit, moLdnsInConfiguration, bestEffort, true,coordinator);
    }

    /**
     * Builds the LDNs exactly as loopAndCreateChildren does, because deleteMo compares them by
     * string equality. An AuxPlugInUnit LDN "X=1", sub-parent "Y=2", type "Z" and identity "3"
     * give "X=1,Y=2,Z=3". With an empty sub-parent the result is "X=1,Z=3".
     */
    private List getMoLdnsInConfiguration(final PiuTypeAccess piuType, final Struct[] moConfiguration)
            throws MoAccessException {
        final List ldnList = new ArrayList();
        for (int i = 0; i < moConfiguration.length; i++) {
            final String subParentLdn = piuType.getMoConfigurationHardwaresSubParentLDN(moConfiguration[i]);
            final String moType = piuType.getMoConfigurationHardwareMoTypeName(moConfiguration[i]);
            final String moId = piuType.getMoConfigurationMoIdentity(moConfiguration[i]);
            String parentLdn = auxPlugInUnit.getLocalDistinguishedName();
            if (!"".equals(subParentLdn)) {
                parentLdn = parentLdn + "," + subParentLdn;
            }
            final String childLdn = parentLdn + "," + moType + "=" + moId;
            ldnList.add(childLdn);
        }
        return ldnList;
    }

    /**
     * Starts the thread and returns it at once, so a caller that needs the result must join it.
     * The thread name embeds the AuxPlugInUnit RDN.
     */
    protected final Thread updateChildrenAfterUpgrade() {
        final String rdn = auxPlugInUnit.getRelativeDistinguishedName();
        final Thread updateThread = new Thread(new ChildCreator(), "LTE_RBS_NOAMLM_AUXPLUGINUNIT=" + rdn + "_UPDATER");
        updateThread.start();
        return updateThread;
    }

    /**
     * For each configuration entry, the parent is either the AuxPlugInUnit itself or the MO at the
     * sub-parent LDN. An entry whose sub-parent MO is absent is skipped with a warning and never
     * created here. A child is created only when its LDN is not already in the repository, so
     * rerunning creates nothing twice.
     */
    private void loopAndCreateChildren(final PiuTypeAccess piuType, final Struct[] moConfiguration,
            final boolean bestEffort,final Coordinator coordinator) throws MoAccessException {
        for (int i = 0; i < moConfiguration.length; i++) {
            final String subParentLdn = piuType.getMoConfigurationHardwaresSubParentLDN(moConfiguration[i]);
            final String moType = piuType.getMoConfigurationHardwareMoTypeName(moConfiguration[i]);
            final String moId = piuType.getMoConfigurationMoIdentity(moConfiguration[i]);
            ManagedObject parent;
            String parentLdn;
            if ("".equals(subParentLdn)) {
                parent = auxPlugInUnit;
                parentLdn = auxPlugInUnit.getLocalDistinguishedName();
            } else {
                parentLdn = auxPlugInUnit.getLocalDistinguishedName() + "," + subParentLdn;
                parent = repositoryWrapper.lookup(parentLdn);
                if (parent == null) {
                    logger.traceDebug(THIS_CLASS,
                            "WARNING: MO Parent defined in PiuType not found under AuxPlugInUnit, parent:" + parentLdn);
                    continue;
                }
            }
            final String childLdn = parentLdn + "," + moType + "=" + moId;
            if (repositoryWrapper.lookup(childLdn) == null) {
                createChild(childLdn, moType, moId, parent, bestEffort,coordinator);
            } else {
                logger.traceDebug(THIS_CLASS, "Mo " + childLdn + " does already exist");
            }
        }
    }

    /**
     * A type with no registered factory is logged and skipped even when bestEffort is false. A
     * MoAccessException from createMo is rethrown only outside best-effort mode.
     */
    private void createChild(final String childLdn, final String moType, final String moId, final ManagedObject parent,
            final boolean bestEffort,final Coordinator coordinator) throws MoAccessException {
        logger.traceDebug(THIS_CLASS, "Creating MO " + childLdn);
        final MoFactory mofactory = factoryWrapper.lookup(moType);
        if (mofactory == null) {
            logger.traceDebug(THIS_CLASS, "WARNING:MoFactory not found " + moType);
        } else {
            try {
                mofactory.createMo(parent, emptyAttrList, moId, null,coordinator);
            } catch (final MoAccessException mae) {
                if (!bestEffort) {
                    throw mae;
                }
                logger.traceDebug(THIS_CLASS, "Unable create " + childLdn + " due to exception. "
                        + ExceptionHelper.convertToString(mae));
            }
        }
    }

    /**
     * Removes the whole subtree under the AuxPlugInUnit, but not the AuxPlugInUnit itself. No LDN
     * is kept, program MOs are not spared, and best effort is off. A reserved MO or one that still
     * has children therefore aborts with an exception.
     */
    protected void deleteChildren(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteChildren()");
        synchronized (mutex) {
            logger.traceGeneral(THIS_CLASS, "deleteChildren() after sync");
            deleteChildren(auxPlugInUnit, new ArrayList(), false, false,coordinator);
            logger.traceReturn(THIS_CLASS, "deleteChildren()");
        }
    }

    /**
     * Post-order recursion: each child's descendants are handled first, and the child is tried
     * only when all of them were removed. The &= keeps visiting siblings after a failure, but it
     * makes the result false. A false result stops ancestors from being tried, which avoids
     * MoHasChildrenException. For example, if parent P has a child a in the keep list and a
     * deletable child b, then b is deleted, a stays, and false is returned, so P stays. A null or
     * empty iterator returns true.
     */
    private boolean deleteChildren(final ManagedObject parent, final List moLdnsThatShallNotBeDeleted,
            final boolean bestEffort, final boolean keepProgramMos,final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteChildren()");
        boolean childrenAreDeleted = true;
        final MoIterator moiterator = parent.getChildren();
        if (moiterator != null) {
            while (moiterator.hasMoreElements()) {
                final ManagedObject managedobject = moiterator.nextMo();
                boolean allDeleted = deleteChildren(managedobject, moLdnsThatShallNotBeDeleted, bestEffort,
                        keepProgramMos,coordinator);
                if (allDeleted) {
                    allDeleted = deleteMo(managedobject, moLdnsThatShallNotBeDeleted, bestEffort, keepProgramMos,coordinator);
                }
                childrenAreDeleted &= allDeleted;
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteChildren()");
        return childrenAreDeleted;
    }

    /**
     * Checks run in a fixed order: keep list, then reservation, then the program-MO rule. Returns
     * false whenever the MO stays, including the silent case where keepProgramMos spares a
     * GenericProgramBase. Reserved MOs and MOs with children are logged in best-effort mode and
     * thrown otherwise.
     */
    private boolean deleteMo(final ManagedObject managedobject, final List moLdnsThatShallNotBeDeleted,
            final boolean bestEffort, final boolean keepProgramMos,final Coordinator coordinator) throws MoHasChildrenException,
            MoAccessException {
        boolean moIsRemoved = false;
        if (moLdnsThatShallNotBeDeleted.contains(managedobject.getLocalDistinguishedName())) {
            logger.traceDebug(THIS_CLASS,
                    "MO " + managedobject.getLocalDistinguishedName() + " not deleted.");
        } else if (isReserved(managedobject,coordinator)) {
            traceMoIsReservedCannotBeDeleted(managedobject, bestEffort);
        } else if ((!keepProgramMos) || (!isProgramMo(managedobject))) {
            try {
                managedobject.delete(coordinator);
                moIsRemoved = true;
            } catch (final MoHasChildrenException mhce) {
                traceMoHasChildrenCannotBeDeleted(managedobject, bestEffort, mhce);
            }
        }
        return moIsRemoved;
    }

    /**
     * Turns a refused delete into a log line in best-effort mode, or rethrows the original
     * exception otherwise.
     */
    private void traceMoHasChildrenCannotBeDeleted(final ManagedObject managedobject, final boolean bestEffort,
            final MoHasChildrenException mhce) throws MoHasChildrenException {
        if (bestEffort) {
            logger.traceDebug(THIS_CLASS,
                    "Cannot delete MO " + managedobject.getLocalDistinguishedName() + ". MO has children.");
        } else {
            throw mhce;
        }
    }

    /**
     * Logs at abnormal level in best-effort mode; otherwise it throws MoIsReservedException, which
     * stops the whole deletion.
     */
    private void traceMoIsReservedCannotBeDeleted(final ManagedObject managedobject, final boolean bestEffort)
            throws MoIsReservedException {
        if (bestEffort) {
            logger.traceAbnormal(THIS_CLASS,
                    "Cannot delete MO " + managedobject.getLocalDistinguishedName() + ". MO is reserved.");
        } else {
            throw new MoIsReservedException(managedobject.getLocalDistinguishedName(),
                    "Cannot delete MO. MO is reserved.");
        }
    }

    /**
     * Program MOs are identified by type alone, and only deletions with keepProgramMos set spare
     * them.
     */
    private boolean isProgramMo(final ManagedObject managedobject) {
        return managedobject instanceof GenericProgramBase;
    }

    /**
     * A null or empty reservedBy array means not reserved. A missing attribute or a failed read
     * also counts as not reserved, so such MOs stay eligible for deletion.
     */
    private boolean isReserved(final ManagedObject mo, final Coordinator coordinator) {
        boolean isReserved = false;
        try {
            final ManagedObject[] reservedByArray = (ManagedObject[]) mo.getAttribute(RESERVED_BY_ATTRIBUTE,
                    coordinator);
            isReserved = reservedByArray != null && reservedByArray.length > 0;
        } catch (final NoSuchAttributeException nsae) {
            isReserved = false;
        } catch (final MoAccessException mae) {
            isReserved = false;
        }
        return isReserved;
    }

}
