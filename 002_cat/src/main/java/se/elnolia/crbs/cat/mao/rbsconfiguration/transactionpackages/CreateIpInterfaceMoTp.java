/*
 * Creates one IpInterface MO under the GigaBitEthernet MO of slot 1, either statically addressed
 * or in DHCP mode, as one step in a transaction the caller drives. One constructor takes the
 * gateway and mask directly; the other reads them from IpParameters and also carries the VLAN id
 * and DHCP flag. execute works out the network prefix length from the mask, builds the attribute
 * list for the chosen mode, optionally adds VLAN tagging, creates the MO through the caller's
 * coordinator and logs the action. Failures are rethrown as RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpInterfaceMoTp implements TransactionPackage {
  private static final Class THIS_CLASS = CreateIpInterfaceMoTp.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private final MoRepositoryWrapper aMoRepository;
  private final MoFactoryMgrWrapper aMoFactoryMgr;
  private final String defaultGateway;
  private final String subnetMask;
  /**
   * Null when the gateway-and-mask constructor is used, which turns off the VLAN step in execute.
   */
  private final IpParameters storedIpParameters;
  private final boolean useDhcp;
  
  /**
   * Constructor with an explicit default gateway and subnet mask, without IP parameters or DHCP.
   * 
   * @param aGenericMaoContextIn the context.
   * @param defaultGatewayIn the defaultGateway.
   * @param subnetMaskIn the subnetMask.
   */
  public CreateIpInterfaceMoTp(final GenericMaoContext aGenericMaoContextIn, final String defaultGatewayIn, final String subnetMaskIn) {
    this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
    this.aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
    this.defaultGateway = defaultGatewayIn;
    this.subnetMask = subnetMaskIn;
    // With no parameters and useDhcp false, this form always produces a static interface with no
    // VLAN.
    this.storedIpParameters = null;
    this.useDhcp = false;
  }

  /**
   * Standard constructor.
   * 
   * @param aGenericMaoContextIn the context.
   * @param ipParametersIn the IP parameters holding gateway, subnet mask and VLAN id.
   * @param useDhcpIn true means that DHCP is going to be enabled in IpInterface MO.
   */
  public CreateIpInterfaceMoTp(final GenericMaoContext aGenericMaoContextIn, final IpParameters ipParametersIn, final boolean useDhcpIn) {
    // Must be assigned before the next lines read storedIpParameters; a null ipParametersIn throws
    // a NullPointerException at the gateway read.
    this.storedIpParameters = ipParametersIn;
    this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
    this.aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
    this.defaultGateway = storedIpParameters.getOuterIpConfigurationData().getOuterDefaultRouterZero();
    this.subnetMask = ipParametersIn.getOuterIpConfigurationData().getOuterSubnetMask();
    this.useDhcp = useDhcpIn;
  }
  

  @Override
  public void execute(final Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "execute()");
  
    // Default used when DHCP is on or the mask is null or blank, e.g. "  " trims to empty and
    // leaves 24.
    Integer networkPrefixLength = Integer.valueOf(24);
    if (!useDhcp && subnetMask != null && subnetMask.trim().length() > 0) {
      try {
        // Any IOException from the helper is rethrown with the bad mask in the message, so the MO
        // is not created.
        networkPrefixLength = RbsConfigurationIpHelperImpl.calculateNetworkPrefixLength(subnetMask);
      } catch (final IOException ioe) {
        throw new RbsConfigurationFailedException("IpInterface", new StringBuffer().append("Fault in calculating networkPrefixLength, subnetMask:").append(subnetMask).toString(), ioe);
      }
    }
    final String aGigabitEthernetMoRef = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1" ; 
    final ManagedObject aGigabitMo = aMoRepository.lookup(aGigabitEthernetMoRef);
    final MoFactory anIpInterfaceFactory = aMoFactoryMgr.lookup("IpInterface");
    final AttrListImpl anIpInterfaceAttrList = new AttrListImpl();
    // DHCP and static settings exclude each other: DHCP sets only configurationMode, and static
    // sets the gateway and prefix length.
    if (useDhcp) {
      anIpInterfaceAttrList.addElement("configurationMode", RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_DHCP);
    } else {
      anIpInterfaceAttrList.addElement("defaultRouter0", defaultGateway);
      anIpInterfaceAttrList.addElement("networkPrefixLength", networkPrefixLength);
    }
    // rps is always set to false, in both modes.
    anIpInterfaceAttrList.addElement("rps", Boolean.FALSE);
    // VLAN tagging is added only when IpParameters was given and its VLAN id is positive; 0 or
    // below leaves the interface untagged.
    if(storedIpParameters!= null && storedIpParameters.getVlanId() > 0) {
        anIpInterfaceAttrList.addElement("vLan", Boolean.TRUE);
        anIpInterfaceAttrList.addElement("vid", Integer.valueOf(storedIpParameters.getVlanId()));
    }
    // The GigaBitEthernet MO is the parent and "1" the new MO's id; the caller's coordinator makes
    // the create part of its transaction.
    anIpInterfaceFactory.createMo(aGigabitMo, anIpInterfaceAttrList, "1", null, coordinator);
    
    // The report always lists the gateway and prefix length, even in DHCP mode, where they were
    // not sent and the prefix shown is the default 24; VLAN and DHCP settings are not logged.
    ConfigurationReportLoggerFactory.getLogger().logAction("IpInterface", "create", new String[] {"defaultRouter0", "networkPrefixLength", "rps"}, 
        new String[] {defaultGateway, networkPrefixLength != null ? networkPrefixLength.toString() : "null", "false"});
    logger.traceReturn(THIS_CLASS, "execute()");
  }

  @Override
  public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
    // Always throws, keeping the original exception as the cause.
    throw new RbsConfigurationFailedException("MO create failed", "Unable to create IpInterface MO.", exception);
  }

  @Override
  public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
    // Always throws, so a transaction failure is reported under a fixed message with its cause
    // attached.
    throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
  }

}
