/*
 * Builds the new IP-for-OAM configuration on the node from prepared setting data, keyed by LDN,
 * and from a map of MO type to LDN. createNewConfiguration creates managed objects in a fixed
 * order, then on the IpHostLink sets DNS servers, an optional default static route and the node
 * interface name. Each MO created here, and each route this class adds, gets an undo entry on the
 * shared rollback stack before the next step runs. IpHostLink data is mandatory. Most failure
 * paths record a fault reason on the helper and then throw RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.StaticRouteReader;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class manages the tasks for creating the new configuration on the RBS.
 */
public class NewConfigurationCreator {

    private IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl
            .getInstance();

    /**
     * These initializers run in declaration order, so ipForOamSettingHelper must stay declared
     * above the two map fields that read from it.
     */
    private IpForOamSettingHelper ipForOamSettingHelper = IpForOamSettingHelperImpl.getInstance();
    private IpRollbackStack ipRollbackStack = IpRollbackStackImpl.getInstance();

    /**
     * Maps an LDN string to the AttrList of attributes for that MO, as cast in
     * setDnsServerAddresses and createMoWithRollback.
     */
    private Map ipForOamSettingData = ipForOamSettingHelper.getIpForOamSettingData();

    /**
     * Maps an MO type name such as "IpHostLink" to the LDN used for it. A missing key means that
     * MO type is not part of the new configuration.
     */
    private Map moTypeToLdnMap = ipForOamSettingHelper.getMoTypeToLdnMap();

    private final RbsConfigurationHelper helper;
    private final AbstractLogger logger = LoggingService.getLogger(this.getClass().getName());
    private final String slogan = "Creation of new configuration failed!";

    private static final Class THIS_CLASS = NewConfigurationCreator.class;

    public NewConfigurationCreator() throws RbsConfigurationFailedException {
        helper = ipOamConfigurationService.getRbsConfigurationHelper();
    }

    /**
     * Creates the new configuration.
     *
     * @throws RbsConfigurationFailedException if some kind of error occurred
     */
    public void createNewConfiguration() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createNewConfiguration()");

        String errMessage;

        // Add IpSec MO
        String ipSecMoType = "IpSec";
        // IpSec is created only when the node has none yet and the setting data contains one, so
        // an existing IpSec MO is never duplicated.
        if (ipOamConfigurationService.getAllMosOfType(ipSecMoType).isEmpty()
                && moTypeToLdnMap.containsKey(ipSecMoType)) {

            createMoWithRollback(ipSecMoType);

        }

        // Types are created in array order, and a type with no LDN in the map is skipped. Creating
        // an MO converts its MO references and can fail with MoNotFoundException, so the order
        // sets which MOs already exist at that point.
        String[] moTypesToCreate = {
            "AccessControlList",
            "IpInterface",
            "IpAccessHostEt",
            "VpnInterface",
            "IkePeer",
            "IpSecTunnel"
        };
        for (int i = 0; i < moTypesToCreate.length; i++) {
            if (moTypeToLdnMap.containsKey(moTypesToCreate[i])) {
                createMoWithRollback(moTypesToCreate[i]);
            }
        }

        // IpHostLink is created last, and its LDN then drives the DNS, route and interface-name
        // steps. Any MOs created above are already on the rollback stack if a later step throws.
        if (moTypeToLdnMap.containsKey("IpHostLink")) {
            ManagedObject ipHostLinkMo =
                    createMoWithRollback("IpHostLink");
            String ipHostLinkLdn = ipHostLinkMo.getLocalDistinguishedName();

            setDnsServerAddresses();

            // The route step runs only when the data has no VpnInterface. See
            // addingStaticRouteRequired.
            if (addingStaticRouteRequired()) {
                addRoutesInRoutingTable(ipHostLinkLdn);
            }

            changeNodeInterfaceName(ipHostLinkLdn);
        } else {
            // This reports only the missing IpHostLink. MOs created earlier in this call stay
            // created, with their delete entries on the rollback stack.
            errMessage = "IpHostLink MO data is missing in the xml file.";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    slogan, errMessage);
            throw new RbsConfigurationFailedException(slogan,
                    "There is no IpHostLink MO data in the xml file!");
        }

        logger.traceReturn(THIS_CLASS, "createNewConfiguration()");

    }

    private void addRoutesInRoutingTable(final String ipHostLinkLdn)
                                                                     throws RbsConfigurationFailedException {
        ManagedObject ipInterfaceMoRef;

        String nextHopIpAddress;
        try {
            ipInterfaceMoRef =
                    (ManagedObject) ipOamConfigurationService.getAttribute(ipHostLinkLdn,
                            "ipInterfaceMoRef");
            if (ipInterfaceMoRef instanceof VpnInterfaceMo) {
                String[] ipv4Addresses =
                        (String[]) ipOamConfigurationService.getAttribute(ipHostLinkLdn,
                                "ipv4Addresses");
                // An empty address array leaves no next hop, so the method stops here rather than
                // index past the end.
                if (ipv4Addresses.length == 0) {
                    throw new RbsConfigurationFailedException(
                            slogan,
                            "There are no configured IPv4 addresses on the IpHostLink MO.");
                } else {
                    nextHopIpAddress = ipv4Addresses[0];
                }
            } else if (ipInterfaceMoRef instanceof IpInterfaceMo) {
                nextHopIpAddress =
                        (String) ipOamConfigurationService.getAttribute(
                                ipInterfaceMoRef.getLocalDistinguishedName(),
                                "defaultRouter0");
            } else {
                String errMessage = "New configuration contains an unsupported IP configuration";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
                        slogan, errMessage);
                throw new RbsConfigurationFailedException(
                        slogan,
                        "Unsupported configuration found!");
            }
        } catch (MoAccessException e) {
            String errMessage =
                    "MoAccessException thrown while creating the new configuration";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    slogan, errMessage);
            throw new RbsConfigurationFailedException(
                    slogan, "MoAccessException thrown!", e);
        }

        // The existing static routes are read inside a transaction first, so an identical default
        // route is not added a second time.
        StaticRouteReader staticRouteReader = new StaticRouteReader();
        TransactionHandler.run(staticRouteReader);

        // Add the static route if it does not exist yet.
        if (staticRouteReader.getStaticRoute(nextHopIpAddress) == null) {
            // Adds a default route, with address and mask all zeros, through the chosen next hop.
            ipOamConfigurationService.performActionAddStaticRoute(
                    "0.0.0.0",
                    "0.0.0.0", nextHopIpAddress,
                    new Integer(64), false);
            // The undo entry is pushed only when this call added the route, and it names the same
            // zero address and next hop. A route that already existed therefore gets no delete
            // entry.
            ipRollbackStack.pushAction("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1",
                    "actionDeleteStaticRoute", new String[] {
                        "ipAddress",
                        "nextHopIpAddr"
                    }, new String[] {
                        "0.0.0.0", nextHopIpAddress
                    });
        }
    }

    private void setDnsServerAddresses() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setDnsServerAddresses()");

        AttrList ipAttrList =
                (AttrList) ipForOamSettingData.get("ManagedElement=1,IpOam=1,Ip=1");
        // Without the Ip MO's attribute list no DNS data can be read, so this is treated as a
        // configuration fault.
        if (ipAttrList == null) {
            String errMessage =
                    "Attribute list could not be fetched from: "
                            + "ManagedElement=1,IpOam=1,Ip=1" + " MO.";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, slogan,
                    errMessage);
            throw new RbsConfigurationFailedException(THIS_CLASS.getName(), slogan
                    + "\nNo IP data was found!");
        }

        String dnsServerAddress1 = null;
        String dnsServerAddress2 = null;
        String dnsServerAddress3 = null;
        try {
            // contains takes an array of names, and the value is then fetched by its position in
            // the list. Absent names leave the address null.
            if (ipAttrList.contains(new String[] {"dnsServer1"})) {
                dnsServerAddress1 =
                        (String) ipAttrList.getValue(ipAttrList
                                .indexOf("dnsServer1"));
            }
            if (ipAttrList.contains(new String[] {"dnsServer2"})) {
                dnsServerAddress2 =
                        (String) ipAttrList.getValue(ipAttrList
                                .indexOf("dnsServer2"));
            }
            if (ipAttrList.contains(new String[] {"dnsServer3"})) {
                dnsServerAddress3 =
                        (String) ipAttrList.getValue(ipAttrList
                                .indexOf("dnsServer3"));
            }
        } catch (MoAccessException e) {
            String errMessage =
                    "Exception thrown while retrieving DNS server "
                            + "addresses from configuration data for the Ip MO.";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT, slogan,
                    errMessage);
            throw new RbsConfigurationFailedException(slogan, "Can not retrieve DNS server addresses", e);
        }

        // Null and empty entries are skipped here, so later servers move up and no gap is ever
        // written.
        List dnsServers = new ArrayList();
        if ((dnsServerAddress1 != null) && (dnsServerAddress1.length() != 0)) {
            dnsServers.add(dnsServerAddress1);
        }
        if ((dnsServerAddress2 != null) && (dnsServerAddress2.length() != 0)) {
            dnsServers.add(dnsServerAddress2);
        }
        if ((dnsServerAddress3 != null) && (dnsServerAddress3.length() != 0)) {
            dnsServers.add(dnsServerAddress3);
        }
        String[] dnsServerAddresses = (String[]) dnsServers.toArray(new String[0]);

        // When all three entries are absent or empty, the attribute is not written, so the node
        // keeps its current value.
        if (dnsServerAddresses.length > 0) {
            try {
                // Each of the three exceptions below gets its own fault text, but all map to the
                // same MO configuration fault code.
                ipOamConfigurationService.setAttribute("ManagedElement=1,IpOam=1,Ip=1",
                        "dnsServerAddresses", dnsServerAddresses);
            } catch (MoNotFoundException e) {
                String errMessage =
                        "MO " + "ManagedElement=1,IpOam=1,Ip=1" + " Not found";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                        slogan, errMessage);
                throw new RbsConfigurationFailedException(slogan,
                        "Could not find the Ip MO.", e);
            } catch (NoSuchAttributeException e) {
                String errMessage =
                        "Attribute "
                                + "dnsServerAddresses"
                                + "could not be fetched from "
                                + "ManagedElement=1,IpOam=1,Ip=1";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                        slogan, errMessage);
                throw new RbsConfigurationFailedException(slogan,
                        "Could not find the attribute " + "dnsServerAddresses", e);
            } catch (MoAccessException e) {
                String errMessage =
                        "MO " + "ManagedElement=1,IpOam=1,Ip=1"
                                + " not accessible.";
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                        slogan, errMessage);
                throw new RbsConfigurationFailedException(slogan,
                        "Could not access the Ip MO", e);
            }
        }

        logger.traceReturn(THIS_CLASS, "setDnsServerAddresses()");
    }

    /**
     * Reads interfaceName from the newly created IpHostLink and hands it to the service, which
     * applies it as the node interface name.
     */
    private void changeNodeInterfaceName(final String ipHostLinkLdn)
                                                                    throws RbsConfigurationFailedException {

        try {

            String newNodeInterfaceName =
                    (String) ipOamConfigurationService.getAttribute(ipHostLinkLdn,
                            "interfaceName");

            ipOamConfigurationService.changeNodeInterfaceNameWithRollback(newNodeInterfaceName);

        } catch (MoAccessException e) {

            String errMessage = "Changing node interface name failed.";
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    slogan, errMessage);

            throw new RbsConfigurationFailedException(slogan,
                    "Change of nodeInterfaceName failed", e);
        }
    }

    /**
     * Looks up the LDN for the type and that LDN's attribute list, converts the list's MO
     * references, creates the MO and pushes a delete entry for it. Callers check that the type is
     * in moTypeToLdnMap first. The delete entry is pushed only after createMo returns, so a failed
     * create leaves no entry on the stack.
     */
    private ManagedObject createMoWithRollback(final String moType)
                                                                   throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createMoWithRollback(" + moType + ")");

        String errMessage = "";

        String ldn = (String) moTypeToLdnMap.get(moType);
        AttrList attrList = (AttrList) ipForOamSettingData.get(ldn);
        try {
            ipOamConfigurationService.convertBackMoReferencesInAttrList(attrList);
        } catch (MoNotFoundException e) {
            // A reference that cannot be resolved fails creation of this MO before anything is
            // created for it.
            errMessage = "Creation of new MO " + ldn + " failed.";

            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
                    slogan, errMessage);
            throw new RbsConfigurationFailedException(slogan, errMessage, e);
        }

        ManagedObject createdMo = ipOamConfigurationService.createMo(ldn, attrList);
        // The delete entry uses the LDN reported by the created MO, not the LDN looked up in the
        // map.
        ipRollbackStack.pushDelete(createdMo.getLocalDistinguishedName());

        logger.traceReturn(THIS_CLASS, "createMoWithRollback(" + moType + ")");
        return createdMo;
    }

    /**
     * Returns true if adding a static route is required.
     */
    private boolean addingStaticRouteRequired() {
        logger.traceEnter(THIS_CLASS, "addingStaticRouteRequired()");
        boolean result = false;
        // A static route is required exactly when the setting data has no VpnInterface LDN. With
        // VpnInterface data present the result is false.
        if (moTypeToLdnMap.containsKey("VpnInterface")) {
            result = false;
        } else {
            result = true;
        }
        logger.traceReturn(THIS_CLASS, "addingStaticRouteRequired( ) " + result);
        return result;
    }
}
