package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.iptransport.Ipv6InterfaceMo;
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

public class SetVlanOnIpv6InterfaceMoTp implements TransactionPackage {

	/**
	 * The logger and trace output are tagged with CreateIpInterfaceMoTp, not this class.
	 */
	private static final Class THIS_CLASS = CreateIpInterfaceMoTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private final MoRepositoryWrapper aMoRepository;
	private final int vlanId;

	/**
	 * Constructor for the {@link SetVlanOnIpv6InterfaceMoTp} class.
	 * 
	 * @param aGenericMaoContextIn
	 *        The context providing the MO repository.
	 * @param vlanIdIn
	 *        The vlan id to set on the {@link Ipv6InterfaceMo}; negative values leave it unchanged.
	 */
	public SetVlanOnIpv6InterfaceMoTp(final GenericMaoContext aGenericMaoContextIn, final int vlanIdIn) {
		this.aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
		this.vlanId = vlanIdIn;
	}

	/**
	 * 
	 * Method in TP for configuring the vlan attributes of an {@link Ipv6InterfaceMo}.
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
		 * the reference to the Ipv6Interface MO 2 Set attributes VLan
		 * and vid
		 ******************************************************************/
		logger.traceEnter(THIS_CLASS, "execute()");

		// Always targets the single Ipv6Interface=1 under IpSystem=1.
		Ipv6InterfaceMo anIpv6InterfaceMo = (Ipv6InterfaceMo) this.aMoRepository.lookup("ManagedElement=1,IpSystem=1,Ipv6Interface=1");
		if (anIpv6InterfaceMo == null) {
			throw new MoNotFoundException("Correct Ipv6Interface MO was not found!");
		}

		// Unlike the IPv4 variant, -1 and every other negative value do nothing at all: VLAN is
		// not turned off and nothing is reported. VLan is set before vid here, the reverse of the
		// IPv4 order.
		if (this.vlanId > -1) {
			anIpv6InterfaceMo.setVLan(true, coordinator);
			anIpv6InterfaceMo.setVid(this.vlanId, coordinator);

			// The report uses the requested vlanId and "true" rather than values read back from
			// the MO.
			ConfigurationReportLoggerFactory.getLogger().logAction("Ipv6Interface", "set", new String[] { "vid", "VLan" }, new String[] { Integer.toString(this.vlanId), "true" });
		}

		logger.traceReturn(THIS_CLASS, "execute()");

	}

	@Override
	public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("MO set failed", "Unable to set vlan attributes on Ipv6Interface MO.", exception);

	}

	/**
	 * This should never be called!
	 */
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}

}
