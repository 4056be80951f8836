package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetVlanOnIpInterfaceMoTp implements TransactionPackage {

	/**
	 * The logger and trace output are tagged with CreateIpInterfaceMoTp, not this class.
	 */
	private static final Class THIS_CLASS = CreateIpInterfaceMoTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private final MoRepositoryWrapper aMoRepository;
	private final int vlanId;

	/**
	 * Constructor for the {@link SetVlanOnIpInterfaceMoTp} class.
	 * 
	 * @param aGenericMaoContextIn
	 *        The context providing the MO repository.
	 * @param vlanIdIn
	 *        The vlan id to set on the {@link IpInterfaceMo}, -1 to turn vlan off.
	 */
	public SetVlanOnIpInterfaceMoTp(final GenericMaoContext aGenericMaoContextIn, final int vlanIdIn) {
		this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
		this.vlanId = vlanIdIn;
	}

	/**
	 * 
	 * Method in TP for configuring the vlan attributes of an {@link IpInterfaceMo}.
	 * 
	 * @param coordinator
	 * 
	 * @throws MoAccessException
	 *         thrown if a MO could not be found or if an error was encountered when trying to
	 *         access a {@link ManagedObject}.
	 */
	@Override
	public void execute(final Coordinator coordinator) throws MoAccessException {
		/*****************************************************************
		 * The steps these class needs to execute are listed below: 1 Get
		 * the reference to the IpInterface MO 2 Set attributes vId and
		 * vLan
		 ******************************************************************/
		logger.traceEnter(THIS_CLASS, "execute()");

		// Always targets one fixed IpInterface under GigaBitEthernet=1 in slot 1; no other
		// interface can be chosen.
		IpInterfaceMo anIpInterfaceMo = (IpInterfaceMo) this.aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
		if (anIpInterfaceMo == null) {
			throw new MoNotFoundException("Correct IpInterface MO was not found!");
		}

		// -1 turns VLAN off and resets vid to 1. Any value of 0 or more turns VLAN on with that
		// vid. Values below -1 are rejected.
		if (this.vlanId == -1) {
			// -1 indicates vlan mode is not to be used
			anIpInterfaceMo.setVid(1, coordinator);
			anIpInterfaceMo.setVLan(false, coordinator);
		} else if (this.vlanId > -1) {
			anIpInterfaceMo.setVid(this.vlanId, coordinator);
			anIpInterfaceMo.setVLan(true, coordinator);
		} else {
			// This exception is thrown inside execute, so it also goes through
			// handleExecutionException and arrives wrapped as "MO set failed".
			throw new RbsConfigurationFailedException(new StringBuffer("Invalid vlanId: ").append(this.vlanId).toString());
		}

		// The report is built from values read back from the MO, not from vlanId. With VLAN off,
		// for example, it shows vid 1 and false.
		ConfigurationReportLoggerFactory.getLogger().logAction("IpInterface", "set", new String[] { "vid", "VLan" }, new String[] { Integer.toString(anIpInterfaceMo.getVid(coordinator)), anIpInterfaceMo.getVLan(coordinator) ? "true" : "false" });

		logger.traceReturn(THIS_CLASS, "execute()");

	}

	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("MO set failed", "Unable to set vlan attributes on IpInterface MO.", exception);

	}

	/**
	 * This should never be called!
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
