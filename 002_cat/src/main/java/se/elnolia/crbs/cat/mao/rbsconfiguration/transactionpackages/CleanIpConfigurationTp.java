package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipoam.IpRoutingTableMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.sync.SynchronizationMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class implements the transaction package used to clean old ip configuration data from the
 * system configuration.
 * 
 */
public class CleanIpConfigurationTp implements TransactionPackage {

    private static final Class THIS_CLASS = CleanIpConfigurationTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;

    private final boolean deleteGigabitEthernet;

    private final boolean unsetInterfaceName;

    /**
     * Creates an instance of this TP.
     * 
     * @param aGenericMaoContextIn
     *            the generic MAO context.
     * @param inDeleteGigabitEthernet
     *            if GigabitEthernet MOs shall be deleted.
     */
    public CleanIpConfigurationTp(final GenericMaoContext aGenericMaoContextIn,
            final boolean inDeleteGigabitEthernet) {

        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        deleteGigabitEthernet = inDeleteGigabitEthernet;
        unsetInterfaceName = false;
    }

    /**
     * Creates an instance of this TP.
     * 
     * @param aGenericMaoContextIn
     *            the generic MAO context.
     * @param inDeleteGigabitEthernet
     *            if GigabitEthernet MOs shall be deleted.
     * @param inUnsetInterfaceName
     *            if nodeInterfaceName and nodeIpv6InterfaceName shall be unset.
     */
    public CleanIpConfigurationTp(final GenericMaoContext aGenericMaoContextIn,
            final boolean inDeleteGigabitEthernet, final boolean inUnsetInterfaceName) {

        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        deleteGigabitEthernet = inDeleteGigabitEthernet;
        unsetInterfaceName = inUnsetInterfaceName;
    }

    /**
     * Clean up the configuration. Delete all IP MOs except for Ip MO. Remove all inactive routes.
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");

        if (unsetInterfaceName) {
            // The interface names are only cleared when both the Ip MO and IpHostLink=1 exist;
            // otherwise this step is skipped silently.
            final IpMo ipMo = (IpMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
            final IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) aMoRepository
                    .lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1");
            if ((ipMo != null) && (ipHostLinkMo != null)) {

                final String interfaceName = ipHostLinkMo.getInterfaceName(coordinator);
                final String ipv4InterfaceName = (String) ipMo.getAttribute("nodeInterfaceName",
                        coordinator);
                // The IPv4 name takes precedence: if it matches the host link interface,
                // nodeIpv6InterfaceName is left untouched even if it matches too.
                if ((interfaceName != null) && (ipv4InterfaceName != null)
                        && (interfaceName.compareTo(ipv4InterfaceName) == 0)) {
                    // The IPv4 name is reset to "le0" rather than cleared, while the IPv6 name
                    // below is set to an empty string.
                    ipMo.setAttribute("nodeInterfaceName", "le0", coordinator);
                } else {
                    final String ipv6InterfaceName = (String) ipMo.getAttribute(
                            "nodeIpv6InterfaceName", coordinator);
                    if ((interfaceName != null) && (ipv6InterfaceName != null)
                            && (interfaceName.compareTo(ipv6InterfaceName) == 0)) {
                        ipMo.setAttribute("nodeIpv6InterfaceName", "", coordinator);
                    }
                }
            }
        }

        // This must run after the interface name check above, which reads IpHostLink=1 before it
        // is deleted here.
        deleteMos("IpHostLink", coordinator);
        deleteMos("IpInterface", coordinator);
        deleteMos("Ipv6Interface", coordinator);
        deleteMos("VpnInterface", coordinator);
        deleteMos("AccessControlList", coordinator);
        if (deleteGigabitEthernet) {
            // The type name is spelled "GigaBitEthernet" here; lookupType matches it exactly as
            // written.
            deleteMos("GigaBitEthernet", coordinator);
        }
        // Runs after the IP interfaces are deleted and before the routes are filtered, inside the
        // same coordinator transaction.
        cleanSoip(coordinator);
        removeInactiveRoutes(coordinator);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Delete instances of MO type.
     * 
     * @param moType
     *            Type of MO
     * @param coordinator
     *            Cello coordinator
     * @throws MoAccessException
     *             If MO access error occurs
     */
    private void deleteMos(final String moType, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteMos() " + moType);
        // A null iterator means no instances of the type exist, so nothing is deleted and no error
        // is raised.
        final MoIterator moIter = aMoRepository.lookupType(moType);
        if (moIter != null) {
            while (moIter.hasMoreElements()) {
                final ManagedObject mo = moIter.nextMo();
                mo.delete(coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteMos()");
    }

    /**
     * This method remove all inactive static routes from the Ip routing table.
     * 
     * @param coordinator
     *            Cello coordinator
     */
    private void removeInactiveRoutes(final Coordinator coordinator) {

        // Failures here are logged and reported, not thrown, so the cleanup still completes when
        // routes cannot be filtered.
        logger.traceEnter(THIS_CLASS, "removeInactiveRoutes()");

        final IpRoutingTableMo ipRoutingTable = (IpRoutingTableMo) aMoRepository
                .lookup("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1");

        if (ipRoutingTable != null) {
            try {
                final int[] deletableStaticRoutes = ipRoutingTable
                        .getIndexOfDeletableStaticRoutes(coordinator);
                if ((deletableStaticRoutes != null) && (deletableStaticRoutes.length != 0)) {
                    // All entries are read before any are deleted, so every lookup uses the index
                    // list from before the deletions started.
                    final Struct[] entries = new Struct[deletableStaticRoutes.length];

                    // Read the route entries via action
                    for (int i = 0; i < deletableStaticRoutes.length; i++) {
                        entries[i] = ipRoutingTable.actionGetRoutingTableEntry(
                                deletableStaticRoutes[i], coordinator);
                    }

                    // Delete inactive static routes
                    for (int i = 0; i < deletableStaticRoutes.length; i++) {

                        // Only entries whose "active" value equals Boolean.FALSE are deleted; a
                        // null value here throws NullPointerException, which the MoAccessException
                        // handler does not catch.
                        if (entries[i].getValue("active").equals(Boolean.FALSE)) {
                            ipRoutingTable.actionDeleteStaticRoute(entries[i], coordinator);
                            ConfigurationReportLoggerFactory.getLogger().logAction(
                                    "IpRoutingTable", "actionDeleteStaticRoute",
                                    entries[i].getNames(), entries[i].getValues());

                        }
                    }
                }
            } catch (final MoAccessException mae) {
                logger.traceDebug(THIS_CLASS,
                        "Caught exception when trying to filter inactive routes: "
                                + mae.getVariablesAsString());
                ConfigurationReportLoggerFactory.getLogger().logInformation(
                        "IpRoutingTable",
                        "Unable to remove inactive static routes. " + mae.getVariablesAsString());
            }
        }

        logger.traceReturn(THIS_CLASS, "removeInactiveRoutes()");
    }

    /**
     * Clean the MOs with sctp references and IP configuration in SOIP case: Sctp, IpAccessSctp,
     * IpSyncRef and IpAccessHostEt.
     * 
     * @param coordinator
     *            Cello coordinator
     * @throws RbsConfigurationFailedException
     *             RBS configuration exception
     * @throws MoAccessException
     *             An access exception
     */
    private void cleanSoip(final Coordinator coordinator) throws RbsConfigurationFailedException,
            MoAccessException {
        // 1. remove sctp reference on e-NodeB function
        final ManagedObject eNodeBFunction = aMoRepository
                .lookup("ManagedElement=1,ENodeBFunction=1");

        if (eNodeBFunction != null) {
            eNodeBFunction.setAttribute("sctpRef", null, coordinator);
        }

        // 2. remove sctp mo
        deleteMos("Sctp", coordinator);

        // 3. remove IpAccessSctp mo
        deleteMos("IpAccessSctp", coordinator);

        // 4. de-register and remove IpSyncRef mos
        removeIpSyncRef(coordinator);

        // 5. remove IpAccessHostEt mos
        deleteMos("IpAccessHostEt", coordinator);
    }

    /**
     * De-register IpSyncRef mos from the Synchronization mo and remove them.
     * 
     * @param coordinator
     *            Cello coordinator
     * @throws RbsConfigurationFailedException
     *             RBS configuration exception
     * @throws MoAccessException
     *             An access exception
     */
    private void removeIpSyncRef(final Coordinator coordinator)
            throws RbsConfigurationFailedException, MoAccessException {

        MoIterator ipSyncRefIter = aMoRepository.lookupType("IpSyncRef");

        // The Synchronization MO is required only when IpSyncRef instances exist; otherwise the
        // method returns without looking it up.
        if (ipSyncRefIter != null) {
            // de-register IpSyncRef as sync reference within the Synchronization mo
            final SynchronizationMo syncMo = (SynchronizationMo) aMoRepository
                    .lookup("ManagedElement=1,TransportNetwork=1,Synchronization=1");

            if (syncMo == null) {
                throw new RbsConfigurationFailedException("Can not find Synchronization MO!");
            }

            final ManagedObject[] registeredSyncReferenses = syncMo.getSyncReference(coordinator);

            ManagedObject currentIpSyncRef = null;

            while (ipSyncRefIter.hasMoreElements()) {
                currentIpSyncRef = ipSyncRefIter.nextMo();

                // Each IpSyncRef is removed from the Synchronization MO before it is deleted, so
                // the registered list never holds a deleted reference.
                for (int index = 0; index < registeredSyncReferenses.length; index++) {
                    if (currentIpSyncRef.equals(registeredSyncReferenses[index])) {
                        syncMo.actionRemoveSyncRefResource(currentIpSyncRef, coordinator);
                    }
                }
                // Each IpSyncRef is deleted whether or not it was registered.
                currentIpSyncRef.delete(coordinator);
            }
        }
    }

    /**
     * Only traces the failure; the exception is not rethrown, so a failed cleanup does not stop
     * the caller.
     */
    @Override
    public void handleExecutionException(final Exception exception) {

        logger.traceAbnormal(THIS_CLASS,
                "Unexpected exception during removal of old ip configuration! " + exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) {
        logger.traceAbnormal(THIS_CLASS, "Unexpected transactional failure! " + exception);
    }

}
