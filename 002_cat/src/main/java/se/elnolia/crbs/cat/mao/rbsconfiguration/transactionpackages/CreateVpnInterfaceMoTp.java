/*
 * Creates a VpnInterface managed object with id "1" under IpSystem=1 that references
 * IpAccessHostEt=1, using a configuration mode and IP version supplied by the caller. The
 * distinguished name this produces matches the VpnInterface=1 that CreateIpSecTunnelMoTp looks up
 * as its tunnel reference. The caller's coordinator joins the create to its transaction, and the
 * handler methods always rethrow as RbsConfigurationFailedException.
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

public class CreateVpnInterfaceMoTp implements TransactionPackage {

	private static final Class			THIS_CLASS	= CreateVpnInterfaceMoTp.class;

	private static final AbstractLogger	logger		= LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper	aMoRepository;
	private final MoFactoryMgrWrapper	aMoFactoryMgr;
	/**
	 * Must be non-null, because execute calls toString on it for the report after the MO has been
	 * created.
	 */
	private final Integer				configurationMode;
	/**
	 * Has the same non-null rule as configurationMode, because it is also turned into a string for
	 * the report.
	 */
	private final Integer				ipVersion;

	public CreateVpnInterfaceMoTp(final GenericMaoContext aGenericMaoContextIn, final Integer confMode, final Integer ipVer) {

		aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
		aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
		configurationMode = confMode;
		ipVersion = ipVer;
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute()");
		final ManagedObject ipSystem = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
		final ManagedObject referencedIpAccessHostEt = aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpAccessHostEt=1");

		final AttrListImpl attrList = new AttrListImpl();
		// The host reference is stored as the managed object itself, not as a name.
		attrList.addElement("ipAccessHostEtRef", referencedIpAccessHostEt);
		attrList.addElement("configurationMode", configurationMode);
		// Both Integer values are passed to the attribute list unchanged; no range check is made
		// here.
		attrList.addElement("ipVersion", ipVersion);

		final MoFactory vpnInterfaceFactory = aMoFactoryMgr.lookup("VpnInterface");

		// Creates the object with instance id "1" under IpSystem, inside the caller's transaction.
		vpnInterfaceFactory.createMo(ipSystem, attrList, "1", null, coordinator);
		// Lists the three attributes in the order they were added; the host reference is shown
		// through toString, not through its full distinguished name as in the IpSec tunnel report.
		ConfigurationReportLoggerFactory.getLogger().logAction("VpnInterface", "create", new String[]{"ipAccessHostEtRef", "configurationMode", "ipVersion"},
				new String[]{referencedIpAccessHostEt.toString(), configurationMode.toString(), ipVersion.toString()});
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
	 */
	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws, wrapping the original exception.
		throw new RbsConfigurationFailedException("MO create failed", "Unable to create VpnInterface MO.", exception);
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws; the message is generic and does not name VpnInterface.
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
