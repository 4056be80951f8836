/*
 * Builds a node's transport network chain inside one transaction coordinator. The chain is an
 * IpInterface under a fixed GigaBitEthernet, an IpAccessHostEt that refers to it, an IpAccessSctp
 * that refers to that host, and an Sctp under TransportNetwork=1 that refers to the IpAccessSctp.
 * Each step looks up a fixed LDN first and creates the object only when nothing is there, so a
 * rerun reuses existing objects. The object each step returns becomes the reference the next step
 * stores. Sctp is the one object that is updated when already present. After the ENodeBFunction
 * step, the unlock helper's unlockAllCreatedMos is called for the coordinator.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.TransportNetworkData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class TransportNetworkHelper extends AbstractTransportNetworkHelper {
    private static final Class THIS_CLASS = TransportNetworkHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Adds no state of its own; aMoRepository and moFinder used below come from the superclass
     * built here.
     */
    public TransportNetworkHelper(final GenericMaoContext aGenericMaoContext) {
        super(aGenericMaoContext);
        logger.traceEnter(THIS_CLASS, "TransportNetworkHelper()");
        logger.traceReturn(THIS_CLASS, "TransportNetworkHelper()");
    }

    /**
     * Create TN related MOs using input data
     * 
     * @param tnData
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    public void configureTransportNetwork(final TransportNetworkData tnData, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureTransportNetwork()");
        // The order is fixed because each returned MO is the reference attribute of the next:
        // IpInterface feeds IpAccessHostEt, which feeds IpAccessSctp, which feeds Sctp.
        final ManagedObject ipInterface = createIpInterface(tnData, coordinator);
        final ManagedObject ipAccessHostEt = createIpAccessHostEt(tnData, ipInterface, coordinator);
        final ManagedObject ipAccessSctp = createIpAccessSctp(ipAccessHostEt, coordinator);
        createOrUpdateSctp(ipAccessSctp, coordinator);
        configureENodeBFunction(tnData, coordinator);
        // The unlock runs last, so it is reached only when every earlier step returned without
        // throwing.
        RbsConfigurationUnlockHelper.getInstance().unlockAllCreatedMos(coordinator);
        logger.traceReturn(THIS_CLASS, "configureTransportNetwork()");
    }

    protected ManagedObject createIpAccessSctp(final ManagedObject ipAccessHostEt, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // When IpAccessSctp=1 already exists it is returned as is, so the passed IpAccessHostEt is
        // not written into it.
        ManagedObject ipAccessSctp = this.aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpAccessSctp=1");
        if (ipAccessSctp == null) {
            final AttrListImpl attrList = new AttrListImpl();
            attrList.addElement("ipAccessHostEtRef1", ipAccessHostEt);
            final ManagedObject parent = findAndCheckParentMo("IpSystem", "ManagedElement=1,IpSystem=1");
            // The parent is checked through findAndCheckParentMo before createMo runs, with
            // IpSystem=1 as the expected LDN.
            ipAccessSctp = createMo("IpAccessSctp", parent, attrList, coordinator);
        }
        return ipAccessSctp;
    }

    protected ManagedObject createIpAccessHostEt(final TransportNetworkData transportNetworkData, final ManagedObject ipInterface,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        // As with the other lookups, an existing IpAccessHostEt=1 keeps its current address and
        // interface reference; the tnData values apply only on creation.
        ManagedObject ipAccessHostEt = this.aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpAccessHostEt=1");
        if (ipAccessHostEt == null) {
            final AttrListImpl attrList = new AttrListImpl();
            // This object is created already unlocked, unlike the locked TermPointToMme, and is
            // not registered with the unlock helper here.
            attrList.addElement("administrativeState", RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED);
            attrList.addElement("ipAddress", transportNetworkData.ipAddress);
            attrList.addElement("ipInterfaceMoRef", ipInterface);
            final ManagedObject parent = findAndCheckParentMo("IpSystem", "ManagedElement=1,IpSystem=1");
            ipAccessHostEt = createMo("IpAccessHostEt", parent, attrList, coordinator);
        }
        return ipAccessHostEt;
    }

    protected ManagedObject createIpInterface(final TransportNetworkData transportNetworkData, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // The lookup path is hard-coded to slot 1 and the first ExchangeTerminalIp,
        // GigaBitEthernet and IpInterface, so only that interface is ever reused or created.
        ManagedObject ipInterface = this.aMoRepository
                .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
        if (ipInterface == null) {
            final AttrListImpl attrList = new AttrListImpl();
            attrList.addElement("defaultRouter0", transportNetworkData.defaultRouter);
            attrList.addElement("networkPrefixLength", transportNetworkData.networkPrefixLength);
            // rps is always created as false; router and prefix length come from tnData.
            attrList.addElement("rps", Boolean.FALSE);
            final ManagedObject parent = findAndCheckParentMo("GigaBitEthernet",
                    "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
            ipInterface = createMo("IpInterface", parent, attrList, coordinator);
        }
        return ipInterface;
    }

    /**
     * Create Sctp Mo if not already present. If present then update.
     * 
     * @param ipAccessSctp
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    protected void createOrUpdateSctp(final ManagedObject ipAccessSctp, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createOrUpdateSctp()");

        // The third argument is the failure text handed to the finder, used with the sctp_host
        // ReliableProgramUniter LDN.
        final ManagedObject rpu = this.moFinder.lookup("Sctp", "ManagedElement=1,SwManagement=1,ReliableProgramUniter=sctp_host",
                "Transport Network configuration failure!");
        final ManagedObject eNodeBFunction = this.aMoRepository.lookup("ManagedElement=1,ENodeBFunction=1");
        ManagedObject sctp = this.aMoRepository.lookup("ManagedElement=1,TransportNetwork=1,Sctp=1");
        // A missing Sctp is created with full attributes; an existing one only has its
        // IpAccessSctp reference rewritten.
        if (sctp == null) {
            sctp = createSctp(ipAccessSctp, rpu, coordinator);
        } else {
            updateSctp(ipAccessSctp, sctp, coordinator);
        }

        // The ENodeBFunction reference is set in both branches, so it always points at the Sctp
        // returned or found above.
        setSctpRefInENodeB(eNodeBFunction, sctp, coordinator);

        logger.traceReturn(THIS_CLASS, "createOrUpdateSctp()");
    }

    private void updateSctp(final ManagedObject ipAccessSctp, final ManagedObject sctp, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // Only ipAccessSctpRef is written; numberOfAssociations and rpuId of an existing Sctp keep
        // their current values.
        final String[] attributeNames = { "ipAccessSctpRef" };
        final Object[] attributeValues = { ipAccessSctp };
        setAttributes(sctp, attributeNames, attributeValues, coordinator);
    }

    private ManagedObject createSctp(final ManagedObject ipAccessSctp, final ManagedObject rpu, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // The TransportNetwork=1 parent is resolved before the attribute list is built.
        final ManagedObject parent = findAndCheckParentMo("TransportNetwork", "ManagedElement=1,TransportNetwork=1");
        final AttrListImpl attrList = new AttrListImpl();
        // The association count is a shared constant, not taken from input data; rpuId carries the
        // ReliableProgramUniter found by the caller.
        attrList.addElement("numberOfAssociations", RbsConfigurationDefinitions.NUMBER_OF_ASSOCIATIONS_VALUE);
        attrList.addElement("ipAccessSctpRef", ipAccessSctp);
        attrList.addElement("rpuId", rpu);
        final ManagedObject sctp = createMo("Sctp", parent, attrList, coordinator);
        return sctp;
    }
}
