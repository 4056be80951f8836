/*
 * Creates an IpSecTunnel managed object under the fixed IpSec=1 parent as one step of a
 * coordinated transaction, with its attributes built by the supplied IpSecTunnelData from the
 * IkePeer=1 and VpnInterface=1 objects. The caller passes the Coordinator into execute, and the
 * two handler methods turn an execution failure or an inactive-transaction failure into
 * RbsConfigurationFailedException, each with its own slogan and message. The repository and
 * factory manager are taken from the context once, in the constructor. A report entry naming the
 * VPN interface reference is written only after createMo has returned.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecTunnelData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpSecTunnelMoTp implements TransactionPackage {

	private static final Class	THIS_CLASS		= CreateIpSecTunnelMoTp.class;

	private static final AbstractLogger	logger			= LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper	aMoRepository;
	private final MoFactoryMgrWrapper	aMoFactoryMgr;
	private final GenericMaoContext		aGenericMaoContext;
	/**
	 * Supplies the tunnel's attribute list and is read only in execute, so it must be set before
	 * execute is called.
	 */
	private final IpSecTunnelData		ipsecTunnelData;

	public CreateIpSecTunnelMoTp(final GenericMaoContext aGenericMaoContextIn, final IpSecTunnelData ipSecTunnelDataIn) {

		aGenericMaoContext = aGenericMaoContextIn;
		ipsecTunnelData = ipSecTunnelDataIn;
		// The wrappers are fetched when the package is built, so the context must already hold
		// them at that point.
		aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		aMoFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute");

		AttrListImpl attrList;
		// These three lookups run before the try, so anything they throw is not caught by the
		// IOException handler below.
		final ManagedObject ipSec = aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");
		final ManagedObject ikePeerRef = aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=1");
		final ManagedObject vpnInterfaceRef = aMoRepository.lookup("ManagedElement=1,IpSystem=1,VpnInterface=1");

		try {
			// The attribute list is built from the two looked-up objects, so both lookups must
			// have completed before this call.
			attrList = ipsecTunnelData.createIpSecTunnelAttrList(ikePeerRef, vpnInterfaceRef);
			final MoFactory ipSecTunnelFactory = aMoFactoryMgr.lookup("IpSecTunnel");
			// Creates the tunnel with instance id "1" under the IpSec object, passing the caller's
			// coordinator so the create belongs to the caller's transaction.
			ipSecTunnelFactory.createMo(ipSec, attrList, "1", null, coordinator);
		} catch (final IOException e) {
			// Only an IOException is converted here, and only its message is kept; a
			// MoAccessException leaves execute unchanged.
			throw new RbsConfigurationFailedException("Unable to create IpSecTunnel MO", e.getMessage());
		}
		// Reached only when creation succeeded; it logs the single vpnInterfaceRef attribute by
		// its full distinguished name.
		ConfigurationReportLoggerFactory.getLogger().logAction("IpSecTunnel", "create", new String[]{"vpnInterfaceRef"},
				new String[]{vpnInterfaceRef.getFullDistinguishedName()});
		logger.traceReturn(THIS_CLASS, "execute");
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
	 */
	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

		// Every call throws, wrapping the original exception so its cause is kept.
		final String slogan = "Failure creating MO";
		final String faultMsg = "Failure during create of IPSec tunnel Mo.";
		throw new RbsConfigurationFailedException(slogan, faultMsg, exception);
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

		// Also always throws, and its message differs from the execution handler's so the two
		// failure paths can be told apart.
		final String slogan = "Transaction failure";
		final String faultMsg = "The transaction used when creating the IPSec tunnel is inactive.";
		throw new RbsConfigurationFailedException(slogan, faultMsg, exception);
	}

}
