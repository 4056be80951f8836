/*
 * Creates an Ipv6Interface managed object with id "1" under IpSystem=1 and sets its ethernetRef to
 * a fixed GigaBitEthernet object in slot 1, as one step of the caller's coordinated transaction.
 * Apart from the context it takes no input, and every object it uses is found by a fixed
 * distinguished name. Both handler methods always throw RbsConfigurationFailedException and keep
 * the original exception as its cause.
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

public class CreateIpv6InterfaceMoTp implements TransactionPackage {

	private static final Class			THIS_CLASS	= CreateIpv6InterfaceMoTp.class;

	private static final AbstractLogger	logger		= LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper	aMoRepository;
	private final MoFactoryMgrWrapper	aMoFactoryMgr;

	/**
	 * Only the two wrappers are kept from the context; the context itself is not stored.
	 */
	public CreateIpv6InterfaceMoTp(final GenericMaoContext aGenericMaoContextIn) {

		aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
		aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#execute(se.elnolia.cello.transaction.Coordinator)
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "execute()");
		final ManagedObject ipSystemMo = aMoRepository.lookup("ManagedElement=1,IpSystem=1");
		// The factory is chosen by the type name "Ipv6Interface", and its createMo below builds
		// the child under the IpSystem object.
		final MoFactory ipv6InterfaceFactory = aMoFactoryMgr.lookup("Ipv6Interface");
		final AttrListImpl attrList = new AttrListImpl();

		// The full path runs from ManagedElement down to GigaBitEthernet=1, and this Ethernet
		// reference is the only attribute the new interface receives.
		final ManagedObject gigabitMo = aMoRepository
				.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");
		attrList.addElement("ethernetRef", gigabitMo);
		// Uses the same id "1" and the caller's coordinator, so the create joins the caller's
		// transaction.
		ipv6InterfaceFactory.createMo(ipSystemMo, attrList, "1", null, coordinator);
		// Logs the create with empty attribute and value strings, and runs only if createMo
		// returned without throwing.
		ConfigurationReportLoggerFactory.getLogger().logAction("Ipv6Interface", "create", "", "");
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
	 */
	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws, wrapping the original exception.
		throw new RbsConfigurationFailedException("MO create failed", "Unable to create Ipv6Interface MO.", exception);
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws; this message does not name the MO type, unlike the execution handler's
		// message.
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
