package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.io.IOException;

import se.elnolia.cello.ipoam.IpHostLinkMo;
import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipsec.mom.VpnInterface;
import se.elnolia.cello.iptransport.AccessControlListMo;
import se.elnolia.cello.iptransport.IpAccessHostEtMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.iptransport.Ipv6InterfaceMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AclEntriesData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.OaMAlternativeAccessSourceData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * A helper class which configures the Ip, IpAccessHostEt, IpInterface/Ipv6Interface and
 * AccessControlList MOs that are used for the IPSEC alternative access support.
 */

public class OaMAlternativeAccessHelper {
  private static final Class THIS_CLASS = OaMAlternativeAccessHelper.class;
  private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  private MoRepositoryWrapper moRepository;
  private MoFactoryMgrWrapper moFactoryMgr;
  private final static String OAM_ALTERNATIVE_ACCESS = "O&M Alternative Access";
  private RbsConfigurationSiteBasicHelper rbsConfigurationSiteBasicHelper;
  private IpRollbackStack ipRollbackStack = IpRollbackStackImpl.getInstance();

  /**
   * This method activates the alternative access for IP traffic.
   * If there is an IpSec configuration for OaM in the RBS configuration model, a possible existing AccessContolList
   * will be modified. An IP rollback stack is prepared in case any of the modifications fail.
   * 
   * @param ipData
   *          Current IP configuration.
   * @param inRbsConfigurationSiteBasicHelper
   *          Current instance of the RbsConfigurationSiteBasicHelper.
   * @param inMoRepository
   *          Current reference to the MO repository service.
   * @param inFactoryMgr
   *          Current reference to the MO factory manager service.
   * @throws RbsConfigurationFailedException
   *           If the configuration fails for any reason.
   */
  public void activateOaMAlternativeAccess(IpData ipData,
      RbsConfigurationSiteBasicHelper inRbsConfigurationSiteBasicHelper,
      MoRepositoryWrapper inMoRepository, MoFactoryMgrWrapper inFactoryMgr, Coordinator coordinator)
      throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "activateOaMAlternativeAccess()");

    // These fields are overwritten on every activation. Later private calls use the references
    // from the latest call.
    rbsConfigurationSiteBasicHelper = inRbsConfigurationSiteBasicHelper;
    moRepository = inMoRepository;
    moFactoryMgr = inFactoryMgr;

    // The whole IpSec for OaM chain is read and checked before anything is changed, so an
    // inconsistent model fails here with nothing to roll back. The ACL is configured before Ip is
    // linked to IpAccessHostEt, so the traffic filter is in place before the link is set.
    IpSecForOamConfig ipSecForOamConfig = getOaMIpSecConfig(ipData, coordinator);

    configureAcl(ipData.getOaMAlternativeAccessSourceData(), ipSecForOamConfig, coordinator);
    linkIpAndIpAccessHostEt(ipSecForOamConfig, coordinator);

    logger.traceReturn(THIS_CLASS, "activateOaMAlternativeAccess()");
  }

  /**
   * Deactivates the alternative access function by setting ipAccessHostEtRef reference to null
   * if it has not been done. Any change is put on the IP rollback stack.
   * 
   * @throws RbsConfigurationFailedException
   *           is thrown if the IpOamConfigurationService is missing or the attribute cannot be changed
   */
  public void deactivateOaMAlternativeAccess() throws RbsConfigurationFailedException {
    logger.traceEnter(THIS_CLASS, "deactivateOaMAlternativeAccess()");

    String errorSlogan = "Failed to deactivate alternative access.";

    IpOamConfigurationService ipOamConfigurationService =
        IpOamConfigurationServiceImpl.getInstance();
    // Without the service there is no way to read or change the Ip MO, so the method fails before
    // touching anything.
    if (ipOamConfigurationService == null) {
      throw new RbsConfigurationFailedException(errorSlogan,
          "IpOamConfigurationService has not been instantiated.");
    }
    String ipMoLdn = "ManagedElement=1,IpOam=1,Ip=1";
    String attributeName = "ipAccessHostEtRef";
    // Deactivate function by setting ipAccessHostEtRef to null
    try {
      // A null reference means the function is not active. The method returns early and pushes
      // nothing on the rollback stack.
      ManagedObject referencedMo =
          (ManagedObject) ipOamConfigurationService.getAttribute(ipMoLdn, attributeName);
      // check if deactivation is to be performed
      if (referencedMo == null) {
        logger.traceDebug(THIS_CLASS,
            "Alternative access is not activated. Skipping the deactivation.");
        logger.traceReturn(THIS_CLASS, "deactivateOaMAlternativeAccess()");
        return;
      }
      // The old reference is kept as a wrapper holding the LDN of the referenced MO, which is what
      // the rollback entry stores.
      Object oldAttributeValue =
          new StringReplacingManagedObject(referencedMo.getLocalDistinguishedName());
      ipOamConfigurationService.setAttribute(ipMoLdn, attributeName, null);
      // Recorded after the set, so the stack only holds changes that really took place.
      ipRollbackStack.pushSet(ipMoLdn, new String[] {attributeName}, new Object[] {oldAttributeValue});
    } catch (MoAccessException e) {
      throw new RbsConfigurationFailedException(errorSlogan,
          "Exception thrown when changing the attribute " + attributeName
              + " on ManagedElement=1,IpOam=1,Ip=1.", e);
    }

    logger.traceDebug(THIS_CLASS, "Alternative access has successfully been deactivated.");
    logger.traceReturn(THIS_CLASS, "deactivateOaMAlternativeAccess()");
  }

  /**
   * This method will configure ACL entries with the supplied IP information. If there is already
   * an AccessControlList referenced from an IpSec for OaM configuration, it will be modified by
   * adding new ACL entries to the already existing entries. Otherwise will an AccessControlList
   * MO be created, an ACL reference added to the IpSec for OaM configuration, and the ACL will be
   * given new ACL entries.
   * 
   * inIpSecForOamConfig is guaranteed not to be null.
   */
  private void configureAcl(
      final OaMAlternativeAccessSourceData[] alternativeAccessSourceData,
      IpSecForOamConfig inIpSecForOamConfig, Coordinator coordinator)
      throws RbsConfigurationFailedException {
    // A null ACL means the outer interface has no ACL reference yet, so a new ACL is created and
    // linked. Otherwise the existing list is extended.
    if (inIpSecForOamConfig.accessControlList == null)
      createAndSetDefaultAcl(alternativeAccessSourceData, inIpSecForOamConfig, coordinator);
    else {
      modifyCurrentAcl(alternativeAccessSourceData, inIpSecForOamConfig, coordinator);
    }
  }

  /**
   * This method collects all information about the ipSec configuration of OaM. The AcessList
   * information may be null if no such has been configured.
   * 
   * IpSec for OaM must be configured, that is IpHostLink data must exist in the IP configuration which contains a
   * reference to an existing IpHostLink instance. The IpHostLink MO must refer to an VpnInterface MO which refers to
   * an IpAccessHostEt MO which refers to either to an IpInterface or Ipv6Interface MO. An object of type IpSecForOam is
   * returned with references to above mentioned type of objects and AccessControlList if present.
   * 
   * @throws RbsConfigurationFailedException
   *           If the MO configurations does not comply with an IPSec for OaM configuration or if
   *           any other error occurs.
   */
  private IpSecForOamConfig getOaMIpSecConfig(IpData ipData, Coordinator coordinator)
      throws RbsConfigurationFailedException {
    try {
      // Alternative access needs IpSec for OaM, and the IpHostLink data is where that chain
      // starts.
      if (ipData.getIpHostLinkData() == null)
        throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
            "Inconsistent configuration - OaMAlternativeAccess requires configuration of IpSec for OaM.");

      String ipHostLinkLdn =
          "ManagedElement=1,IpOam=1,Ip=1,IpHostLink=" + ipData.getIpHostLinkData().getIpHostLinkId();
      IpHostLinkMo ipHostLinkMo = (IpHostLinkMo) moRepository.lookup(ipHostLinkLdn);
      if (ipHostLinkMo == null)
        throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
            "Configuration fault, IpHostLink instance is missing.");

      // If VpnInterface it's vpn config
      ManagedObject referencedInterface = ipHostLinkMo.getIpInterfaceMoRef(coordinator);
      // instanceof is also false for a null reference, so a missing interface reference is
      // rejected here too.
      if (!(referencedInterface instanceof VpnInterface))
        throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
            "Inconsistent configuration for OaM IPsec - IpHostLink needs to refer to an VpnInterface");

      /* @formatter:off */
      VpnInterface referencedVpnInterface = (VpnInterface) referencedInterface;
      IpAccessHostEtMo ipAccessHostEt =
          (IpAccessHostEtMo) referencedVpnInterface.getIpAccessHostEtRef(coordinator);
      String outerIpAddress = ipAccessHostEt.getIpAddress(coordinator);
      ManagedObject referredOuterInterface = ipAccessHostEt.getIpInterfaceMoRef(coordinator);
      IpSecForOamConfig ipSecForOamConfig;
      // Any other type of outer interface, or none at all, is rejected. A returned config
      // therefore always has exactly one interface set.
      if (referredOuterInterface instanceof IpInterfaceMo) {
          IpInterfaceMo ipInterface = (IpInterfaceMo) referredOuterInterface;
          // The ACL reference may be null. configureAcl treats null as "create a new ACL".
          AccessControlListMo accessControlList = (AccessControlListMo) ipInterface.getAccessControlListRef(coordinator);
          ipSecForOamConfig = new IpSecForOamConfig(ipAccessHostEt, ipInterface, accessControlList, outerIpAddress);
      } else if (referredOuterInterface instanceof Ipv6InterfaceMo ) {
          Ipv6InterfaceMo ipv6Interface = (Ipv6InterfaceMo) referredOuterInterface;
          AccessControlListMo accessControlList = (AccessControlListMo) ipv6Interface.getAccessControlListRef(coordinator);
          ipSecForOamConfig = new IpSecForOamConfig(ipAccessHostEt, ipv6Interface, accessControlList, outerIpAddress);
      } else {
          throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
                  "Inconsistent configuration for OaM IPsec - IpAccessHostEt needs to refer to an IpInterface or Ipv6Interface");
      }
      /* @formatter:on */

      return ipSecForOamConfig;
    } catch (MoAccessException mae) {
      // MO access errors anywhere in the chain are reported as one configuration failure, with the
      // cause attached.
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
          "Unable to determine IpSec for OaM configuration. ", mae);
    }
  }

  /**
   * This method creates a link between the Ip MO and IpAccessHostEt.
   */
  private void linkIpAndIpAccessHostEt(IpSecForOamConfig inIpSecForOamConfig, Coordinator coordinator)
      throws RbsConfigurationFailedException {
    IpMo ipMo = (IpMo) moRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
    if (ipMo == null)
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS, "Missing IP MO");
    try {
      String ipMoLdn = ipMo.getLocalDistinguishedName();
      String[] attributeNameList = new String[] {"ipAccessHostEtRef"};
      // The current reference is captured before the set; this value is what rollback restores.
      Object[] valueList = new Object[] {ipMo.getIpAccessHostEtRef(coordinator)};

      rbsConfigurationSiteBasicHelper.setAttributeWithLogging(ipMo,
          "ipAccessHostEtRef",
          inIpSecForOamConfig.ipAccessHostEt,
          coordinator);
      // Pushed only after the set succeeded.
      ipRollbackStack.pushSet(ipMoLdn, attributeNameList, valueList);
    } catch (MoAccessException mae) {
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
          "Unable to set reference between Ip and IpAccessHostEt", mae);
    }
  }

  /**
   * Creates an AccessControlList MO, and sets the reference to the newly created AccessControlList
   * MO from the IpSec for OaM configuration.
   */
  private void createAndSetDefaultAcl(
      final OaMAlternativeAccessSourceData[] alternativeAccessSourceData,
      IpSecForOamConfig inIpSecForOamConfig, final Coordinator coordinator)
      throws RbsConfigurationFailedException {
    ManagedObject accessControlList;
    try {
      accessControlList = createDefaultAcl(alternativeAccessSourceData, inIpSecForOamConfig, coordinator);
    } catch (MoAccessException mae) {
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
          "Unable to create AccessControlList MO.", mae);
    }

    try {
      String[] attributeNameList = new String[] {"accessControlListRef"};
      Object[] valueList = null;
      Object o = null;
      // The constructors set exactly one of ipInterface and ipv6Interface, so one of these
      // branches always runs.
      if (inIpSecForOamConfig.ipInterface != null) {
          o = inIpSecForOamConfig.ipInterface;
          // The previous reference is read before it is overwritten, so rollback can restore it.
          valueList = new Object[] {inIpSecForOamConfig.ipInterface.getAccessControlListRef(coordinator) };
      } else if (inIpSecForOamConfig.ipv6Interface != null) {
          o = inIpSecForOamConfig.ipv6Interface;
          valueList = new Object[] {inIpSecForOamConfig.ipv6Interface.getAccessControlListRef(coordinator) };
      }
      rbsConfigurationSiteBasicHelper.setAttributeWithLogging((ManagedObject) o,
          "accessControlListRef",
          accessControlList,
          coordinator);
      // The ACL was created and its delete pushed first, so unwinding the stack restores the old
      // reference before the ACL is deleted.
      ipRollbackStack.pushSet(((ManagedObject) o).getLocalDistinguishedName(), attributeNameList, valueList);
    } catch (MoAccessException mae) {
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
          "Unable to set reference to AccessControlList MO.", mae);
    }
  }

  /**
   * Creates an AccessControlList MO with ACL entries formed from the IP information in
   * alternativeAccessSourceData and inIpSecForOamConfig.
   */
  private ManagedObject createDefaultAcl(
      final OaMAlternativeAccessSourceData[] alternativeAccessSourceData,
      IpSecForOamConfig inIpSecForOamConfig, final Coordinator coordinator)
      throws MoAccessException {
      // The id is chosen before the MO is created, so it must still be free when creation runs
      // under IpSystem=1.
      String aclId = findLowestFreeAclId();
      Struct[] aclEntries = createNewAclEntries(alternativeAccessSourceData, inIpSecForOamConfig);

      ManagedObject ipSystemMo = moRepository.lookup("ManagedElement=1,IpSystem=1");
      if (ipSystemMo == null)
          throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS, "Missing IpSystem MO");

      AttrListImpl attrList = new AttrListImpl();
      attrList.addElement("aclEntries", aclEntries);
      attrList.addElement("userLabel", OAM_ALTERNATIVE_ACCESS);

      // The ACL is created as a child of IpSystem=1 with the chosen id. Its label marks it as made
      // for alternative access.
      AccessControlListMo accessControlListMo = (AccessControlListMo) rbsConfigurationSiteBasicHelper.createMoWithLogging(ipSystemMo,
          attrList,
          aclId,
          "AccessControlList",
          moFactoryMgr,
          coordinator);

      String aclLdn = accessControlListMo.getLocalDistinguishedName();
      // The delete is pushed right after creation succeeds, so a rollback removes the new ACL.
      ipRollbackStack.pushDelete(aclLdn);

      return accessControlListMo;
  }

  /**
   * Finds out the lowest free AccessControlList id from the MO model. Returns a String with the
   * free id, which will be an integer with value between 1 and (number of used ACL Id's + 1).
   */
  private String findLowestFreeAclId() {
    // Check for availability of ACL Ids
    int index = 1;
    while (true) {
      String aclLdn = "ManagedElement=1,IpSystem=1,AccessControlList=" + index;
      // The search stops at the first unused id, not after the highest one. For example, if ids 1,
      // 2 and 4 exist, "3" is returned.
      if (moRepository.lookup(aclLdn) == null)
        break;
      index++;
    }
    return Integer.toString(index);
  }

  /**
   * Creates new AccessControlEntries out of the IP information found in the parameter data; puts
   * these AccessControlEntries first in the already existing entries of accessControlListMo if
   * present, then sets this new list of AccessControlEntries onto the accessControlListMo.
   */
  private void modifyCurrentAcl(
      final OaMAlternativeAccessSourceData[] alternativeAccessSourceData,
      IpSecForOamConfig inIpSecForOamConfig, final Coordinator coordinator)
      throws RbsConfigurationFailedException {
    // Get current ACL entries
    Struct[] existingAclEntries = null;
    try {
        // If reading the entries fails, the method throws before any entries are built or written.
        existingAclEntries = inIpSecForOamConfig.accessControlList.getAclEntries(coordinator);
    } catch (MoAccessException mae) {
        throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS, "Unable to read existing AclEntries", mae);
    }

    Struct[] newAclEntries = createNewAclEntries(alternativeAccessSourceData, inIpSecForOamConfig);

    // Create Acl Entries array where the new content come first in list
    Struct[] modifiedAclEntries = new Struct[existingAclEntries.length + newAclEntries.length];
    // New entries go first, so they come before every existing entry in the list. For example, 2
    // new and 3 existing entries give a length of 5: the new ones sit at 0..1 and the existing
    // ones at 2..4.
    System.arraycopy(newAclEntries, 0, modifiedAclEntries, 0, newAclEntries.length);
    System.arraycopy(existingAclEntries,
        0,
        modifiedAclEntries,
        newAclEntries.length,
        existingAclEntries.length);

    try {
      rbsConfigurationSiteBasicHelper.setAttributeWithLogging(inIpSecForOamConfig.accessControlList,
          "aclEntries",
          modifiedAclEntries,
          coordinator);

      String accessControlListLdn = inIpSecForOamConfig.accessControlList.getLocalDistinguishedName();
      String[] attributeNameList = new String[] {"aclEntries"};
      // The untouched array read before the change is kept as the rollback value, so undoing
      // restores exactly the previous entry list.
      Object[] valueList = new Object[] {existingAclEntries};
      // The rollback entry is pushed only after the set succeeded, so a failed set leaves nothing
      // on the stack for this change.
      ipRollbackStack.pushSet(accessControlListLdn, attributeNameList, valueList);
    } catch (MoAccessException mae) {
      throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS,
          "Unable to set modified ACL Entries", mae);
    }

  }

  /**
   * Creates new AccessControlEntries out of the IP information in array alternativeAccessSourceData
   * and out of information from inIpSecForOamConfig.
   */
  private Struct[] createNewAclEntries(final OaMAlternativeAccessSourceData[] alternativeAccessSourceData,
      IpSecForOamConfig inIpSecForOamConfig) throws RbsConfigurationFailedException {
      
      //---- IPSEC ACL Entry magic strings ----------------------
      final String DROP_ACTION = "DROP";
      final String BYPASS_ACTION = "BYPASS";
      final String ICMP_TYPE_IRRELEVANT = "256";
      final String DEFAULT_NETWORKPREFIX_DROP = "0";
      // The outer address of IpAccessHostEt is the local address of every bypass entry.
      final String LOCAL_IP_ADDRESS_BYPASS = inIpSecForOamConfig.outerIpAddress;
      // A /32 prefix limits the local side of a bypass to the single outer address. 128 is the
      // IPv6 equivalent.
      final String LOCAL_NETWORKPREFIX_BYPASS = "32";
      // Bypass entries match TCP to local port 22 with port filtering on. The remote port is not
      // filtered.
      final String LOCAL_PORT_BYPASS = "22";
      final String PORT_FILTERING_OFF = Boolean.FALSE.toString();
      final String PORT_FILTERING_ON = Boolean.TRUE.toString();
      final String PROTOCOL_TYPE_TCP = "TCP";
      final String DEFAULT_IP_ADDRESS_DROP = "0.0.0.0";
      final String DEFAULT_PORT = "0";
      final String DEFAULT_IPV6_ADDRESS_DROP = "::";
      final String LOCAL_IPV6_NETWORKPREFIX_BYPASS = "128";
    /**---------- End of IPSEC ACL Entry magic strings --------*/
      Struct[] aclEntries = new Struct[alternativeAccessSourceData.length + 1];

      try {
          for (int index = 0; index < alternativeAccessSourceData.length; index++) {

              String remoteIpAddressBypass =
                      alternativeAccessSourceData[index].getIpAddress();
              if (inIpSecForOamConfig.ipInterface != null) {
                  // Pick if network mask is in ipv4 or ipv6 format
                  String remoteNetworkPrefixBypass;
                  if (RbsConfigurationIpHelperImpl.isIpv4Address(alternativeAccessSourceData[index].getNetworkMask())) {
                      // Network mask is ipv4. Network prefix can be calculated.
                      remoteNetworkPrefixBypass = RbsConfigurationIpHelperImpl.calculateNetworkPrefixLength(alternativeAccessSourceData[index].getNetworkMask()).toString();
                  } else {
                      // Network mask is in ipv6 so network prefix can be used directly.
                      remoteNetworkPrefixBypass = alternativeAccessSourceData[index].getNetworkMask();
                  }
                  aclEntries[index] = new AclEntriesData(BYPASS_ACTION,
                          ICMP_TYPE_IRRELEVANT,
                          Integer.toString(index + 1),
                          LOCAL_IP_ADDRESS_BYPASS,
                          LOCAL_NETWORKPREFIX_BYPASS,
                          LOCAL_PORT_BYPASS,
                          PORT_FILTERING_ON,
                          PROTOCOL_TYPE_TCP,
                          remoteIpAddressBypass,
                          remoteNetworkPrefixBypass,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF).getAclEntry();

                  //IP address from BYPASS should not be included in the drop entry

                  aclEntries[alternativeAccessSourceData.length] = new AclEntriesData(DROP_ACTION,
                          ICMP_TYPE_IRRELEVANT,
                          Integer.toString(aclEntries.length + 1),
                          DEFAULT_IP_ADDRESS_DROP,
                          DEFAULT_NETWORKPREFIX_DROP,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF,
                          PROTOCOL_TYPE_TCP,
                          DEFAULT_IP_ADDRESS_DROP,
                          DEFAULT_NETWORKPREFIX_DROP,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF).getAclEntry();

              } else if (inIpSecForOamConfig.ipv6Interface != null) {

                  // We assume network mask is in ipv6 format i.e networkprefix
                  String remoteNetworkPrefixBypass = alternativeAccessSourceData[index].getNetworkMask();
                  aclEntries[index] = new AclEntriesData(BYPASS_ACTION,
                          ICMP_TYPE_IRRELEVANT,
                          Integer.toString(index + 1),
                          LOCAL_IP_ADDRESS_BYPASS,
                          LOCAL_IPV6_NETWORKPREFIX_BYPASS,
                          LOCAL_PORT_BYPASS,
                          PORT_FILTERING_ON,
                          PROTOCOL_TYPE_TCP,
                          remoteIpAddressBypass,
                          remoteNetworkPrefixBypass,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF).getAclEntry();

                  //IP address from BYPASS should not be included in the drop entry
                  aclEntries[alternativeAccessSourceData.length] = new AclEntriesData(DROP_ACTION,
                          ICMP_TYPE_IRRELEVANT,
                          Integer.toString(aclEntries.length + 1),
                          DEFAULT_IPV6_ADDRESS_DROP,
                          DEFAULT_NETWORKPREFIX_DROP,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF,
                          PROTOCOL_TYPE_TCP,
                          DEFAULT_IPV6_ADDRESS_DROP,
                          DEFAULT_NETWORKPREFIX_DROP,
                          DEFAULT_PORT,
                          PORT_FILTERING_OFF).getAclEntry();

              }
          }
          return aclEntries;
      } catch (IOException ioe) {
          // Building an entry can raise IOException. It is wrapped so callers only see
          // configuration failures.
          throw new RbsConfigurationFailedException(OAM_ALTERNATIVE_ACCESS, "Unable to create ACL Entries", ioe);
      }
  }

  /**
   * Value object for Ip information, both for ipv4 and ipv6.
   */
  private class IpSecForOamConfig {
    protected final IpAccessHostEtMo ipAccessHostEt;
    protected final String outerIpAddress;
    protected final IpInterfaceMo ipInterface;
    protected final Ipv6InterfaceMo ipv6Interface;
    protected final AccessControlListMo accessControlList;

     protected IpSecForOamConfig(IpAccessHostEtMo inIpAccessHostEt,
                                 IpInterfaceMo inIpInterface,
                                 AccessControlListMo inAccessControlList, String inOuterIpAddress) {
      ipAccessHostEt = inIpAccessHostEt;
      ipInterface = inIpInterface;
      ipv6Interface = null;
      accessControlList = inAccessControlList;
      outerIpAddress = inOuterIpAddress;
    }

    protected IpSecForOamConfig(IpAccessHostEtMo inIpAccessHostEt,
                                Ipv6InterfaceMo inIpv6Interface,
                                AccessControlListMo inAccessControlList,
                                String inOuterIpAddress) {
        ipAccessHostEt = inIpAccessHostEt;
        ipInterface = null;
        ipv6Interface = inIpv6Interface;
        this.accessControlList = inAccessControlList;
        outerIpAddress = inOuterIpAddress;
    }
  }
}
