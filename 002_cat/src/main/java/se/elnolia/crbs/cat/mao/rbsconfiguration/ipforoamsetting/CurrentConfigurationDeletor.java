/*
 * Tears down the node's current OAM IP configuration so that it can be rolled back later. Starting
 * from the first IpHostLink, it follows the ipInterfaceMoRef chain and collects the LDNs of MOs
 * that are neither traffic MOs nor listed by the helper's getReferencedMos. It saves each
 * collected MO's writable attributes, then deletes the MOs in reverse collection order, pushing a
 * create entry per MO onto the shared rollback stack. Finally it removes the static route whose
 * next hop is the derived default route and pushes the matching add-route action.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.StaticRouteReader;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.StaticRoutesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CurrentConfigurationDeletor {

  /**
   * Shared singleton that performs every MO read, delete, lock and routing action in this class.
   */
  private IpOamConfigurationService ipOamConfigurationService;

  /**
   * Supplies the getReferencedMos list; any LDN found in it is never scheduled for deletion.
   */
  private IpForOamSettingHelper ipForOamSettingHelper;

  /**
   * Shared singleton rollback stack; it receives one create entry per deleted MO and one add-route
   * action.
   */
  private IpRollbackStack ipRollbackStack;

  private static final Class THIS_CLASS = CurrentConfigurationDeletor.class;

  private final AbstractLogger logger;

  /**
   * Used as the first argument of every RbsConfigurationFailedException thrown here.
   */
  private final String slogan = "Deletion of the current configuration failed!";

  /**
   * All three collaborators are obtained as singletons, so every instance shares the same service,
   * helper and rollback stack.
   */
  public CurrentConfigurationDeletor() {
    this.ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance();
    this.ipForOamSettingHelper = IpForOamSettingHelperImpl.getInstance();
    this.ipRollbackStack = IpRollbackStackImpl.getInstance();
    this.logger = LoggingService.getLogger(this.getClass().getName());
  }

  /**
   * The MO walk only appends LDNs to mosToBeDeleted, and nothing is changed until the walk
   * finishes; referenced MOs are added before the MOs that point to them, so the reversed list
   * deletes referrers first. MoAccessException is wrapped after a fault reason is recorded, while
   * RbsConfigurationFailedException passes through unchanged.
   */
  public void deleteCurrentConfiguration() throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "deleteCurrentConfiguration()");
    RbsConfigurationHelper helper = null;
    try {
      String ipInterfaceMoLdn = null;
      String vpnInterfaceMoLdn = null;

      List mosToBeDeleted = new ArrayList();

      RbsConfigurationMao configuration = (RbsConfigurationMao) ipOamConfigurationService
          .getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
      RbsConfigurationContext context = configuration.getRbsConfigurationContext();
      helper = (RbsConfigurationHelper) context.getHelper(RbsConfigurationHelper.class);

      // Only the first IpHostLink in the returned list is used.
      String ipHostLinkMoLdn = ((ManagedObject) ipOamConfigurationService.getAllMosOfType("IpHostLink")
          .get(0)).getLocalDistinguishedName();

      // Step 1 - Get ipInterfaceMoRef
      ManagedObject ipInterfaceMoRef = (ManagedObject) ipOamConfigurationService.getAttribute(
          ipHostLinkMoLdn, "ipInterfaceMoRef");
      if (ipInterfaceMoRef == null) {
        throw new RbsConfigurationFailedException(
            slogan,
            "ipInterfaceMoRef is null for MO " + ipHostLinkMoLdn
                + ". This is not a supported configuration!");
      }

      // Get default route
      String defaultRoute;
      // Step 2a - ipInterfaceMoRef is a VpnInterface
      if (ipInterfaceMoRef instanceof VpnInterfaceMo) {
        // get IP address from IpHostLink attributes
        String[] tmp = (String[]) ipOamConfigurationService.getAttribute(ipHostLinkMoLdn,
            "ipv4Addresses");
        if (tmp != null) {
          defaultRoute = tmp[0];
        } else {
          defaultRoute = ((String[]) ipOamConfigurationService.getAttribute(ipHostLinkMoLdn,
              "ipv6Addresses"))[0];
        }
        vpnInterfaceMoLdn = ipInterfaceMoRef.getLocalDistinguishedName();
        // When the VpnInterface is a traffic MO, nothing below it is collected, but the IpHostLink
        // is still added at the end of this branch.
        if (!ipOamConfigurationService.isTrafficMo(vpnInterfaceMoLdn)) {
          // Step 3 - Get ipAccessHostEtRef
          ManagedObject ipAccessHostEtRef = (ManagedObject) ipOamConfigurationService
              .getAttribute(vpnInterfaceMoLdn, "ipAccessHostEtRef");
          if (ipAccessHostEtRef == null) {
            throw new RbsConfigurationFailedException(slogan,
                "ipAccessHostEtRef is null in MO " + vpnInterfaceMoLdn
                    + "! This is not a supported configuration!");
          }
          String ipAccessHostEtMoLdn = ipAccessHostEtRef.getLocalDistinguishedName();
          if (!ipOamConfigurationService.isTrafficMo(ipAccessHostEtMoLdn)) {
            // Step 4 - Get ipInterfaceMoRef from ipAccessHostEt
            ipInterfaceMoRef = (ManagedObject) ipOamConfigurationService.getAttribute(
                ipAccessHostEtMoLdn, "ipInterfaceMoRef");
            // The chain is IpHostLink, then VpnInterface, then IpAccessHostEt, then IpInterface;
            // this IpInterface is the one behind the access host.
            ipInterfaceMoLdn = ipInterfaceMoRef.getLocalDistinguishedName();
            if (!ipOamConfigurationService.isTrafficMo(ipInterfaceMoLdn)) {
              // The IpInterface and its dependants are added before the IpAccessHostEt, so the
              // reversed loop deletes the access host before the interface it references.
              checkIpInterface(ipInterfaceMoLdn, mosToBeDeleted);
            }
            checkIpAccessHostEt(ipAccessHostEtMoLdn, mosToBeDeleted);
          }
          checkVpnInterface(vpnInterfaceMoLdn, mosToBeDeleted);
        }
        // The IpHostLink is appended last, so it is the first MO deleted.
        mosToBeDeleted.add(ipHostLinkMoLdn);
      } // Step 2b - ipInterfaceMoRef is an IpInterface
      else {
        ipInterfaceMoLdn = ipInterfaceMoRef.getLocalDistinguishedName();
        // Without a VPN, the next hop comes from defaultRouter0 of the IpInterface itself.
        defaultRoute = (String) ipOamConfigurationService.getAttribute(ipInterfaceMoLdn,
            "defaultRouter0");

        if (!ipOamConfigurationService.isTrafficMo(ipInterfaceMoLdn)) {
          checkIpInterface(ipInterfaceMoLdn, mosToBeDeleted);
        }
        mosToBeDeleted.add(ipHostLinkMoLdn);
      }

      // Save attributes and delete MOs
      CurrentConfigurationSaver saver = new CurrentConfigurationSaver();
      // Attributes must be read before the loop deletes the MOs, because a deleted MO can no
      // longer be read.
      Map ldnToAttributeMap = saver.saveAttributesForLdnList(mosToBeDeleted);

      AttrList attributes = null;

      // Changing node interface name is always done
      ipOamConfigurationService.changeNodeInterfaceNameWithRollback("le0");

      // With the VPN list [Acl, Vlan, IpInterface, IpAccessHostEt, VpnInterface, IpHostLink],
      // index 5 (IpHostLink) is deleted first and index 0 (Acl) last.
      for (int i = mosToBeDeleted.size() - 1; i >= 0; i--) {
        String ldn = (String) mosToBeDeleted.get(i);
        try {
          // Any LDN containing "IpAccessHostEt" is locked through the rollback-aware call before
          // it is deleted.
          if (ldn.indexOf("IpAccessHostEt") > -1) {
            ipOamConfigurationService.lockMoWithRollback(ldn);
          }
          ipOamConfigurationService.deleteMo(ldn);
        } catch (RbsConfigurationFailedException e) {
          logger.traceError(THIS_CLASS, "Could not delete MO " + ldn, e);
          throw new RbsConfigurationFailedException(slogan, "Could not delete MO " + ldn, e);
        }

        attributes = (AttrList) ldnToAttributeMap.get(ldn);
        // The create entry is pushed only after deleteMo succeeds, carrying the attributes that
        // were saved for that LDN.
        ipRollbackStack.pushCreate(ldn, attributes);
      }
      // The route is removed only after all MOs are deleted; if no route matches, nothing is
      // pushed.
      deleteStaticRoute(defaultRoute);

    } catch (MoAccessException e) {
      String errMessage = "Deletion of current OAM configuration failed.";
      helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_UNDEFINED, errMessage,
          "Delete current configuration failed due to :" + e.getMessage());
      throw new RbsConfigurationFailedException(slogan,
          "Something went wrong during the deletion of the current OAM configuration.", e);
    }
    logger.traceReturn(THIS_CLASS, "deleteCurrentConfiguration()");
  }

  /**
   * Does nothing when the IpInterface is referenced; otherwise it adds the ACL and VLAN it points
   * to (each only if unreferenced and not traffic) and then the interface, so the dependants sit
   * before it in the list.
   */
  private void checkIpInterface(String ipInterfaceLdn, List mosToBeDeletedList)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "checkIpInterface()");
    List referencedMos = ipForOamSettingHelper.getReferencedMos();
    if (!referencedMos.contains(ipInterfaceLdn)) {
      // Get AccessControlList Mo if exists
      if (ipOamConfigurationService
          .getAttribute(ipInterfaceLdn, "accessControlListRef") != null) {
        String accessControlListMoLdn = ((ManagedObject) ipOamConfigurationService.getAttribute(
            ipInterfaceLdn, "accessControlListRef")).getLocalDistinguishedName();
        if ((!referencedMos.contains(accessControlListMoLdn))
            && (!ipOamConfigurationService.isTrafficMo(accessControlListMoLdn))) {
          mosToBeDeletedList.add(accessControlListMoLdn);
        }
      }
      // Get Vlan Mo if exists
      if (ipOamConfigurationService.getAttribute(ipInterfaceLdn, "vlanRef") != null) {
        String vlanRef = ((ManagedObject) ipOamConfigurationService.getAttribute(ipInterfaceLdn,
            "vlanRef")).getLocalDistinguishedName();
        if (!referencedMos.contains(vlanRef) && !ipOamConfigurationService.isTrafficMo(vlanRef)) {
          mosToBeDeletedList.add(vlanRef);
        }
      }
      mosToBeDeletedList.add(ipInterfaceLdn);
    }
    logger.traceReturn(THIS_CLASS, "checkIpInterface()");
  }

  /**
   * Only the referenced-MO check is applied here, because the caller calls this only after
   * confirming the access host is not a traffic MO.
   */
  private void checkIpAccessHostEt(String ipAccessHostEtLdn, List mosToBeDeletedList) {
    logger.traceEnter(THIS_CLASS, "checkIpAccessHostEt()");
    if (!ipForOamSettingHelper.getReferencedMos().contains(ipAccessHostEtLdn)) {
      mosToBeDeletedList.add(ipAccessHostEtLdn);
    }
    logger.traceReturn(THIS_CLASS, "checkIpAccessHostEt()");
  }

  /**
   * The VpnInterface is added before its IkePeer and IpSecTunnel, so the reversed deletion removes
   * the tunnel, then the peer, then the interface. The tunnel search runs only when reservedBy is
   * non-null.
   */
  private void checkVpnInterface(String vpnInterfaceLdn, List mosToBeDeletedList)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "checkVpnInterface()");
    List referencedMos = ipForOamSettingHelper.getReferencedMos();
    if (!referencedMos.contains(vpnInterfaceLdn)) {
      mosToBeDeletedList.add(vpnInterfaceLdn);
      // If vpnInterface was previously reserved verify that the tunnel exists.
      if (ipOamConfigurationService.getAttribute(vpnInterfaceLdn, "reservedBy") != null) {
        // Find the tunnel that is related to this vpninterface.
        List ipSecTunnelMos = ipOamConfigurationService.getAllMosOfType("IpSecTunnel");
        String ldn = null;
        // Stops at the first IpSecTunnel whose vpnInterfaceRef matches. Tunnels without a
        // vpnInterfaceRef are skipped.
        for (int i = 0; i < ipSecTunnelMos.size(); i++) {
          ldn = ((ManagedObject) ipSecTunnelMos.get(i)).getLocalDistinguishedName();
          ManagedObject vpnInterfaceRef = (ManagedObject) ipOamConfigurationService.getAttribute(
              ldn, "vpnInterfaceRef");
          if (vpnInterfaceRef != null
              && vpnInterfaceRef.getLocalDistinguishedName().equals(vpnInterfaceLdn)) {
            // The IkePeer is appended before the tunnel, so the tunnel that references it is
            // deleted first.
            String ipSecTunnelMoLdn = ldn;
            if (ipOamConfigurationService.getAttribute(ipSecTunnelMoLdn, "ikePeerRef") != null) {
              String ikePeerMoLdn = ((ManagedObject) ipOamConfigurationService.getAttribute(
                  ipSecTunnelMoLdn, "ikePeerRef")).getLocalDistinguishedName();
              if ((!referencedMos.contains(ikePeerMoLdn))
                  && (!ipOamConfigurationService.isTrafficMo(ikePeerMoLdn))) {
                mosToBeDeletedList.add(ikePeerMoLdn);
              }
            }
            if (!referencedMos.contains(ipSecTunnelMoLdn)
                && !ipOamConfigurationService.isTrafficMo(ipSecTunnelMoLdn)) {
              mosToBeDeletedList.add(ipSecTunnelMoLdn);
            }
            break;
          }
        }
      }
    }
    logger.traceReturn(THIS_CLASS, "checkVpnInterface()");
  }

  /**
   * Reads the static routing table inside a transaction, then looks up the entry whose next hop
   * matches hopIpAddress.
   */
  private void deleteStaticRoute(String hopIpAddress) throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "deleteStaticRoute()");
    StaticRouteReader staticRouteReader = new StaticRouteReader();
    TransactionHandler.run(staticRouteReader);
    StaticRoutesData initRoutingTableEntry = staticRouteReader.getStaticRoute(hopIpAddress);
    if (initRoutingTableEntry == null) {
      logger.info(THIS_CLASS, "No RoutingTableEntry with this hopIpAddress was found! "
          + "Skipping to delete " + hopIpAddress);
      return;
    }
    // The route is deleted using its destination address and the given hop.
    ipOamConfigurationService.performActionDeleteStaticRoute(
        initRoutingTableEntry.getIpAddress(), hopIpAddress);

    // All five fields of the removed entry are pushed, so that actionAddStaticRoute can re-add the
    // identical route on rollback.
    ipRollbackStack.pushAction("ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1",
        "actionAddStaticRoute", new String[] {
            "ipAddress",
            "networkMask",
            "nextHopIpAddr",
            "routeMetric",
            "redistribute"
        }, new Object[] {
            initRoutingTableEntry.getIpAddress(),
            initRoutingTableEntry.getNetworkMask(),
            initRoutingTableEntry.getNextHopIpAddr(),
            initRoutingTableEntry.getRouteMetric(),
            initRoutingTableEntry.getRedistribute()
        });
    logger.traceReturn(THIS_CLASS, "deleteStaticRoute()");

  }

  /**
   * Looks up the deprecated/new attribute pairs registered for moType and returns early when there
   * are none. For each pair that contains() reports on the pair array, the deprecated attribute is
   * removed in place by index, so the saved list used for re-creation no longer carries it.
   */
  private void removeConflictingAttributes(String moType, AttrList attributes) {
    logger.traceEnter(THIS_CLASS, "removeConflictingAttributes()");
    Map allConflictingAttributes = AllConflictingAttributes.getAllConflictingAttributes();
    // List of conflicting attributes connected to this type of MO
    ConflictingAttributes[] conflictingAttributes = (ConflictingAttributes[]) allConflictingAttributes
        .get(moType);
    if (conflictingAttributes == null) {
      // Exit function if no conflicting attributes are connected to MO
      return;
    }
    // Loop through all conflicting attributes to see if attributes contains deprecated attribute
    for (int i = 0; i < conflictingAttributes.length; i++) {
      ConflictingAttributes currentConflictingAttributes = conflictingAttributes[i];
      String deprecatedAttribute = currentConflictingAttributes.getDeprecatedAttribute();
      // Check if attributes contains deprecated attribute
      String newAttribute = currentConflictingAttributes.getNewAttribute();
      String[] conflictingAttributesToSearchFor = { deprecatedAttribute, newAttribute };
      if (attributes.contains(conflictingAttributesToSearchFor)) {
        // Find index of deprecated attribute in attributes
        int indexToRemove = attributes.indexOf(deprecatedAttribute);
        // Remove attribute from saved attributes
        attributes.removeElementAt(indexToRemove);
      }
    }
    logger.traceReturn(THIS_CLASS, "removeConflictingAttributes()");
  }

  /**
   * Inner class, so it uses the enclosing instance's service and removeConflictingAttributes.
   */
  private class CurrentConfigurationSaver {
    /**
     * Returns a map from LDN to its filtered, non-read-only attributes; a duplicate LDN in the
     * list is read again and overwrites the earlier map entry.
     */
    public Map saveAttributesForLdnList(List aList) throws MoAccessException {
      logger.traceEnter(THIS_CLASS, "saveAttributesForLdnList( " + aList.toString() + ")");
      HashMap ldnToAttributeMap = new HashMap();
      for (int i = aList.size() - 1; i >= 0; i--) {
        String ldn = (String) aList.get(i);
        AttrList attributes = ipOamConfigurationService.getNonReadOnlyAttributes(ldn);
        // The cast to IpOamConfigurationServiceImpl is needed because getMoTypeFromLdn is called
        // on the implementation class rather than the service interface.
        removeConflictingAttributes(
            ((IpOamConfigurationServiceImpl) ipOamConfigurationService).getMoTypeFromLdn(ldn),
            attributes);
        ldnToAttributeMap.put(ldn, attributes);
      }
      logger.traceReturn(THIS_CLASS, "saveAttributesForLdnList( " + aList.toString() + ")");
      return ldnToAttributeMap;
    }
  }

}
