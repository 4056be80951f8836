/*
 * Creates one IPv4 IpHostLink MO under the Ip MO, bound to the IpInterface below the
 * GigaBitEthernet port of slot 1, as one step in a transaction the caller drives. The constructor
 * takes the repository and factory manager from the context. execute looks up both MOs, sets the
 * interface reference and a plain address string, creates the MO through the caller's coordinator
 * and logs the action to the configuration report. Failures in either handler are rethrown as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpHostLinkMoTp implements TransactionPackage {
  private static final Class THIS_CLASS = CreateIpHostLinkMoTp.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private final MoRepositoryWrapper aMoRepository;
  private final MoFactoryMgrWrapper aMoFactoryMgr;
  /**
   * A single IPv4 address string, passed through unchanged as the ipAddress attribute and into the
   * report.
   */
  private final String ipAddress;

  public CreateIpHostLinkMoTp(final GenericMaoContext aGenericMaoContextIn, final String ipAddressIn) {
    aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
    aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
    ipAddress = ipAddressIn;
  }

  @Override
  public void execute(final Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "execute()");
    final String anIpMoRef = "ManagedElement=1,IpOam=1,Ip=1";
    final ManagedObject anIpMo = aMoRepository.lookup(anIpMoRef);
    final String anIpInterfaceMoRef = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1";
    // This path points at the IpInterface MO, so that MO must already exist when execute runs.
    final ManagedObject anIpInterfaceMo = aMoRepository.lookup(anIpInterfaceMoRef);
    final MoFactory anIpHostLinkFactory = aMoFactoryMgr.lookup("IpHostLink");
    final AttrListImpl anIpHostLinkAttrList = new AttrListImpl();
    anIpHostLinkAttrList.addElement("ipInterfaceMoRef", anIpInterfaceMo);
    // A single IPv4 string goes directly into ipAddress, unlike the IPv6 form that wraps the
    // address in a struct array.
    anIpHostLinkAttrList.addElement("ipAddress", ipAddress);
    // The Ip MO is the parent and "1" the new MO's id; the caller's coordinator makes the create
    // part of its transaction.
    anIpHostLinkFactory.createMo(anIpMo, anIpHostLinkAttrList, "1", null, coordinator);
    // Logged only after createMo returns without an exception, with the interface's relative name
    // in place of the full reference.
    ConfigurationReportLoggerFactory.getLogger().logAction("IpHostLink", "create",
        new String[] {
            "ipInterfaceMoRef",
            "ipAddress"
    }, new String[] {
        anIpInterfaceMo.getRelativeDistinguishedName(),
        ipAddress
    });
    logger.traceReturn(THIS_CLASS, "execute()");
  }

  @Override
  public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
    // Always throws, wrapping the cause, so the caller sees every execution failure as
    // RbsConfigurationFailedException.
    throw new RbsConfigurationFailedException("MO create failed", "Unable to create IpHostLink MO.", exception);
  }

  @Override
  public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
    throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
  }

}
