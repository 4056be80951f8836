/*
 * Creates one IpHostLink managed object for IPv6 under the Ip MO at ManagedElement=1,IpOam=1,Ip=1,
 * bound to the Ipv6Interface MO, as one step in a transaction the caller drives. The constructor
 * takes the MO repository and factory manager from the context and keeps the address and prefix
 * length unparsed. execute looks up both MOs, builds an attribute list holding a single address
 * struct, creates the MO through the caller's coordinator and then records the action in the
 * configuration report. Both exception handlers rethrow the failure as
 * RbsConfigurationFailedException with a fixed summary.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpHostLinkMoIpv6Tp implements TransactionPackage {
  private static final Class THIS_CLASS = CreateIpHostLinkMoIpv6Tp.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private final MoRepositoryWrapper aMoRepository;
  private final MoFactoryMgrWrapper aMoFactoryMgr;
  private final String ipAddress;
  /**
   * Kept as text and parsed only in execute with Integer.valueOf, so a non-numeric value such as
   * "64a" fails there with NumberFormatException and not when the package is built.
   */
  private final String networkPrefixLength;

  /**
   * 
   * @param aGenericMaoContextIn
   *          the context.
   * @param ipAddressIn
   *          your address without the prefix.
   * @param networkPrefixLengthIn
   *          i.e. "64".
   */
  public CreateIpHostLinkMoIpv6Tp(final GenericMaoContext aGenericMaoContextIn, final String ipAddressIn,
      final String networkPrefixLengthIn) {
    aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
    aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
    ipAddress = ipAddressIn;
    networkPrefixLength = networkPrefixLengthIn;
  }

  @Override
  public void execute(final Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "execute()");
    final String anIpMoRef = "ManagedElement=1,IpOam=1,Ip=1";
    final ManagedObject anIpMo = aMoRepository.lookup(anIpMoRef);
    final String anIpv6InterfaceMoRef = "ManagedElement=1,IpSystem=1,Ipv6Interface=1";
    final ManagedObject anIpv6InterfaceMo = aMoRepository.lookup(anIpv6InterfaceMoRef);
    final MoFactory anIpHostLinkFactory = aMoFactoryMgr.lookup("IpHostLink");
    final AttrListImpl anIpHostLinkAttrList = new AttrListImpl();
    // The interface reference is given as the looked-up ManagedObject itself, not as its
    // distinguished-name string.
    anIpHostLinkAttrList.addElement("ipInterfaceMoRef", anIpv6InterfaceMo);
    final String[] ipAddressAttributes = new String[] {
        "ipAddress",
        "prefixLength"
    };
    // Values pair with ipAddressAttributes by index: index 0 is the bare address and index 1 the
    // prefix length, so "64" becomes Integer 64.
    final Object[] ipAddressValues = new Object[] {
        ipAddress,
        Integer.valueOf(networkPrefixLength)
    };
    final Struct anIpAddressStruct = new StructImpl(ipAddressAttributes, ipAddressValues);
    // The attribute takes an array of structs, though only one address is ever set here.
    final Struct[] ipv6Addresses = new Struct[] {
        anIpAddressStruct
    };
    anIpHostLinkAttrList.addElement("ipv6Addresses", ipv6Addresses);
    // The Ip MO is the parent and "1" the new MO's id; passing the caller's coordinator makes the
    // create part of the caller's transaction.
    anIpHostLinkFactory.createMo(anIpMo, anIpHostLinkAttrList, "1", null, coordinator);
    // Reached only if createMo returns normally; the prefix length is not written to the report.
    ConfigurationReportLoggerFactory.getLogger().logAction("IpHostLink", "create",
        new String[] {
            "ipInterfaceMoRef",
            "ipv6Addresses"
    }, new String[] {
        anIpv6InterfaceMo.getRelativeDistinguishedName(),
        ipAddress
    });
    logger.traceReturn(THIS_CLASS, "execute()");
  }

  @Override
  public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
    // Each handler always throws, so a failure is never swallowed and always carries the original
    // exception as its cause.
    throw new RbsConfigurationFailedException("MO create failed", "Unable to create IpHostLink MO.", exception);
  }

  @Override
  public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
    throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
  }

}
