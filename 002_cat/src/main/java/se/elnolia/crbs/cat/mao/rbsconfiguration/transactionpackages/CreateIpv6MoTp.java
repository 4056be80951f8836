/*
 * Creates the Ipv6 managed object with id "1" under IpSystem=1, with featureState set to the
 * ACTIVATED constant, inside the caller's coordinated transaction. It follows the same steps as
 * CreateIpv6InterfaceMoTp: look up the parent and factory, build a one-entry attribute list,
 * create the object, then write a report entry. Both handler methods always throw
 * RbsConfigurationFailedException and keep the original exception as its cause.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CreateIpv6MoTp implements TransactionPackage {

	private static final Class			THIS_CLASS	= CreateIpv6MoTp.class;

	private static final AbstractLogger	logger		= LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper	aMoRepository;
	private final MoFactoryMgrWrapper	aMoFactoryMgr;

	public CreateIpv6MoTp(final GenericMaoContext aGenericMaoContextIn) {

		// Only the wrappers are kept, so later changes to the context do not reach this package.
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
		// The factory is chosen by the type name "Ipv6", and its createMo below builds the child
		// under the IpSystem object.
		final MoFactory ipv6Factory = aMoFactoryMgr.lookup("Ipv6");
		final AttrListImpl attrList = new AttrListImpl();

		// featureState is the only attribute set, and its value comes from the shared definitions
		// constant rather than from the caller.
		attrList.addElement("featureState", RbsConfigurationDefinitions.ACTIVATED);
		// A failure here propagates out of execute before any report entry is written.
		ipv6Factory.createMo(ipSystemMo, attrList, "1", null, coordinator);
		// The report entry has empty attribute and value strings, so the activated state is not
		// recorded in the report.
		ConfigurationReportLoggerFactory.getLogger().logAction("Ipv6", "create", "", "");
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleExecutionException(java.lang.Exception)
	 */
	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws, wrapping the original exception.
		throw new RbsConfigurationFailedException("MO create failed", "Unable to create Ipv6 MO.", exception);
	}

	/*
	 * @see se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage#handleTransactionException(java.lang.Exception)
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

		// Always throws; the message names the IPv6 MO creation so this transaction failure can be
		// told apart from the others.
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception in IPv6 MO creation", exception);
	}

}
