/*
 * Checks, inside a transaction run by TransactionHandler, that the GigaBitEthernet=1 MO under slot
 * 1 exists and is operationally up, without changing anything. execute throws
 * RbsConfigurationFailedException when the lookup gives null or the state is 0. Both handlers
 * always throw, so a failed check or commit reaches the caller as an
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.iptransport.GigaBitEthernetMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class CheckGigabitMoOperationalStateTp implements TransactionPackage {
	private static final Class THIS_CLASS = CheckGigabitMoOperationalStateTp.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final MoRepositoryWrapper aMoRepository;

	
	public CheckGigabitMoOperationalStateTp(final GenericMaoContext inMaoContext) {
		super();
		aMoRepository = inMaoContext.getMoRepositoryWrapper();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @throws MoAccessException
	 *
	 */
	@Override
	public void execute(final Coordinator inCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "execute()");
		GigaBitEthernetMo gigabit = (GigaBitEthernetMo) aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1");

		// A null lookup result is turned into a named failure before the state is read.
		if(gigabit == null){
			throw new RbsConfigurationFailedException("GigaBitEthernet", "GigaBitEthernet Mo Not Exist!");
		}
		// The state is read through the coordinator. Any value other than 0 passes, so execute
		// returns and the transaction is committed with no changes in it.
		int state = gigabit.getOperationalState(inCoordinator);
		// operational state 0 means the link is down
		if (state == 0) {  
			throw new RbsConfigurationFailedException("GigaBitEthernet", "Link not up!");
		}
		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleExecutionException(final Exception inException) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "handleExecutionException()");
		
		// A failure raised by execute itself keeps its own message, while any other exception,
		// such as a MoAccessException, is wrapped as a failed status check. In either case this
		// method never returns normally.
		if(inException instanceof RbsConfigurationFailedException){
			logger.traceReturn(THIS_CLASS, "handleExecutionException() " + inException.getMessage());
			throw (RbsConfigurationFailedException)inException;
		}else{
			logger.traceReturn(THIS_CLASS, "handleExecutionException() " + inException.getMessage());
			throw new RbsConfigurationFailedException("GigaBitEthernet", "Check status failed.", inException);	
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleTransactionException(final Exception inException) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("GigaBitEthernet", "Check status failed.", inException);
	}
}
